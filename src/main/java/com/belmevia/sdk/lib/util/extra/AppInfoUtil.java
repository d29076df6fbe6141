/*
 * True when the app's application info flags mark it debuggable.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppInfoUtil {

	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
