/*
 * Runs the two-step flow for a user picture. A camera or gallery result is sent to the crop screen
 * with its own request code, and the crop's result goes to the subclass's handler for that source.
 * Both crops write to the same temporary crop file, so each crop replaces the previous one. The
 * crop parameters in effect when a crop starts apply to it.
 */
package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Turns the result of the camera (REQUEST_CAMERA: the photo is in the temporary picture
 * ".c2call_tmp_picture.png" of the image folder) or of the gallery (Crop.REQUEST_PICK) into a crop
 * request, and the crop's result into handleCropPhoto (from the camera) or handleCrop (from the
 * gallery), whose data holds the cropped picture's Uri (Crop.getOutput).
 */
public abstract class SCUserImageResultHandler {
	public static final int REQUEST_CAMERA = 0x5C01;
	public static final int REQUEST_CROP_PHOTO = 0x5C02;
	private static final String TMP_PICTURE = ".c2call_tmp_picture.png";
	private static final String TMP_CROP = ".c2call_tmp_crop.png";

	/**
	 * These are read when a crop starts, so setCropParams must be called before then; until it is,
	 * all four are 0.
	 */
	private int width;
	private int height;
	private int aspectX;
	private int aspectY;

	/** The largest size of the cropped picture and the aspect ratio of the crop (0: free). */
	public void setCropParams(int width, int height, int aspectX, int aspectY) {
		this.width = width;
		this.height = height;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
	}

	public void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data, String uid) {
		// Cancelled or failed results stop here, and request codes not listed below are ignored.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			case REQUEST_CAMERA:
				// The crop reads the temporary picture in the image folder, where the camera's
				// photo is, not anything from data.
				crop(activity, fragment, Uri.fromFile(new File(MediaUtil.getMediaPath(SCDownloadType.Image, TMP_PICTURE, true))), REQUEST_CROP_PHOTO);
				break;
			case Crop.REQUEST_PICK:
				// The gallery returns the picked picture's Uri in data.
				crop(activity, fragment, data.getData(), Crop.REQUEST_CROP);
				break;
			case REQUEST_CROP_PHOTO:
				handleCropPhoto(activity, fragment, data, uid);
				break;
			case Crop.REQUEST_CROP:
				handleCrop(activity, fragment, data, uid);
				break;
		}
	}

	private void crop(Activity activity, Fragment fragment, Uri source, int requestCode) {
		Uri output = Uri.fromFile(new File(MediaUtil.getMediaPath(SCDownloadType.Image, TMP_CROP, true)));
		Crop crop = Crop.of(source, output).withAspect(aspectX, aspectY).withMaxSize(width, height);
		// Started from the fragment, the crop's result goes to the fragment's onActivityResult;
		// otherwise it goes to the activity's.
		if (fragment != null) {
			crop.start(activity, fragment, requestCode);
		} else {
			crop.start(activity, requestCode);
		}
	}

	protected abstract void handleCropPhoto(Activity activity, Fragment fragment, Intent data, String uid);

	protected abstract void handleCrop(Activity activity, Fragment fragment, Intent data, String uid);
}
