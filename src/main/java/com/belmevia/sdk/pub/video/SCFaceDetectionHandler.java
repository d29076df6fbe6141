/*
 * A two-step contract: detectFaces runs on each preview frame, and onFacesDetected receives its
 * result only when that result is not null.
 */
package com.belmevia.sdk.pub.video;

import android.hardware.Camera;

/**
 * A face detector run on the preview frames, for cameras without face detection of their own.
 * 
 * @param <T>
 *        the detector's result, e.g. a list of face rectangles
 */
public interface SCFaceDetectionHandler<T> {
	/**
	 * @return the faces found in the frame, or null if none
	 */
	T detectFaces(byte[] data, Camera camera);

	void onFacesDetected(T faces);
}
