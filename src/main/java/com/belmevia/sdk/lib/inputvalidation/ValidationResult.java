/*
 * Immutable pass-or-fail flag; isInvalid is its negation and DEFAULT is one shared passing result.
 */
package com.belmevia.sdk.lib.inputvalidation;

public class ValidationResult {
	/** The result where no validator is set: the input is accepted. */
	public static final ValidationResult DEFAULT = new ValidationResult(true);

	private final boolean valid;

	public ValidationResult(boolean valid) {
		this.valid = valid;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isInvalid() {
		return !valid;
	}
}
