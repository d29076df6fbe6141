/*
 * Parses the reply with the base parser for the status and single infos. It parses the same text a
 * second time as an APIResponseInfoAsList to collect every CallingPlan info. toSCCredit then
 * combines both into an SCCredit.
 */
package com.belmevia.sdk.pub.client;

import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;

import java.util.List;

/**
 * A server reply that holds the user's credit: the infos Credit (in ten-thousandths of the
 * currency unit), Currency (ISO code) and VAT (true or false), and a CallingPlan info
 * ("Name-Price#minutes left") for each calling plan the user holds.
 */
public class CreditResponse extends APIResponse {
	private List<String> callingPlans;

	/** Null when the text is null or no XML. */
	public static CreditResponse create(String xml) {
		final CreditResponse res = new CreditResponse();
		if (res.parse(xml) == null)
			return null;
		// Reached only after a successful parse, so the second parse of the same text also
		// succeeds and the list is never null.
		res.callingPlans = APIResponseInfoAsList.create(xml).getInfos("CallingPlan");
		return res;
	}

	/** Null unless the status is 0 and the reply holds a credit. */
	public SCCredit toSCCredit() {
		final String credit = getInfo("Credit");
		if (getStatusCode() != 0 || !StringUtil.isNumber(credit))
			return null;
		// Example: Credit 89900 with Currency USD gives 89900 × 0.0001 = 8.99, shown as "$8.99".
		final SCMoneyAmount amount = new SCMoneyAmount(Integer.parseInt(credit.trim()), 0.0001, SCCurrency.create(getInfo("Currency")));
		final SCCredit result = new SCCredit(amount, Boolean.parseBoolean(getInfo("VAT")));
		for (String plan : callingPlans) {
			// lastIndexOf lets the name itself contain '#', and separator > 0 skips plans with no
			// '#' or nothing before it; "Europe-4.99#120" yields the name "Europe-4.99" and 120
			// minutes.
			final int separator = plan.lastIndexOf('#');
			if (separator > 0 && StringUtil.isNumber(plan.substring(separator + 1)))
				result.getCallingPlans().add(new SCCredit.CallingPlan(plan.substring(0, separator), Integer.parseInt(plan.substring(separator + 1))));
		}
		return result;
	}
}
