package com.jalnomex.app.avoo.ui.activities;

import android.view.View;

import com.belmevia.sdk.pub.activities.SCVideoCallActivity;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.jalnomex.app.avoo.data.videocall.VideoCallController;

/**
 * Video call activity.
 * This class shall be used to manage the lifecycle related part of the Video call. 
 * <p>
 * <li>
 * Controller / View relation</br>
 * Override the onCreateController method to provide your own implementation. 
 * </li>
 * </p> 
 */
public class VideoCallActivity extends SCVideoCallActivity {
 
    /**
     * Provides the app's own controller for the Video call view.
     */
    @Override
    protected IVideoCallController onCreateController(View v, SCViewDescription vd, IVideoSlave slave) {
        // The slave argument is not passed on. VideoCallController gets only the view and its
        // description.
        return new VideoCallController(v, vd);
    }    
}
