/*
 * Works in three coordinate spaces: the pixels of the loaded (possibly sampled) bitmap, the pixels
 * of the turned image where cropWindow lives, and view pixels. imageMatrix rotates bitmap pixels
 * into turned-image pixels and shifts them back to the origin. fit() derives the scale and offsets
 * into the view, which onDraw and onTouchEvent both use. getCropPoints inverts imageMatrix and
 * multiplies by loadedSampleSize to get the original image's pixels. Only resetWindow and
 * rotateImage rebuild imageMatrix. Load and save run as AsyncTasks, and their references drive the
 * progress bar.
 */
package com.alsavel.photoeffect.tinyplanet.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.crop.task.BitmapUtils;
import app.crop.task.LoadImageTask;
import app.crop.task.SaveImageTask;

/**
 * Shows an image, turned by its rotation, with a crop window that is moved by dragging inside it
 * and resized by dragging its corners. The window stays inside the image and keeps the aspect
 * ratio while the ratio is fixed. It is kept in the pixels of the turned bitmap.
 */
public class CropImageView extends FrameLayout {
    /**
     * The smallest side, in turned-image pixels, that a corner drag can leave.
     */
    private static final float MIN_SIZE = 16f;

    public LoadImageTask bitmapLoadingTask;
    public SaveImageTask bitmapCroppingTask;
    public OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    public OnCropImageCompleteListener onCropImageCompleteListener;
    public OnSaveCroppedImageCompleteListener onSaveCroppedImageCompleteListener;
    public OnGetCroppedImageCompleteListener onGetCroppedImageCompleteListener;

    public Bitmap bitmap;
    public Uri imageUri;
    /**
     * The factor between the loaded bitmap and the original image. getCropPoints multiplies by it,
     * and setCropRect divides by it.
     */
    public int loadedSampleSize = 1;
    /**
     * rotateImage normalizes this into 0..359; setBitmap stores the value as given.
     */
    public int degreesRotated;
    public boolean fixAspectRatio;
    public int aspectRatioX = 1, aspectRatioY = 1;
    /**
     * Kept in turned-image pixels, not view pixels, so a change of view size does not move it.
     */
    public final RectF cropWindow = new RectF();

