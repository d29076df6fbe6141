/*
 * One check over a string, answered with a ValidationResult.
 */
package com.belmevia.sdk.lib.inputvalidation;

public interface Validator {
	ValidationResult validate(String input);
}
