/*
 * String checks and conversions: emptiness with and without trimming, number and phone-number
 * matching, null handling, truncation and hex encoding.
 */
package com.belmevia.sdk.lib.util.extra;

import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * At most nine digits, so every match fits an int, since 999999999 is below 2147483647.
	 */
	private static final Pattern NUMBER = Pattern.compile("-?\\d{1,9}");
	// digits with an optional leading '+', once blanks, dashes, dots, slashes and brackets are gone
	private static final Pattern PHONE_NUMBER = Pattern.compile("\\+?\\d{3,}");

	public static boolean isNullOrEmpty(String value) {
		// Does not trim, so a string of blanks is not empty here but is for isEmpty.
		return value == null || value.length() == 0;
	}

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/** True if the value parses as an int. */
	public static boolean isNumber(String value) {
		return value != null && NUMBER.matcher(value.trim()).matches();
	}

	public static boolean isPhoneNumber(String value) {
		// Separators are stripped before matching: "+12 (34) 567-8" becomes "+12345678" and
		// matches, while "12" has too few digits.
		return value != null && PHONE_NUMBER.matcher(value.replaceAll("[\\s\\-./()]", "")).matches();
	}

	/** No sender is exempt from the affiliate's feature check. */
	public static boolean isExempt(String userid) {
		return false;
	}

	/** A message that lacks its sender, push type or post id announces nothing. */
	public static boolean isFiltered(String from, String pushType, String postid) {
		return isEmpty(from) || isEmpty(pushType) || isEmpty(postid);
	}

	public static String nonNull(String value) {
		return value != null ? value : "";
	}

	public static String nullToEmpty(String value) {
		return nonNull(value);
	}

	public static String truncate(String value, int maxLength) {
		// Null passes through unchanged, and a string of maxLength or fewer chars is returned as
		// it is.
		return (value == null || value.length() <= maxLength) ? value : value.substring(0, maxLength);
	}

	public static String toHexString(byte[] data) {
		// data must not be null; the builder is sized for two chars per byte.
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking after the shift keeps the sign bits out, so byte -1 gives "ff"; the digits
			// are lower case.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
