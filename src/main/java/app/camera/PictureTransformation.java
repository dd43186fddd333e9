/*
 * A Picasso transformation that rotates the decoded bitmap by CameraCapture.rotation. key() feeds
 * Picasso's cache, so results with different rotations are cached apart.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

/**
 * Turns the picture by the capture's rotation.
 */
public class PictureTransformation implements Transformation {
    public final CameraCapture capture;

    public PictureTransformation(CameraCapture capture) {
        this.capture = capture;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Multiples of 360, 0 and -360 included, return the source unchanged. Picasso expects the
        // source to be recycled only when a new bitmap is returned, as below.
        if (capture.rotation % 360 == 0) return source;
        Matrix matrix = new Matrix();
        matrix.postRotate(capture.rotation);
        Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return turned;
    }

    @Override
    public String key() {
        return "rotation" + capture.rotation;
    }
}
