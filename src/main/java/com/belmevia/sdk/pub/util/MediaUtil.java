/*
 * Builds paths under the app's private files directory: profile media go to profile/UID, and other
 * media go to media/TYPE.
 */
package com.belmevia.sdk.pub.util;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.core.SCProfileHandler;

import java.io.File;

/** Where the SDK keeps media files. */
public class MediaUtil {

	/** The file key of user uid's profile media, in that user's profile folder, made when missing. */
	public static File getProfileMediaFile(String uid, String key) {
		File dir = new File(C2CallSdk.context().getFilesDir(), "profile/" + uid);
		// The result of mkdirs is ignored, so an existing folder is fine.
		dir.mkdirs();
		return new File(dir, key);
	}

	/** The path of the file name in the folder of that type ("media/image", …), made when create is set. */
	public static String getMediaPath(SCDownloadType type, String name, boolean create) {
		// The folder is the enum constant's name in lower case, using the default locale.
		File dir = new File(C2CallSdk.context().getFilesDir(), "media/" + type.name().toLowerCase());
		if (create) dir.mkdirs();
		return new File(dir, name).getAbsolutePath();
	}

	/** Moves the picture to the user's profile folder as "USERID.png"; returns its new path, or null. */
	public static String movePictureToProfileFolder(String path) {
		String uid = SCProfileHandler.instance().getProfileUserId();
		File file = getProfileMediaFile(uid, uid + ".png");
		// Returns null when File.renameTo reports failure. On success the file is moved, not
		// copied, so path no longer exists.
		return new File(path).renameTo(file) ? file.getAbsolutePath() : null;
	}
}
