/*
 * Holds the request codes and the listener type shared by the result handlers, and builds the
 * intents that start the pickers; SCNewMessageRichMediaResultHandler reads their results.
 */
package com.belmevia.sdk.pub.activities.resulthandlers;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmevia.sdk.pub.core.GlobalDepot;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.File;
import java.util.UUID;

/** Turns the result of a media picker into a rich message to send, for an OnFinishListener. */
public class SCRichMediaResultHandler {
	/** The request codes of the pickers. */
	public static final int REQUEST_PICK_IMAGE = 1;
	public static final int REQUEST_PICK_VIDEO = 2;
	public static final int REQUEST_TAKE_PHOTO = 3;
	public static final int REQUEST_RECORD_VIDEO = 4;
	public static final int REQUEST_SHARE_LOCATION = 5;
	/** The voice recorder, SCAudioRecordFragmentActivity (the contact detail starts it with 8). */
	public static final int REQUEST_RECORD_AUDIO = 8;

	public interface OnFinishListener {
		void onRichMediaSelectionFinished(SCBaseRichMessageSendObject sendObject);
	}

	/** The system's picker of a medium of the MIME type, e.g. "image/*". */
	public static Intent createPickIntent(String mimeType) {
		// CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, which
		// copying a picked file needs.
		return new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
	}

	/** The camera, taking a photo into a new picture file, kept as GlobalDepot.KEY_LAST_PHOTO. */
	public static Intent createTakePhotoIntent() {
		String path = MediaUtil.getMediaPath(SCDownloadType.Image, UUID.randomUUID() + ".jpg", true);
		// The path is stored before the camera starts, because the camera's result need not name
		// the file it wrote.
		GlobalDepot.put(GlobalDepot.KEY_LAST_PHOTO, path);
		// With EXTRA_OUTPUT, the camera writes the full picture to that file.
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
	}
}
