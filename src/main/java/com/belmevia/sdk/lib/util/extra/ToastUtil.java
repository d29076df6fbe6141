/*
 * Shows a toast from any thread by posting its creation to the main looper; the resource overload
 * resolves the string first.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, int resId, int duration, int gravity) {
		show(context, context.getString(resId), duration, gravity);
	}

	/** Shows the toast on the main thread, whichever thread calls. */
	public static void show(final Context context, final String text, final int duration, final int gravity) {
		// The post happens even on the main thread, so the toast appears after the current message
		// is handled.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, text, duration);
				toast.setGravity(gravity, 0, 0);
				toast.show();
			}
		});
	}
}
