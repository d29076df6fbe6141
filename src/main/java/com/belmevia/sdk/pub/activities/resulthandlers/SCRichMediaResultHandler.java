package com.belmevia.sdk.pub.activities.resulthandlers;

import android.content.Intent;

import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;

/** Turns the result of a media picker into a rich message to send, for an OnFinishListener. */
public class SCRichMediaResultHandler {
	/** The request codes of the pickers. */
	public static final int REQUEST_PICK_IMAGE = 1;
	public static final int REQUEST_PICK_VIDEO = 2;

	public interface OnFinishListener {
		void onRichMediaSelectionFinished(SCBaseRichMessageSendObject sendObject);
	}

	/** The system's picker of a medium of the MIME type, e.g. "image/*". */
	public static Intent createPickIntent(String mimeType) {
		return new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
	}
}
