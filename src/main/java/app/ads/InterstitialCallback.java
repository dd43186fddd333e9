/*
 * Passes full-screen interstitial events back to an InterstitialAdManager and to the listener in
 * its callback field. That listener must be an InterstitialListener, or the cast fails.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.base.InterstitialListener;

public class InterstitialCallback extends FullScreenContentCallback {

    public InterstitialCallback(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        ((InterstitialListener) manager.callback).onAdClosed();
        // The next ad is loaded with the application context rather than the activity.
        manager.loadAd(activity.getApplicationContext());
    }

    /**
     * A failed show also reports onAdClosed, and drops the ad so that the next loadAd loads anew.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        manager.interstitialAd = null;
        ((InterstitialListener) manager.callback).onAdClosed();
    }

    @Override
    public void onAdShowedFullScreenContent() {

        // The shown ad is dropped at once, so the loadAd on dismissal is not stopped by the early
        // return for a held ad.
        manager.interstitialAd = null;
    }

    public final InterstitialAdManager manager;
    public final Activity activity;
}
