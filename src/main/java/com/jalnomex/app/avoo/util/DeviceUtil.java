package com.jalnomex.app.avoo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.belmevia.lib.xml.StringExtra;

public class DeviceUtil {

	/**
	 * Return true if the given system library is installed on the device
	 *
	 * @param context
	 *            a context, e.g. the main activity
	 * @param libraryName
	 *            the name of the library, e.g "org.apache.http.legacy"
	 * @return true if installed, false otherwise
	 */
	public static boolean isSystemLibAvailable(Context context, String libraryName) {
		if (context == null) {
			return false;
		}
		if (StringExtra.isNullOrEmpty(libraryName)) {
			return false;
		}
		// The match is exact and case-sensitive; a null list from the package manager counts as
		// not installed.
		String[] libraryNameArr = context.getPackageManager().getSystemSharedLibraryNames();
		if (libraryNameArr != null) {
			for (String lib : libraryNameArr) {
				if (libraryName.equals(lib)) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Returns null if the telephony service call throws, or if no number is available.
	 */
	public static String getPhoneNumber(Context context){
		String result = null;
		try {
			TelephonyManager telephonyManager  = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.getLine1Number();
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns "" if the package info cannot be read.
	 */
	public static String getVersion(Context context){
		String result = "";
		try{
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if(pinfo != null){
				result = pinfo.versionName;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
