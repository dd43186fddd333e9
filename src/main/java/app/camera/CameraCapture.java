/*
 * Configures an Android Camera for capture and handles the captured picture. adjustParameters
 * picks a focus mode and the largest picture size that fits the GL maximum texture size. saveImage
 * can re-encode the stored JPEG through PictureTransformation, then shows it in the activity's
 * preview on the UI thread. The camera reference, flash modes and rotation are filled in by
 * onAutoFocus, so setFocusArea does nothing until the first focus callback has arrived.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLES20;
import android.view.View;

import com.alsavel.photoeffect.tinyplanet.activity.CameraActivity;

import d.c.a.a.h;
import d.c.a.a.j;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CameraCapture extends j implements Camera.AutoFocusCallback {
    private static final String CAPTURE_FILENAME_ORIGINAL = "current_image_original.jpg";
    /**
     * Shared by all instances; -1 marks it as not yet read, so the GL query runs in the first
     * constructor only and later instances reuse the value.
     */
    public static int maxTextureSize = -1;

    // Picture rotation read from the camera parameters
    public int rotation;

    /**
     * Null until the first onAutoFocus callback stores it; setFocusArea and autoFocusAvailable
     * test it for null.
     */
    public Camera camera;

    public CameraActivity activity;

    public boolean useAutoFocus;
    /**
     * Upper bound for both width and height in pickPictureSize, copied from maxTextureSize so
     * neither side of a picked size exceeds the GL texture limit.
     */
    public int maxPictureSize;

    /**
     * Refreshed by adjustParameters and again by onAutoFocus; stays null until one of them runs,
     * and supportsFlashMode then answers false.
     */
    public List<String> flashModes;

    public Uri originalUri;
    /**
     * False unless set from outside; when true, saveImage rewrites the stored picture after
     * capture.
     */
    public boolean saveOriginal;

    public CameraCapture(CameraActivity activity, boolean useAutoFocus) {
        super(activity);
        this.activity = activity;
        this.rotation = 0;
        this.useAutoFocus = useAutoFocus;

        if (maxTextureSize < 0) {
            int[] maxTextureSizeArray = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0);
            maxTextureSize = maxTextureSizeArray[0];
        }
        maxPictureSize = maxTextureSize;

        // The file is placed in the directory getPhotoDirectory() returns, which is the app files
        // directory. getFileStreamPath resolves the same name there, so the preview in saveImage()
        // shows this same file.
        File mediaStorageDir = getPhotoDirectory();
        mediaStorageDir.mkdirs();
        File originalFile = new File(mediaStorageDir, CAPTURE_FILENAME_ORIGINAL);
        // Same directory and name that getPhotoDirectory and getPhotoFilename report.
        originalUri = Uri.fromFile(originalFile);
    }

    @Override
    public Camera.Size getPictureSize(final h request, final Camera.Parameters parameters) {
        return pickPictureSize(parameters);
    }

    @Override
    public boolean c() { return true; }

    @Override
    public boolean k() { return false; }

    @Override
    public void saveImage(final h request, final byte[] data) {
        // Runs first; the rewrite below then decodes the picture back from originalUri.
        super.saveImage(request, data);

        if (saveOriginal) {
            // load the picture through the transformation and write it back over the original file
            Bitmap full = null;
            try {
                Picasso picasso = Picasso.get();
                RequestCreator pictureRequest = picasso.load(originalUri);
                pictureRequest.transform(new PictureTransformation(this));
                // The whole picture is decoded before the file is replaced below, because this
                // request reads from the very file that gets replaced.
                full = pictureRequest.get();

                // An IOException while decoding or writing skips the rest of the rewrite, and the
                // preview below is still shown.
                File imageFile = new File(originalUri.getPath());
                // Written beside the original and renamed over it only once whole, so a failed
                // write leaves the original picture in place.
                File encodedFile = new File(imageFile.getPath() + ".tmp");
                boolean written;
                try (FileOutputStream out = new FileOutputStream(encodedFile)) {
                    written = full.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                if (written) {
                    encodedFile.renameTo(imageFile);
                }
            } catch (IOException e) {
            }
        }

        // Show the captured picture in the preview
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.fromFile(activity.getFileStreamPath(CAPTURE_FILENAME_ORIGINAL));
                // Hides the camera view and removes the loading panel so only the captured picture
                // is visible.
                activity.cameraContainer.setVisibility(View.INVISIBLE);
                activity.previewImageView.setImageURI(uri);
                activity.previewImageView.setVisibility(View.VISIBLE);
                activity.loadingPanel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void autoFocusAvailable() {
        // Keep requesting focus until a camera has been reported.
         if (camera == null) activity.autoFocus(null);
    }

    @Override
    public boolean a() { return true; }

    @Override
    public boolean usesAutoFocus() {
        return useAutoFocus;
    }

    @Override
    public Camera.Parameters adjustParameters(final Camera.Parameters parameters) {

        flashModes = parameters.getSupportedFlashModes();

        List<String> focusModes = parameters.getSupportedFocusModes();
        // Modes are tried in the order continuous picture, auto, infinity; if none is supported,
        // or the list is null, the focus mode stays as the camera had it.
        if (focusModes != null) {
            // use FOCUS_MODE_CONTINUOUS_PICTURE if possible

            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        }

        // Null when every supported size exceeds maxPictureSize, in which case the picture size is
        // left unchanged.
        Camera.Size pictureSize = pickPictureSize(parameters);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }

        return parameters;
    }

    @Override
    public File getPhotoDirectory() {
        return activity.getFilesDir();
    }

    @Override
    public String getPhotoFilename() {
        return CAPTURE_FILENAME_ORIGINAL;
    }

    /**
     * Keeps the largest-area size with both sides at most maxPictureSize, or null if none fits.
     * Example with maxPictureSize 4096: 4608x3456 is skipped for its width, and 4000x3000 at
     * 12,000,000 beats 3264x2448 at 7,990,272, so 4000x3000 is returned. Areas are multiplied as
     * long so large products cannot overflow int; on equal areas the first listed size stays.
     */
    public Camera.Size pickPictureSize(final Camera.Parameters parameters) {
        Camera.Size pickedSize = null;
        for (final Camera.Size size : parameters.getSupportedPictureSizes()) {
            // The maximum texture size needs to be respected.
            if ((size.width > maxPictureSize) || (size.height > maxPictureSize)) {
                continue;
            }

            // Pick the largest size by area.
            if (pickedSize == null ||
                    ((long)size.width * size.height > (long)pickedSize.width * pickedSize.height)) {
                pickedSize = size;
            }
        }
        return pickedSize;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        super.onAutoFocus(success, camera);
        // Records whether a camera was already known, before the field is overwritten below.
        boolean hadCamera = this.camera != null;

        this.camera = camera;     // Keep the camera for focus area changes

        flashModes = camera.getParameters().getSupportedFlashModes();

        try {
            // A missing "rotation" key hands parseInt a null and a non-numeric value fails too;
            // both fall back to 0.
            rotation = Integer.parseInt(camera.getParameters().get("rotation"));
        } catch(Exception e) {
            rotation = 0;
        }

        if (!hadCamera) {
            // Stop the first focus run once the camera is known.
            camera.cancelAutoFocus();
        }

        // Only the first callback changes the activity's flag; later ones find it already false.
        if (activity.firstAutoFocus) {
            activity.firstAutoFocus = false;
        }

        // When the camera offers neither auto nor on flash, the flash label is forced to "OFF".
        final boolean autoExists = activity.cameraHost.supportsFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        final boolean onExists = activity.cameraHost.supportsFlashMode(Camera.Parameters.FLASH_MODE_ON);
        if (!autoExists && !onExists) {
            activity.flashModeText.setText("OFF");
        }
    }

    public boolean supportsFlashMode(final String flashMode) {
        return flashModes != null && flashModes.contains(flashMode);
    }

    /**
     * A non-null rect becomes the single focus area at weight 1000, the top of the Camera.Area
     * weight range, with AUTO focus when supported; null clears the areas and returns to
     * continuous-picture focus. Cameras without focus area support get their parameters written
     * back unchanged.
     */
    public void setFocusArea(final Rect focusRect) {
        if (camera != null) {
            final Camera.Parameters cameraParams = camera.getParameters();
            if (cameraParams.getMaxNumFocusAreas() > 0) {
                if (focusRect != null) {
                    final List<Camera.Area> focusAreas = Arrays.asList(
                            new Camera.Area[]{new Camera.Area(focusRect, 1000)});

                    cameraParams.setFocusAreas(focusAreas);
                    // Use AUTO for manual focus mode.
                    if (cameraParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
                        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else {
                    // Restore preferred settings.
                    cameraParams.setFocusAreas(null);
                    if (cameraParams.getSupportedFocusModes()
                            .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }
            // Changes made above take effect only once the parameters are written back here.
            camera.setParameters(cameraParams);
        }
    }

}
