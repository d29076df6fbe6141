/*
 * Names S3 objects, builds uploads and hands out one cached AmazonS3Client for the logged-in
 * session's S3 endpoint. The endpoint is read from the ConnectionManager client on every call.
 * getS3client rebuilds the client whenever that endpoint differs from the one it was built for, so
 * a session on another store gets a fresh client. createKey and createPutRequest name objects the
 * same way: the S3 key is the bare name, with "thumb-" before it for thumbnails, and only the
 * media URL carries the type's prefix.
 */
package com.belmevia.sdk.thirdparty.amazon;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.C2CallClient;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.util.Out;

import java.io.File;
import java.util.UUID;

/**
 * The S3 store of the session (the S3Endpoint its login named), reached path-style. A file's S3 key
 * is its name, "thumb-" + the name for its thumbnail; its media URL (key) is the bucket's prefix +
 * that, e.g. "userimage://USERID.jpg".
 */
public class AwsHandler {
	/**
	 * A single shared instance, because the cached client and its endpoint must be shared by all
	 * callers.
	 */
	private static final AwsHandler instance = new AwsHandler();

	private AmazonS3Client s3client;
	private String endpoint;

	public static AwsHandler instance() {
		return instance;
	}

	/** True when the session names an S3 store. */
	public static boolean isAvailable(String caller) {
		// Only logs a warning; the caller decides what to do when no store exists.
		boolean available = getEndpoint() != null;
		if (!available) Ln.w("fc_error", "* * * Warning: %s - no S3 store: not logged in", caller);
		return available;
	}

	private static String getEndpoint() {
		C2CallClient client = ConnectionManager.instance().getClient();
		// Null both when there is no client and when it is not logged in, so the two cases look
		// alike to callers.
		return client != null && client.isLoggedIn() ? client.getS3Endpoint() : null;
	}

	/**
	 * The media URL for the file at path: the predefined name, else a new one with the path's
	 * extension ("thumb-" before it for a thumbnail); the name goes to name.value.
	 */
	public static String createKey(String path, AwsBucket bucket, String predefinedKey, Out<String> name, boolean isThumb) {
		// Without a predefined name, the name is a random UUID plus the path's extension: for
		// "/a/b.jpg" it is the UUID + ".jpg".
		String fileName = predefinedKey != null ? predefinedKey : UUID.randomUUID() + path.substring(Math.max(0, path.lastIndexOf('.')));
		name.value = fileName;
		return bucket.getType().getPrefix() + (isThumb ? "thumb-" : "") + fileName;
	}

	/** The client for the session's store. */
	public synchronized AmazonS3Client getS3client() {
		String current = getEndpoint();
		// Requires a logged-in session, because the comparison dereferences the current endpoint.
		if (s3client == null || !current.equals(endpoint)) {
			// Requests are sent with anonymous credentials, so they carry no signed identity.
			s3client = new AmazonS3Client(new AnonymousAWSCredentials());
			s3client.setEndpoint(current);
			// With path-style access, requests go to endpoint/bucket/key rather than to a bucket
			// subdomain of the endpoint.
			s3client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
			// Remembered so that the next call can detect a change of endpoint.
			endpoint = current;
		}
		return s3client;
	}

	/** The upload of the file at path under name (as a thumbnail: "thumb-" + name); its media URL goes to url.value. */
	public PutObjectRequest createPutRequest(String path, AwsBucket bucket, boolean isThumb, String name, Out<String> url) {
		// The object's S3 key has no type prefix; only the URL written to url.value carries it,
		// the same as in createKey.
		String key = (isThumb ? "thumb-" : "") + name;
		url.value = bucket.getType().getPrefix() + key;
		return new PutObjectRequest(bucket.getBucketName(), key, new File(path));
	}
}
