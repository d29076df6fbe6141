/*
 * Opens a URL in whatever activity handles ACTION_VIEW for it.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// This flag is needed to start an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
