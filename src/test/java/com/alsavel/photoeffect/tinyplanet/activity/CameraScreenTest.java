/*
 * Drives CameraActivity on Robolectric's camera. Parameters a device would report are written into
 * the camera, then the tests check the picture size and focus mode chosen, the flash text around
 * an autofocus, and a shot's path from saveImage on a worker thread to the turned file and the
 * preview. setUp fixes the texture limit before building the activity, so the size choice has a
 * bound.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;

import com.alsavel.photoeffect.tinyplanet.AppHost;
import com.alsavel.photoeffect.tinyplanet.AppTestCase;
import com.alsavel.photoeffect.tinyplanet.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import app.camera.CameraCapture;
import d.c.a.a.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraScreenTest extends AppTestCase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private CameraActivity activity;

    @Before
    public void setUp() {
        // Robolectric's GLES20 reports no texture limit: a device's is set as the GL query gives it.
        CameraCapture.maxTextureSize = 4096;
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    private Camera.Parameters deviceParameters(String flashModes) {
        // List values are written as a device's parameter string holds them; flash-mode torch and
        // rotation 90 are the starting state the tests see change.
        Camera.Parameters parameters = activity.camera.getParameters();
        parameters.set("picture-size-values", "4608x3456,3840x2160,4000x3000,640x480");
        parameters.set("focus-mode-values", "infinity,auto");
        parameters.set("flash-mode-values", flashModes);
        parameters.set("flash-mode", "torch");
        parameters.set("rotation", "90");
        activity.camera.setParameters(parameters);
        // Read back, so the returned object holds what the camera stored.
        return activity.camera.getParameters();
    }

    @Test
    public void largestPictureWithinTheTextureLimitAndFirstFocusMode() {
        // 4608x3456 is past the 4096 limit, so 4000x3000 is the largest left even though 3840x2160
        // is listed before it; auto is expected, not infinity, which is listed first.
        Camera.Parameters adjusted = activity.cameraHost.adjustParameters(deviceParameters("off"));
        assertEquals(4000, adjusted.getPictureSize().width);
        assertEquals(3000, adjusted.getPictureSize().height);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, adjusted.getFocusMode());
    }

    @Test
    public void autofocusKeepsTheCameraAndShowsFlashOffWithoutAutoOrOn() {
        // With only off and torch supported, the text reads TORCH, from the flash mode set above,
        // until the focus callback sets OFF.
        deviceParameters("off,torch");
        activity.autoFocus(null);
        assertEquals("TORCH", activity.flashModeText.getText().toString());
        assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
        // The camera only records the request; invoking the callback by hand runs the activity's
        // focus handling, after which the host holds the same camera and the rotation from the
        // parameters.
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        assertSame(activity.camera, activity.cameraHost.camera);
        assertEquals(90, activity.cameraHost.rotation);
        assertEquals("OFF", activity.flashModeText.getText().toString());
    }

    @Test
    public void pictureIsSavedTurnedAndShown() throws Exception {
        deviceParameters("auto,on");
        activity.autoFocus(null);
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        // The loading panel shows on the press, before any picture data arrives.
        activity.findViewById(R.id.shutter).performClick();
        assertEquals(View.VISIBLE, activity.loadingPanel.getVisibility());

        // Robolectric's camera hands over no bytes: the JPEG is handed in as the camera would.
        final byte[] jpeg = Files.readAllBytes(AppHost.jpeg(temp.newFile("shot.jpg"), Color.RED, 40, 20).toPath());
        // saveImage runs on its own thread and is joined, as on a camera callback thread.
        Thread camera = new Thread(() -> activity.cameraHost.saveImage(new h(activity.cameraHost), jpeg));
        camera.start();
        camera.join();
        // Results reach the screen through the main looper, so it is run until the preview shows
        // and the panel is gone.
        AppHost.idleUntil(() -> activity.previewImageView.getVisibility() == View.VISIBLE
                && activity.loadingPanel.getVisibility() == View.GONE);

        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "current_image_original.jpg").getPath());
        // A 40 x 20 shot comes back 20 x 40, the quarter turn from rotation 90.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        // the white top-left quarter is turned to the top right
        assertTrue(Color.green(saved.getPixel(15, 5)) > 200);
        // The white block, at x 0..19 and y 0..9 in the shot, turns to x 10..19 and y 0..19, so
        // (15, 5) is white and (5, 35) is in the red.
        assertTrue(Color.green(saved.getPixel(5, 35)) < 80);
        assertNotNull(activity.previewImageView.getDrawable());
        // The camera view is made invisible, not gone, while the preview shows.
        assertEquals(View.INVISIBLE, activity.cameraContainer.getVisibility());
    }
}
