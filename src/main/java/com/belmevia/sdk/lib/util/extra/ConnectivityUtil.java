/*
 * Finds the active network through the connectivity service and returns it only while it is
 * connected; getActiveNetwork returns the same result.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtil {

	/** The connected network, or null when there is none. */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	public static NetworkInfo getActiveNetwork(Context context) {
		return getActiveNetworkInfo(context);
	}
}
