/*
 * Reacts to download status callbacks: when a user-image transfer finishes, it takes the current
 * profile from SCCoreFacade, points its large image at the media URL and saves it back, logging
 * whether the save worked; progress calls do nothing.
 */
package com.belmevia.sdk.pub.gui.login.controller;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;
import com.belmevia.sdk.pub.richmessage.SCDownloadState;

/** Once the user's picture is uploaded, the profile's picture points at it and is saved. */
public class UploadUserPictureListener implements IDownloadListener {

	@Override
	public void onDownloadStatus(String mediaUrl, String mediaPath, SCDownloadState state, SCDownloadType type, Object error,
			boolean concurrent) {
		// Any other state or type returns at once, so unfinished or failed transfers never touch
		// the profile.
		if (state != SCDownloadState.Finished || type != SCDownloadType.UserImage) return;
		SCProfile profile = SCCoreFacade.instance().getProfile();
		if (profile == null) return;
		profile.setLargeImage(mediaUrl);
		boolean success = SCCoreFacade.instance().updateProfile(profile);
		Ln.d("fc_tmp", "UploadUserPictureListener.onDownloadStatus() - %s, profile saved: %b", mediaUrl, success);
	}

	@Override
	public void onDownloadProgress(String mediaUrl, int percent, SCDownloadType type) {
	}
}
