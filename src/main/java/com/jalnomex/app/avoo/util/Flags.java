package com.jalnomex.app.avoo.util;

public class Flags {

	/**
	 * Check if any flag element of f2 is set in f1
	 */
	public static boolean isSet(int f1, int f2) {
		// Example: isSet(0b0110, 0b0100) is true, because any shared bit is enough.
		return (f1 & f2) != 0;
	}

	/**
	 * Set f2 to f1
	 */
	public static int set(int f1, int f2) {
		return f1 | f2;
	}

	/**
	 * Unset all flag elements of f2 from f1
	 */
	public static int unset(int f1, int f2) {
		// Example: unset(0b0111, 0b0010) gives 0b0101.
		return f1 & ~f2;
	}
	
}
