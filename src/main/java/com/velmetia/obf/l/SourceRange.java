/*
 * Immutable start offset plus an untyped target; ReverseService passes a declaration's start
 * position and the UML element created for it.
 */
package com.velmetia.obf.l;

public class SourceRange {
	private final int start;
	private final Object target;

	public SourceRange(int start, Object target) {
		this.start = start;
		this.target = target;
	}

	public int getStart() {
		return start;
	}

	public Object bq() {
		return target;
	}
}
