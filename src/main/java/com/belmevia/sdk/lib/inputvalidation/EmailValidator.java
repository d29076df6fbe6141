/*
 * Passes trimmed input with exactly one @, no whitespace, and a dot inside the part after the @.
 */
package com.belmevia.sdk.lib.inputvalidation;

import java.util.regex.Pattern;

public class EmailValidator extends TextInputValidator {
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	public EmailValidator(String message) {
		super(message);
	}

	@Override
	public ValidationResult validate(String input) {
		return new ValidationResult(input != null && EMAIL.matcher(input.trim()).matches());
	}
}
