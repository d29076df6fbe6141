/*
 * An immutable wrapper around one integer dialling code.
 */
package com.belmevia.sdk.pub.util;

/** A country, by its international dialling code. */
public class SCCountry {
	private final int code;

	public SCCountry(int code) {
		this.code = code;
	}

	/** The dialling code, e.g. 49. */
	public int getCode() {
		return code;
	}
}
