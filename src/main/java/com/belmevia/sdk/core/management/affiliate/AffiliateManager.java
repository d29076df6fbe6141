/*
 * Keeps the licensed feature set of the current affiliate app in one process-wide instance.
 * refresh() builds it from the backend's affiliate info together with the app id and secret of the
 * SDK's credentials. The whole AffiliateApp is swapped into a volatile field, so readers such as
 * usesFeature see either the old app or the new one, never a half-built one.
 */
package com.belmevia.sdk.core.management.affiliate;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.data.AffiliateApp;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.client.APIResponseInfoAsList;
import com.belmevia.sdk.pub.core.C2CallSdk;

import java.util.EnumSet;

/**
 * The affiliate app and the features it is licensed for, as CMD_AFFILIATE_INFO reports them (one
 * Info Feature per licensed AppUse). Until a refresh succeeds, no feature is licensed.
 */
public class AffiliateManager {
	private static final AffiliateManager instance = new AffiliateManager();

	private volatile AffiliateApp affiliateApp;

	public static AffiliateManager instance() {
		return instance;
	}

	/** Reads the affiliate info anew; false if the backend did not answer it. */
	public boolean refresh() {
		try {
			APIResponseInfoAsList info = APIResponseInfoAsList.create(ConnectionManager.instance().getApi().getAffiliateInfo());
			// A failed or unanswered request returns before the assignment, so an app read earlier
			// stays in force.
			if (info == null || info.getStatusCode() != 0) return false;
			EnumSet<AppUse> features = EnumSet.noneOf(AppUse.class);
			for (String feature : info.getInfos("Feature")) {
				try {
					// valueOf wants the exact constant name, so a differently cased or unknown
					// name is logged and skipped instead of failing the whole refresh.
					features.add(AppUse.valueOf(feature));
				} catch (IllegalArgumentException e) {
					Ln.d("fc_tmp", "AffiliateManager.refresh() - unknown feature: %s", feature);
				}
			}
			affiliateApp = new AffiliateApp(getAppId(), C2CallSdk.instance().getAffiliateCredentials().getSecret(), features);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public AffiliateApp getAffiliateApp() {
		return affiliateApp;
	}

	public String getAffiliateId() {
		AffiliateCredentials credentials = C2CallSdk.instance().getAffiliateCredentials();
		return credentials.getAffiliateId();
	}

	public String getAppId() {
		AffiliateCredentials credentials = C2CallSdk.instance().getAffiliateCredentials();
		return credentials.getAppId();
	}

	public boolean usesFeature(AppUse feature) {
		// Read once into a local so the null check and the lookup see the same app.
		AffiliateApp app = affiliateApp;
		return app != null && app.uses(feature);
	}

	/** Like usesFeature, reading the affiliate info first if it has not been read yet. */
	public boolean ensureFeature(AppUse feature) {
		// A failed refresh leaves the field null, so the answer is false and the next call tries
		// again.
		if (affiliateApp == null) refresh();
		return usesFeature(feature);
	}
}
