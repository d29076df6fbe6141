package com.belmevia.sdk.pub.facade;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.File;

/** Media: pictures, media files and their paths. */
public class SCMediaFacade {
	private static final SCMediaFacade __instance = new SCMediaFacade();

	public static SCMediaFacade instance() {
		return __instance;
	}

	/** The user's or group's picture as stored on this device (profile/ID/ID.png); null if there is none. */
	public Bitmap getUserPicture(SCFriendData friend, boolean large, int border, int cornerRadius) {
		File file = MediaUtil.getProfileMediaFile(friend.getId(), friend.getId() + ".png");
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
