/*
 * Serves as the OSGi bundle activator: it publishes the running instance through a static field
 * and hands out one lazily created reverse-engineering API implementation. start must run before
 * getInstance returns non-null, and stop clears both.
 */
package com.velmetia.codegen.reverse.api;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 *         This Eclipse plug-in implements the API of the reverse-engineering service.
 */
public class Activator implements BundleActivator {
	
	public static final String PLUGIN_ID = "com.velmetia.codegen.reverse.api";
	private static Activator instance;
	private ReverseEngineeringApi reverseEngineeringApi;


	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		instance = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		instance = null;
		// Dropping the cached implementation makes the next getter call after a restart build a
		// fresh one.
		reverseEngineeringApi = null;
	}

	public static Activator getInstance() {
		return instance;
	}

	public ReverseEngineeringApi getReverseEngineeringApi() {
		if (reverseEngineeringApi == null) {
			reverseEngineeringApi = new com.velmetia.obf.af.ReverseEngineeringApiImpl();
		}
		return reverseEngineeringApi;
	}
}
