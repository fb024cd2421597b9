/*
 * Immutable record tying a workspace file and a start/end offset range to the UML element found
 * there.
 */
package com.velmetia.codegen.api;

import org.eclipse.core.resources.IFile;
import org.eclipse.uml2.uml.Element;

public record SourceCodeRange(IFile getFile, int getStart, int getEnd, Element getElement) {
}
