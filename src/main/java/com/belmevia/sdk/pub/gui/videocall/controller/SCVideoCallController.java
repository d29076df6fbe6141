/*
 * Shows a video call on a GL surface rendered by a GlRenderer, whose own-camera preview goes into
 * the preview view. A tap on the surface toggles the controls, the switch button cycles through
 * the cameras, and hang up ends the call and closes the screen at once. After creation it
 * subscribes to call events and starts the preview; any call status that ends the call closes the
 * screen, and destruction stops the renderer and the video.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.video.GLSurfaceViewReflect;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.views.videocall.gl.GlRenderer;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCCallEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * The video call: the call's video on a GL surface (GlRenderer) with the own camera's preview
 * where the preview view sits; a tap on the video shows or hides the controls. It closes when
 * the call ends, and the call's video stops with it.
 */
public class SCVideoCallController extends SCBaseController<SCVideoCallViewHolder> implements IVideoCallController {
	/**
	 * Null when the layout has no video surface; every use checks for that.
	 */
	private GlRenderer renderer;

	public SCVideoCallController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	@Override
	protected SCVideoCallViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCVideoCallViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCVideoCallViewHolder vh) {
		final GLSurfaceView surface = vh.getItemSurfaceVideo();
		if (surface != null) {
			renderer = new GlRenderer(getContext());
			// The GL ES version is set before setRenderer, because GLSurfaceView accepts it only
			// before a renderer is set.
			GLSurfaceViewReflect.setClientVersion(surface, 2);
			surface.setRenderer(renderer);
			renderer.setContainerView(vh.getItemViewPreview());
		}
		bindClickListener(surface, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View controls = getViewHolder().getItemContainerControls();
				// A visible container is hidden and any other state is shown; with no container,
				// the call asks to hide.
				showControls(controls != null && controls.getVisibility() != View.VISIBLE);
			}
		});
		bindClickListener(vh.getItemButtonSwitchCam(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalCam cam = GlobalCam.getInstance();
				// Steps to the next camera id and wraps around: id 1 of 2 cameras gives 0. A count
				// of 0 is taken as 1, which gives id 0 instead of a division by zero.
				cam.switchCam((cam.getCurrentCameraId() + 1) % Math.max(1, cam.getCameraCount()));
			}
		});
		bindClickListener(vh.getItemButtonHangup(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hangUp runs on its own thread, and the screen closes without waiting for it.
				new Thread() {
					@Override
					public void run() {
						SCCoreFacade.instance().hangUp();
					}
				}.start();
				finish();
			}
		});
	}

	@Override
	public void onPostCreate() {
		super.onPostCreate();
		// Registers onEvent for call events; onDestroy unsubscribes it.
		SCCoreFacade.instance().subscribe(this);
		onStartVideo();
	}

	@Override
	public void onStartVideo() {
		Ln.d("fc_video", "SCVideoCallController.onStartVideo()");
		if (renderer != null) renderer.startPreview();
		showControls(true);
	}

	@Override
	public void showControls(boolean show) {
		setVisibility(getViewHolder().getItemContainerControls(), show);
	}

	@Override
	public void onResume() {
		super.onResume();
		// GLSurfaceView needs its onResume and onPause called along with the screen's.
		if (getViewHolder().getItemSurfaceVideo() != null) getViewHolder().getItemSurfaceVideo().onResume();
	}

	@Override
	public void onPause() {
		if (getViewHolder().getItemSurfaceVideo() != null) getViewHolder().getItemSurfaceVideo().onPause();
		super.onPause();
	}

	@Override
	public synchronized void onDestroy() {
		SCCoreFacade.instance().unsubscribe(this);
		if (renderer != null) renderer.stop();
		VideoCallManager.getInstance().stopVideo();
		super.onDestroy();
	}

	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	private void onEvent(SCCallEvent evt) {
		if (evt.getStatus().isTerminationStatus()) finish();
	}
}
