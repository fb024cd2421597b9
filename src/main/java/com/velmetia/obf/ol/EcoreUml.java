/*
 * Finds the UML base element behind an Ecore object, optionally resolving proxies first.
 */
package com.velmetia.obf.ol;

import com.velmetia.obf.h.RegistryActivator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.util.UMLUtil;

public class EcoreUml {
	public static final EcoreUml k = new EcoreUml();

	public Element b(EObject object, boolean resolve) {
		// Resolution uses the activator's shared resource set; when resolve is false the object is
		// passed through as given.
		return UMLUtil.getBaseElement(resolve ? EcoreUtil.resolve(object, RegistryActivator.av().aE().getResourceSet()) : object);
	}
}
