/*
 * Multiplexes the camera's single preview callback. Registered callbacks live in an
 * insertion-ordered set guarded by the instance lock. onPreviewFrame reads the detector under the
 * lock, runs it, and then calls a snapshot of the callbacks in registration order. The enable flag
 * and the detector are separate settings, and a frame reaches the detector only when both are set.
 */
package com.belmevia.sdk.pub.video;

import android.hardware.Camera;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The one preview callback of the camera: it hands each frame on to its callbacks and, when face
 * detection is enabled, to the custom face detector.
 */
public class PreviewCallbackDispatcher implements Camera.PreviewCallback {
	/**
	 * Insertion order is the call order, and adding the same callback a second time does nothing.
	 */
	private final Set<Camera.PreviewCallback> callbacks = new LinkedHashSet<Camera.PreviewCallback>();
	/**
	 * volatile, so enableFaceDetection and isFaceDetectionEnabled need no lock.
	 */
	private volatile boolean faceDetectionEnabled = false;
	private SCFaceDetectionHandler<?> faceDetector = null;

	// =============================================================================================
	// Callbacks

	/**
	 * Adding null or the dispatcher itself is ignored: a dispatcher among its own callbacks would
	 * hand each frame to itself without end.
	 */
	public synchronized void add(Camera.PreviewCallback callback) {
		if (callback != null && callback != this) {
			callbacks.add(callback);
		}
	}

	public synchronized void remove(Camera.PreviewCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Goes through add, so null and the dispatcher itself are skipped here too.
	 */
	public synchronized void addAll(Set<Camera.PreviewCallback> callbacks) {
		for (Camera.PreviewCallback callback : callbacks) {
			add(callback);
		}
	}

	public synchronized Set<Camera.PreviewCallback> getCallbacksCopy() {
		return new LinkedHashSet<Camera.PreviewCallback>(callbacks);
	}

	public synchronized void clear() {
		callbacks.clear();
	}

	// =============================================================================================
	// Face detection

	public boolean isFaceDetectionEnabled() {
		return faceDetectionEnabled;
	}

	public void enableFaceDetection(boolean enabled) {
		// Enabling has no effect on frames until a detector is set.
		this.faceDetectionEnabled = enabled;
	}

	public synchronized void setCustomFaceDetector(SCFaceDetectionHandler<?> handler, boolean enableFaceDetection) {
		this.faceDetector = handler;
		this.faceDetectionEnabled = enableFaceDetection;
	}

	// =============================================================================================
	// Camera.PreviewCallback

	/**
	 * The detector sees the frame first, since a callback may hand the buffer back to the camera.
	 * The callbacks are called outside the lock, on a copy, so that a callback may add or remove
	 * callbacks.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		final SCFaceDetectionHandler<?> detector;
		synchronized (this) {
			// The flag and the detector are read together under the lock, so a concurrent
			// setCustomFaceDetector can't pair a new flag with the old detector.
			detector = faceDetectionEnabled ? faceDetector : null;
		}
		if (detector != null) {
			detect(detector, data, camera);
		}
		for (Camera.PreviewCallback callback : getCallbacksCopy()) {
			callback.onPreviewFrame(data, camera);
		}
	}

	/**
	 * The generic helper captures the wildcard type, so the result of detectFaces can be passed
	 * back to onFacesDetected.
	 */
	private static <T> void detect(SCFaceDetectionHandler<T> detector, byte[] data, Camera camera) {
		T faces = detector.detectFaces(data, camera);
		// A null result means no faces, so onFacesDetected is skipped.
		if (faces != null) {
			detector.onFacesDetected(faces);
		}
	}
}
