/*
 * Parses the reply through CreditResponse and converts it; null whenever no response can be
 * created.
 */
package com.belmevia.sdk.lib.util.converter;

import com.belmevia.sdk.pub.client.CreditResponse;
import com.belmevia.sdk.pub.common.SCCredit;

public class CreditConverter {

	/** The credit in a CMD_GETCREDITS reply, or null. */
	public static SCCredit fromXml(String xml) {
		CreditResponse response = CreditResponse.create(xml);
		return response == null ? null : response.toSCCredit();
	}
}
