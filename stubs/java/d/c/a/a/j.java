/*
 * Stand-in for the CWAC camera library's camera host (not served here): only the members that
 * app.camera.CameraCapture calls and overrides. saveImage writes the picture to
 * new File(getPhotoDirectory(), getPhotoFilename()).
 */
package d.c.a.a;

import android.content.Context;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class j implements Camera.AutoFocusCallback {
    public final Context context;

    public j(Context context) {
        this.context = context;
    }

    public boolean a() {
        return false;
    }

    /**
     * Saves the JPEG the camera took.
     */
    public void saveImage(h request, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(new File(getPhotoDirectory(), getPhotoFilename()))) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save the picture", e);
        }
    }

    public boolean c() {
        return false;
    }

    /**
     * The picture size to take.
     */
    public Camera.Size getPictureSize(h request, Camera.Parameters parameters) {
        return parameters.getPictureSize();
    }

    /**
     * Told when autofocus can start.
     */
    public void autoFocusAvailable() {
    }

    /**
     * Adjusts the camera's parameters.
     */
    public Camera.Parameters adjustParameters(Camera.Parameters parameters) {
        return parameters;
    }

    /**
     * The folder pictures are saved in.
     */
    public File getPhotoDirectory() {
        return context.getFilesDir();
    }

    /**
     * The file name a picture is saved under.
     */
    public String getPhotoFilename() {
        return "picture.jpg";
    }

    public boolean k() {
        return false;
    }

    /**
     * Whether autofocus is used.
     */
    public boolean usesAutoFocus() {
        return false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
