/*
 * Holds one affiliate app's id and secret and a read-only copy of its licensed features, which
 * uses() looks up.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** The affiliate app as the backend describes it: its id, its secret and its licensed features. */
public class AffiliateApp {
	private final String appId;
	private final String appSecret;
	private final Set<AppUse> features;

	public AffiliateApp(String appId, String appSecret, Set<AppUse> features) {
		this.appId = appId;
		this.appSecret = appSecret;
		// EnumSet.copyOf throws on an empty collection that is not an EnumSet, hence the empty
		// branch; the copy also keeps later changes to the caller's set out.
		this.features = Collections.unmodifiableSet(features.isEmpty() ? EnumSet.noneOf(AppUse.class) : EnumSet.copyOf(features));
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public boolean uses(AppUse feature) {
		return features.contains(feature);
	}
}
