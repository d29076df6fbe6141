/*
 * A singleton front for uploading media. Its three public entry points each choose a file name, a
 * bucket, a listener and sync or async mode, and all of them lead to upload, which configures one
 * AwsUploadWorker per call. Async work is queued on a single background thread, so those uploads
 * run one after another in submission order. Sync work runs on the caller's thread and blocks it
 * until the worker returns. The manager is also passed to each worker as a listener, and it only
 * logs status.
 */
package com.belmevia.sdk.pub.richmessage;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.AwsUploadWorker;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.gui.login.controller.UploadUserPictureListener;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

import com.belmevia.sdk.pub.util.Out;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends rich-message files and user pictures: each upload runs an AwsUploadWorker, which reports to the listener
 * given, to this manager's listener and as SCUploadEvents on the event bus.
 */
public class SCRichMessagingManager implements IDownloadListener {
	/**
	 * Created eagerly when the class loads, so instance() never returns null.
	 */
	private static final SCRichMessagingManager instance = new SCRichMessagingManager();

	private final ExecutorService uploads = Executors.newSingleThreadExecutor();

	public static SCRichMessagingManager instance() {
		return instance;
	}

	/**
	 * Uploads the file as the user's picture, named target (e.g. "USERID.jpg"); its key is
	 * SCRichMessageType.UserImage's prefix + target. async: on the upload thread, else in this
	 * one; updateProfile: the profile's picture then points at it (UploadUserPictureListener).
	 */
	public void uploadUserImage(String target, String path, boolean async, boolean updateProfile) {
		// The uploader is always the profile user, whatever the target name is.
		upload(SCProfileHandler.instance().getProfileUserId(), target, path, AwsBucket.UserImage,
				updateProfile ? new UploadUserPictureListener() : null, async, null);
	}

	/** Uploads the user's picture, named name, on the upload thread. */
	public void sendUserPicture(String userid, String name, String path, AwsBucket bucket, IDownloadListener listener) {
		upload(userid, name, path, bucket, listener, true, null);
	}

	/**
	 * Uploads the medium at path for userid, encrypted for publicKey if one is given, in this
	 * thread, under a new name; its media key (e.g. "image://NAME.jpg"), or null when it failed.
	 */
	public String uploadRichMessage(String userid, String path, AwsBucket bucket, String publicKey) {
		final Out<String> key = new Out<String>();
		String fileName = new File(path).getName();
		// The name is a random UUID plus the original extension: "clip.mp4" becomes "UUID.mp4",
		// and a name without a dot gets no extension. lastIndexOf keeps only the final suffix, so
		// "a.tar.gz" gives ".gz".
		String name = UUID.randomUUID() + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
		upload(userid, name, path, bucket, new IDownloadListener() {
			@Override
			public void onDownloadStatus(String mediaUrl, String mediaPath, SCDownloadState state, SCDownloadType type, Object error, boolean concurrent) {
				// Ignores a Finished report for a thumbnail, so only the medium's own URL becomes
				// the result.
				if (state == SCDownloadState.Finished && type != SCDownloadType.Thumb) key.value = mediaUrl;
			}

			@Override
			public void onDownloadProgress(String mediaUrl, int percent, SCDownloadType type) {
			}
		}, false, publicKey);
		// Can be read here only because the upload above ran synchronously. It is null if no
		// Finished status for a non-thumbnail arrived.
		return key.value;
	}

	private void upload(String userid, String name, String path, AwsBucket bucket, IDownloadListener listener, boolean async, String publicKey) {
		// this is handed to the worker alongside the caller's listener, which may be null.
		AwsUploadWorker worker = new AwsUploadWorker(this, new String[] { userid }, path, bucket, listener);
		worker.setPredefinedKey(name);
		worker.setPublicKey(publicKey);
		if (async) {
			uploads.execute(worker);
		} else {
			// Runs on the calling thread and returns only when the worker is done, which
			// uploadRichMessage relies on to read its result.
			worker.run();
		}
	}

	public IDownloadListener getDownloadListener() {
		return this;
	}

	@Override
	public void onDownloadStatus(String mediaUrl, String mediaPath, SCDownloadState state, SCDownloadType type, Object error,
			boolean concurrent) {
		// Only logs the status; progress reports are dropped.
		Ln.d("fc_tmp", "SCRichMessagingManager.onDownloadStatus() - %s: %s (%s)", mediaUrl, state, error);
	}

	@Override
	public void onDownloadProgress(String mediaUrl, int percent, SCDownloadType type) {
	}
}