    private final ProgressBar progressBar;
    private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Matrix imageMatrix = new Matrix();
    private final Matrix viewMatrix = new Matrix();
    /**
     * fit() recomputes these before every draw and every touch, so a layout change never leaves
     * them stale.
     */
    private float scale, offsetX, offsetY;
    /**
     * -1 while no corner is held; otherwise the index cornerAt returned.
     */
    private int dragCorner = -1;
    private boolean dragMove;
    /**
     * The previous touch position in turned-image pixels, used for the move deltas.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default. This turns drawing back on so that the image and
        // the window appear.
        setWillNotDraw(false);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setColor(Color.WHITE);
        windowPaint.setStrokeWidth(3);
        shadePaint.setColor(0x99000000);
    }

    public void setImageUriAsync(Uri uri) {
        // Only one load is tracked: the earlier one is cancelled and its reference replaced before
        // the new task starts.
        if (bitmapLoadingTask != null) bitmapLoadingTask.cancel(true);
        bitmapLoadingTask = new LoadImageTask(this, uri);
        bitmapLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Shows the bar now that bitmapLoadingTask is non-null.
        updateProgressBar();
    }

    /**
     * Takes LoadImageTask's result; the window starts over the whole image.
     */
    public void setBitmap(Bitmap bitmap, int imageResource, Uri imageUri, int sampleSize, int degrees) {
        this.bitmap = bitmap;
        this.imageUri = imageUri;
        this.loadedSampleSize = sampleSize;
        this.degreesRotated = degrees;
        // resetWindow also rebuilds imageMatrix for the new size and rotation.
        resetWindow();
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A replacement of the same size keeps the current window. Any change of size, or null on
        // either side, resets it.
        boolean sameSize = this.bitmap != null && bitmap != null
                && this.bitmap.getWidth() == bitmap.getWidth() && this.bitmap.getHeight() == bitmap.getHeight();
        this.bitmap = bitmap;
        if (!sameSize) resetWindow();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        // The window goes back to bitmap pixels under the old matrix before the rotation changes,
        // then forward under the new one. Doing it in the other order would lose the window's
        // place.
        float[] points = mapToBitmap();
        // Normalizes a turn of either sign: from 90, a turn of -180 gives ((90 - 180) % 360 + 360)
        // % 360 = 270.
        degreesRotated = ((degreesRotated + degrees) % 360 + 360) % 360;
        updateImageMatrix();
        imageMatrix.mapPoints(points);
        // The turned corners are boxed again as an axis-aligned rectangle, which is exact for
        // quarter turns.
        setWindowFromPoints(points);
        // With a fixed ratio the window is recentred at the largest size the ratio allows in the
        // new shape.
        if (fixAspectRatio) applyAspectRatio();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        // Turning the ratio off leaves the window as it is.
        if (fixAspectRatio) applyAspectRatio();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixAspectRatio) applyAspectRatio();
    }

    /**
     * The window's corners (left-top, right-top, right-bottom, left-bottom) in the pixels of the
     * original image, before its rotation.
     */
    public float[] getCropPoints() {
        // Without a bitmap the result is eight zeros.
        if (bitmap == null) return new float[8];
        float[] points = mapToBitmap();
        // Scales bitmap pixels up to original pixels: at sampleSize 2, a corner at (100, 50)
        // becomes (200, 100).
        for (int i = 0; i < points.length; i++) points[i] *= loadedSampleSize;
        return points;
    }

    public Rect getCropRect() {
        if (bitmap == null) return null;
        // The scale is 1 because the points are already in original pixels. The bounds are the
        // original's full size, so the Rect is clamped to the original image.
        return BitmapUtils.getRect(getCropPoints(), 1, 1, bitmap.getWidth() * loadedSampleSize, bitmap.getHeight() * loadedSampleSize);
    }

    public int getRotatedDegrees() {
        return degreesRotated;
    }

    public void setRotatedDegrees(int degrees) {
        // Turns by the difference so the window follows: setting 270 while at 90 turns by 180.
        rotateImage(degrees - degreesRotated);
    }

    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null) return;
        // Corners go in the same order getCropPoints returns. They are divided by the sample
        // factor to reach bitmap pixels, then mapped through imageMatrix into window space.
        float[] points = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
        for (int i = 0; i < points.length; i++) points[i] /= loadedSampleSize;
        imageMatrix.mapPoints(points);
        setWindowFromPoints(points);
        invalidate();
    }

    public void startCropTask(int reqWidth, int reqHeight, RequestSizeOptions options, Uri saveUri,
                              Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) {
        if (bitmap == null) return;
        // Only the newest crop request is kept; an earlier one is cancelled.
        if (bitmapCroppingTask != null) bitmapCroppingTask.cancel(true);
        // The size passed is the original's (bitmap size times loadedSampleSize), the same space
        // as the points from getCropPoints.
        bitmapCroppingTask = new SaveImageTask(this, bitmap, getCropPoints(), degreesRotated, fixAspectRatio,
                bitmap.getWidth() * loadedSampleSize, bitmap.getHeight() * loadedSampleSize, reqWidth, reqHeight,
                options, saveUri, saveCompressFormat, saveCompressQuality);
        bitmapCroppingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        updateProgressBar();
    }

    /**
     * The progress indicator shows while an image loads or a crop is saved.
     */
    public void updateProgressBar() {
        // The bar hides only once both task references are null again.
        progressBar.setVisibility(bitmapLoadingTask != null || bitmapCroppingTask != null ? VISIBLE : GONE);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    private int rotatedWidth() {
        // At 90 and 270 the turned image swaps width and height.
        return degreesRotated % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    private int rotatedHeight() {
        return degreesRotated % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * Maps the bitmap's pixels to the turned image's pixels.
     */
    private void updateImageMatrix() {
        // Rotating about the origin pushes the bounds into negative space. At 90 degrees a 400x300
        // bitmap spans x from -300 to 0, so the translate of (300, 0) moves the turned image back
        // to start at (0, 0).
        imageMatrix.setRotate(degreesRotated);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(bounds);
        imageMatrix.postTranslate(-bounds.left, -bounds.top);
    }

    /**
     * The window's corners: left-top, right-top, right-bottom, left-bottom.
     */
    private float[] windowCorners() {
        return new float[]{cropWindow.left, cropWindow.top, cropWindow.right, cropWindow.top,
                cropWindow.right, cropWindow.bottom, cropWindow.left, cropWindow.bottom};
    }

    private float[] mapToBitmap() {
        float[] points = windowCorners();
        Matrix inverse = new Matrix();
        // Rotation plus translation can always be inverted; the boolean invert returns is not
        // used.
        imageMatrix.invert(inverse);
        inverse.mapPoints(points);
        return points;
    }

    private void setWindowFromPoints(float[] points) {
        // Seeds the box with the first corner and unions the rest, giving the bounding box of all
        // four.
        cropWindow.set(points[0], points[1], points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) cropWindow.union(points[i], points[i + 1]);
        // Clips to the turned image. If the box lies entirely outside, intersect returns false and
        // leaves the window unchanged.
        cropWindow.intersect(0, 0, rotatedWidth(), rotatedHeight());
    }

    private void resetWindow() {
        if (bitmap == null) return;
        updateImageMatrix();
        cropWindow.set(0, 0, rotatedWidth(), rotatedHeight());
        if (fixAspectRatio) applyAspectRatio();
        invalidate();
    }

    /**
     * The largest window of the ratio, centred in the image.
     */
    private void applyAspectRatio() {
        if (bitmap == null) return;
        // Ratio of width to height. A 1000x1000 image at 16:9 gets height 562.5, which fits, so
        // the window is 1000x562.5 with top 218.75.
        float ratio = (float) aspectRatioX / aspectRatioY;
        float width = rotatedWidth(), height = width / ratio;
        // Too tall for the image: the height is capped and the width follows from the ratio.
        if (height > rotatedHeight()) {
            height = rotatedHeight();
            width = height * ratio;
        }
        float left = (rotatedWidth() - width) / 2, top = (rotatedHeight() - height) / 2;
        cropWindow.set(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawBitmap throws on a recycled bitmap, so drawing stops here instead.
        if (bitmap == null || bitmap.isRecycled()) return;
        fit();
        // Chains bitmap to turned image (imageMatrix), then scale, then offset, the same chain the
        // window rectangle below uses.
        viewMatrix.set(imageMatrix);
        viewMatrix.postScale(scale, scale);
        viewMatrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(bitmap, viewMatrix, null);
        RectF window = new RectF(offsetX + cropWindow.left * scale, offsetY + cropWindow.top * scale,
                offsetX + cropWindow.right * scale, offsetY + cropWindow.bottom * scale);
        float right = offsetX + rotatedWidth() * scale, bottom = offsetY + rotatedHeight() * scale;
        // Four shade strips cover the image outside the window: full-width bands above and below,
        // and side pieces within the window's height, so no area is shaded twice.
        canvas.drawRect(offsetX, offsetY, right, window.top, shadePaint);
        canvas.drawRect(offsetX, window.bottom, right, bottom, shadePaint);
        canvas.drawRect(offsetX, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, right, window.bottom, shadePaint);
        canvas.drawRect(window, windowPaint);
    }

    /**
     * Fits the turned image into the view, centred.
     */
    private void fit() {
        // A uniform scale of the smaller fit. A 400x300 turned image in a 1000x1000 view gets
        // scale 2.5 and is drawn 1000x750 with offsetY 125.
        scale = Math.min((float) getWidth() / rotatedWidth(), (float) getHeight() / rotatedHeight());
        offsetX = (getWidth() - rotatedWidth() * scale) / 2;
        offsetY = (getHeight() - rotatedHeight() * scale) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        fit();
        // Converts touch coordinates into turned-image pixels so they compare directly with
        // cropWindow.
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A reach of 24 dp on screen, divided by scale so it stays the same finger size at
                // any zoom.
                dragCorner = cornerAt(x, y, 24 * getResources().getDisplayMetrics().density / scale);
                // A corner hit takes priority over moving. A press inside the window away from the
                // corners moves it; a press outside does nothing.
                dragMove = dragCorner < 0 && cropWindow.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) {
                    resize(dragCorner, x, y);
                } else if (dragMove) {
                    // lastX and lastY are updated on every event, ACTION_DOWN included, so the
                    // first move is measured from the press.
                    move(x - lastX, y - lastY);
                }
                invalidate();
                break;
            // Up, cancel and any other action end the drag.
            default:
                dragCorner = -1;
                dragMove = false;
                break;
        }
        lastX = x;
        lastY = y;
        // Consuming every event while a bitmap is shown keeps MOVE and UP events arriving after
        // the DOWN.
        return true;
    }

    /**
     * 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom, or -1 when no corner is within reach.
     */
    private int cornerAt(float x, float y, float reach) {
        float[] corners = windowCorners();
        for (int i = 0; i < 4; i++) {
            // Corners are tried from 0 to 3, so where the reaches overlap on a small window the
            // lower index wins.
            if (Math.abs(x - corners[2 * i]) <= reach && Math.abs(y - corners[2 * i + 1]) <= reach) return i;
        }
        return -1;
    }

    private void move(float dx, float dy) {
        // Clamps the delta so the window stops at the image edge without changing size: at left
        // 10, a drag of -25 moves it by only -10.
        dx = Math.max(-cropWindow.left, Math.min(dx, rotatedWidth() - cropWindow.right));
        dy = Math.max(-cropWindow.top, Math.min(dy, rotatedHeight() - cropWindow.bottom));
        cropWindow.offset(dx, dy);
    }

    /**
     * Moves one corner to (x, y) while the opposite corner stays, within the image and, when
     * fixed, at the ratio.
     */
    private void resize(int corner, float x, float y) {
        // Corners 0 and 3 move the left edge; corners 0 and 1 move the top edge.
        boolean leftSide = corner == 0 || corner == 3, topSide = corner == 0 || corner == 1;
        float anchorX = leftSide ? cropWindow.right : cropWindow.left;
        float anchorY = topSide ? cropWindow.bottom : cropWindow.top;
        // The room between the fixed corner and the image edge on the dragged side.
        float maxWidth = leftSide ? anchorX : rotatedWidth() - anchorX;
        float maxHeight = topSide ? anchorY : rotatedHeight() - anchorY;
        // Dragging past the anchor gives a negative distance, which MIN_SIZE lifts, so the window
        // never flips.
        float width = Math.max(MIN_SIZE, Math.min(maxWidth, leftSide ? anchorX - x : x - anchorX));
        float height = Math.max(MIN_SIZE, Math.min(maxHeight, topSide ? anchorY - y : y - anchorY));
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            // Shortens whichever side is too long, so the result stays inside the box the finger
            // defined: 200x100 at 1:1 becomes 100x100.
            if (width / height > ratio) width = height * ratio;
            else height = width / ratio;
        }
        // The window is rebuilt outward from the anchor, which stays in place.
        cropWindow.set(leftSide ? anchorX - width : anchorX, topSide ? anchorY - height : anchorY,
                leftSide ? anchorX : anchorX + width, topSide ? anchorY : anchorY + height);
    }

    public enum ShowMode {
        ON_TOUCH
    }

    /**
     * BitmapUtils.resizeBitmap reads these: NONE keeps the size, RESIZE_INSIDE only shrinks,
     * RESIZE_FIT scales either way keeping the aspect ratio, and RESIZE_EXACT stretches. Their
     * order is part of the CropOptions parcel.
     */
    public enum RequestSizeOptions {
        NONE, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT
    }

    public interface OnSetImageUriCompleteListener {
    }

    public interface OnCropImageCompleteListener {
    }

    public interface OnSaveCroppedImageCompleteListener {
        void onSaveCroppedImageComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnGetCroppedImageCompleteListener {
        void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error);
    }
}
