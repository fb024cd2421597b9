/*
 * Gives one EMF resource set that can read and write UML models, with the UML package registered
 * under its namespace URI and the UML resource factory under the UML file extension.
 */
package com.velmetia.codegen.util;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

public class EmfEnvironment {
	private final ResourceSet resourceSet = new ResourceSetImpl();

	/**
	 * Both registrations go into this resource set's own registries rather than the global ones,
	 * so each instance is configured separately.
	 */
	public EmfEnvironment() {
		resourceSet.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
				.put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);
	}

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	public EClass AQ() {
		return EcorePackage.Literals.EMODEL_ELEMENT;
	}
}
