/*
 * Builds a security token for an email address. An empty email gets no token. Otherwise a hashed
 * key is made from the email and a secret, then a token from the email and that key, both through
 * CryptoUtil.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AffiliateApp;
import com.belmevia.sdk.lib.util.CryptoUtil;

public class GlobalSecurityToken {

	public static String getToken(String pEmail){
		Ln.d("fc_tmp", "GlobalSecurityToken.getToken() - email: %s", pEmail);
		String globalSecurityToken = null;
		if(!StringExtra.isNullOrEmpty(pEmail)) {
			AffiliateApp affiliateApp = AffiliateManager.instance().getAffiliateApp();
			String secret = null;
			// With an affiliate app, its secret is required and a null one throws
			// IllegalStateException. Without one, a fixed fallback string is used, and the null
			// affiliate app is still passed on to CryptoUtil.
			if (affiliateApp != null){
				secret = affiliateApp.getAppSecret();
				if (secret == null) {
					throw new IllegalStateException("AffiliateApp is not correctly initialized: Secret is null!");
				}
			} else {
				secret = "TKIP_DEFAULT";
			}

			Ln.d("fc_tmp", "GlobalSecurityToken.getToken() - email: %s", pEmail);
			String hashedSHA256Key = CryptoUtil.createHashedKey(pEmail, secret, affiliateApp);
			String globalSecurityTokenBase64 = CryptoUtil.createToken(pEmail, hashedSHA256Key, affiliateApp);
			globalSecurityToken = globalSecurityTokenBase64;
		}
		return globalSecurityToken;
	}
}
