/*
 * Turns backend price strings into SCMoneyAmount values counted in steps of 0.0001.
 */
package com.belmevia.sdk.lib.util.converter;

import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;

public class PriceConverter {

	/** A price the backend quotes, e.g. "0.0900", as an amount in 1/10000 units; null if there is none. */
	public static SCMoneyAmount convert(String price, SCCurrency currency) {
		if (price == null) return null;
		try {
			// Trims, parses, scales by 10000 and rounds: "1.5" gives 15000 units. Text that is not
			// a number gives null.
			return new SCMoneyAmount((int) Math.round(Double.parseDouble(price.trim()) * 10000), 0.0001, currency);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
