/*
 * k checks a file for the UML extension; the record pairs a target model file with the resources
 * to read.
 */
package com.velmetia.obf.cw;

import java.util.List;

import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.uml2.uml.resource.UMLResource;

public class ModelResourceUtil {

	/**
	 * The comparison is case-sensitive, and a file without an extension gives null here, hence
	 * false.
	 */
	public static boolean k(IFile file) throws CoreException {
		return UMLResource.FILE_EXTENSION.equals(file.getFileExtension());
	}

	public record ReverseRequest(IFile target, List<IResource> sources) {
	}
}
