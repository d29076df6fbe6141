/*
 * Compares the untrimmed length, so spaces count: with minLength 6, "abc de" passes and null
 * fails.
 */
package com.belmevia.sdk.lib.inputvalidation;

public class PasswordValidator extends TextInputValidator {
	private final int minLength;

	public PasswordValidator(String message, int minLength) {
		super(message);
		this.minLength = minLength;
	}

	@Override
	public ValidationResult validate(String input) {
		return new ValidationResult(input != null && input.length() >= minLength);
	}
}
