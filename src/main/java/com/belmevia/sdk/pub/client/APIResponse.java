/*
 * Extends the shared reply parser with access to its infos by name and a slot for
 * FbRegistrationData.
 */
package com.belmevia.sdk.pub.client;

import com.belmevia.sdk.lib.common.ApiResponseParser;
import com.belmevia.sdk.thirdparty.fbconnect.FbRegistrationData;

import java.util.Map;

/**
 * A server reply: &lt;APIResponse&gt;&lt;StatusCode&gt;0&lt;/StatusCode&gt;&lt;Comment&gt;…&lt;/Comment&gt;
 * &lt;Info&gt;&lt;name&gt;K&lt;/name&gt;&lt;value&gt;V&lt;/value&gt;&lt;/Info&gt;…&lt;/APIResponse&gt;. A missing or empty
 * status code is 0, a reply without an APIResponse element has -1.
 */
public class APIResponse extends ApiResponseParser {
	private FbRegistrationData fbRegData;

	/** Null when the text is null or no XML. */
	public static APIResponse create(String xml) {
		final APIResponse res = new APIResponse();
		// parse returns null for unusable text, so callers get either a parsed reply or null.
		return res.parse(xml) != null ? res : null;
	}

	public String getInfo(String name) {
		return getProperty(name);
	}

	/** The infos by name; of infos with the same name the last one counts. */
	public Map<String, String> getInfos() {
		// Returns the field itself, not a copy.
		return properties;
	}

	public void setFbRegData(FbRegistrationData fbRegData) {
		this.fbRegData = fbRegData;
	}
}
