/*
 * Static bitmap helpers: decoding from a Uri with power-of-two sampling, turning crop points into
 * a clamped Rect, cutting and rotating, and scaling to a requested size. cropBitmap chains
 * decodeSampledBitmap, cropBitmapObject and getRect, and CropImageView calls getRect directly.
 * Crop points always arrive in full-resolution pixels. They are scaled down to a smaller bitmap by
 * the ratio of its size to the full size. Each SampledBitmap pairs a bitmap with the factor that
 * relates its pixels to the original.
 */
package app.crop.task;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import com.alsavel.photoeffect.tinyplanet.crop.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, cropping and resizing for the crop screen's tasks.
 */
public final class BitmapUtils {

    /**
     * Decodes the image at uri, sampled down by powers of two until it fits reqWidth x reqHeight.
     */
    public static SampledBitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        // An unreadable image leaves the dimensions non-positive. That is reported as an
        // IOException before any sampling.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Failed to decode image: " + uri);
        }
        int sampleSize = 1;
        // Doubles until both sides fit. A 4000x3000 image with a 1000x1000 request goes 1, 2, 4
        // and stops at 4, because 4000/4 = 1000 and 3000/4 = 750 are no longer larger.
        while (options.outWidth / sampleSize > reqWidth || options.outHeight / sampleSize > reqHeight) {
            sampleSize *= 2;
        }
        // The second pass decodes the pixels. decode opens a fresh stream, because the first one
        // has already been read and closed.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(context, uri, options);
        // decodeStream returns null on failure. Turning that into an IOException means this method
        // never returns a null bitmap.
        if (bitmap == null) {
            throw new IOException("Failed to decode image: " + uri);
        }
        return new SampledBitmap(bitmap, sampleSize);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // try-with-resources closes the stream after each decode. An IOException from
        // openInputStream propagates to the caller.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * The file behind a file Uri, or the media store's _data path of a content Uri.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        // Only content Uris query the resolver. Any other scheme, a query that throws, or a row
        // that is missing or null falls through to the Uri's own path.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return new File(cursor.getString(0));
                }
            } catch (RuntimeException e) {
                // falls back to the Uri's own path
            }
        }
        return new File(uri.getPath());
    }

    /**
     * Decodes the image at uri, then crops it like cropBitmapObject; the points are shifted by the
     * offsets first.
     */
    public static SampledBitmap cropBitmap(Context context, Uri uri, float[] points, int degrees, int offsetX, int offsetY,
                                           boolean keepAspect, int sampleWidth, int sampleHeight, int outWidth, int outHeight) throws IOException {
        SampledBitmap source = decodeSampledBitmap(context, uri, sampleWidth, sampleHeight);
        // The copy leaves the caller's array unchanged. Even indices are x and get offsetX; odd
        // indices are y and get offsetY. For example {10, 20} with offsets 5 and 7 becomes {15,
        // 27}.
        float[] shifted = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            shifted[i] = points[i] + (i % 2 == 0 ? offsetX : offsetY);
        }
        // The full size passed on is the sampled size times the sample factor, so cropBitmapObject
        // scales the full-resolution points back down. A 1000x750 bitmap at sampleSize 4 gives
        // 4000x3000 and a scale of 0.25.
        SampledBitmap cropped = cropBitmapObject(source.bitmap, shifted, degrees, keepAspect,
                source.bitmap.getWidth() * source.sampleSize, source.bitmap.getHeight() * source.sampleSize);
        // cropBitmapObject never returns its input (it copies instead), so recycling the source
        // cannot free the result.
        source.bitmap.recycle();
        // cropBitmapObject reports a factor of 1, but the cut pixels are still at the decode's
        // reduced scale, so the decode's factor replaces it.
        return new SampledBitmap(cropped.bitmap, source.sampleSize);
    }

    /**
     * Crops bitmap to the points (given in the pixels of the sampleWidth x sampleHeight original),
     * then turns the result by degrees.
     */
    public static SampledBitmap cropBitmapObject(Bitmap bitmap, float[] points, int degrees, boolean keepAspect,
                                                 int sampleWidth, int sampleHeight) {
        // The ratio of this bitmap to the full-size image; it is 1 when the bitmap is full size.
        float scaleX = (float) bitmap.getWidth() / sampleWidth;
        float scaleY = (float) bitmap.getHeight() / sampleHeight;
        Rect rect = getRect(points, scaleX, scaleY, bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        // createBitmap applies the rotation while cutting, and the final true asks for filtering.
        matrix.setRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
        // The whole bitmap unturned comes back as the same object: the caller recycles its result.
        if (result == bitmap) result = bitmap.copy(bitmap.getConfig(), false);
        // Reports 1 because no sampling happens here; cropBitmap replaces it with the decode's
        // factor.
        return new SampledBitmap(result, 1);
    }

    /**
     * The bounds of the points scaled into a width x height bitmap, at least one pixel each way.
     */
    public static Rect getRect(float[] points, float scaleX, float scaleY, int width, int height) {
        // points holds x,y pairs. Starting from the extremes lets the first pair set all four
        // bounds.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (int i = 0; i < points.length; i += 2) {
            left = Math.min(left, points[i] * scaleX);
            right = Math.max(right, points[i] * scaleX);
            top = Math.min(top, points[i + 1] * scaleY);
            bottom = Math.max(bottom, points[i + 1] * scaleY);
        }
        // Rounded, then clamped into 0..width and 0..height. Scaled x values 10.4 and 99.6 in a
        // 50-wide bitmap give left 10 and right 50.
        Rect rect = new Rect(Math.max(0, Math.round(left)), Math.max(0, Math.round(top)),
                Math.min(width, Math.round(right)), Math.min(height, Math.round(bottom)));
        // A window collapsed to a line widens by one pixel: left 10 and right 10 become right 11.
        // createBitmap rejects a zero width or height.
        rect.right = Math.max(rect.right, Math.min(width, rect.left + 1));
        rect.bottom = Math.max(rect.bottom, Math.min(height, rect.top + 1));
        return rect;
    }

    /**
     * Scales the bitmap to the requested size as the options say; a size of 0 keeps it.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, CropImageView.RequestSizeOptions options) {
        // Non-positive sizes, a null option and NONE all return the very object passed in, so a
        // caller may get its input back.
        if (width <= 0 || height <= 0 || options == null || options == CropImageView.RequestSizeOptions.NONE) {
            return bitmap;
        }
        if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
            // Stretches to exactly width x height and ignores the aspect ratio.
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        // The smaller ratio keeps the aspect ratio within both limits. 2000x1000 into 500x500
        // gives min(0.25, 0.5) = 0.25, so the result is 500x250.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // RESIZE_INSIDE only shrinks, so a scale of 1 or more returns the input. RESIZE_FIT falls
        // through and enlarges too.
        if (scale >= 1 && options == CropImageView.RequestSizeOptions.RESIZE_INSIDE) {
            return bitmap;
        }
        // max(1, ...) keeps a very thin image from rounding to zero pixels, which
        // createScaledBitmap would reject.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Pixel coordinates times sampleSize give coordinates in the original image.
     */
    public static final class SampledBitmap {
        public final Bitmap bitmap;
        public final int sampleSize;

        public SampledBitmap(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    public static final class RotatedBitmap {
        public final Bitmap bitmap;
        public final int degrees;

        public RotatedBitmap(Bitmap bitmap, int degrees) {
            this.bitmap = bitmap;
            this.degrees = degrees;
        }
    }
}
