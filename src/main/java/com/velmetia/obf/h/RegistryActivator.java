/*
 * Singleton owning one EmfEnvironment, so ReverseService, EcoreUml and the tests share one
 * UML-ready resource set and see the same loaded models.
 */
package com.velmetia.obf.h;

import com.velmetia.codegen.util.EmfEnvironment;

public class RegistryActivator {
	private static final RegistryActivator instance = new RegistryActivator();
	private final EmfEnvironment emfEnvironment = new EmfEnvironment();

	public static RegistryActivator av() {
		return instance;
	}

	public EmfEnvironment aE() {
		return emfEnvironment;
	}
}
