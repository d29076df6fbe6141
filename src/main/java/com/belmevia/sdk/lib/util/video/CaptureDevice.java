/*
 * Wraps one android.hardware.Camera that is opened at construction. startCapture sets a YV12
 * preview size, queues three frame buffers and starts the preview on an offscreen SurfaceTexture;
 * stopCapture halts it, and release frees the camera and the texture. The preview callback gets
 * each filled buffer and must hand it back through addCallbackBuffer, or the camera runs out of
 * buffers and delivers no more frames. Every method that touches the camera locks the device, so
 * start, stop, buffer return and release never interleave.
 */
package com.belmevia.sdk.lib.util.video;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.video.CameraReflect;

import java.io.IOException;

/**
 * One open camera, previewing YV12 frames into buffers that its preview callback hands back
 * through addCallbackBuffer.
 */
public class CaptureDevice {
	public static final String SCOPE = "fc_video";

	/**
	 * Three buffers let the camera fill one while the callback still holds the others.
	 */
	private static final int BUFFER_COUNT = 3;

	/**
	 * The camera's facing and orientation, with its index and the unique name VideoDeviceInfo
	 * gives it.
	 */
	public static class CameraInfo extends Camera.CameraInfo {
		public final int index;
		public final String uniqueName;

		CameraInfo(int index, String uniqueName) {
			this.index = index;
			this.uniqueName = uniqueName;
			// Fills the inherited facing and orientation fields for that index.
			Camera.getCameraInfo(index, this);
		}
	}

	private final CameraInfo cameraInfo;
	private Camera camera;
	private CaptureCapability capability;
	private boolean capturing = false;
	/**
	 * The preview needs a surface to run; frames reach the app only through the callback.
	 */
	private SurfaceTexture previewTexture;

	/**
	 * Opens the camera; this throws when the camera is missing or in use.
	 */
	CaptureDevice(int index, String uniqueName) {
		this.cameraInfo = new CameraInfo(index, uniqueName);
		// The device owns this camera from here until release.
		this.camera = Camera.open(index);
	}

	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public synchronized Camera getCamera() {
		return camera;
	}

	public synchronized CaptureCapability getCapability() {
		return capability;
	}

	public synchronized boolean isCapturing() {
		return capturing;
	}

	public synchronized void startCapture(Camera.PreviewCallback callback, int width, int height, int capIdx)
			throws IOException {
		Ln.d(SCOPE, "CaptureDevice.startCapture() - camera: %d, res: %dx%d, capIdx: %d", cameraInfo.index, width, height, capIdx);
		// The size must be one the camera offers, such as one from
		// VideoDeviceInfo.getCapabilities, or setParameters throws.
		final Camera.Parameters params = camera.getParameters();
		params.setPreviewSize(width, height);
		params.setPreviewFormat(ImageFormat.YV12);
		camera.setParameters(params);
		if (previewTexture == null) {
			// Created once and reused across restarts; release frees it.
			previewTexture = new SurfaceTexture(0);
		}
		camera.setPreviewTexture(previewTexture);
		// 640x480 gives 640*480 + 320*480 = 460800 bytes per buffer.
		final int size = getFrameSize(width, height);
		for (int i = 0; i < BUFFER_COUNT; ++i) {
			camera.addCallbackBuffer(new byte[size]);
		}
		CameraReflect.setPreviewCallback(camera, callback);
		camera.startPreview();
		// Set only after the preview starts, so a failure above leaves the previous state in
		// place.
		capability = new CaptureCapability(width, height);
		capturing = true;
	}

	/**
	 * Stops the preview and drops the queued buffers; the camera stays open for a restart.
	 */
	public synchronized void stopCapture() {
		// Does nothing when not capturing, so release can call it in every case.
		if (capturing) {
			camera.stopPreview();
			// Detaches the callback so no frame arrives after the stop.
			camera.setPreviewCallbackWithBuffer(null);
			capturing = false;
		}
	}

	public synchronized void addCallbackBuffer(byte[] data) {
		camera.addCallbackBuffer(data);
	}

	/**
	 * Accepts null, so callers need not check before releasing.
	 */
	public static void release(CaptureDevice device) {
		if (device != null) {
			device.release();
		}
	}

	private synchronized void release() {
		stopCapture();
		// The camera can't be used after this, so no other method may be called on the device.
		camera.release();
		if (previewTexture != null) {
			previewTexture.release();
			previewTexture = null;
		}
	}

	/**
	 * The size of a YV12 frame: rows of the Y plane are aligned to 16 bytes, and so are those of
	 * the two half-height U and V planes.
	 */
	private static int getFrameSize(int width, int height) {
		// Rounds the width up to a multiple of 16: 650 gives 656, whose half, 328, rounds up to
		// 336.
		final int yStride = (width + 15) / 16 * 16;
		final int uvStride = (yStride / 2 + 15) / 16 * 16;
		// The two half-height chroma planes together take uvStride * height bytes.
		return yStride * height + uvStride * height;
	}
}
