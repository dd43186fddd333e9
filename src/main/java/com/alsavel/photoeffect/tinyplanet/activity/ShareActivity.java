/*
 * Shows the finished image from the path in the starting intent, shares it to other apps, and
 * returns home or back depending on the caller. onCreate binds views, decides whether to place the
 * shared banner ad, reads the "parent_activity" and "share_path" extras and previews the file.
 * onClickAction sends each tapped row to a chooser share, to a share aimed at one package through
 * shareToPackage, or to the home action. The parentActivity value set in onCreate drives both the
 * home button's label and onBackPressed, and the banner is paused, resumed and destroyed along
 * with the activity.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.alsavel.photoeffect.tinyplanet.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ads.BannerAdManager;
import ui.rating.RatingDialog;
import ui.rating.ShowDialogRunnable;
import app.prefs.ActivationManager;

import java.io.File;
import java.io.FileNotFoundException;

public class ShareActivity extends Activity {

    @BindView(R.id.imgv_result)
    public ImageView mImgvPreview;
    @BindView(R.id.imgv_home)
    public ImageView mImgvHome;
    @BindView(R.id.tv_home)
    public TextView mTvHome;
    /**
     * File path from the "share_path" extra; when null no preview is shown, and it is passed
     * unchanged to the MediaStore insert when sharing.
     */
    public String sharePath;

    /**
     * 0 means the home row returns to MainActivity with the home label and icon; any other number
     * means a plain finish with the back label.
     */
    public int parentActivity;
    public ActivationManager adsManager;
    /**
     * Comes from the BannerAdManager singleton, so the same view may still be attached to another
     * activity's layout.
     */
    public AdView bannerAd;
    /**
     * Null until onCreate or onResume first fetches the Firebase instance; later checks reuse that
     * instance.
     */
    public FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        adsManager = ActivationManager.getInstance();
        adsManager.loadPrefs(getApplicationContext());

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/FunctionPro-Book.otf");
        mTvHome.setTypeface(typeface);

        bannerAd = BannerAdManager.getInstance().getBannerView(getApplicationContext());

        FrameLayout forAds = findViewById(R.id.forAds);
        // Either purchase key turns ads off; the container is emptied rather than hidden.
        if (adsManager.isPurchased("tinyplanet_remove_ads", getApplicationContext())
                || (adsManager.isPurchased("tinyplanet_remove_all", getApplicationContext()))) {
            forAds.removeAllViews();
        } else if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Only the exact remote value "0" turns the banner off; any other value shows it.
            if (remoteConfig.getString("show_banner_ads2").equals("0")) {
                forAds.removeAllViews();
            } else {
                // A view can have only one parent, and addView throws IllegalStateException if the
                // child already has one, so the shared banner is detached from wherever it was
                // last placed before it is added here.
                if (bannerAd.getParent() != null) {
                    ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                }
                forAds.removeAllViews();

                forAds.addView(bannerAd);
                bannerAd.setVisibility(View.VISIBLE);
            }
        } else if (remoteConfig.getString("show_banner_ads2").equals("0")) {
            forAds.removeAllViews();
        } else {
            if (bannerAd.getParent() != null) {
                ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
            }
            forAds.removeAllViews();

            forAds.addView(bannerAd);
            bannerAd.setVisibility(View.VISIBLE);
        }

        // The extra must be a numeric string; a non-numeric value makes parseInt throw
        // NumberFormatException and the activity fails to start.
        parentActivity = Integer.parseInt(getIntent().getExtras().getString("parent_activity"));
        if (parentActivity == 0){
            mTvHome.setText("HOME");
            mImgvHome.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
        }else {
            mTvHome.setText("BACK");
            mImgvHome.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        }

        sharePath = getIntent().getStringExtra("share_path");

        if (sharePath != null) {
            File imgFile = new File(sharePath);

            // The preview is decoded only for an existing file; if decodeFile cannot decode it, it
            // returns null and the ImageView stays empty.
            if (imgFile.exists()) {
                mImgvPreview.setImageBitmap(BitmapFactory.decodeFile(sharePath));
            }
        }
    }


    public void onClickAction(View view) {
        Intent sharingIntent;
        switch (view.getId()) {
            case R.id.ll_share_more:
                sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/plain");

                try {
                    // insertImage copies the file into the system image store and returns a URI
                    // string that receiving apps can open; if the file cannot be opened, the
                    // exception is printed and the chooser opens without a stream.
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse((MediaStore.Images.Media.insertImage(getContentResolver(), sharePath, "Posted by Spotlight", "Share happy !"))));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // This later type replaces "image/plain" set above, so receivers see image/jpg.
                sharingIntent.setType("image/jpg");
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;
            case R.id.ll_share_instagram:
                shareToPackage("com.instagram.android", sharePath);
                break;
            case R.id.ll_share_facebook:
                shareToPackage("com.facebook.katana", sharePath);
                break;
            case R.id.ll_share_twitter:
                shareToPackage("com.twitter.android", sharePath);
                break;
            case R.id.ll_home:
                Context context = getApplicationContext();
                SharedPreferences prefs = context.getSharedPreferences(
                        context.getPackageName(), Context.MODE_PRIVATE);
                // rating_pref is read from the preferences file named after the package; 0, which
                // is also the value when the key is unset, keeps the user on this screen and
                // schedules the rating dialog instead of navigating.
                int status = prefs.getInt("rating_pref", 0);
                if (status == 0) {
                    RatingDialog ratingDialog = new RatingDialog(this);
                    SharedPreferences prefRating = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefRating.edit();
                    // count reads 1 when absent and goes up by one on every tap in this state: the
                    // first tap reads 1 and stores 2, the next reads 2 and stores 3.
                    int count = prefRating.getInt("count", 1);
                    editor.putInt("count", count + 1);
                    editor.apply();
                    if (count >= 1) {
                        // The dialog appears 400 ms later through the dialog's own handler, not at
                        // once.
                        ratingDialog.handler.postDelayed(new ShowDialogRunnable(ratingDialog), 400);
                    }
                } else {
                    // A non-zero rating_pref makes the home row behave like the back key.
                    onBackPressed();
                }
                break;
        }
    }

    public final void shareToPackage(String packageName, String path) {
        PackageManager packageManager = getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry; that null is the only installed test here.
        Intent intentPackage = packageManager.getLaunchIntentForPackage(packageName);
        if (intentPackage != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Naming the package skips the chooser; if that app has no handler for ACTION_SEND,
            // startActivity throws ActivityNotFoundException.
            shareIntent.setPackage(packageName);
            try {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                        path, "Posted by TinyPlanet - GlobePhoto", "Share happy !")));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            shareIntent.setType("image/jpg");
            startActivity(shareIntent);
        } else {
            // When the app is missing, its store listing opens instead, as a new task.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // With CLEAR_TOP an existing MainActivity is brought forward and every activity above it,
        // this one included, is finished; a non-zero parentActivity just finishes this screen.
        if (parentActivity == 0) {
            Intent intent = new Intent(ShareActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // bannerAd is null only if onCreate never reached its assignment.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the pause in onPause, so the banner is active only while this screen is in
        // the foreground.
        if (bannerAd != null) {
            bannerAd.resume();
        }

        // Purchases and the remote flag are checked again on every resume, for example after a
        // purchase made elsewhere; this pass only empties the container and never adds the banner
        // back.
        FrameLayout forAds = findViewById(R.id.forAds);
        if (adsManager.isPurchased("tinyplanet_remove_ads", getApplicationContext())
                || (adsManager.isPurchased("tinyplanet_remove_all", getApplicationContext()))) {
            forAds.removeAllViews();
        } else if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            if (remoteConfig.getString("show_banner_ads2").equals("0")) {
                forAds.removeAllViews();
            }
        } else if (remoteConfig.getString("show_banner_ads2").equals("0")) {
            forAds.removeAllViews();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass pause, the reverse of the order in onResume.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }
}
