package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.alsavel.photoeffect.tinyplanet.activity.CropActivity;
import com.alsavel.photoeffect.tinyplanet.crop.CropImageView;

import app.ui.CropResultRunnable;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * The task used to crop an image and save it to uri.
 */
public final class SaveImageTask extends AsyncTask<Void, Void, SaveImageTask.SaveResult> {

    // region: Fields and Consts

    /**
     * Use a WeakReference to ensure the ImageView can be garbage collected
     */
    public final WeakReference<CropImageView> viewRef;

    /**
     * The Android context used to save the cropped image to Uri
     */
    public final Context context;

    /**
     * the bitmap to crop
     */
    public final Bitmap bitmap;

    /**
     * The points of the cropping window to crop with
     */
    public final float[] cropPoints;

    /**
     * The URI of the image to crop.
     */
    public final Uri sourceUri;

    /**
     * The degrees the image was rotated
     */
    public final int rotation;

    /**
     * Whether to keep the aspect ratio
     */
    public final boolean keepAspect;

    /**
     * bitmap width related to original image
     */
    public final int sampleWidth;
    /**
     * bitmap height related to original image
     */
    public final int sampleHeight;


    /**
     * the offset in bitmap terms along x axis
     */
    public final int offsetX;
    /**
     * the offset in bitmap terms along y axis
     */
    public final int offsetY;
    /**
     * result bitmap width after scaling
     */
    public final int outWidth;
    /**
     * result bitmap height after scaling
     */
    public final int outHeight;
    /**
     * the options that were set in the CropImageView to define cropped bitmap
     */
    public final CropImageView.RequestSizeOptions options;

    /**
     * The URI to save the cropped image to
     */
    public final Uri outputUri;

    /**
     * the compression format to use when writing the image
     */
    public final Bitmap.CompressFormat outputFormat;

    /**
     * the quality (if applicable) to use when writing the image (0 - 100)
     */
    public final int outputQuality;

    // endregion

    //region: Constructor

