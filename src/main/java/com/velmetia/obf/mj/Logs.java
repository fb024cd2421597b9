/*
 * Singleton that logs warnings, taking the logger, class and method names from the class of
 * context[0], which must be a local or anonymous class declared inside the calling method.
 */
package com.velmetia.obf.mj;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Logs {
	private static final Logs instance = new Logs();

	public static Logs avF() {
		return instance;
	}

	public void a(String message, Throwable thrown, Object[] context) {
		// If context is empty, or that class has no enclosing class or method (top-level, member,
		// or declared in a constructor or initializer), these lines throw.
		Class<?> caller = context[0].getClass();
		String className = caller.getEnclosingClass().getName();
		Logger.getLogger(className).logp(Level.WARNING, className, caller.getEnclosingMethod().getName(),
				message, thrown);
	}
}
