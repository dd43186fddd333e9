/*
 * Runs an image-cropping screen. It loads the image URI from the launching intent into a
 * CropImageView and lets the user flip, rotate and pick a free or fixed aspect ratio. On
 * confirmation it either returns a result at once or starts a crop task on the view, as the
 * CropOptions from the intent direct. The activity registers itself as the view's load and crop
 * listener only between onStart and onStop. onCreate sets up ads according to purchases and remote
 * config values, and the banner follows the pause, resume and destroy callbacks.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.crop.CropImageView;

import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.lib.shared.core.crop.CropOptions;
import app.lib.shared.core.crop.CropResult;
import app.prefs.ActivationManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;

/**
 * Implements both CropImageView listener interfaces so that onStart can pass this activity to the
 * view as its load and crop listener.
 */
public class CropActivity extends Activity
        implements CropImageView.OnSetImageUriCompleteListener,
        CropImageView.OnCropImageCompleteListener {
    // Bitmap flip direction
    public enum FlipDirection {
        VERTICAL, HORIZONTAL
    }

    /**
     * The eight ratio buttons behave as a single-choice group: every ratio case in onClick, and
     * the setup in onCreate, selects one button and deselects the other seven.
     */
    @BindView(R.id.btn_rate_free)
    public Button mBtnRateFree;
    @BindView(R.id.btn_rate_1x1)
    public Button mBtnRate11;
    @BindView(R.id.btn_rate_3x2)
    public Button mBtnRate32;
    @BindView(R.id.btn_rate_4x3)
    public Button mBtnRate43;
    @BindView(R.id.btn_rate_4x6)
    public Button mBtnRate46;
    @BindView(R.id.btn_rate_5x7)
    public Button mBtnRate57;
    @BindView(R.id.btn_rate_8x10)
    public Button mBtnRate810;
    @BindView(R.id.btn_rate_16x9)
    public Button mBtnRate169;
    @BindView(R.id.crop_image_view)
    public CropImageView mCropImageView;
    /**
     * Assigned in onCreate whether or not the banner is shown, so the lifecycle methods still
     * pause, resume and destroy it.
     */
    public AdView adView;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Read from the launching intent in onCreate; the done action reads its fields directly, so
     * the intent must carry CROP_IMAGE_EXTRA_OPTIONS.
     */
    public CropOptions cropOptions;
    /**
     * Returns a mirrored copy built with a scale matrix; createBitmap shifts the mapped result
     * back to start at 0,0. HORIZONTAL negates y (top-bottom mirror), VERTICAL negates x
     * (left-right mirror), and a null direction returns the input bitmap itself.
     */
    public final Bitmap flipBitmap(Bitmap bitmap, FlipDirection flipDirection) {
        Matrix matrix = new Matrix();

        if (flipDirection == FlipDirection.HORIZONTAL) {
            matrix.preScale(1, -1);
        } else if (flipDirection == FlipDirection.VERTICAL) {
            matrix.preScale(-1, 1);
        } else {
            return bitmap;
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void deliverCropResult(Uri source, Exception e, int sampleSize) {
        // -1 is the value of Activity.RESULT_OK and is used when no exception is given; any
        // exception yields code 204.
        int resultCode = e == null ? -1 : 204;

        // Crop points, rectangle and rotation are read from the view at delivery time, so they
        // reflect the user's last adjustments; the bitmap slot is left null.
        CropResult cropResult =
                new CropResult(
                        null,
                        source,
                        e,
                        mCropImageView.getCropPoints(),
                        mCropImageView.getCropRect(),
                        mCropImageView.getRotatedDegrees(),
                        sampleSize);
        Intent intent = new Intent();
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", cropResult);
        setResult(resultCode, intent);
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_flip_horizontal: {
                // This control passes VERTICAL, which negates x and so mirrors the image left to
                // right; the flipped copy replaces the view's image, so repeated taps alternate
                // between the two orientations.
                mCropImageView.setImageBitmap(flipBitmap(mCropImageView.getImageBitmap(), FlipDirection.VERTICAL));
                break;
            }
            case R.id.imgv_flip_vertical: {
                // Passes HORIZONTAL, which negates y and mirrors the image top to bottom.
                mCropImageView.setImageBitmap(flipBitmap(mCropImageView.getImageBitmap(), FlipDirection.HORIZONTAL));
                break;
            }
            case R.id.imgv_rotate_left: {
                // Rotation is applied by the view itself, and getRotatedDegrees later reports the
                // total to deliverCropResult.
                mCropImageView.rotateImage(-90);
                break;
            }
            case R.id.imgv_rotate_right: {
                mCropImageView.rotateImage(90);
                break;
            }
            case R.id.btn_rate_free: {
                // Unfixing the ratio lets the crop box be resized freely.
                mCropImageView.setFixedAspectRatio(false);
                mBtnRateFree.setSelected(true);
                mBtnRate11.setSelected(false);
                mBtnRate32.setSelected(false);
                mBtnRate43.setSelected(false);
                mBtnRate46.setSelected(false);
                mBtnRate57.setSelected(false);
                mBtnRate810.setSelected(false);
                mBtnRate169.setSelected(false);
                break;
            }
            case R.id.btn_rate_1x1: {
                mCropImageView.setFixedAspectRatio(true);
                // The ratios are passed as scaled integers: 10:10 is 1:1, 30:20 reduces to 3:2 and
                // 160:90 to 16:9, while 8:10 is passed unscaled.
                mCropImageView.setAspectRatio(10, 10);
                mBtnRateFree.setSelected(false);
                mBtnRate11.setSelected(true);
                mBtnRate32.setSelected(false);
                mBtnRate43.setSelected(false);
                mBtnRate46.setSelected(false);
                mBtnRate57.setSelected(false);
                mBtnRate810.setSelected(false);
                mBtnRate169.setSelected(false);
                break;
            }
            case R.id.btn_rate_3x2: {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(30, 20);
                mBtnRateFree.setSelected(false);
                mBtnRate11.setSelected(false);
                mBtnRate32.setSelected(true);
                mBtnRate43.setSelected(false);
                mBtnRate46.setSelected(false);
                mBtnRate57.setSelected(false);
                mBtnRate810.setSelected(false);
                mBtnRate169.setSelected(false);
                break;
            }
            case R.id.btn_rate_4x3: {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(40, 30);
                mBtnRateFree.setSelected(false);
                mBtnRate11.setSelected(false);
                mBtnRate32.setSelected(false);
                mBtnRate43.setSelected(true);
                mBtnRate46.setSelected(false);
                mBtnRate57.setSelected(false);
                mBtnRate810.setSelected(false);
                mBtnRate169.setSelected(false);
                break;
            }
            case R.id.btn_rate_4x6: {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(40, 60);
                mBtnRateFree.setSelected(false);
                mBtnRate11.setSelected(false);
                mBtnRate32.setSelected(false);
                mBtnRate43.setSelected(false);
                mBtnRate46.setSelected(true);
                mBtnRate57.setSelected(false);
                mBtnRate810.setSelected(false);
                mBtnRate169.setSelected(false);
                break;
            }
            case R.id.btn_rate_5x7: {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(50, 70);
                mBtnRateFree.setSelected(false);
                mBtnRate11.setSelected(false);
                mBtnRate32.setSelected(false);
                mBtnRate43.setSelected(false);
                mBtnRate46.setSelected(false);
                mBtnRate57.setSelected(true);
                mBtnRate810.setSelected(false);
                mBtnRate169.setSelected(false);
                break;
            }
            case R.id.btn_rate_8x10: {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(8, 10);
                mBtnRateFree.setSelected(false);
                mBtnRate11.setSelected(false);
                mBtnRate32.setSelected(false);
                mBtnRate43.setSelected(false);
                mBtnRate46.setSelected(false);
                mBtnRate57.setSelected(false);
                mBtnRate810.setSelected(true);
                mBtnRate169.setSelected(false);
                break;
            }
            case R.id.btn_rate_16x9: {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(160, 90);
                mBtnRateFree.setSelected(false);
                mBtnRate11.setSelected(false);
                mBtnRate32.setSelected(false);
                mBtnRate43.setSelected(false);
                mBtnRate46.setSelected(false);
                mBtnRate57.setSelected(false);
                mBtnRate810.setSelected(false);
                mBtnRate169.setSelected(true);
                break;
            }
            case R.id.imgv_cancel: {
                // Goes through the default back handling, which finishes without setResult, so the
                // caller receives RESULT_CANCELED.
                onBackPressed();
                break;
            }
            case R.id.imgv_done: {
                // Skipping the crop returns immediately with no source URI, no exception and
                // sample size 1, which gives result code -1.
                if (cropOptions.skipCrop) {
                    deliverCropResult(null, null, 1);
                } else {
                    Uri outputUri = cropOptions.outputUri;
                    // Uri.EMPTY means no destination was given, so a uniquely named temp file
                    // "cropped…" is created in the cache directory. JPEG maps to .jpg, PNG to .png
                    // and any other format to .webp; if the file cannot be created, the failure is
                    // rethrown unchecked.
                    if (outputUri.equals(Uri.EMPTY)) {
                        try {
                            String ext =
                                    cropOptions.outputFormat == Bitmap.CompressFormat.JPEG
                                            ? ".jpg"
                                            : cropOptions.outputFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                            outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
                        } catch (IOException e) {
                            throw new RuntimeException("Failed to create temp file for output image", e);
                        }
                    }

                    // onStart sets the crop listener and onStop clears it, so this check passes
                    // while the screen is started.
                    if (mCropImageView.onCropImageCompleteListener == null
                            && mCropImageView.onSaveCroppedImageCompleteListener == null) {
                        throw new IllegalArgumentException("mOnCropImageCompleteListener is not set");
                    }
                    // The view performs the crop with the requested size, size option, output URI,
                    // format and quality; the activity does not finish here.
                    mCropImageView.startCropTask(
                            cropOptions.reqWidth,
                            cropOptions.reqHeight,
                            cropOptions.requestSizeOptions,
                            outputUri,
                            cropOptions.outputFormat,
                            cropOptions.outputQuality);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind looks up the @BindView fields in the inflated layout, so it must come
        // after setContentView.
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        // The image is decoded asynchronously; its completion callback reaches this activity only
        // after onStart has registered it.
        Uri imageUri = getIntent().getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        cropOptions = getIntent().getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");
        mCropImageView.setImageUriAsync(imageUri);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/FunctionPro-Book.otf");
        mBtnRateFree.setTypeface(typeface);
        mBtnRate11.setTypeface(typeface);
        mBtnRate32.setTypeface(typeface);
        mBtnRate43.setTypeface(typeface);
        mBtnRate46.setTypeface(typeface);
        mBtnRate57.setTypeface(typeface);
        mBtnRate810.setTypeface(typeface);
        mBtnRate169.setTypeface(typeface);
        // setTextSize with a bare number uses scaled pixels (sp).
        mBtnRateFree.setTextSize(11);
        mBtnRate11.setTextSize(11);
        mBtnRate32.setTextSize(11);
        mBtnRate43.setTextSize(11);
        mBtnRate46.setTextSize(11);
        mBtnRate57.setTextSize(11);
        mBtnRate810.setTextSize(11);
        mBtnRate169.setTextSize(11);
        // rate ratio
        mCropImageView.setFixedAspectRatio(false);
        // Matches the btn_rate_free case, so the buttons start out consistent with the unfixed
        // ratio set just above.
        mBtnRateFree.setSelected(true);
        mBtnRate11.setSelected(false);
        mBtnRate32.setSelected(false);
        mBtnRate43.setSelected(false);
        mBtnRate46.setSelected(false);
        mBtnRate57.setSelected(false);
        mBtnRate810.setSelected(false);
        mBtnRate169.setSelected(false);
        ActivationManager mActivationHelper = ActivationManager.getInstance();
        adView = BannerAdManager.getInstance().getBannerView(getApplicationContext());
        FrameLayout bannerContainer = findViewById(R.id.adsView);
        // Either purchase clears the banner container and skips interstitial loading entirely.
        if (mActivationHelper.isPurchased("tinyplanet_remove_ads", getApplicationContext()) ||
                mActivationHelper.isPurchased("tinyplanet_remove_all", getApplicationContext())) {
            bannerContainer.removeAllViews();
        } else {
            // One InterstitialAdManager.interstitialInstance is shared, created on first use.
            if (InterstitialAdManager.interstitialInstance == null) {
                InterstitialAdManager.interstitialInstance = new InterstitialAdManager();
            }
            InterstitialAdManager interstitialAdManager = InterstitialAdManager.interstitialInstance;
            // The interval is read from the remote config key p_interval on every creation of this
            // screen and overwrites the value on the shared instance.
            interstitialAdManager.intervalSeconds = FirebaseRemoteConfig.getInstance().getLong("p_interval");
            interstitialAdManager.loadAd(this);
            // The remote config instance is fetched lazily and kept in the field.
            if (remoteConfig == null) {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            }

            // The banner is hidden only when show_banner_edit equals "0"; any other value shows
            // it.
            if (remoteConfig.getString("show_banner_edit").equals("0")) {
                bannerContainer.removeAllViews();
            } else {
                // A View can have only one parent, and addView throws IllegalStateException when
                // the banner is still attached elsewhere, so it is detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The displayed bitmap is dropped once the screen is gone; a pause keeps it for the
        // return.
        mCropImageView.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity pauses; onResume resumes it only after
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and clearing in onStop ties the view's callbacks to the started state
        // of the activity.
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the listeners stops the view from calling back into a stopped activity.
        mCropImageView.setOnSetImageUriCompleteListener(null);
        mCropImageView.setOnCropImageCompleteListener(null);
    }
}
