/*
 * Plain stand-in for the card-payment screen's look (the service is not rebuilt here): it keeps the
 * amount to show.
 */
package com.braintreepayments.api.dropin;

import java.io.Serializable;

public class Customization implements Serializable {
	private String amount;

	/**
	 * Only the amount can be set with this stub's builder. Braintree's builder also takes
	 * descriptions and a submit-button text.
	 */
	public static class CustomizationBuilder {
		private final Customization customization = new Customization();

		public CustomizationBuilder amount(String amount) {
			customization.amount = amount;
			return this;
		}

		public Customization build() {
			return customization;
		}
	}
}
