/*
 * Stand-in for the outside string helper library (not served).
 */
package com.belmevia.lib.xml;

public class StringExtra {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
