package com.alsavel.photoeffect.tinyplanet.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.NativeAdManager;
import app.prefs.ActivationManager;

/**
 * On start, asks NativeAdManager to begin loading a native ad when neither remove-ads purchase is
 * recorded, then opens MainActivity and finishes itself so it does not stay in the back stack.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivationManager adsManager = ActivationManager.getInstance();

        // Both keys must be unpurchased; either purchase skips the ad preload.
        if (!adsManager.isPurchased("tinyplanet_remove_ads", getApplicationContext())
                && !adsManager.isPurchased("tinyplanet_remove_all", getApplicationContext())) {
            NativeAdManager nativeAdManager = NativeAdManager.getInstance();
            nativeAdManager.loadNativeAd(getApplicationContext());
        }

        startActivity(new Intent(this,
                MainActivity.class));
        finish();}

    @Override
    public void onDestroy() {
        // The window's root view is passed to the helper before the superclass teardown.
        d.d.b.b.b.k.Helpers.releaseViews(getWindow().getDecorView());
        super.onDestroy();
    }
}
