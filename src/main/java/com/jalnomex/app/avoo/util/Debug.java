/*
 * Offers ensure calls; the one-argument form forwards with a null hint.
 */
package com.jalnomex.app.avoo.util;

public class Debug {

	public static void ensure(boolean result) {
		ensure(result, null);
	}

	// Intentionally does nothing
	public static void ensure(boolean result, String hint) {

	}

}
