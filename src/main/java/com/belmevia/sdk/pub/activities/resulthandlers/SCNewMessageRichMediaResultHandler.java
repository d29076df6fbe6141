/*
 * Turns a picker result into a rich-message send object and hands it to the listener.
 * onActivityResult drops results that are not RESULT_OK, and createSendObject chooses what to
 * build by request code. file and location build the object, and copy first brings a picked
 * content Uri into the media folder. Every failure while building, including a missing data
 * intent, is logged and ends without a listener call.
 */
package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.LocationUtil;
import com.belmevia.sdk.lib.util.extra.PhotoUtil;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordController;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCShareLocationEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSharePlaceEvent;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Hands the medium a picker returns (a picked or recorded picture or video, a photo, a voice
 * message, a location or a place) on as a send object for userid; a picked file is copied into the
 * SDK's media folder first. Other requests, and cancelled ones, hand nothing on.
 */
public class SCNewMessageRichMediaResultHandler extends SCRichMediaResultHandler {
	/**
	 * One shared instance; the class keeps no state of its own.
	 */
	private static final SCNewMessageRichMediaResultHandler instance = new SCNewMessageRichMediaResultHandler();

	public static SCNewMessageRichMediaResultHandler instance() {
		return instance;
	}

	public void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data,
			String userid, OnFinishListener listener) {
		// Same as the method below with a null publicKey.
		onActivityResult(activity, fragment, requestCode, resultCode, data, userid, null, listener);
	}

	/** publicKey: the receiver's key of a secure message; the medium is encrypted for it when it is sent (sendObject). */
	public void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data,
			String userid, String publicKey, OnFinishListener listener) {
		Ln.d("fc_tmp", "SCNewMessageRichMediaResultHandler.onActivityResult() - request: %d, result: %d, userid: %s, secure: %b",
				requestCode, resultCode, userid, publicKey != null);
		// Cancelled or failed pickers end here, with no listener call.
		if (resultCode != Activity.RESULT_OK) return;
		SCBaseRichMessageSendObject object = null;
		try {
			object = createSendObject(activity, requestCode, data, userid);
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCNewMessageRichMediaResultHandler.onActivityResult() - %s", e);
		}
		// The listener only ever gets a non-null object.
		if (object != null) listener.onRichMediaSelectionFinished(object);
	}

	private SCBaseRichMessageSendObject createSendObject(Activity activity, int requestCode, Intent data, String userid) throws Exception {
		switch (requestCode) {
			case REQUEST_PICK_IMAGE:
				// The picked image is copied first, so the message points at a file in the SDK's
				// image folder rather than at the picker's Uri.
				return file(userid, SCRichMessageType.Image, copy(activity, data.getData(), SCDownloadType.Image));
			case REQUEST_PICK_VIDEO:
			// Both a picked and a recorded video are read as a Uri from data and copied the same
			// way.
			case REQUEST_RECORD_VIDEO:
				return file(userid, SCRichMessageType.Video, copy(activity, data.getData(), SCDownloadType.Video));
			case REQUEST_TAKE_PHOTO:
				// The path comes from PhotoUtil, and data is not read.
				return file(userid, SCRichMessageType.Image, PhotoUtil.getLastPhotoPath(activity));
			case REQUEST_RECORD_AUDIO:
				// The recorder's result carries the path it wrote to.
				return file(userid, SCRichMessageType.Audio, data.getStringExtra(SCAudioRecordController.EXTRA_OUTPUT_PATH));
			case REQUEST_SHARE_LOCATION:
				SCBaseControllerEvent event = data.getParcelableExtra("fc_extra_data_controller_event");
				if (event instanceof SCShareLocationEvent) {
					Location location = ((SCShareLocationEvent) event).getLocation();
					String address = LocationUtil.joinAddressLines(((SCShareLocationEvent) event).getAddress(), ", ");
					// The coordinates come from the event's location and the text from its
					// address.
					return location(userid, location.getLatitude(), location.getLongitude(), address);
				}
				if (event instanceof SCSharePlaceEvent) {
					SimplePlace place = ((SCSharePlaceEvent) event).getLocation();
					// A place with a vicinity reads "name, vicinity", for example "Cafe, Main St";
					// without one, it is just the name.
					return location(userid, place.lat, place.lng, place.vicinity != null ? place.name + ", " + place.vicinity : place.name);
				}
				// Any other event type gives no message.
				return null;
			default:
				return null;
		}
	}

	private static SCBaseRichMessageSendObject file(String userid, SCRichMessageType type, String path) {
		// Null when the path is missing or is not an existing regular file, so a camera or
		// recorder that wrote nothing leads to no message.
		return path != null && new File(path).isFile() ? new SCBaseRichMessageSendObject(userid, type, path, null) : null;
	}

	/** The key "location://LATxLNG@addr=ADDRESS" (the address URL-encoded), which LocationUtil.buildMapUrl reads. */
	private static SCBaseRichMessageSendObject location(String userid, double lat, double lng, String address) throws Exception {
		// Example: 52.5, 13.4 and "Main St, Town" give the prefix followed by
		// 52.5x13.4@addr=Main+St%2C+Town, and a null address gives an empty addr value.
		// Double.toString writes magnitudes below 0.001 in E notation, for example 5.0E-4.
		String key = SCRichMessageType.Location.getPrefix() + lat + "x" + lng + "@addr=" + URLEncoder.encode(address != null ? address : "", "UTF-8");
		return new SCBaseRichMessageSendObject(userid, SCRichMessageType.Location, null, key);
	}

	/** Copies the picked medium into a new file of the media folder of that type; its path. */
	private static String copy(Activity activity, Uri uri, SCDownloadType type) throws Exception {
		// The extension comes from the MIME type the content resolver reports; for example,
		// image/jpeg gives jpg.
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
		String name = uri.getLastPathSegment();
		// Fallback: the text after the last dot of the Uri's last segment, so clip.mp4 gives mp4;
		// with neither source, the file gets no extension.
		if (extension == null && name != null && name.contains(".")) extension = name.substring(name.lastIndexOf('.') + 1);
		String path = MediaUtil.getMediaPath(type, UUID.randomUUID() + (extension != null ? "." + extension : ""), true);
		// Both streams close even when reading fails; a failed copy leaves the partly written file
		// in place and passes the exception to the caller.
		try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		}
		return path;
	}
}
