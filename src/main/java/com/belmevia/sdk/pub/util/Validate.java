/*
 * Argument guards that throw IllegalArgumentException with the caller's message. notEmpty rejects
 * null and the empty string but accepts whitespace.
 */
package com.belmevia.sdk.pub.util;

public class Validate {

	public static void notNull(Object value, String message) {
		if (value == null) throw new IllegalArgumentException(message);
	}

	public static void notEmpty(String value, String message) {
		if (value == null || value.length() == 0) throw new IllegalArgumentException(message);
	}
}
