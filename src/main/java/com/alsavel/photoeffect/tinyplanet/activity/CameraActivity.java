/*
 * Owns the android.hardware.Camera while the screen is visible: onResume opens it, configures it
 * through CameraCapture.adjustParameters and starts the preview, and onPause stops and releases
 * it. The activity supplies the views and the camera. CameraCapture serves as the autofocus
 * callback and saves the picture. A capture shows loadingPanel, and the JPEG bytes go to
 * cameraHost.saveImage on a new thread. camera is null between pause and resume, and autoFocus and
 * takePicture check for that.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.camera.CameraDrawingView;

import app.camera.CameraCapture;
import d.c.a.a.h;

import java.io.IOException;

/**
 * In-app camera: previews through the device camera set up by its CameraCapture, focuses, and
 * takes a picture that CameraCapture saves and shows.
 */
public class CameraActivity extends Activity {
    public View cameraContainer;
    public ImageView previewImageView;
    public View loadingPanel;
    public TextView flashModeText;
    public boolean firstAutoFocus = true;
    public CameraCapture cameraHost;
    public CameraDrawingView focusView;
    public SurfaceView previewSurface;
    public Camera camera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        cameraContainer = findViewById(R.id.camera_container);
        previewSurface = findViewById(R.id.camera_preview);
        focusView = findViewById(R.id.camera_focus);
        previewImageView = findViewById(R.id.preview_image);
        loadingPanel = findViewById(R.id.loading_panel);
        flashModeText = findViewById(R.id.flash_mode);
        cameraHost = new CameraCapture(this, true);
        cameraHost.saveOriginal = true;
        findViewById(R.id.shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera. It is reopened on
        // every resume to match the release in onPause.
        camera = Camera.open();
        // adjustParameters receives the camera's current parameters, and the set it returns is
        // applied in full.
        Camera.Parameters parameters = cameraHost.adjustParameters(camera.getParameters());
        camera.setParameters(parameters);
        try {
            // A failure to attach the surface is only logged, and the preview is started anyway.
            camera.setPreviewDisplay(previewSurface.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
        cameraHost.autoFocusAvailable();
    }

    @Override
    public void onPause() {
        // The null check lets onPause run when no camera is open. Setting camera to null makes
        // autoFocus and takePicture return early until the next resume.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /**
     * Focuses on the area (null: the camera's own choice) and shows the flash mode.
     */
    public void autoFocus(Rect area) {
        // Returns early when the camera has been released or CameraCapture reports that autofocus
        // is not in use.
        if (camera == null || !cameraHost.usesAutoFocus()) return;
        focusView.rect = area;
        // A null area hides the focus rectangle instead of leaving the previous one drawn.
        focusView.canDraw = area != null;
        focusView.invalidate();
        if (area != null) cameraHost.setFocusArea(area);
        String flashMode = camera.getParameters().getFlashMode();
        // getFlashMode returns null where flash modes are not supported; OFF is shown then.
        flashModeText.setText(flashMode == null ? "OFF" : flashMode.toUpperCase());
        camera.autoFocus(cameraHost);
    }

    public void takePicture() {
        if (camera == null) return;
        // The panel is shown before the asynchronous capture; nothing in this class hides it
        // again.
        loadingPanel.setVisibility(View.VISIBLE);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // Saving re-encodes through Picasso, which must not run on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // data is final so the thread can read it. A new h built from cameraHost
                        // is passed along with the bytes.
                        cameraHost.saveImage(new h(cameraHost), data);
                    }
                }).start();
            }
        });
    }
}
