/*
 * Keeps one lazily created, process-wide camera session: it owns a single CaptureDevice, sends its
 * preview frames to a shared PreviewCallbackDispatcher, and tracks how the camera image is rotated
 * against the display. The start methods allocate or reuse the device, start capture and then try
 * face detection. The stop, destroy and release methods tear the session down. switchCam saves the
 * registered callbacks, tears everything down, restarts on another camera at its low resolution
 * and restores the callbacks. Observers are notified after a saved start or a camera switch. Most
 * mutators are synchronized on the instance, but getRotation and rotateClockwise are not.
 */
package com.belmevia.sdk.lib.util.cam;

import android.app.Activity;
import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.lib.util.extra.DeviceUtils;
import com.belmevia.sdk.lib.util.extra.RotationUtils;
import com.belmevia.sdk.lib.util.video.CaptureCapability;
import com.belmevia.sdk.lib.util.video.CaptureDevice;
import com.belmevia.sdk.lib.util.video.VideoDeviceInfo;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.video.CamOrientation;
import com.belmevia.sdk.pub.video.PreviewCallbackDispatcher;
import com.belmevia.sdk.pub.video.SCFaceDetectionHandler;

import java.util.Observable;
import java.util.Set;

public class GlobalCam extends Observable {
	public static GlobalCam getInstance() {
		// Lazy creation is not synchronized. If the factory throws, the trace is printed and null
		// is returned, and the next call tries again.
		if (instance == null) {
			try {
				instance = GlobalCamFactory.create();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public static final String SCOPE = "fc_globalcam";

	private static GlobalCam instance;

	private CaptureDevice captureDevice;
	final private VideoDeviceInfo deviceInfo;
	private int captureIdx;
	/**
	 * Last result of updateCamToDeviceRotation, in the form RotationUtils.degreesToRotation
	 * returns. It is -1 until computed or after a failed lookup.
	 */
	private int camToDeviceRotation = -1;
	/**
	 * Quarter turns added by rotateClockwise, kept below 4 by the modulo there. getRotation
	 * converts it with rotationToDegrees and adds it to the camera's own orientation.
	 */
	private int rotationOffset = 0;
	/**
	 * Stops detection from being started twice. Only destroyCapture resets it.
	 */
	private boolean faceDetectionStarted = false;
	final private PreviewCallbackDispatcher callbackDispatcher = new PreviewCallbackDispatcher();
	private CamOrientation orientation;
	/**
	 * Held as Object and cast to Camera.FaceDetectionListener only in startFaceDetection, after
	 * the API level check.
	 */
	private Object faceDetectionListener = null;
	/**
	 * When true, getRotation() recomputes the orientation from the current camera.
	 */
	private boolean orientationStale = true;

	public GlobalCam() {
		Ln.d(SCOPE, "GlobalCam.GlobalCam()...");
		this.deviceInfo = VideoDeviceInfo.getInstance(C2CallSdk.instance().getContext());
		Ln.d(SCOPE, "GlobalCam.GlobalCam()... - done.");
	}

	public PreviewCallbackDispatcher getCallbackDispatcher() {
		return callbackDispatcher;
	}

	public void addPreviewCallback(Camera.PreviewCallback callback) {
		callbackDispatcher.add(callback);
	}

	public void removePreviewCallback(Camera.PreviewCallback callback) {
		callbackDispatcher.remove(callback);
	}

	/**
	 * Looks up the camera's name and capability list, picks the width and height for capIdx, and
	 * starts with save false, so observers are not notified. It returns false when the device
	 * info, name or capabilities are missing.
	 */
	public synchronized boolean startCapture(Camera.PreviewCallback callback, int id, int capIdx) {
		boolean success = false;
		Ln.d(SCOPE, "GlobalCam.startCapture() - id: %d, capIdx: %d", id, capIdx);

		if (deviceInfo == null) {
			Ln.d(SCOPE, "GlobalCam.startCapture - deviceInfo is null!");
		} else {
			final String camName = deviceInfo.getDeviceName(id);
			if (camName == null) {
				Ln.d(SCOPE, "GlobalCam.startCapture() - camera name is null!");
			} else {
				final CaptureCapability[] caps = deviceInfo.getCapabilities(camName);
				if (caps == null) {
					Ln.d(SCOPE, "GlobalCam.startCapture() - CaptureCapabilityAndroid is null!");
				} else {
					// Indexes past the end fall back to the last capability. With 3 capabilities
					// and capIdx 5, caps[2] is used.
					final CaptureCapability cap = caps[Math.min(caps.length - 1, capIdx)];
					success = this.startCaptureDevice(callback, id, cap.width, cap.height, capIdx, false);
				}
			}
		}
		return success;
	}

	/**
	 * Uses the given size directly and passes save true, so observers are notified after the
	 * start.
	 */
	public synchronized boolean startCaptureWithResolution(Camera.PreviewCallback callback, int id, int width, int height,
			int capIdx) {
		return this.startCaptureDevice(callback, id, width, height, capIdx, true);
	}

	/**
	 * When capture is already running, only the callback is added and width, height and captureIdx
	 * are ignored. Any exception yields false. success stays true when allocation returns null.
	 */
	public synchronized boolean startCaptureDevice(Camera.PreviewCallback callback, int id, int width, int height, int captureIdx,
			boolean save) {
		boolean success = true;
		try {

			if (isCapturing()) {
				Ln.d(SCOPE, "GlobalCam.startCapture() - capturing is already active -> only add the callback!");
				callbackDispatcher.add(callback);
			} else {
				// Ids past the end fall back to the last camera. With 2 cameras, id 3 becomes 1.
				final int camId = Math.min(id, getCameraCount() - 1);
				Ln.d(SCOPE, "GlobalCam.startCapture() - id: %d (%d), res: %dx%d", camId, getCurrentCameraId(), width, height);
				this.addPreviewCallback(callback);
				this.captureIdx = captureIdx;
				final String uniqueName = this.deviceInfo.getDeviceName(camId);
				Ln.d(SCOPE, "GlobalCam.startCapture() - device unique name: " + uniqueName);
				// An allocated device is reused only when it is the same camera. Otherwise it is
				// released and a new one replaces it.
				if (captureDevice == null || getCurrentCameraId() != camId) {
					Ln.d(SCOPE, "GlobalCam.startCapture() -- allocate new CaptureDevice(before): %s", captureDevice);
					// The previous camera is released before the new one is opened.
					CaptureDevice.release(captureDevice);
					captureDevice = null;
					captureDevice = this.deviceInfo.allocateCaptureDevice(camId, 0L, uniqueName);
					if (captureDevice != null && captureDevice.getCameraInfo() != null) {
						Ln.d(SCOPE, "GlobalCam.startCapture() -- allocate new CaptureDevice(after): facing: %d - %s",
								captureDevice.getCameraInfo().facing, captureDevice);
					}
				} else {
					Ln.d(SCOPE, "GlobalCam.startCapture() -- reusing existing CaptureDevice: %s", captureDevice);
				}
				Ln.d(SCOPE, "GlobalCam.startCapture() - allocate done: " + captureDevice);
				if (captureDevice != null) {
					captureDevice.startCapture(callbackDispatcher, width, height, captureIdx);
					// Face detection can only start after capture is running, because
					// startFaceDetection requires isCapturing().
					startFaceDetection();
				}
				if (save) {
					this.setChanged();
					this.notifyObservers();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Starts the camera's face detection if it is enabled, supported and not yet running.
	 * 
	 * @return true if face detection was started
	 */
	private boolean startFaceDetection() {
		boolean success = false;
		// isCapturing is checked before captureDevice.getCameraInfo(). The short-circuit order
		// keeps a null device from being dereferenced.
		boolean canStart = callbackDispatcher.isFaceDetectionEnabled() && this.isCapturing() && deviceInfo != null
				&& captureDevice.getCameraInfo() != null && this.getMaxDetectedFaces() != 0
				&& DeviceUtils.getApiLevel() >= 14 && !faceDetectionStarted;
		if (canStart) {
			try {
				Ln.d(SCOPE, "GlobalCam.startFaceDetection() - start face detection - listener: %s", faceDetectionListener);

				// The camera parameters are read again at this point, so a device reporting 0 only
				// logs a warning.
				if (captureDevice.getCamera().getParameters().getMaxNumDetectedFaces() > 0) {
					captureDevice.getCamera().setFaceDetectionListener((Camera.FaceDetectionListener) faceDetectionListener);
					captureDevice.getCamera().startFaceDetection();

					// Later calls from setFaceDetectionListener or a restart skip detection while
					// this flag is set.
					faceDetectionStarted = true;
					success = true;
				} else {
					Ln.w(SCOPE, "* * * Warning: GlobalCam.startFaceDetection() - Face Detection API not supported for this device!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	public boolean isCapturing() {
		return captureDevice != null && captureDevice.isCapturing();
	}

	public void enableFaceDetection(boolean enabled) {
		this.callbackDispatcher.enableFaceDetection(enabled);
	}

	/**
	 * Set the FaceDetectionListener to be notified.
	 * 
	 * 
	 * @param listener
	 *        Must be of type android.hardware.Camera.FaceDetectionListener of API level >= 14
	 * @return false if a listener is given on an API level below 14
	 */
	public boolean setFaceDetectionListener(Object listener) {
		// A null listener only clears the field and leaves running detection alone. A non-null
		// listener on API 14 or higher must be a Camera.FaceDetectionListener, otherwise
		// IllegalArgumentException is thrown. It then tries to start detection at once, which
		// succeeds only while capture runs.
		boolean success = true;
		if (listener == null) {
			faceDetectionListener = null;
		} else {
			if (DeviceUtils.getApiLevel() < 14) {
				success = false;
			} else {
				if (!(listener instanceof Camera.FaceDetectionListener)) {
					throw new IllegalArgumentException("listener must be of type Camera.FaceDetectionListener, but is of type "
							+ String.valueOf(listener.getClass()));
				}
				faceDetectionListener = listener;
				startFaceDetection();
			}
		}
		return success;
	}

	public void setCustomFaceDetector(SCFaceDetectionHandler<?> handler, boolean enableFaceDetection) {
		callbackDispatcher.setCustomFaceDetector(handler, enableFaceDetection);
	}

	public synchronized int getMaxDetectedFaces() {
		int result = 0;
		if (deviceInfo != null && captureDevice != null && captureDevice.getCameraInfo() != null) {
			// Queries the live camera parameters. The result is 0 when there is no device or
			// camera info.
			result = captureDevice.getCamera().getParameters().getMaxNumDetectedFaces();
		}
		return result;
	}

	public synchronized int getCameraCount() {
		return deviceInfo == null ? 0 : deviceInfo.getDeviceCount();
	}

	public synchronized int getCurrentCameraId() {
		// -1 means no device. It never equals a requested id, so startCaptureDevice then allocates
		// a new device.
		return captureDevice == null || captureDevice.getCameraInfo() == null ? -1 : captureDevice.getCameraInfo().index;
	}

	/**
	 * Keeps the device and its callbacks, so a later start with the same id can reuse it. The
	 * result is true even when no device exists.
	 */
	public synchronized boolean stopCapture() {
		boolean success = false;
		try {
			Ln.d(SCOPE, "GlobalCam.stopCapture");
			if (captureDevice != null) {
				captureDevice.stopCapture();
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public synchronized boolean destroyCapture() {
		boolean success = false;
		try {
			// Callbacks are cleared here, so switchCam copies them beforehand. The cached
			// orientation and rotationOffset survive.
			callbackDispatcher.clear();
			Ln.d(SCOPE, "GlobalCam.destroyCapture - delete...");
			CaptureDevice.release(captureDevice);
			captureDevice = null;
			faceDetectionListener = null;
			faceDetectionStarted = false;
			Ln.d(SCOPE, "GlobalCam.destroyCapture - delete... - done.");
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public synchronized boolean stopAndDestroyCapture() {
		boolean success = false;
		try {
			stopCapture();
			success = destroyCapture();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	public synchronized boolean releaseCaptureAsync(boolean asyncRelease) {
		if (!asyncRelease) {
			// The result is true whichever path runs. The background thread calls a synchronized
			// method, so it waits until the calling thread leaves this monitor.
			stopAndDestroyCapture();
		} else {
			final Thread thread = new Thread() {
				@Override
				public void run() {
					stopAndDestroyCapture();
				}
			};

			thread.start();
		}
		return true;
	}

	public synchronized int getCamToDeviceRotation() {
		int result = 0;

		// 0 is returned without a device even if the stored value is -1.
		if (captureDevice == null) {
			Ln.d(SCOPE, "GlobalCam.getCamToDeviceRotation - capture is null!");
		} else {
			result = camToDeviceRotation;
		}
		return result;
	}

	/**
	 * Combines the camera orientation with the display rotation. Front cameras add the display
	 * degrees and back cameras subtract them. For example, with orientation 90 and display degrees
	 * 90, front gives (90+90)%360=180 and back gives (90-90+360)%360=0. The result is converted
	 * back with degreesToRotation.
	 */
	public synchronized int updateCamToDeviceRotation(int currentRotation) {
		int result = -1;

		try {
			if (deviceInfo == null) {
				Ln.d(SCOPE, "GlobalCam.updateCamToDeviceRotation - capture is null!");
			} else {
				// Reset first, so a failure before the final assignment leaves -1, which the catch
				// block returns.
				camToDeviceRotation = -1;
				final CamOrientation orientation = this.getRotation();

				if (orientation == null) {
					Ln.d(SCOPE, "*** Error: handleRotationForVideoSlave() - Cam has no orientation (is it initilizaed?)");
					camToDeviceRotation = -1;
					result = camToDeviceRotation;
				} else {
					Ln.d(SCOPE, "----- CAM Rotation: " + orientation.rotation + " / " + orientation.isFrontFacing);
					int degrees = RotationUtils.rotationToDegrees(currentRotation);
					Ln.d(SCOPE, "handleRotationForVideoSlave() - " + currentRotation + " / " + degrees);
					int rotated = 0;

					if (orientation.isFrontFacing) {
						rotated = (orientation.rotation + degrees) % 360;
					} else {
						rotated = (orientation.rotation - degrees + 360) % 360;
					}
					Ln.d(SCOPE, "handleRotationForVideoSlave() -------> rotated: " + rotated);
					camToDeviceRotation = RotationUtils.degreesToRotation(rotated);
					result = camToDeviceRotation;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = camToDeviceRotation;
		}

		return result;
	}

	/**
	 * Returns the cached CamOrientation instance itself, so callers that change it change the
	 * cache. It is recomputed when missing or marked stale. It is null only when device info is
	 * absent or the lookup throws.
	 */
	public CamOrientation getRotation() {
		CamOrientation result = null;
		try {
			if (deviceInfo == null) {
				Ln.d(SCOPE, "GlobalCam.getRotation - capture is null!");
			} else {
				if (this.orientation == null || orientationStale) {
					orientation = getCameraRotation();
					int rotation = RotationUtils.rotationToDegrees(rotationOffset);
					// The sum is not reduced modulo 360 here. For example, 270 plus an offset of
					// 180 gives 450. updateCamToDeviceRotation reduces it later.
					orientation.rotation += rotation;
					orientationStale = false;
				}
				result = orientation;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void addCallbackBuffer(byte[] data) {
		// Without a device the buffer is dropped rather than queued.
		if (captureDevice == null) {
			Ln.d(SCOPE, "----- addCallbackBuffer() - cam is not initialized -> this buffer is thrown away!");
		} else {
			try {
				captureDevice.addCallbackBuffer(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Always returns a new object. The defaults are kept when there is no device or no unique
	 * name.
	 */
	public CamOrientation getCameraRotation() {
		Ln.d(SCOPE, "GlobalCam.getCameraRotation()");
		final CamOrientation result;

		if (captureDevice == null || deviceInfo == null) {
			result = new CamOrientation();
		} else {
			result = new CamOrientation();
			final String name = getUniqueCameraName();
			Ln.d(SCOPE, "GlobalCam.getCameraRotation() - current name: %s", name);
			if (name != null) {
				int rotation = deviceInfo.getOrientation(name);
				result.rotation = rotation;
				result.isFrontFacing = captureDevice.getCameraInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			}
		}

		return result;
	}

	public String getUniqueCameraName() {
		return captureDevice == null || deviceInfo == null || captureDevice.getCameraInfo() == null ? null
				: captureDevice.getCameraInfo().uniqueName;
	}

	public synchronized SCResolutionList getSupportedResolutions() {
		return this.getResolutionsForCamera(-1);

	}

	/**
	 * A negative idx selects the current camera. Without one, it falls back to device 1's name.
	 * The result is null when no name is found.
	 */
	public synchronized SCResolutionList getResolutionsForCamera(int idx) {
		String name = null;
		Ln.d(SCOPE, "getSupportedResolutions() - id: %d", idx);
		if (idx < 0) {
			name = this.getUniqueCameraName();
			Ln.d(SCOPE, "getSupportedResolutions() - id: %d, current unique name: : %s", idx, name);
			if (name == null) {
				name = deviceInfo.getDeviceName(1);
				Ln.d(SCOPE, "getSupportedResolutions() - id: %d, current unique name of device 1: : %s", idx, name);
			}
		} else {
			name = deviceInfo.getDeviceName(idx);
			Ln.d(SCOPE, "getSupportedResolutions() - unique name of %d: %s", idx, name);
		}

		return name != null ? deviceInfo.getResolutions(name) : null;
	}

	public SCResolution getResolution() {
		SCResolution result = null;
		if (captureDevice == null) {
			Ln.d(SCOPE, "GlobalCam.getResolution() - capture is null!");
		} else {
			final CaptureCapability cap = captureDevice.getCapability();
			if (cap == null) {
				Ln.d(SCOPE, "GlobalCam.getResolution() - CaptureCapabilityAndroid is null!");
			} else {
				result = new SCResolution(cap.width, cap.height);
			}
		}
		return result;
	}

	public void rotateClockwiseDefault(Activity activity) {
		// Turns one quarter clockwise and persists the new offset.
		this.rotateClockwise(activity, 90, true);
	}

	/**
	 * Changes the cached orientation in place without marking it stale. For example, with
	 * rotationOffset 3 and offset 90, the new offset is (3+1)%4=0 and the cached rotation grows by
	 * 90. An offset of 0 does nothing.
	 */
	public void rotateClockwise(Activity activity, int offset, boolean save) {
		Ln.d(SCOPE, "GlobalCam.rotateClockwise() - degree: %d, save: %b, offset: %d", offset, save, rotationOffset);
		if (offset != 0) {
			orientation = this.getRotation();
			int rotation = (orientation.rotation + offset) % 360;
			orientation.rotation = rotation;
			rotationOffset = (rotationOffset + offset / 90) % 4;
			int deviceRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
			Ln.d(SCOPE, "GlobalCam.rotateClockwise() - orientation: %s, rotation: %d, offset: %d, deviceRotation: %d", orientation,
					orientation.rotation, rotationOffset, deviceRotation);
			// The camera-to-device rotation is recomputed against the activity's current display
			// rotation.
			updateCamToDeviceRotation(deviceRotation);
			if (save) {
				// The saved offset is stored under this preference key.
				SdkPreferences.getInstance().putInt("sc_viewvideo_call_cam_rotation", rotationOffset);
			}
		}
	}

	/**
	 * Restarts the same camera at another capability index. stopCapture leaves the device
	 * allocated, so startCaptureDevice reuses it because the id matches.
	 */
	public synchronized boolean switchResolution(int capIdx) {
		boolean result = false;
		if (captureDevice == null) {
			Ln.w(SCOPE, "* * * Warning: GlobalCam.switchResolution() - no capture device!");
		} else if (!this.stopCapture()) {
			Ln.w(SCOPE, "* * * Warning: GlobalCam.switchResolution() - stopping capture failed!");
		} else {
			final int camId = captureDevice.getCameraInfo().index;
			result = startCapture(callbackDispatcher, camId, capIdx);

		}
		return result;

	}

	/**
	 * Valid ids run from 0 to getCameraCount()-1. Anything else, a failed teardown or an exception
	 * returns false.
	 */
	public synchronized boolean switchCam(int newId) {
		Ln.w(SCOPE, "GlobalCam.switchCam() - id: %d", newId);
		final int count = getCameraCount();
		if (newId < 0 || deviceInfo == null || newId > count - 1) {
			Ln.w(SCOPE, "* * * Warning: GlobalCam.switchCam() - invalid param: id: %d, camCount: %d", newId, count);
		} else {
			try {
				// Copied first because stopAndDestroyCapture clears the dispatcher.
				Set<Camera.PreviewCallback> callbacks = callbackDispatcher.getCallbacksCopy();

				if (!stopAndDestroyCapture()) {
					Ln.w(SCOPE, "* * * Warning: GlobalCam.switchCam() - stopping capture failed!");
				} else {
					final String uniqueName = deviceInfo.getDeviceName(newId);
					SCResolutionList list = deviceInfo.getResolutions(uniqueName);
					// A newly chosen camera always starts at its low-resolution index.
					int resIdx = list.getLowIdx();
					// This forces getRotation() to re-read the orientation of the newly opened
					// camera instead of returning the cached one.
					orientationStale = true;
					boolean success = startCapture(callbackDispatcher, newId, resIdx);
					// Callbacks are restored after the restart, whether or not the start
					// succeeded.
					callbackDispatcher.addAll(callbacks);
					this.setChanged();
					this.notifyObservers();
					Ln.w(SCOPE, "* * * Warning: GlobalCam.switchCam() - success: %b", success);
					return success;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

}
