/*
 * Finds the video surface, the preview's container, the controls container and the switch-camera
 * and hang-up buttons by view-description indices once, when built. Any of them may be absent; the
 * controller checks the surface and the controls for null.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The video call: the video surface, where the own preview goes, and the controls (switch camera, hang up). */
public class SCVideoCallViewHolder extends SCBaseViewHolder {
	/**
	 * Indices under which the view description finds these five views.
	 */
	public static final int VD_SURFACE_VIDEO = nextVdIndex();
	public static final int VD_VIEW_PREVIEW = nextVdIndex();
	public static final int VD_CONTAINER_CONTROLS = nextVdIndex();
	public static final int VD_BUTTON_SWITCH_CAM = nextVdIndex();
	public static final int VD_BUTTON_HANGUP = nextVdIndex();

	private final GLSurfaceView surfaceVideo;
	private final View viewPreview;
	/**
	 * Shown and hidden as one unit by the controller's showControls.
	 */
	private final View containerControls;
	private final View buttonSwitchCam;
	private final View buttonHangup;

	public SCVideoCallViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// Only the surface is cast, to GLSurfaceView; a view of another type there throws.
		surfaceVideo = (GLSurfaceView) vd.getView(view, VD_SURFACE_VIDEO);
		// The view the renderer is given as the container for the own camera's preview.
		viewPreview = vd.getView(view, VD_VIEW_PREVIEW);
		containerControls = vd.getView(view, VD_CONTAINER_CONTROLS);
		buttonSwitchCam = vd.getView(view, VD_BUTTON_SWITCH_CAM);
		buttonHangup = vd.getView(view, VD_BUTTON_HANGUP);
	}

	public GLSurfaceView getItemSurfaceVideo() {
		return surfaceVideo;
	}

	public View getItemViewPreview() {
		return viewPreview;
	}

	public View getItemContainerControls() {
		return containerControls;
	}

	public View getItemButtonSwitchCam() {
		return buttonSwitchCam;
	}

	public View getItemButtonHangup() {
		return buttonHangup;
	}
}
