/*
 * Lists the device's cameras by index and names each with a string built from its index, facing
 * and orientation. That name is the key every other method takes, and it is turned back into an
 * index by searching all cameras. Preview sizes are read by opening a camera once and are then
 * cached per name; allocateCaptureDevice opens a camera for capture as a CaptureDevice.
 */
package com.belmevia.sdk.lib.util.video;

import android.content.Context;
import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's cameras, each known by a unique name, and the preview sizes they offer.
 */
public class VideoDeviceInfo {
	public static final String SCOPE = "fc_video";

	private static VideoDeviceInfo instance;

	/**
	 * Preview sizes by camera name. A camera is opened only to read them, so they are read once,
	 * before the camera is first allocated.
	 */
	private final Map<String, CaptureCapability[]> capabilities = new HashMap<String, CaptureCapability[]>();

	public static synchronized VideoDeviceInfo getInstance(Context context) {
		// Created on the first call under the class lock, so all callers share one instance.
		if (instance == null) {
			instance = new VideoDeviceInfo();
		}
		return instance;
	}

	public int getDeviceCount() {
		return Camera.getNumberOfCameras();
	}

	/**
	 * @return a name such as "Camera 1, Facing front, Orientation 270", or null for an index
	 *         that is no camera
	 */
	public String getDeviceName(int index) {
		// Checks the range before asking Camera for information on the index.
		if (index < 0 || index >= getDeviceCount()) {
			return null;
		}
		final Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(index, info);
		// The index is part of the name, so two cameras with the same facing and orientation still
		// differ.
		return "Camera " + index + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
				+ ", Orientation " + info.orientation;
	}

	/**
	 * @return the camera's clockwise mounting rotation in degrees, 0 for an unknown name
	 */
	public int getOrientation(String uniqueName) {
		final int index = getIndex(uniqueName);
		if (index < 0) {
			return 0;
		}
		final Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(index, info);
		return info.orientation;
	}

	/**
	 * @return the camera's preview sizes in the camera's order, or null for an unknown name or
	 *         a camera that can't be opened
	 */
	public synchronized CaptureCapability[] getCapabilities(String uniqueName) {
		// Only a successful read is cached; a camera that failed to open is tried again on the
		// next call.
		CaptureCapability[] result = capabilities.get(uniqueName);
		final int index = getIndex(uniqueName);
		if (result == null && index >= 0) {
			try {
				// Opening fails while another user, including a CaptureDevice, holds the camera.
				final Camera camera = Camera.open(index);
				try {
					final List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
					result = new CaptureCapability[sizes.size()];
					for (int i = 0; i < result.length; ++i) {
						result[i] = new CaptureCapability(sizes.get(i).width, sizes.get(i).height);
					}
					capabilities.put(uniqueName, result);
				} finally {
					// Released even if reading the parameters throws, so the camera is free again
					// for capture.
					camera.release();
				}
			} catch (RuntimeException e) {
				Ln.w(SCOPE, "VideoDeviceInfo.getCapabilities() - camera %d can't be opened: %s", index, e);
			}
		}
		return result;
	}

	/**
	 * @return the preview sizes, indexed as getCapabilities() indexes them
	 */
	public SCResolutionList getResolutions(String uniqueName) {
		final CaptureCapability[] caps = getCapabilities(uniqueName);
		if (caps == null) {
			return null;
		}
		final SCResolutionList result = new SCResolutionList();
		for (CaptureCapability cap : caps) {
			result.add(new SCResolution(cap.width, cap.height));
		}
		return result;
	}

	/**
	 * @return a device of the camera, opened, or null if it can't be opened
	 */
	public CaptureDevice allocateCaptureDevice(int id, long nativeContext, String uniqueName) {
		try {
			// The id is used as the camera index; uniqueName is only stored with it.
			return new CaptureDevice(id, uniqueName);
		} catch (RuntimeException e) {
			Ln.w(SCOPE, "VideoDeviceInfo.allocateCaptureDevice() - camera %d can't be opened: %s", id, e);
			return null;
		}
	}

	private int getIndex(String uniqueName) {
		for (int i = 0; i < getDeviceCount(); ++i) {
			// A linear search over all cameras that rebuilds each name; an unknown name ends at
			// -1.
			if (getDeviceName(i).equals(uniqueName)) {
				return i;
			}
		}
		return -1;
	}
}
