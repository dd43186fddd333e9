/*
 * Hosts the tiny-planet editor. onCreate places a square GLSurfaceView driven by a PlanetRenderer,
 * wires the seven sliders and the back, done, reset and two option-tab buttons to this activity,
 * and shows or hides the banner based on purchases and remote config. Every button tap goes
 * through onClick, which confirms discard or reset in dialogs, switches between the basic and
 * advanced panels, or builds the export-size list for ExportDialog. Slider positions come from the
 * shared ViewParams.instance, which updateSeekBars resets and copies into the bars.
 * showInterstitialAd decides whether a full-screen ad appears before a ShareCallback for the given
 * file opens sharing, and openShareScreen starts ShareActivity with a file path.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.alsavel.photoeffect.tinyplanet.App;
import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.view.CustomSeekBar;

import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.ads.InterstitialCallback;
import app.callback.DiscardListener;
import app.callback.ResetListener;
import app.callback.ShareCallback;
import app.callback.SizeSelectListener;
import app.dialog.ExportDialog;
import app.model.CanvasState;
import app.prefs.ActivationManager;
import render.planet.PlanetRenderer;
import render.planet.ViewParams;
import d.d.b.b.b.k.Helpers;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as both the click listener for its buttons and the value-change listener for its sliders,
 * so onCreate registers this one instance on every control.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener, CustomSeekBar.OnValueChangeListener {

    /**
     * Purchase checks on product ids decide whether the banner is shown and how the full-size
     * export entry is flagged.
     */
    public ActivationManager billingHelper;
    public FirebaseRemoteConfig remoteConfig;
    public AdView adView;

    public View optionsContainer;
    public View basicOptionsButton, basicOptionsView;
    public View advanceOptionsButton, advanceOptionsView;

    public GLSurfaceView glSurfaceView;

    public PlanetRenderer renderer;
    public ViewParams effectParams;

    /**
     * Seven sliders filled from ViewParams in updateSeekBars; rotate, invert and spin get a
     * maximum of 360, the rest keep the maximum set by the layout or CustomSeekBar.
     */
    public CustomSeekBar bulgeSeekBar, rotateSeekBar, twistSeekBar, zoomSeekBar, wrapSeekBar, invertSeekBar, spinSeekBar;
    public View resetButton, processView;

    /**
     * Static helper that either shows the shared interstitial or goes straight to sharing; the
     * ShareCallback is stored on the manager before either branch runs.
     */
    public static void showInterstitialAd(EditActivity editActivity, File file) {
        if (InterstitialAdManager.interstitialInstance == null) {
            InterstitialAdManager.interstitialInstance = new InterstitialAdManager();
        }
        InterstitialAdManager interstitialAdManager = InterstitialAdManager.interstitialInstance;
        ShareCallback shareCallback = new ShareCallback(editActivity, file);
        // When no ad is held yet, the interval is refreshed from the p_interval remote-config key
        // and a load is started; only an ad already present in interstitialAd when it is checked
        // below can be shown by this call.
        if (interstitialAdManager.interstitialAd == null) {
            interstitialAdManager.intervalSeconds = FirebaseRemoteConfig.getInstance().getLong("p_interval");
            interstitialAdManager.loadAd(editActivity);
        }
        interstitialAdManager.callback = shareCallback;
        InterstitialAd interstitialAd = interstitialAdManager.interstitialAd;
        if (interstitialAd != null) {
            // A new full-screen callback is attached on each call so it refers to the activity
            // passed in this time.
            interstitialAd.setFullScreenContentCallback(new InterstitialCallback(interstitialAdManager, editActivity));
        }
        // Times are whole seconds. Example: intervalSeconds 60, lastLoadTime 1000 and now 1030
        // give elapsed 30, so sharing opens at once; at now 1060 a held ad is shown instead.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long elapsed = currentTimeMillis - interstitialAdManager.lastLoadTime;
        if (elapsed >= interstitialAdManager.intervalSeconds) {
            if (interstitialAdManager.interstitialAd != null) {
                interstitialAdManager.loadFailed = false;
                // lastLoadTime is stamped when the ad is shown, so here the interval counts from
                // the last display; loadFailed is cleared at the same moment.
                interstitialAdManager.lastLoadTime = currentTimeMillis;
                interstitialAdManager.interstitialAd.show(editActivity);
                return;
            }
            // The interval has passed but no ad is ready, so sharing opens directly instead of
            // waiting.
            shareCallback.openShare();
            return;
        }
        shareCallback.openShare();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Discarding needs confirmation; DiscardListener handles the positive button and
                // No just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Discard Change");
                builder.setMessage("Discard all change and back?");
                builder.setPositiveButton("Discard", new DiscardListener(this));
                builder.setNegativeButton("No", null);
                builder.create().show();
                return;
            case R.id.btn_done:
                // Closes any open options panel first: calling onClick on a selected tab takes its
                // toggle-off path, which deselects it and hides optionsContainer.
                if (basicOptionsButton.isSelected()) {
                    onClick(basicOptionsButton);
                }
                if (advanceOptionsButton.isSelected()) {
                    onClick(advanceOptionsButton);
                }
                // Export sizes are derived from the larger side of Helpers.croppedBitmap and never
                // exceed it. Example: max 2000 gives 512, 720, 1080 and 2000. Max 900 gives 512,
                // 720 and 900. Max 400 gives only 400. Because each fixed size needs max strictly
                // above it, max 720 yields 512 and 720 with no duplicate.
                int max = Math.max(Helpers.croppedBitmap.getWidth(), Helpers.croppedBitmap.getHeight());
                ExportDialog exportDialog = new ExportDialog(this);
                ArrayList<CanvasState> sizes = new ArrayList<>();
                if (max > 512) {
                    CanvasState size512 = new CanvasState();
                    size512.position = new Point(512, 512);
                    sizes.add(size512);
                } else {
                    CanvasState sizeMax = new CanvasState();
                    sizeMax.position = new Point(max, max);
                    sizes.add(sizeMax);
                }
                if (max > 720) {
                    CanvasState size720 = new CanvasState();
                    size720.position = new Point(720, 720);
                    sizes.add(size720);
                }
                if (max > 1080) {
                    CanvasState size1080 = new CanvasState();
                    size1080.position = new Point(1080, 1080);
                    sizes.add(size1080);
                }
                // A last entry at the image's own size is added whenever it is larger than 512;
                // its enabled flag is false when either the export-large or the remove-all
                // purchase is found and true otherwise.
                if (max > 512) {
                    CanvasState sizeLocked = new CanvasState();
                    if (this.billingHelper.isPurchased("tinyplanet_export_large", getApplicationContext()) || this.billingHelper.isPurchased("tinyplanet_remove_all", getApplicationContext())) {
                        sizeLocked.enabled = false;
                    } else {
                        sizeLocked.enabled = true;
                    }
                    sizeLocked.position = new Point(max, max);
                    sizes.add(sizeLocked);
                }
                // The dialog's list is filled in the order built above, and selectedIndex starts
                // at -1, meaning no entry is picked.
                exportDialog.items.clear();
                exportDialog.selectedIndex = -1;
                for (int i = 0; i < sizes.size(); i++) {
                    CanvasState size = sizes.get(i);
                    exportDialog.items.add(size);
                    // A selected entry keeps its selection only when it is not enabled and no
                    // earlier entry was kept, so at most one index ends up in selectedIndex and
                    // every other selected flag is cleared.
                    if (size.selected) {
                        if (size.enabled) {
                            size.selected = false;
                        } else if (exportDialog.selectedIndex != -1) {
                            size.selected = false;
                        } else {
                            exportDialog.selectedIndex = i;
                        }
                    }
                }
                if (exportDialog.adapter != null) {
                    exportDialog.adapter.notifyDataSetChanged();
                }
                exportDialog.show();
                // SizeSelectListener, bound to this activity, receives the size the user picks.
                exportDialog.listener = new SizeSelectListener(this);
                return;
            case R.id.btn_reset:
                AlertDialog.Builder resetBuilder = new AlertDialog.Builder(this);
                resetBuilder.setTitle("Reset");
                resetBuilder.setMessage("Discard all change?");
                resetBuilder.setPositiveButton("Reset", new ResetListener(this));
                resetBuilder.setNegativeButton("No", null);
                resetBuilder.create().show();
                return;
            case R.id.options_advance:
                // Tapping the already selected tab hides the whole panel and leaves neither tab
                // selected; tapping the other tab swaps the selection and shows the advanced view.
                if (advanceOptionsButton.isSelected()) {
                    advanceOptionsButton.setSelected(false);
                    optionsContainer.setVisibility(View.INVISIBLE);
                    return;
                }
                basicOptionsButton.setSelected(false);
                advanceOptionsButton.setSelected(true);
                showOptionsPanel(true);
                return;
            case R.id.options_basic:
                // Same toggle as the advanced case, applied to the basic tab and view.
                if (basicOptionsButton.isSelected()) {
                    basicOptionsButton.setSelected(false);
                    optionsContainer.setVisibility(View.INVISIBLE);
                    return;
                }
                advanceOptionsButton.setSelected(false);
                basicOptionsButton.setSelected(true);
                showOptionsPanel(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        this.billingHelper = ActivationManager.getInstance();
        this.billingHelper.loadPrefs(getApplicationContext());

        this.remoteConfig = FirebaseRemoteConfig.getInstance();

        // The banner view comes from the shared BannerAdManager and is shown only when neither
        // remove-ads nor remove-all is purchased and remote config show_banner_edit is not "0".
        this.adView = BannerAdManager.getInstance().getBannerView(getApplicationContext());
        FrameLayout frameLayout = findViewById(R.id.forAds);
        if (this.billingHelper.isPurchased("tinyplanet_remove_ads", getApplicationContext()) || this.billingHelper.isPurchased("tinyplanet_remove_all", getApplicationContext())) {
            frameLayout.removeAllViews();
        } else if (this.remoteConfig.getString("show_banner_edit").equals("0")) {
            frameLayout.removeAllViews();
        } else {
            // A View can have only one parent, so the shared banner is detached from any earlier
            // layout; addView would otherwise throw IllegalStateException.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            adView.setVisibility(View.VISIBLE);
        }

        resetButton = findViewById(R.id.btn_reset);
        // The reset button and processing overlay start hidden, and updateSeekBars hides the reset
        // button again on every reset.
        resetButton.setVisibility(View.GONE);
        processView = findViewById(R.id.process_view);
        processView.setVisibility(View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        basicOptionsButton = findViewById(R.id.options_basic);
        basicOptionsButton.setOnClickListener(this);
        advanceOptionsButton = findViewById(R.id.options_advance);
        advanceOptionsButton.setOnClickListener(this);
        glSurfaceView = new GLSurfaceView(this);
        // Requests an OpenGL ES 2.0 context; GLSurfaceView needs this before setRenderer is
        // called.
        glSurfaceView.setEGLContextClientVersion(2);
        renderer = new PlanetRenderer(getApplicationContext());
        renderer.activity = this;
        glSurfaceView.setRenderer(renderer);
        // Continuous mode redraws every frame, so parameter changes appear without calls to
        // requestRender.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // Square side is the smaller screen dimension minus gl_padding on both sides, in pixels;
        // for example, a 1080 x 1920 screen with 16 px padding gives 1048.
        int minWH = (int) (Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) - (getResources().getDimension(R.dimen.gl_padding) * 2));
        glSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(minWH, minWH));
        RelativeLayout imageContainer = findViewById(R.id.image_container);
        // Inserted at index 0 so it is drawn beneath the container's other children.
        imageContainer.addView(glSurfaceView, 0);

        // The static instance is created once and reused; onCreate still resets its values through
        // updateSeekBars below.
        if (ViewParams.instance == null) {
            ViewParams.instance = new ViewParams();
        }
        effectParams = ViewParams.instance;
        optionsContainer = findViewById(R.id.options_container);
        basicOptionsView = findViewById(R.id.options_basic_view);
        advanceOptionsView = findViewById(R.id.options_advance_view);

        bulgeSeekBar = findViewById(R.id.seek_gulge);
        rotateSeekBar = findViewById(R.id.seek_rotate);
        twistSeekBar = findViewById(R.id.seek_twist);
        zoomSeekBar = findViewById(R.id.seek_zoom);
        wrapSeekBar = findViewById(R.id.seek_wrap);
        invertSeekBar = findViewById(R.id.seek_invert);
        spinSeekBar = findViewById(R.id.seek_spin);

        rotateSeekBar.setMax(360);
        invertSeekBar.setMax(360);
        spinSeekBar.setMax(360);

        bulgeSeekBar.setOnValueChangeListener(this);
        rotateSeekBar.setOnValueChangeListener(this);
        twistSeekBar.setOnValueChangeListener(this);
        zoomSeekBar.setOnValueChangeListener(this);
        wrapSeekBar.setOnValueChangeListener(this);
        invertSeekBar.setOnValueChangeListener(this);
        spinSeekBar.setOnValueChangeListener(this);

        // Must run after the option views are looked up: with no tab selected yet, this selects
        // the basic tab and shows its panel.
        onClick(basicOptionsButton);
        updateSeekBars();

        String state = Environment.getExternalStorageState();
        if (!App.photoDirectory.exists()) {
            File photoDirectory;
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                photoDirectory = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            } else {
                photoDirectory = App.photoDirectory;
            }
            photoDirectory.mkdirs();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the superclass teardown runs.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Recycles the cropped source bitmap and clears the static field; any later read of it,
        // such as the size lookup in the done handler, needs a new bitmap to be set first.
        if (Helpers.croppedBitmap != null) {
            Helpers.croppedBitmap.recycle();
            Helpers.croppedBitmap = null;
        }
    }

    @Override
    public void onPause() {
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

    /**
     * Resets ViewParams to defaults, hides the reset button and maps each value to slider
     * progress. Bulge and twist map -1, 0 and 1 to 0, 50 and 100; zoom 1.0 gives (1.0 - 0.1) * 100
     * = 90; wrap 0 gives 50 and 2 gives 100; rotate, latitude and longitude are rounded as they
     * are.
     */
    public final void updateSeekBars()
    {
        resetButton.setVisibility(View.GONE);
        effectParams.reset();

        bulgeSeekBar.setProgress(Math.round(effectParams.bulge*50+50));
        rotateSeekBar.setProgress(Math.round(effectParams.rotate));
        twistSeekBar.setProgress(Math.round(effectParams.twist*50+50));
        zoomSeekBar.setProgress(Math.round((effectParams.zoom-0.1f)*100));
        wrapSeekBar.setProgress(Math.round(effectParams.wrap*25+50));
        invertSeekBar.setProgress(Math.round(effectParams.latitude));
        spinSeekBar.setProgress(Math.round(effectParams.longitude));
    }

    /**
     * Shows the container and makes exactly one of the two panels visible; the other becomes
     * INVISIBLE, so it keeps its layout space.
     */
    public final void showOptionsPanel(boolean advance)
    {
        optionsContainer.setVisibility(View.VISIBLE);
        if (advance) {
            basicOptionsView.setVisibility(View.INVISIBLE);
            advanceOptionsView.setVisibility(View.VISIBLE);
        } else {
            advanceOptionsView.setVisibility(View.INVISIBLE);
            basicOptionsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts ShareActivity with the file path under share_path; parent_activity "0" marks the
     * editor as the caller, while GalleryActivity sends "1".
     */
    public void openShareScreen(File file) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("share_path", file.getPath());
        intent.putExtra("parent_activity", "0");
        startActivity(intent);
    }
}
