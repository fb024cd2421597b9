/*
 * SourceRange that also carries a UML element, read through bu, beside the inherited start offset
 * and target.
 */
package com.velmetia.obf.l;

import org.eclipse.uml2.uml.Element;

public class ElementRange extends SourceRange {
	private final Element source;

	public ElementRange(int start, Object target, Element source) {
		super(start, target);
		this.source = source;
	}

	public Element bu() {
		return source;
	}
}
