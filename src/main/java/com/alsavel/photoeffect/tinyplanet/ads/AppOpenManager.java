/*
 * Shows app-open ads based on a count of app foreground entries kept in shared preferences.
 * Registering as a process lifecycle observer makes onStart run each time the app comes to the
 * foreground. It increments the stored counter, then either shows a loaded, unexpired ad or calls
 * loadAd, which requests one only on the counter value just before the showing slot. Activity
 * callbacks keep currentActivity pointing at the last started or resumed activity, and the ad is
 * shown over it. Users who bought either remove-ads product skip all of this.
 */
package com.alsavel.photoeffect.tinyplanet.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.alsavel.photoeffect.tinyplanet.App;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ads.AppOpenCallback;
import app.prefs.ActivationManager;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public static boolean isShowingAd;
    public long expirationHours = 4;
    public long showInterval = 3;
    public AppOpenAd appOpenAd = null;

    public Activity currentActivity;

    public final App app;

    public AppOpenManager(App app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        expirationHours = FirebaseRemoteConfig.getInstance().getLong("number_hours");
        showInterval = FirebaseRemoteConfig.getInstance().getLong("n_done_show_open_ads");

        // A zero interval would make the modulo in loadAd and onStart throw ArithmeticException,
        // so it falls back to 2.
        if (showInterval == 0) {
            showInterval = 2;
        }
    }

    public void loadAd() {
         // Returning early keeps a still-valid ad from being replaced by a new request.
         if(isAdAvailable()){
             return;
         }
        int doneShowOpenAd = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("k_o_p_a", 0);
        // Loading targets the count just before the showing slot, so the ad is ready for the next
        // start. With showInterval 3, loads happen at counts 1, 4 and 7 and shows at 2, 5 and 8.
        // With showInterval 1 the slot is -1 and becomes 0, which matches every count.
        long loadSlot = showInterval - 2;
        if (loadSlot < 0L)
            loadSlot = showInterval + showInterval - 2;

        if ((doneShowOpenAd % showInterval) == loadSlot) {
            AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    // The load time lets isAdAvailable expire the ad after expirationHours.
                    loadTime = (new Date()).getTime();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }

            };
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    this.app,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        }
    }


    public long loadTime = 0;

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Hours become milliseconds here: 4 hours gives 14,400,000 ms. An expirationHours of zero
        // makes every ad count as expired.
        boolean notExpired = (new Date()).getTime() - loadTime < expirationHours * 3600000;
        return appOpenAd != null && notExpired;
    }


    @Override
    public void onActivityCreated( Activity activity, Bundle bundle) {
    }
    @Override
    public void onActivityStarted( Activity activity) {
        // currentActivity is the activity that onStart passes to show.
        currentActivity = activity;

    }
    @Override
    public void onActivityResumed( Activity activity) {
        currentActivity = activity;
    }
    @Override
    public void onActivityPaused( Activity activity) {
    }
    @Override
    public void onActivityStopped( Activity activity) {
    }
    @Override
    public void onActivitySaveInstanceState( Activity activity,  Bundle bundle) {
    }
    @Override
    public void onActivityDestroyed( Activity activity) {
        // Destroying any activity clears the reference, even if another activity is still running.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        ActivationManager activationManager = ActivationManager.getInstance();
        Context applicationContext = app.getApplicationContext();
        activationManager.loadPrefs(applicationContext);
        if (activationManager.isPurchased("tinyplanet_remove_ads", applicationContext)
                || activationManager.isPurchased("tinyplanet_remove_all", applicationContext)) {
            return;
        }
        int doneShowOpenAd = applicationContext.getSharedPreferences(applicationContext.getPackageName(), Context.MODE_PRIVATE).getInt("k_o_p_a", 0);
        doneShowOpenAd += 1;
        // apply() updates the in-memory value at once, so the read in loadAd sees the incremented
        // count.
        applicationContext.getSharedPreferences(applicationContext.getPackageName(), Context.MODE_PRIVATE).edit().putInt("k_o_p_a", doneShowOpenAd).apply();

        // isShowingAd blocks a second show while one is already up. When no ad is ready, loadAd
        // uses the same counter to decide whether to request one now.
        if (!isShowingAd && isAdAvailable()) {
            long showSlot = showInterval - 1;
            if (showSlot < 0L)
                showSlot = showInterval + showInterval - 1;

            if ((doneShowOpenAd % showInterval) == showSlot) {
                AppOpenCallback callback = new AppOpenCallback(this);
                appOpenAd.setFullScreenContentCallback(callback);
                appOpenAd.show(currentActivity);
            } else {
                loadAd();
            }
        } else {
            loadAd();
        }
    }
}
