/*
 * Holds an amount that may be null, a VAT flag and a mutable list of calling plans that callers
 * fill through getCallingPlans, with currency and display text both read through the amount.
 */
package com.belmevia.sdk.pub.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The user's credit: the amount, whether VAT applies, and the calling plans held. */
public class SCCredit {
	/** A calling plan: its name ("Name-Price") and the minutes left. */
	public static class CallingPlan implements Serializable {
		public final String name;
		public final int minutesLeft;

		public CallingPlan(String name, int minutesLeft) {
			this.name = name;
			this.minutesLeft = minutesLeft;
		}
	}

	private final SCMoneyAmount moneyAmount;
	private final boolean vat;
	/**
	 * Starts empty; the live list is handed out, so additions through the getter change this
	 * credit.
	 */
	private final List<CallingPlan> callingPlans = new ArrayList<CallingPlan>();

	public SCCredit(SCMoneyAmount moneyAmount, boolean vat) {
		this.moneyAmount = moneyAmount;
		this.vat = vat;
	}

	public SCMoneyAmount getMoneyAmount() {
		return moneyAmount;
	}

	public SCCurrency getCurrency() {
		return moneyAmount != null ? moneyAmount.getCurrency() : SCCurrency.None;
	}

	public void setCurrency(SCCurrency currency) {
		if (moneyAmount != null)
			moneyAmount.setCurrency(currency);
	}

	public boolean isVat() {
		return vat;
	}

	public List<CallingPlan> getCallingPlans() {
		return callingPlans;
	}

	/** The balance as shown to the user, e.g. "$8.99". */
	@Override
	public String toString() {
		return moneyAmount != null ? moneyAmount.toCompactString() : "";
	}
}
