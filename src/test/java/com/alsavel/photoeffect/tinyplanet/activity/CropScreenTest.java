/*
 * Drives CropActivity from an intent holding a source uri and locked CropOptions, waits until the
 * image view's loading task has cleared, then presses buttons or sends touches and reads the crop
 * written to the cache. The tests cover EXIF rotation of a photo picked on the main screen, ratio,
 * turn and flip on the saved pixels, sampling of a large photo, result 204 on load and save
 * errors, keeping the image across a stop and restart, and the crop window's bounds under drags.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alsavel.photoeffect.tinyplanet.AppHost;
import com.alsavel.photoeffect.tinyplanet.AppTestCase;
import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.crop.CropImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.lib.shared.core.crop.CropOptions;
import app.lib.shared.core.crop.CropResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CropScreenTest extends AppTestCase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();


    private CropActivity open(Uri source) throws Exception {
        return open(intent(source, new CropOptions()));
    }

    private static Intent intent(Uri source, CropOptions options) {
        // Every test's options are locked and validated before they go into the intent.
        options.locked = true;
        options.validate();
        return new Intent(AppHost.app(), CropActivity.class)
                .putExtra("CROP_IMAGE_EXTRA_SOURCE", source)
                .putExtra("CROP_IMAGE_EXTRA_OPTIONS", options);
    }

    private static CropActivity open(Intent intent) throws Exception {
        return loaded(Robolectric.buildActivity(CropActivity.class, intent).setup());
    }

    private static CropActivity loaded(ActivityController<CropActivity> controller) throws Exception {
        final CropActivity crop = controller.get();
        // Loading runs off the main thread, so the looper is run until bitmapLoadingTask is null
        // before the test reads the view.
        AppHost.idleUntil(() -> crop.mCropImageView.bitmapLoadingTask == null);
        return crop;
    }

    /**
     * Presses done and reads the one crop saved to the cache.
     */
    private static Bitmap done(final CropActivity crop) throws Exception {
        // The save ends with the activity finishing, so the wait is on isFinishing; exactly one
        // cropped file must be in the cache.
        crop.findViewById(R.id.imgv_done).performClick();
        AppHost.idleUntil(() -> crop.isFinishing());
        File[] saved = crop.getCacheDir().listFiles((dir, name) -> name.startsWith("cropped"));
        assertEquals(1, saved.length);
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    private CropActivity openPhoto(int width, int height) throws Exception {
        return open(photo(width, height));
    }

    private Uri photo(int width, int height) throws Exception {
        // Each photo is blue with a white top-left quarter: an 80 x 40 photo is white over x
        // 0..39, y 0..19.
        return Uri.fromFile(AppHost.jpeg(temp.newFile("photo.jpg"), Color.BLUE, width, height));
    }

    private static boolean isWhite(int pixel) {
        // The blue background also has blue above 200, so red is what tells white from blue; the
        // margin allows for JPEG colour drift.
        return Color.red(pixel) > 200 && Color.blue(pixel) > 200;
    }

    @Test
    public void exifRotationIsAppliedToAPhotoTappedOnTheMainScreen() throws Exception {
        // Two other photos, one with a 180 EXIF turn, sit in the root, so turned.jpg is not the
        // first item and its grid position has to be found.
        AppHost.jpeg(temp.newFile("a.jpg"), Color.RED, 30, 30);
        File upsideDown = AppHost.jpeg(temp.newFile("b.jpg"), Color.GREEN, 30, 30);
        setOrientation(upsideDown, ExifInterface.ORIENTATION_ROTATE_180);
        File turned = AppHost.jpeg(new File(temp.newFolder("later"), "turned.jpg"), Color.BLUE, 60, 40);
        setOrientation(turned, ExifInterface.ORIENTATION_ROTATE_90);
        // turned.jpg comes after the other photos in the media provider
        AppHost.media(temp.getRoot()).addFolder(turned.getParentFile());
        AppHost.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int position = 0;
        while (!main.lstVisibleItem.get(position).path.equals(turned.getPath())) position++;
        shadowOf(main.mGvPhoto).performItemClick(position);

        // The intent MainActivity started on the tap is opened, so the source uri and options are
        // those the main screen sends.
        CropActivity crop = open(shadowOf(main).getNextStartedActivity());
        // ORIENTATION_ROTATE_90 reads as 90 degrees, and the save applies it: the 60 x 40 photo
        // comes back 40 x 60.
        assertEquals(90, crop.mCropImageView.getRotatedDegrees());
        Bitmap result = done(crop);
        assertEquals(40, result.getWidth());
        assertEquals(60, result.getHeight());
    }

    private static void setOrientation(File photo, int orientation) throws Exception {
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        // Only the orientation tag changes; the pixels stay as stored.
        exif.saveAttributes();
    }

    @Test
    public void ratioRotationAndFlipShapeTheSavedCrop() throws Exception {
        CropActivity crop = openPhoto(80, 40);
        crop.findViewById(R.id.btn_rate_1x1).performClick();
        assertTrue(crop.mBtnRate11.isSelected());
        // A 1:1 window on an 80 x 40 photo is the full height of 40, centred: left (80 - 40) / 2 =
        // 20, giving Rect(20, 0, 60, 40).
        assertEquals(new Rect(20, 0, 60, 40), crop.mCropImageView.getCropRect());
        crop.findViewById(R.id.imgv_rotate_right).performClick();
        crop.findViewById(R.id.imgv_flip_horizontal).performClick();
        // Cleared, so the later non-null check shows that this crop set it.
        d.d.b.b.b.k.Helpers.croppedBitmap = null;

        Bitmap result = done(crop);
        // The square stays 40 x 40 through the quarter turn.
        assertEquals(40, result.getWidth());
        assertEquals(40, result.getHeight());
        // The loaded photo is mirrored, the flip mirrors it back, and the turn puts its white
        // top-left corner at the crop's top right.
        assertTrue(isWhite(result.getPixel(30, 10)));
        // Both lower points must be blue, so the white lies only at the top right.
        assertTrue(!isWhite(result.getPixel(10, 30)) && !isWhite(result.getPixel(30, 30)));
        assertNotNull(d.d.b.b.b.k.Helpers.croppedBitmap);
        // A good save goes on to EditActivity.
        assertEquals(EditActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void largePhotoIsSampledButCroppedInItsOwnPixels() throws Exception {
        CropImageView view = openPhoto(2000, 1000).mCropImageView;
        int screen = view.getResources().getDisplayMetrics().widthPixels;
        // The sample size brings the loaded width within the screen width, while the crop rect
        // stays in the photo's own pixels and covers all 2000 x 1000 with default options.
        assertTrue(view.loadedSampleSize > 1 && 2000 / view.loadedSampleSize <= screen);
        assertEquals(2000 / view.loadedSampleSize, view.getImageBitmap().getWidth());
        assertEquals(new Rect(0, 0, 2000, 1000), view.getCropRect());
    }

    @Test
    public void loadErrorEndsWithResult204() throws Exception {
        // A missing file makes the load fail; the activity finishes at once with result 204 and
        // the error in its CropResult.
        CropActivity crop = open(Uri.fromFile(new File(temp.getRoot(), "missing.jpg")));
        assertTrue(crop.isFinishing());
        assertEquals(204, shadowOf(crop).getResultCode());
        CropResult result = shadowOf(crop).getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        assertNotNull(result.error);
    }

    @Test
    public void saveErrorEndsWithResult204() throws Exception {
        CropOptions options = new CropOptions();
        // The output folder does not exist, so writing the crop throws FileNotFoundException; the
        // activity returns 204 and starts no next screen.
        options.outputUri = Uri.fromFile(new File(temp.getRoot(), "missing/out.jpg"));
        CropActivity crop = open(intent(photo(80, 40), options));
        crop.findViewById(R.id.imgv_done).performClick();
        AppHost.idleUntil(() -> crop.isFinishing());
        assertEquals(204, shadowOf(crop).getResultCode());
        CropResult result = shadowOf(crop).getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        assertTrue(result.error instanceof java.io.FileNotFoundException);
        assertEquals(null, shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void imageStaysAfterTheScreenIsLeftAndResumed() throws Exception {
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent(photo(80, 40), new CropOptions())).setup();
        CropActivity crop = loaded(controller);
        // After a pause, stop and return, the loaded image must still be there: a flip and save
        // still yield the full 80 x 40 crop.
        controller.pause().stop().restart().start().resume();
        crop.findViewById(R.id.imgv_flip_vertical).performClick();
        Bitmap result = done(crop);
        assertEquals(80, result.getWidth());
        assertEquals(40, result.getHeight());
    }

    @Test
    public void cropWindowKeepsRatioAndStaysInsideUnderDrags() throws Exception {
        CropActivity crop = openPhoto(80, 40);
        CropImageView view = crop.mCropImageView;
        crop.findViewById(R.id.btn_rate_4x3).performClick();
        // The view fits the 80 x 40 image with one scale and centres it, so image point (x, y) is
        // at (left + x * scale, top + y * scale) on the view.
        float scale = Math.min(view.getWidth() / 80f, view.getHeight() / 40f);
        float left = (view.getWidth() - 80 * scale) / 2, top = (view.getHeight() - 40 * scale) / 2;
        Rect window = view.getCropRect();

        // the right-bottom corner dragged far out, then far in
        drag(view, left + window.right * scale, top + window.bottom * scale, view.getWidth(), view.getHeight());
        Rect grown = view.getCropRect();
        // Dragged to the view's corner, the window must stay inside the image and keep 4:3, with
        // 0.1 allowed for rounding to whole pixels.
        assertTrue(new Rect(0, 0, 80, 40).contains(grown));
        assertEquals(4f / 3f, grown.width() / (float) grown.height(), 0.1f);
        // The corner goes back to 20 image pixels right of the window's left edge, so the window
        // must shrink and keep its ratio.
        drag(view, left + grown.right * scale, top + grown.bottom * scale, left + (grown.left + 20) * scale, top + grown.bottom * scale);
        Rect shrunk = view.getCropRect();
        assertTrue(shrunk.width() < grown.width());
        assertEquals(4f / 3f, shrunk.width() / (float) shrunk.height(), 0.1f);

        // the window dragged from inside far to the left and up stops at the image's edge
        drag(view, left + shrunk.centerX() * scale, top + shrunk.centerY() * scale, 0, 0);
        Rect moved = view.getCropRect();
        assertEquals(0, moved.left);
        assertEquals(0, moved.top);
        assertEquals(shrunk.width(), moved.width());
    }

    /**
     * A down, one move covering the whole distance, and an up, sent straight to onTouchEvent with
     * uptimes 10 ms apart.
     */
    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
