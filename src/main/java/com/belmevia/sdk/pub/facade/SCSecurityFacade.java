/*
 * Handles secure messaging through one singleton. encryptFile encrypts a file for one recipient
 * with a fresh AES key, wraps that key with the recipient's RSA public key, and writes the result
 * into the app's cache. isSecureMessagingEnabled reads a string resource as an on-off switch.
 */
package com.belmevia.sdk.pub.facade;

import android.content.Context;
import android.util.Base64;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import com.belmevia.sdk.R;

/** Secure messaging: keys and encryption. */
public class SCSecurityFacade {
	private static final SCSecurityFacade __instance = new SCSecurityFacade();

	public static SCSecurityFacade instance() {
		return __instance;
	}

	/**
	 * Encrypts the file for userid, whose RSA public key (X.509, Base64) is given, into a copy in the
	 * cache folder and returns the copy's path. The copy holds the length of the wrapped key (2
	 * bytes), the AES key wrapped with the public key, the 16-byte IV, then the file in AES/CBC.
	 */
	public String encryptFile(Context context, String path, String publicKey, String userid) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		// Every file gets a new random AES key, of the provider's default key length.
		SecretKey aes = KeyGenerator.getInstance("AES").generateKey();
		Cipher wrap = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		wrap.init(Cipher.WRAP_MODE, key);
		// Wrapping gives one RSA block, 256 bytes for a 2048-bit key; its length is written first
		// so that a reader knows where the IV begins.
		byte[] wrapped = wrap.wrap(aes);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, aes);
		// The copy is named userid-filename.enc, so encrypting the same file for the same user
		// again overwrites the earlier copy.
		File out = new File(context.getCacheDir(), userid + "-" + new File(path).getName() + ".enc");
		try (InputStream in = new FileInputStream(path); DataOutputStream os = new DataOutputStream(new FileOutputStream(out))) {
			os.writeShort(wrapped.length);
			os.write(wrapped);
			// The cipher made a random IV at init, 16 bytes for AES/CBC, and it is written
			// unencrypted.
			os.write(cipher.getIV());
			CipherOutputStream cos = new CipherOutputStream(os, cipher);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				cos.write(buffer, 0, n);
			}
			// Closing the cipher stream writes the last block with its padding; without this close
			// the end of the data would be missing.
			cos.close();
		}
		return out.getAbsolutePath();
	}

	/** Whether the user may send messages encrypted (the setting sc_enable_secure_messaging). */
	public boolean isSecureMessagingEnabled(Context context) {
		// Any value other than "true", in any letter case, means the feature is off.
		return "true".equalsIgnoreCase(context.getString(R.string.sc_enable_secure_messaging));
	}
}
