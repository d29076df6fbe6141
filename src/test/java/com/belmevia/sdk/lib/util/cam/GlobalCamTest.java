/*
 * Drives GlobalCam against two shadow cameras: back with id 0 and front with id 1. Both are
 * registered through ShadowCamera before each GlobalCam is built. One test starts capture at
 * resolution index 1 and switches camera, checking that the preview callback is carried over
 * exactly once. The other checks that switchResolution fails before any device exists, and that
 * starting on the other camera after stopCapture releases the first Camera.
 */
package com.belmevia.sdk.lib.util.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.belmevia.sdk.SdkTestSupport;
import com.belmevia.sdk.lib.util.video.CaptureDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GlobalCamTest {

    @Test
    public void capturesAtTheChosenResolutionAndSwitchesCameraKeepingCallbacks() {
        GlobalCam cam = backAndFrontCameras();
        Camera.PreviewCallback callback = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
            }
        };

        assertTrue(cam.startCapture(callback, 0, 1));
        // Resolutions are compared through toString, against entry 1 of camera 0's list, the index
        // passed to startCapture.
        assertEquals(cam.getResolutionsForCamera(0).get(1).toString(), cam.getResolution().toString());

        assertTrue(cam.switchCam(1));
        assertEquals(1, cam.getCurrentCameraId());
        // Exactly one callback after the switch means the one given to startCapture was moved over
        // and not added again.
        assertEquals(1, cam.getCallbackDispatcher().getCallbacksCopy().size());
        assertTrue(cam.getCallbackDispatcher().getCallbacksCopy().contains(callback));
        cam.stopAndDestroyCapture();
    }

    @Test
    public void aStoppedCaptureStartedOnAnotherCameraReleasesTheFirst() {
        GlobalCam cam = backAndFrontCameras();
        // no device yet: there is no resolution to switch
        assertFalse(cam.switchResolution(0));

        assertTrue(cam.startCapture((data, camera) -> { }, 0, 0));
        // The Camera is read from the private captureDevice field by reflection, so renaming that
        // field breaks this line.
        Camera first = ((CaptureDevice) ReflectionHelpers.getField(cam, "captureDevice")).getCamera();
        cam.stopCapture();
        assertTrue(cam.startCapture((data, camera) -> { }, 1, 0));
        // stopCapture alone keeps the first Camera; it is released only once capture starts on
        // camera 1.
        assertTrue(shadowOf(first).isReleased());
        cam.stopAndDestroyCapture();
    }

    /**
     * Initialises the SDK and registers both cameras before GlobalCam is built, so the new
     * instance sees them.
     */
    private static GlobalCam backAndFrontCameras() {
        SdkTestSupport.initSdk();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        return new GlobalCam();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        // addCameraInfo stores static shadow state keyed by id, so calling this again for the same
        // id replaces the info.
        ShadowCamera.addCameraInfo(id, info);
    }
}
