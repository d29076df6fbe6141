/*
 * Null or empty arrays and a null first element all give false.
 */
package com.belmevia.sdk.lib.util;

public class ArgumentUtil {

	/** True if there is a first argument and it is of the type. */
	public static boolean isOfType(Class<?> type, Object[] args) {
		return args != null && args.length > 0 && type.isInstance(args[0]);
	}
}
