/*
 * Uploads one local file to an S3 bucket through AwsHandler, plus a thumbnail for image and video
 * types, and reports each stage to listeners. run checks the file, derives a storage key, builds
 * the thumbnail and, if a public key is set, encrypts the file. It then uploads the thumbnail
 * before the main file. Every status and progress change goes to an optional direct listener, to
 * the manager's download listener and, as an SCUploadEvent, to the default EventBus. Subclasses
 * can hook into each step through the empty protected on... methods, and failures store an error
 * code that getError returns.
 */
package com.belmevia.sdk.lib.data.core;

import android.graphics.Bitmap;
import android.provider.MediaStore.Video;
import android.support.annotation.NonNull;

import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.BitmapUtils;
import com.belmevia.sdk.lib.util.extra.DeviceUtils;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.eventbus.events.SCEncryptFileStartEvent;
import com.belmevia.sdk.pub.eventbus.events.SCEncryptFileStopEvent;
import com.belmevia.sdk.pub.eventbus.events.SCUploadEvent;
import com.belmevia.sdk.pub.facade.SCSecurityFacade;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;
import com.belmevia.sdk.pub.richmessage.SCDownloadState;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AwsUploadWorker implements Runnable {
	
	
	
	/**
	 * Error codes stored in _error and passed to listeners. run also reports -100 when S3 rejects
	 * a request for clock skew.
	 */
	public static final int ERROR_CREATING_AWS_REQUEST_FAILED = -1;
	public static final int ERROR_FILE_NOT_FOUND = -2;
	
	/**
	 * Pairs the storage key with the thumbnail name. run prefixes that name with "thumb-" for the
	 * thumbnail file and also passes it when building the main put request.
	 */
	public static class MediaKeyInfo {
		public String key;
		public String thumbName;
		
		public MediaKeyInfo() {
			super();
		}
		public MediaKeyInfo(String key, String thumbName) {
			super();
			this.thumbName = thumbName;
			this.key = key;
		}
	}


	private final SCRichMessagingManager _manager;
	private final String _path;
	private final AwsBucket _bucket;
	/**
	 * Recipient ids. handleEncryptFile uses only the first entry, so the array must not be empty
	 * when a public key is set.
	 */
	private final String[] _userid;
	private int _error;
	/**
	 * When set, the file is encrypted before upload and each thumbnail bitmap goes through
	 * compressBitmap with 40.
	 */
	private String _publicKey;
	private IDownloadListener _directDownloadListener;
	/**
	 * Handed to AwsHandler.createKey together with the path and bucket when the key is built.
	 */
	private String _predefinedKey = null;

	public AwsUploadWorker(SCRichMessagingManager manager, String[] userid, String path, AwsBucket bucket, IDownloadListener listener) {
		super();
		_manager = manager;
		_path = path;
		_bucket = bucket;
		_userid = userid;
		_directDownloadListener = listener;
	}

	void setDirectDownloadListener(IDownloadListener value) {
		_directDownloadListener = value;
	}
	
	public SCRichMessagingManager getManager() {
		return _manager;
	}
	
	public void setPublicKey(String publicKey) {
		_publicKey = publicKey;
	}
	
	public String getPublicKey() {
		return _publicKey;
	}

	public String getPath() {
		return _path;
	}

	public int getError() {
		return _error;
	}

	public AwsBucket getBucket() {
		return _bucket;
	}
	
	public String[] getUserids() {
		return _userid;
	}
	
	public void setPredefinedKey(String key) {
		_predefinedKey = key;
	}
	
	public String getPredefinedKey() {
		return _predefinedKey;
	}
	
	/**
	 * Returns the path to upload: the original path when no public key is set, otherwise the path
	 * that encryptFile returns for the first user id. The stop event is posted even when
	 * encryption throws. A failure becomes an IllegalStateException, which run catches and reports
	 * as an error.
	 */
	public String handleEncryptFile() {
		Ln.d("fc_tmp", "AwsUploadWorker.handleEncryptFile() - publicKey: %s", _publicKey);
		if(_publicKey != null) {
			try {
				EventBus.getDefault().post(new SCEncryptFileStartEvent(_path));
				return SCSecurityFacade.instance().encryptFile(C2CallSdk.context(), _path, _publicKey, _userid[0]);
			}catch(Exception ex) {
				// the original file is not uploaded when it cannot be encrypted
				Ln.e("fc_error", "* * * Error: AwsUploadWorker.handleEncryptFile() - encrypting file failed: %s", _path);
				throw new IllegalStateException("Encrypting file failed: " + _path, ex);
			}
			finally {
				EventBus.getDefault().post(new SCEncryptFileStopEvent(_path));
			}
		}
		return _path;
	}

	@Override
	public void run() {
		// Returns without any error report when AWS is not available.
		if(AwsHandler.isAvailable("AwsUploadWorker.run()") == false) 
			return;
			
		String fileUrl = null;
		SCRichMessageType msgType = null;
		try {		
			File file = new File(_path);
			// A missing path or a directory is reported as ERROR_FILE_NOT_FOUND, with no url, path
			// or type.
			if (file.exists() == false || file.isFile() == false) {
				Ln.d("fc_error", "* * * Error: AwsUploadWorker.run() - error reading file: %s", _path);
				onError(ERROR_FILE_NOT_FOUND);
			}
			else {
				
				MediaKeyInfo info = onCreateMediaKey();
				
				// The message type is derived from the key, so the key decides whether a thumbnail
				// is made and which download type is reported.
				msgType = SCRichMessageType.create(info.key);
				
				String thumbPath  = createThumb(_path, "thumb-" + info.thumbName, msgType);
				
				onPostCreateThumb(info.key, thumbPath);
				
				// The size is taken from the original file, before any encryption, and is the
				// divisor of the progress percentage.
				long fileSize = file.length();
				final Out<String> origUrl = new Out<String>();
				final Out<String> thumbUrl = new Out<String>();
				
				// Encryption runs after the thumbnail is built, so the thumbnail comes from the
				// unencrypted original.
				String filePath = handleEncryptFile();
				PutObjectRequest origReq = AwsHandler.instance().createPutRequest(filePath, _bucket, false, info.thumbName, origUrl) ;
				if (origReq == null) {
					Ln.e("fc_error", "* * * Error: AwsUploadWorker.run() - creation of request failed: %s / %s", _path, _bucket);
					onError(ERROR_CREATING_AWS_REQUEST_FAILED);
				}
				else {
					
					onPostCreateOrigReguest(origReq, origUrl.value);
					
					Ln.d("fc_tmp", "AwsUploadWorker.run() - request created  %s (enc: %s) // %s", _path, filePath, origUrl.value);
					fileUrl = origUrl.value;
					// The thumbnail is sent before the main file and reported Finished once its
					// own upload has completed. Size -1 means it gets no progress events.
					if (thumbPath != null) {
						// The main request's key is passed in, so the main request has to be built
						// before the thumbnail request.
						PutObjectRequest thumbReq = AwsHandler.instance().createPutRequest(thumbPath, _bucket, true, origReq.getKey(), thumbUrl);
						
						
						
						String url = thumbUrl.value;
						
						onPostCreateThumbRequst(thumbReq, url);
						
						submitFile(thumbReq, url, -1, msgType);
						notifyDownloadStatus(url, thumbPath, SCDownloadState.Finished, 
								SCDownloadType.Thumb, null, false);
						
						onPostSubmitThumb(thumbReq, url);
					}
									
					submitFile(origReq, fileUrl, fileSize, msgType);
					
					onPostSubmitFile(origReq, fileUrl);
					
					notifyDownloadStatus(fileUrl, _path, SCDownloadState.Finished, 
						 msgType.getDownloadType(), null, false);

					// Reached only after both putObject calls have returned, since putObject
					// blocks until its upload ends.
					onFinishedUpload(origReq, fileUrl);
					
				}
			}
		} catch(AmazonS3Exception ex) {
			ex.printStackTrace();
			// A 403 with error code RequestTimeTooSkewed, which S3 sends when the device clock
			// differs too much from server time, is reported as -100. Any other S3 error is
			// reported as ERROR_CREATING_AWS_REQUEST_FAILED.
			onError(ex.getStatusCode() == 403 && ex.getErrorCode().equals("RequestTimeTooSkewed") ?
					-100 : ERROR_CREATING_AWS_REQUEST_FAILED, 
					fileUrl, _path, msgType.getDownloadType());
		} catch (Exception ex) {
			ex.printStackTrace();
			// fileUrl is still null if the failure came before the main request was built, and
			// msgType is null if key creation failed.
			onError(ERROR_CREATING_AWS_REQUEST_FAILED,
						fileUrl, _path, 
						msgType != null ? msgType.getDownloadType() : null);
		}
	}

	/**
	 * Hook called once per upload with the new key and thumbnail name, before the thumbnail is
	 * built.
	 */
	protected void onMediaUrlCreated(String key, String url) {
		// Override
	}
	
	@NonNull
	private MediaKeyInfo onCreateMediaKey() {
		final Out<String> thumbName = new Out<String>();
		String key = AwsHandler.createKey(_path, _bucket, _predefinedKey, thumbName, false);

		onMediaUrlCreated(key, thumbName.value);
		return new MediaKeyInfo(key, thumbName.value);
	}

	/**
	 * Sends one status change to three receivers in a fixed order: the direct listener if one is
	 * set, then the manager's download listener, which must not be null, then an SCUploadEvent on
	 * the default EventBus.
	 */
	private void notifyDownloadStatus(String meduaUrl, String mediaPath, SCDownloadState state, 
										SCDownloadType type, Object error, boolean concurrent) {
		
		if(_directDownloadListener != null)
			_directDownloadListener.onDownloadStatus(meduaUrl, mediaPath, state, type, error, concurrent);
		_manager.getDownloadListener().onDownloadStatus(meduaUrl, mediaPath, state, type, error, concurrent);
		
		EventBus.getDefault().post(new SCUploadEvent(meduaUrl, type, mediaPath, state));

	}
	
	/**
	 * Progress goes to the same receivers. The EventBus copy carries state Pending together with
	 * the percent.
	 */
	protected void notifyDownloadProgress(String meduaUrl, String mediaPath, int percent, SCDownloadType type) {
		if(_directDownloadListener != null) 
			_directDownloadListener.onDownloadProgress(meduaUrl, percent, type);
		_manager.getDownloadListener().onDownloadProgress(meduaUrl, percent, type);
		
		EventBus.getDefault().post(new SCUploadEvent(meduaUrl, type, mediaPath, SCDownloadState.Pending, percent));
		
	}
	


	/**
	 * Short form for failures with no known url, path or type.
	 */
	protected void onError(int error) {
		Ln.e("fc_error", "* * * Error: AwsUploadWorker.onError(): %d", error);
		onError(error, null, null, null);
	}

	protected void onError(int error, String url, String path, SCDownloadType type) {
		Ln.e("fc_error", "* * * Error: AwsUploadWorker.onError(): %d", error);
		_error = error;
		notifyDownloadStatus(url, path, SCDownloadState.Error, type, error, false);
	}

	/**
	 * Announces Started, then uploads with a blocking putObject. The progress listener is attached
	 * only for a positive size, which avoids dividing by zero or by -1. The percent is the running
	 * byte count over the size: 250000 of 1000000 bytes gives 25.
	 */
	private void submitFile(final PutObjectRequest request, final String fileUrl,
			final long size, final SCRichMessageType msgType) {
		Ln.d("fc_tmp", "AwsHandler.subimtFile() - %s / %s", request.getKey(), fileUrl);

		ProgressListener progressListener = new ProgressListener() {
			private long transferred = 0;

			@Override
			public void progressChanged(ProgressEvent progressEvent) {
				// Each event reports the bytes sent since the previous event, so the counts are
				// summed here.
				transferred += progressEvent.getBytesTransfered();
				long percent = Math.round(((double) transferred / size) * 100.0);
				String path = request.getFile().getAbsolutePath();

				Ln.d("fc_tmp", "AwsHandler.subimtFile() - Progress: %d / %d, path: %s",
						transferred, percent, path);

				notifyDownloadProgress(fileUrl, path, (int) percent, msgType.getDownloadType());

			}
		};
		if (size > 0) {
			request.setProgressListener(progressListener);
		}
		notifyDownloadStatus(fileUrl, request.getFile().getAbsolutePath(), SCDownloadState.Started, msgType.getDownloadType(), null, false);
		AwsHandler.instance().getS3client().putObject(request);
	}

	/**
	 * Returns null when the type has no thumbnail, when it is neither an image nor a video, or
	 * when thumbnail creation fails. run then skips the thumbnail upload.
	 */
	private String createThumb(String path, String name, SCRichMessageType msgType) {

		String thumbPath = null;
		if (msgType.isThumbAvailable() == true) {

			switch (msgType) {
				case Image:
				case UserImage:
					thumbPath = createImageThumb(path, name, msgType);
					break;
				case Video:
					thumbPath = createVideoThumb(path, name);
					break;
				default:
					Ln.e("fc_tmp",
							"AwsHandler.createImageThumb() - thumb not handled for file: %s / %s",
							path, msgType);
			}

		}

		return thumbPath;
	}

	private String createImageThumb(String path, String name, SCRichMessageType msgType) {
		String thumbPath = null;

		if (StringUtil.isNullOrEmpty(path) == false) {
			try {
				// Decoded with sampling toward the type's thumbnail width and height.
				Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 
						msgType.getThumbWidth(), msgType.getThumbHeight());

				if (_publicKey != null) {
					bitmap = BitmapUtils.compressBitmap(bitmap, 40);
				}

				thumbPath = saveThumb(name, bitmap);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return thumbPath;
	}

	private String createVideoThumb(String path, String name) {
		String thumbPath = null;

		// Needs API level 8 or higher; on lower levels no video thumbnail is made.
		if (StringUtil.isNullOrEmpty(path) == false && DeviceUtils.getApiLevel() >= 8) {
			try {
				Ln.d("fc_error", "* * * Error: AwsUploadWorker.createVideoThumb() - %s / %s", path,
						name);
				Bitmap bitmap = com.belmevia.sdk.lib.backward.media.ThumbnailReflect.createVideoThumbnail(path, 
						Video.Thumbnails.MINI_KIND);
				Ln.d("fc_error", "* * * Error: AwsUploadWorker.createVideoThumb() - %s", bitmap);
				if (_publicKey != null) {
					bitmap = BitmapUtils.compressBitmap(bitmap, 40);
				}
				thumbPath = saveThumb(name, bitmap);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return thumbPath;
	}

	/**
	 * Writes the bitmap as PNG into the thumbnail media folder under the given name, then recycles
	 * it, so the bitmap cannot be used afterwards. A null bitmap gives a null path.
	 */
	private String saveThumb(String name, Bitmap bitmap) throws FileNotFoundException, IOException {
		String path = null;
		if (bitmap == null) {
			Ln.d("fc_error", "* * * Error: AwsUploadWorker.saveThumb() - error creating thumbnail!");
		}
		else {
			String mediaPath = MediaUtil.getMediaPath(SCDownloadType.Thumb, name, true);
			OutputStream os = new BufferedOutputStream(new FileOutputStream(mediaPath));
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
			os.close();
			path = mediaPath;

			bitmap.recycle();
		}
		return path;
	}

	/**
	 * Hook after the thumbnail step. thumbPath is null when no thumbnail was made.
	 */
	protected void onPostCreateThumb(String key, String thumbPath) {
		//Override
	}
	
	protected void onPostCreateOrigReguest(PutObjectRequest origReq, String origUrl) {
		//Override
	}
	
	protected void onPostCreateThumbRequst(PutObjectRequest thumbReq, String thumbUrl) {
		//Override
	}
	

	protected void onPostSubmitThumb(PutObjectRequest request, String fileUrl) {
		//Override
	}
	protected void onPostSubmitFile(PutObjectRequest request, String fileUrl) {
		//Override
	}
	protected void onFinishedUpload(PutObjectRequest request, String fileUrl) {
		//Override
	}
	
	
	
}
