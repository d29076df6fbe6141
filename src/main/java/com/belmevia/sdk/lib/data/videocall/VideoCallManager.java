/*
 * Runs the camera side of a call's video. startVideo makes a CameraSlave, swaps it in under the
 * lock, starts capture into it and opens the video call screen; stopVideo detaches the slave and
 * tears the capture down. Each preview frame replaces the slave's last frame. The renderer takes a
 * frame with getLastCapturedFrame and hands it back with releaseLastCapturedFrame. Every replaced
 * or released frame's buffer returns to the camera through addCallbackBuffer.
 */
package com.belmevia.sdk.lib.data.videocall;

import android.content.Intent;
import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.RawFrame;

import java.util.List;
import java.util.Random;

/**
 * The video of the running call: its IVideoSlave, fed by the camera (GlobalCam) from startVideo
 * until stopVideo. Who reads the slave holds getLock().
 */
public class VideoCallManager {
	private static final VideoCallManager instance = new VideoCallManager();

	/**
	 * startVideo and stopVideo swap the slave only while holding this monitor.
	 */
	private final Object lock = new Object();
	private volatile CameraSlave slave;

	public static VideoCallManager getInstance() {
		return instance;
	}

	public IVideoSlave getSlave() {
		return slave;
	}

	public Object getLock() {
		return lock;
	}

	/**
	 * The call's video starts: the camera (the front one where there are two) feeds a new slave, and
	 * the video call screen opens (NativeRtpVideoHandler's default video call activity).
	 */
	public void startVideo(Object master, boolean group) {
		Ln.d("fc_video", "VideoCallManager.startVideo() - group: %b", group);
		CameraSlave started = new CameraSlave(master, group);
		synchronized (lock) {
			// Java monitors are reentrant, so stopVideo's own synchronized block runs here. It
			// detaches the previous slave and stops the old capture before the new slave is set.
			stopVideo();
			slave = started;
		}
		GlobalCam cam = GlobalCam.getInstance();
		// Camera index 1 when the device reports more than one camera, else 0. A missing GlobalCam
		// or a failed start only logs a warning; the screen below still opens.
		if (cam == null || !cam.startCapture(started, cam.getCameraCount() > 1 ? 1 : 0, 0))
			Ln.w("fc_video", "* * * Warning: VideoCallManager.startVideo() - no camera");
		Class<?> activity = NativeRtpVideoHandler.getDefaultVideoCallActivity();
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
		// an Activity.
		if (activity != null)
			C2CallSdk.context().startActivity(new Intent(C2CallSdk.context(), activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The call's video ends: the camera stops and the slave is gone. */
	public void stopVideo() {
		synchronized (lock) {
			if (slave == null) return;
			// Anyone still holding the old slave now gets null from getVideoMaster.
			slave.master = null;
			slave = null;
		}
		GlobalCam cam = GlobalCam.getInstance();
		if (cam != null) cam.stopAndDestroyCapture();
	}

	/** The slave of a call: it keeps the camera's last frame until the renderer has shown it. */
	private static class CameraSlave implements IVideoSlave, Camera.PreviewCallback {
		/**
		 * Masking with 0xffffffffL reads the random int as unsigned, from 0 to 4294967295; for
		 * example -1 becomes 4294967295.
		 */
		private final long ownSsrc = new Random().nextInt() & 0xffffffffL;
		private final boolean group;
		private volatile Object master;
		private RawFrame lastFrame;

		CameraSlave(Object master, boolean group) {
			this.master = master;
			this.group = group;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			SCResolution res = GlobalCam.getInstance().getResolution();
			if (data == null || res == null) return;
			RawFrame old;
			synchronized (this) {
				old = lastFrame;
				lastFrame = new RawFrame(data, res.width, res.height);
			}
			// The replaced frame was never shown, so its buffer goes straight back to the camera.
			// This happens outside the monitor, so the lock is not held during the camera call.
			if (old != null) GlobalCam.getInstance().addCallbackBuffer(old.data);
		}

		@Override
		public synchronized RawFrame getLastCapturedFrame() {
			return lastFrame;
		}

		/** The frame is shown: its buffer goes back to the camera. */
		@Override
		public void releaseLastCapturedFrame() {
			RawFrame old;
			synchronized (this) {
				old = lastFrame;
				lastFrame = null;
			}
			if (old != null) GlobalCam.getInstance().addCallbackBuffer(old.data);
		}

		@Override
		public void setPreviewDimen(Dimension dimension) {
			Ln.d("fc_video", "VideoCallManager.setPreviewDimen() - %s", dimension);
		}

		@Override
		public boolean isGroup() {
			return group;
		}

		@Override
		public long getOwnSscr() {
			return ownSsrc;
		}

		@Override
		public List<String> getGroupCallInfos() {
			return null;
		}

		@Override
		public Object getVideoMaster() {
			return master;
		}
	}
}
