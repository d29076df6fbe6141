/*
 * Reads device and app facts from Android: ids, the app's version name, API level, screen size
 * class, and whether video calls can run.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.belmevia.sdk.pub.video.NativeRtpManager;

public class DeviceUtils {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Reads the build's serial; the context is not used.
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceSerial(Context context) {
		return Build.SERIAL;
	}

	/**
	 * The app's version name, or "" when the package manager does not know it.
	 */
	public static String getClientVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static int getScreenLayout(Context context) {
		// Keeps only the size bits, so the result is one of the SCREENLAYOUT_SIZE values.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/**
	 * Video calls need the native RTP engine and a camera.
	 */
	public static boolean isVideoSupported(Context context) {
		// The native check runs first; the package manager is asked about a camera only when it
		// passes.
		return NativeRtpManager.isNativeRtpAvailable()
				&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * No device is known here to need the echo canceller's high aggression all the time.
	 */
	public static boolean isHighAggressionAecRequired(Context context) {
		return false;
	}
}
