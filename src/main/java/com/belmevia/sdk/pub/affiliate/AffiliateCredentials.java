/*
 * Holds three credential strings exactly as given and reports through isFilled whether all of them
 * are present.
 */
package com.belmevia.sdk.pub.affiliate;

/** The app's affiliate id, app id (its package name) and secret, sent with every API call. */
public class AffiliateCredentials {
	private final String appId;
	private final String affiliateId;
	private final String secret;

	public AffiliateCredentials(String appId, String affiliateId, String secret) {
		this.appId = appId;
		this.affiliateId = affiliateId;
		this.secret = secret;
	}

	/**
	 * True only when none of the three is null or of length zero; one missing value makes it
	 * false.
	 */
	public boolean isFilled() {
		return notEmpty(appId) && notEmpty(affiliateId) && notEmpty(secret);
	}

	private static boolean notEmpty(String value) {
		return value != null && value.length() > 0;
	}

	public String getAppId() {
		return appId;
	}

	public String getAffiliateId() {
		return affiliateId;
	}

	public String getSecret() {
		return secret;
	}
}
