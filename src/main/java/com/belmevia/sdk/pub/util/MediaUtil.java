package com.belmevia.sdk.pub.util;

import com.belmevia.sdk.pub.core.C2CallSdk;

import java.io.File;

/** Where the SDK keeps media files. */
public class MediaUtil {

	/** The file key of user uid's profile media, in that user's profile folder, made when missing. */
	public static File getProfileMediaFile(String uid, String key) {
		File dir = new File(C2CallSdk.context().getFilesDir(), "profile/" + uid);
		dir.mkdirs();
		return new File(dir, key);
	}
}
