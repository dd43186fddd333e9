package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.alsavel.photoeffect.tinyplanet.activity.CropActivity;
import com.alsavel.photoeffect.tinyplanet.crop.CropImageView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The task used to load bitmap async from UI thread.
 */
public final class LoadImageTask extends AsyncTask<Void, Void, LoadImageTask.LoadResult> {

    //region: Fields and Consts

    /**
     * the URI of the image to load and get its details
     */
    public final Uri uri;

    /**
     * Use a WeakReference to ensure the ImageView can be garbage collected
     */
    public final WeakReference<CropImageView> viewRef;

    /**
     * The Android context used to load the image
     */
    public final Context context;

    /**
     * required width of the cropping image after density adjustment
     */
    public final int screenWidth;

    /**
     * required height of the cropping image after density adjustment
     */
    public final int screenHeight;

    //endregion

    //region: Constructor

    /**
     * Initialize task with all parameters set.
     *
     * @param uri          the URI of the image
     * @param cropImageView the CropImageView to load the image into
     */
    public LoadImageTask(CropImageView cropImageView, Uri uri) {
        // The display size in pixels is the target size passed to decodeSampledBitmap. The factor
        // of 1 keeps it at full screen resolution.
        this.uri = uri;
        this.viewRef = new WeakReference<>(cropImageView);
        this.context = cropImageView.getContext();
        DisplayMetrics dm = cropImageView.getResources().getDisplayMetrics();
        this.screenWidth = (int) (1 * dm.widthPixels);
        this.screenHeight = (int) (1 * dm.heightPixels);
    }

    //endregion

    //region: Private methods

    /**
     * Decode image in background.
     *
     * @param params ignored
     * @return the decoded bitmap data
     */
    @Override
    public LoadResult doInBackground(Void... params) {
        try {
            if (!isCancelled()) {

                BitmapUtils.SampledBitmap decodeResult = BitmapUtils.decodeSampledBitmap(this.context, this.uri, this.screenWidth, this.screenHeight);

                // A second check after decoding, so a cancel that arrives during decoding skips
                // the EXIF read and yields null.
                if (!isCancelled()) {

                    // read the required rotation from the EXIF orientation of the image file
                    int degrees = 0;
                    try {
                        // EXIF is read only when the URI maps to an existing file, and any failure
                        // leaves degrees at 0. Orientations other than the three plain rotations,
                        // flips included, also map to 0.
                        File file = BitmapUtils.getFileFromUri(this.context, this.uri);
                        if (file.exists()) {
                            int orientation = new ExifInterface(file.getAbsolutePath())
                                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    degrees = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    degrees = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    degrees = 270;
                                    break;
                                default:
                                    degrees = 0;
                                    break;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // The rotation passed to setBitmap comes from rotateResult.degrees, not from
                    // the local variable directly.
                    BitmapUtils.RotatedBitmap rotateResult = new BitmapUtils.RotatedBitmap(decodeResult.bitmap, degrees);

                    return new LoadResult(
                            this.uri,
                            rotateResult.bitmap,
                            decodeResult.sampleSize,
                            rotateResult.degrees);
                }
            }

            // Null means the task was cancelled, and onPostExecute then does nothing.
            return null;
        } catch (Exception e) {
            return new LoadResult(this.uri, e);
        }
    }

    /**
     * Set the loaded bitmap to the image view.
     */
    @Override
    public void onPostExecute(LoadResult result) {
        if (result != null) {
            boolean completedSuccessfully = false;
            if (!isCancelled()) {
                CropImageView cropImageView = this.viewRef.get();
                if (cropImageView != null) {
                    completedSuccessfully = true;

                    cropImageView.bitmapLoadingTask = null;
                    cropImageView.updateProgressBar();

                    // The bitmap is applied only on success, but the listener below is called on
                    // both success and error.
                    if (result.error == null) {
                        cropImageView.setBitmap(
                                result.bitmap,
                                0,
                                result.uri,
                                result.sampleSize,
                                result.rotation);
                    }

                    CropImageView.OnSetImageUriCompleteListener onCompleteListener = cropImageView.onSetImageUriCompleteListener;
                    if (onCompleteListener != null) {
                        Exception e = result.error;
                        if (e == null) {
                            // The listener is cast to CropActivity. The initial crop rect is
                            // applied only when it is set, and the initial rotation only when it
                            // is 0 or more, so -1 means none.
                            Rect rect = ((CropActivity) onCompleteListener).cropOptions.initialCropRect;
                            if (rect != null)
                                ((CropActivity) onCompleteListener).mCropImageView.setCropRect(rect);
                            int rotation = ((CropActivity) onCompleteListener).cropOptions.initialRotation;
                            if (rotation > -1)
                                ((CropActivity) onCompleteListener).mCropImageView.setRotatedDegrees(rotation);
                            ((CropActivity) onCompleteListener).mCropImageView.setImageBitmap(
                                    ((CropActivity) onCompleteListener).flipBitmap(
                                            ((CropActivity) onCompleteListener).mCropImageView.getImageBitmap(), CropActivity.FlipDirection.VERTICAL));
                        } else {
                            // No bitmap was loaded, so there is nothing to flip.
                            ((CropActivity) onCompleteListener).deliverCropResult(null, e, 1);
                        }
                    }
                }
            }

            if (!completedSuccessfully && result.bitmap != null) {
                // unable to report bitmap to ui, recycle.
                result.bitmap.recycle();
            }
        }
    }

    //endregion

    //region: Inner class: LoadResult

    /**
     * The result of LoadImageTask async loading.
     */
    public static final class LoadResult {

        /**
         * The URI of the loaded bitmap
         */
        public final Uri uri;

        /**
         * The loaded result bitmap
         */
        public final Bitmap bitmap;

        /**
         * The sample size used to load the given bitmap
         */
        public final int sampleSize;

        /**
         * required rotation of the image to display correctly
         */
        public final int rotation;

        /**
         * The error that occurred during async bitmap loading.
         */
        public final Exception error;

        public LoadResult(Uri uri, Bitmap bitmap, int loadSampleSize, int rotateDegrees) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.sampleSize = loadSampleSize;
            this.rotation = rotateDegrees;
            this.error = null;
        }

        /**
         * Error result: bitmap is null, and sampleSize and rotation are 0.
         */
        public LoadResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.sampleSize = 0;
            this.rotation = 0;
            this.error = error;
        }
    }

    //endregion
}
