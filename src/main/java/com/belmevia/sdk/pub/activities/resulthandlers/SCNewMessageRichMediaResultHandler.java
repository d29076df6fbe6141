package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;

/**
 * Hands the medium a picker returns for a new message on as a send object, encrypted for the
 * public key if one is given. Reading the picked media is the media work, not done here yet: no
 * result is handed on.
 */
public class SCNewMessageRichMediaResultHandler extends SCRichMediaResultHandler {
	private static final SCNewMessageRichMediaResultHandler instance = new SCNewMessageRichMediaResultHandler();

	public static SCNewMessageRichMediaResultHandler instance() {
		return instance;
	}

	public void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data,
			String userid, String publicKey, OnFinishListener listener) {
		Ln.d("fc_tmp", "SCNewMessageRichMediaResultHandler.onActivityResult() - request: %d, result: %d, userid: %s", requestCode, resultCode, userid);
	}
}
