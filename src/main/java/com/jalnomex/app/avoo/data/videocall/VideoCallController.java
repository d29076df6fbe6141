/*
 * Adds a one-shot auto-hide to the SDK video call controller. When video starts, a Timer waits 5
 * seconds and then hides the call controls on the main thread, unless they were already hidden.
 * Any explicit showControls call cancels the pending timer. Hiding also sets a flag that the timer
 * task checks before it posts.
 */
package com.jalnomex.app.avoo.data.videocall;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallController;

import java.util.Timer;
import java.util.TimerTask;

public class VideoCallController extends SCVideoCallController {

    /**
     * Created at most once, because startAutoHideControlTimer only builds it while null and
     * nothing resets it. A cancelled timer is therefore never replaced.
     */
    private Timer _autoHideControlsTimer;
    /**
     * Written from showControls on the main thread and read from the Timer thread.
     */
    private boolean _autoHideControlsDone = false;

    public VideoCallController(View v, SCViewDescription desc) {
        super(v, desc);
    }

    @Override
    public void onDestroy() {
        if (_autoHideControlsTimer != null) {
            _autoHideControlsTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void showControls(boolean show) {
        if (!show)
            _autoHideControlsDone = true;
        // Any show or hide by the user or the SDK overrides the pending auto-hide, so it cannot
        // fire afterwards.
        if (_autoHideControlsTimer != null)
            _autoHideControlsTimer.cancel();
        super.showControls(show);
    }

    @Override
    public void onStartVideo() {
        super.onStartVideo();
        startAutoHideControlTimer();
    }

    private void startAutoHideControlTimer() {
        if (_autoHideControlsTimer == null) {
            _autoHideControlsTimer = new Timer();
            // The single 5000 ms delay counts from the first onStartVideo call; later calls
            // schedule nothing.
            _autoHideControlsTimer.schedule(new TimerTask() {


                @Override public void run() {


                    try {
                        if (!_autoHideControlsDone) {
                            // TimerTask.run executes on the Timer's own thread, so the hide is
                            // posted to the main looper before it touches views.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showControls(false);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        }
    }
}
