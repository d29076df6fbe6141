/*
 * Passes media requests to MediaUtil and DrawableUtil through one singleton, using the SDK's
 * context: media file paths, country flags on text views, and pictures stored on the device.
 */
package com.belmevia.sdk.pub.facade;

import android.widget.TextView;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SCCountry;
import com.jalnomex.app.avoo.util.DrawableUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import java.io.File;

/** Media: pictures, media files and their paths. */
public class SCMediaFacade {
	private static final SCMediaFacade __instance = new SCMediaFacade();

	public static SCMediaFacade instance() {
		return __instance;
	}

	/** Where a file of that type and name is kept (its folder is made when missing). */
	public String getMediaPath(SCDownloadType type, String name) {
		return MediaUtil.getMediaPath(type, name, true);
	}

	/** Shows the country's flag left of the text view (else defaultRes; 0: none). */
	public boolean addFlagLeftOfView(TextView v, SCCountry country, int defaultRes) {
		// The flag is loaded with the SDK's context, not with the view's.
		return DrawableUtil.addFlagLeftOfView(C2CallSdk.context(), v, country, defaultRes);
	}

	/** The user's or group's picture as stored on this device (profile/ID/ID.png); null if there is none. */
	public Bitmap getUserPicture(SCFriendData friend, boolean large, int border, int cornerRadius) {
		// The folder and the file are both named after the id: for the id abc, the folder abc
		// holds abc.png.
		File file = MediaUtil.getProfileMediaFile(friend.getId(), friend.getId() + ".png");
		// A file that exists but cannot be decoded also gives null, because
		// BitmapFactory.decodeFile returns null in that case.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
