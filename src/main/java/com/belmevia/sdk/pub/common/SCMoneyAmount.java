/*
 * The value is fixed while the scale factor and the currency may change later, so getAmount is
 * recomputed on each call.
 */
package com.belmevia.sdk.pub.common;

import java.util.Locale;

/** An amount of money: a whole number of units times a scale factor, in a currency. */
public class SCMoneyAmount {
	private final int value;
	private double scaleFactor;
	private SCCurrency currency;

	public SCMoneyAmount(int value, double scaleFactor, SCCurrency currency) {
		this.value = value;
		this.scaleFactor = scaleFactor;
		this.currency = currency;
	}

	public double getAmount() {
		// Example: 899 with factor 0.01 gives 8.99; the product is a double and may carry rounding
		// error.
		return value * scaleFactor;
	}

	public void setScaleFactor(double scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public SCCurrency getCurrency() {
		return currency;
	}

	public void setCurrency(SCCurrency currency) {
		this.currency = currency;
	}

	/** The currency symbol and the amount with two decimals, e.g. "$8.99". */
	public String toCompactString() {
		// Locale.US keeps the decimal separator a dot on any device, and a null currency drops the
		// symbol; 1234 × 0.0001 = 0.1234 in dollars prints as "$0.12".
		return (currency != null ? currency.toSymbol() : "") + String.format(Locale.US, "%.2f", getAmount());
	}
}
