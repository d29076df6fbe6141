/*
 * Places a video call from the board's menu to a friend whose own SIP client answers it, then
 * checks the video screen the SDK starts. Setup registers a front camera, a microphone that yields
 * no samples and a video flag on the SIP handler, all before the board opens. After the answer,
 * the started intents are drained to find the video activity, which is then built from that
 * intent. A camera frame is fed to the preview callback and drawn once by a renderer built by
 * hand. The test then checks that the frame is consumed, that the controls hide and that hang-up
 * ends the call.
 */
package com.jalnomex.app.avoo.ui.activities;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.belmevia.sdk.ChatUsers;
import com.belmevia.sdk.SipTestRunner;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.views.videocall.gl.GlAnimatedShape;
import com.belmevia.sdk.lib.views.videocall.gl.GlRenderer;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;

/** A video call from the chat with a friend on a SIP client of his own, against the backend stand-in. */
@RunWith(SipTestRunner.class)
public class VideoCallActivityTest {
    @Rule
    public final ChatUsers users = new ChatUsers();
    /**
     * Shapes whose animation finished, filled by the listener below and checked after the first
     * drawn frame.
     */
    private final List<GlAnimatedShape> finishedAnimations = new ArrayList<GlAnimatedShape>();
    private final GlAnimatedShape.AnimationListener animation = new GlAnimatedShape.AnimationListener() {
        @Override
        public void onAnimationStarted(GlAnimatedShape shape) {
        }

        @Override
        public void onAnimationFinished(GlAnimatedShape shape) {
            finishedAnimations.add(shape);
        }
    };

    @Test
    public void aVideoCallFromTheChatOffersVideoShowsTheCameraAndHidesTheControls() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a single camera at index 0, facing front, so the camera code finds a front
        // camera to open.
        ShadowCamera.addCameraInfo(0, info);
        // a silent microphone: each side's capture ends at once (both sides run here, on one capture lock)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                return -1;
            }
        });
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");
        // a device that has video (the SDK finds none here, without the native video library)
        ConnectionManager.instance().getClient().getSipHandler().setHasVideo(1);
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class,
                new Intent().putExtra("sc_extra_userid", ben.id).putExtra("sc_extra_layout", R.layout.sc_board)).setup().get();

        assertTrue(shadowOf(board).clickMenuItem(R.id.menu_video_call));
        // ringing is set on the friend's side once the invite arrives, so the wait ends when the
        // call reaches him.
        assertTrue(waitFor(() -> ben.ringing != null));
        assertTrue(ben.ringing.isIncomingVideoCall());
        ben.sip.answer(ben.ringing);
        // the SDK opens the video activity the Application registered
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> {
            // Drains every started intent rather than only the next one, since other activities
            // may have been started first; the last match is kept.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (VideoCallActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        }));
        // The shadow only records the start, so the activity is built here from the very intent
        // the SDK started.
        VideoCallActivity video = Robolectric.buildActivity(VideoCallActivity.class, started[0]).setup().get();
        View controls = video.findViewById(R.id.sc_videocall_container_controls);
        // Controls show right after start; the later wait checks that they hide without any input.
        assertEquals(View.VISIBLE, controls.getVisibility());

        // a camera frame, drawn as the GL surface's renderer draws it (no EGL here): the preview takes it
        SCResolution res = GlobalCam.getInstance().getResolution();
        assertNotNull(res);
        // The buffer holds width*height*3/2 bytes, one 4:2:0 frame; at 640x480 that would be
        // 460800 bytes.
        GlobalCam.getInstance().getCallbackDispatcher().onPreviewFrame(new byte[res.width * res.height * 3 / 2], null);
        // The preview callback keeps the frame until a renderer draws it.
        assertNotNull(VideoCallManager.getInstance().getSlave().getLastCapturedFrame());
        GlRenderer renderer = new GlRenderer(video);
        renderer.onSurfaceCreated(null, null);
        // A portrait 1080x1920 surface gives the renderer its size before the first draw.
        renderer.onSurfaceChanged(null, 1080, 1920);
        // the preview's animation (with mirroring on) moves it to its corner over more than one frame
        renderer.setAnimationListener(animation);
        // Listener and mirroring are set before startPreview so the animation it starts reports to
        // the list.
        renderer.setMirror(true);
        renderer.startPreview();
        renderer.onDrawFrame(null);
        assertEquals(Collections.emptyList(), finishedAnimations);
        // Drawing took the captured frame, so none is left on the slave afterwards.
        assertNull(VideoCallManager.getInstance().getSlave().getLastCapturedFrame());

        // The controls hide asynchronously, so this polls instead of asserting at once.
        assertTrue(waitFor(() -> controls.getVisibility() == View.GONE));
        video.findViewById(R.id.sc_videocall_btn_hangup).performClick();
        // Finishing is checked at once after the click, while the end of the call is polled
        // because it happens later.
        assertTrue(video.isFinishing());
        assertTrue(waitFor(() -> !SCCoreFacade.instance().isCallRunning()));
    }
}