    /**
     * Crop the given bitmap using the given parameters in the CropImageView.
     *
     * @param cropImageView the CropImageView that performs the cropping
     * @param bitmap        the bitmap to crop
     * @param cropPoints    the points in the image to crop (can be rotated/flipped to non-rectangular shape)
     * @param rotation      degrees to rotate cropped bitmap after crop
     * @param keepAspect    is to keep aspect ration before scaling
     * @param sampleWidth   bitmap width related to original image
     * @param sampleHeight  bitmap height related to original image
     * @param outWidth      result bitmap width after scaling
     * @param outHeight     result bitmap height after scaling
     * @param options       the options that were set in the CropImageView to define cropped bitmap
     * @param outputUri         the URI to save the cropped image to, or null to return the bitmap
     * @param outputFormat      the compression format to use when writing the image
     * @param outputQuality     the quality (if applicable) to use when writing the image (0 - 100)
     */
    public SaveImageTask(CropImageView cropImageView,
                         Bitmap bitmap,
                         float[] cropPoints,
                         int rotation,
                         boolean keepAspect,
                         int sampleWidth,
                         int sampleHeight,
                         int outWidth,
                         int outHeight,
                         CropImageView.RequestSizeOptions options,
                         Uri outputUri,
                         Bitmap.CompressFormat outputFormat,
                         int outputQuality) {

        // Bitmap variant: sourceUri stays null and the offsets stay 0, so doInBackground takes the
        // bitmap branch.
        this.viewRef = new WeakReference<>(cropImageView);
        // The context is taken now because the view is only weakly held and may be gone by the
        // time the background work runs.
        this.context = cropImageView.getContext();
        this.bitmap = bitmap;
        this.cropPoints = cropPoints;
        this.sourceUri = null;
        this.rotation = rotation;
        this.keepAspect = keepAspect;
        this.sampleWidth = sampleWidth;
        this.sampleHeight = sampleHeight;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.options = options;
        this.outputUri = outputUri;
        this.outputFormat = outputFormat;
        this.outputQuality = outputQuality;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * Crop the given image URI using the given cropping parameters in the CropImageView.
     *
     * @param cropImageView the CropImageView that performs the cropping
     * @param sourceUri     the URI of the image to crop
     * @param cropPoints    the points in the image to crop (can be rotated/flipped to non-rectangular shape)
     * @param rotation      degrees to rotate cropped bitmap after crop
     * @param offsetX       the offset in bitmap terms along x axis
     * @param offsetY       the offset in bitmap terms along y axis
     * @param keepAspect    is to keep aspect ration before scaling
     * @param sampleWidth   bitmap width related to original image
     * @param sampleHeight  bitmap height related to original image
     * @param outWidth      result bitmap width after scaling
     * @param outHeight     result bitmap height after scaling
     * @param options       the options that were set in the CropImageView to define cropped bitmap
     * @param outputUri         the URI to save the cropped image to, or null to return the bitmap
     * @param outputFormat      the compression format to use when writing the image
     * @param outputQuality     the quality (if applicable) to use when writing the image (0 - 100)
     */
    public SaveImageTask(CropImageView cropImageView,
                         Uri sourceUri,
                         float[] cropPoints,
                         int rotation,
                         int offsetX,
                         int offsetY,
                         boolean keepAspect,
                         int sampleWidth,
                         int sampleHeight,
                         int outWidth,
                         int outHeight,
                         CropImageView.RequestSizeOptions options,
                         Uri outputUri,
                         Bitmap.CompressFormat outputFormat,
                         int outputQuality) {

        // URI variant: bitmap is left null. doInBackground checks sourceUri first.
        this.viewRef = new WeakReference<>(cropImageView);
        this.context = cropImageView.getContext();
        this.sourceUri = sourceUri;
        this.cropPoints = cropPoints;
        this.rotation = rotation;
        this.keepAspect = keepAspect;
        this.sampleWidth = sampleWidth;
        this.sampleHeight = sampleHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.options = options;
        this.outputUri = outputUri;
        this.outputFormat = outputFormat;
        this.outputQuality = outputQuality;

        this.bitmap = null;
    }

    //endregion

    //region: Private methods

    /**
     * Crop the image in the background and save it to the output uri if one is set.
     *
     * @param params ignore
     * @return the result of the cropping, or null if cancelled
     */
    @Override
    public SaveResult doInBackground(Void... params) {
        try {
            // Cancellation is checked only once, before cropping. A cancel that happens during
            // cropping is handled in onPostExecute.
            if (!this.isCancelled()) {

                BitmapUtils.SampledBitmap backgroundSized;
                if (this.sourceUri != null) {
                    backgroundSized = BitmapUtils.cropBitmap(this.context, sourceUri, cropPoints, rotation, offsetX, offsetY, keepAspect, sampleWidth, sampleHeight, outWidth, outHeight);
                } else if (this.bitmap != null) {
                    backgroundSized = BitmapUtils.cropBitmapObject(this.bitmap, cropPoints, rotation, keepAspect, sampleWidth, sampleHeight);
                } else {
                    // With neither source set, the result is a null bitmap with sample size 1
                    // instead of an error.
                    return new SaveResult((Bitmap) null, 1);
                }

                // scale after crop
                Bitmap resized = BitmapUtils.resizeBitmap(backgroundSized.bitmap, outWidth, outHeight, options);

                if (this.outputUri == null) {
                    // no uri to save to, return bitmap...
                    return new SaveResult(resized, backgroundSized.sampleSize);
                } else {
                    // save to uri
                    OutputStream outputStream = null;
                    // The stream is closed in finally even if compress throws, and a failure on
                    // close is ignored. A compress that writes nothing makes an error result.
                    try {
                        outputStream = context.getContentResolver().openOutputStream(this.outputUri);
                        if (!resized.compress(outputFormat, outputQuality, outputStream)) {
                            throw new IOException("Failed to write the cropped image");
                        }
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // Recycled only after compress has written it out; the caller receives the
                    // URI, not the bitmap.
                    resized.recycle();
                    // return uri to saved bitmap...
                    return new SaveResult(this.outputUri, backgroundSized.sampleSize);
                }
            }
            // Null means the task was cancelled before any work, and onPostExecute then does
            // nothing.
            return null;
        } catch (Exception e) {
            // Every failure becomes an error result. fromUri follows whether a save target was
            // set, so the listener matching that mode is the one told.
            return new SaveResult(e, this.outputUri != null);
        }
    }

    /**
     * Once the image is saved call the CropImageView callback with the saved Uri.
     */
    @Override
    public void onPostExecute(SaveResult result) {
        if (result != null) {
            boolean completedSuccessfully = false;
            // completedSuccessfully becomes true only when the result reached a live view.
            // Otherwise any bitmap result is recycled below.
            if (!this.isCancelled()) {
                CropImageView cropImageView = this.viewRef.get();
                if (cropImageView != null) {
                    completedSuccessfully = true;

                    // Cleared before updateProgressBar, so that call runs with this task already
                    // detached from the view.
                    cropImageView.bitmapCroppingTask = null;
                    cropImageView.updateProgressBar();

                    CropImageView.OnCropImageCompleteListener completionListener = cropImageView.onCropImageCompleteListener;
                    if (completionListener != null) {
                        // The listener is cast to CropActivity, so any other listener type
                        // throws ClassCastException here. An error result carries no image, and
                        // ends the crop screen with that error, as a load error does.
                        if (result.error != null) {
                            ((CropActivity) completionListener).deliverCropResult(null, result.error, 1);
                        } else {
                            try {
                                // The image is read back from result.uri, which only a URI result
                                // carries.
                                Bitmap croppedBitmap = MediaStore.Images.Media.getBitmap(((CropActivity) completionListener).getContentResolver(), result.uri);

                                // The decoded bitmap is stored in this static field before the
                                // delayed runnable is posted.
                                d.d.b.b.b.k.Helpers.croppedBitmap = croppedBitmap;

                                cropImageView.postDelayed(new CropResultRunnable((CropActivity) completionListener), 200);
                            } catch (IOException e) {
                                ((CropActivity) completionListener).deliverCropResult(result.uri, e, result.sampleSize);
                            }
                        }

                    }

                    // fromUri selects which listener receives the result. Error results carry the
                    // flag chosen in doInBackground.
                    if (result.fromUri) {
                        CropImageView.OnSaveCroppedImageCompleteListener loadSaveCompletionListener = cropImageView.onSaveCroppedImageCompleteListener;
                        if (loadSaveCompletionListener != null) {
                            loadSaveCompletionListener.onSaveCroppedImageComplete(cropImageView, result.uri, result.error);
                        }
                    } else {
                        CropImageView.OnGetCroppedImageCompleteListener loadSaveCompletionListener = cropImageView.onGetCroppedImageCompleteListener;
                        if (loadSaveCompletionListener != null) {
                            loadSaveCompletionListener.onGetCroppedImageComplete(cropImageView, result.bitmap, result.error);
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

    // endregion

    //region: Inner class: SaveResult

    /**
     * The result of SaveImageTask async loading.
     */
    public static final class SaveResult {

        /**
         * The cropped bitmap
         */
        public final Bitmap bitmap;

        /**
         * Bitmap sample size related to it's original width/height
         */
        public final int sampleSize;

        /**
         * Error occurred during async bitmap cropping/loading.
         */
        public final Exception error;

        /**
         * is the cropping return result should be via bitmap or uri.
         */
        public final boolean fromUri;

        /**
         * The Uri the cropped image was saved to
         */
        public final Uri uri;

        /**
         * Each constructor sets exactly one of bitmap, uri or error; the other two stay null.
         */
        public SaveResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.fromUri = false;
            this.sampleSize = sampleSize;
        }

        public SaveResult(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.fromUri = true;
            this.sampleSize = sampleSize;
        }

        /**
         * Error results always report a sample size of 1.
         */
        public SaveResult(Exception error, boolean fromUri) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.fromUri = fromUri;
            this.sampleSize = 1;
        }
    }

    // endregion
}
