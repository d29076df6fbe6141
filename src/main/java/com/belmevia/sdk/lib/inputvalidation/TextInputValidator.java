/*
 * Base validator: keeps the message for subclasses and rejects null or whitespace-only input, such
 * as "  ".
 */
package com.belmevia.sdk.lib.inputvalidation;

/** Accepts any input that is not blank. */
public class TextInputValidator implements Validator {
	protected final String message;

	public TextInputValidator(String message) {
		this.message = message;
	}

	@Override
	public ValidationResult validate(String input) {
		return new ValidationResult(input != null && input.trim().length() > 0);
	}
}
