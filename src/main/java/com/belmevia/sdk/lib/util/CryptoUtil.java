/*
 * Builds registration credentials. createHashedKey digests the e-mail, the secret and the optional
 * app id with SHA-256 into hex. createToken Base64-encodes the e-mail and key, joined by a colon,
 * as one line.
 */
package com.belmevia.sdk.lib.util;

import android.util.Base64;

import com.belmevia.sdk.core.management.affiliate.data.AffiliateApp;
import com.belmevia.sdk.lib.util.extra.StringUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** The registration token: a key hashed from the e-mail and the app secret, sent with the e-mail. */
public class CryptoUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** SHA-256 over e-mail, secret and app id, as hex. */
	public static String createHashedKey(String email, String secret, AffiliateApp app) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// Inputs are fed in this order as UTF-8, with no separator. A null e-mail or secret,
			// like any other failure here, comes out as IllegalStateException.
			digest.update(email.getBytes(UTF8));
			digest.update(secret.getBytes(UTF8));
			if (app != null && app.getAppId() != null) digest.update(app.getAppId().getBytes(UTF8));
			return StringUtil.toHexString(digest.digest());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 of "email:key". */
	public static String createToken(String email, String key, AffiliateApp app) {
		return Base64.encodeToString((email + ":" + key).getBytes(UTF8), Base64.NO_WRAP);
	}
}
