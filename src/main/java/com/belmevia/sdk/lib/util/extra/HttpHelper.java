/*
 * Fetches a URL with HttpURLConnection and returns the body decoded as UTF-8.
 */
package com.belmevia.sdk.lib.util.extra;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	/** The body of a GET request, or null on any failure. */
	public static String getString(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// An error status makes getInputStream throw, so that too ends in null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies 4096-byte chunks until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on success and on failure alike, so the connection is always released.
			if (connection != null) connection.disconnect();
		}
	}
}
