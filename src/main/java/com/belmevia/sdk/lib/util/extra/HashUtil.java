/*
 * Returns the MD5 digest of a string as hex text, built by StringUtil.toHexString. It returns null
 * when the text is empty or when no MD5 implementation is available.
 */
package com.belmevia.sdk.lib.util.extra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

	//---------------------------------------------------------------------------------------------
	public static String md5(String text){
		String digestString = null;
		MessageDigest md = null;
		if(StringUtil.isEmpty(text)){
			return digestString;
		}

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return digestString;
		}
		
		md.reset();
		// getBytes() with no argument encodes with the platform default charset, so the digest
		// depends on that charset for non-ASCII text.
		md.update(text.getBytes());
		byte digest[] = md.digest();
		digestString = StringUtil.toHexString(digest);
		return digestString;
	}
}
