package com.belmevia.sdk.pub.client;

import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;

/**
 * A server reply that holds the user's credit: the infos Credit (in ten-thousandths of the
 * currency unit), Currency (ISO code) and VAT (true or false).
 */
public class CreditResponse extends APIResponse {

	/** Null when the text is null or no XML. */
	public static CreditResponse create(String xml) {
		final CreditResponse res = new CreditResponse();
		return res.parse(xml) != null ? res : null;
	}

	/** Null unless the status is 0 and the reply holds a credit. */
	public SCCredit toSCCredit() {
		final String credit = getInfo("Credit");
		if (getStatusCode() != 0 || !StringUtil.isNumber(credit))
			return null;
		final SCMoneyAmount amount = new SCMoneyAmount(Integer.parseInt(credit.trim()), 0.0001, SCCurrency.create(getInfo("Currency")));
		return new SCCredit(amount, Boolean.parseBoolean(getInfo("VAT")));
	}
}
