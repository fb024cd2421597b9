/*
 * Declares the reverse-engineering operations over Eclipse workspace files and UML model elements,
 * with a shared INSTANCE taken from the bundle activator.
 */
package com.velmetia.codegen.reverse.api;

import com.velmetia.codegen.api.SourceCodeRange;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

public interface ReverseEngineeringApi {
	
	/**
	 * Set once, when the interface is initialized, so the bundle must already be started; before
	 * that, getInstance yields null and this lookup fails.
	 */
	ReverseEngineeringApi INSTANCE = Activator.getInstance().getReverseEngineeringApi();
	
	void reverseEngineer(IFile target, IProgressMonitor progressMonitor, IResource... sourceFiles);
	
	Collection<SourceCodeRange> getOccurrences(Element modelItem);
	
	void openSourceForCodeRange(final IFile file, final int start, final int end);
	
	List<SourceCodeRange> findRangeForElement(NamedElement elem, NamedElement container);
}
