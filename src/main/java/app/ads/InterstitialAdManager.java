/*
 * Loads one interstitial ad at a time and keeps it in interstitialAd for a caller to show. loadAd
 * returns at once while an ad is held. InterstitialCallback clears the field when an ad shows or
 * fails to show, which lets the next loadAd fetch a new one.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdManager {

    public static InterstitialAdManager interstitialInstance;
    public InterstitialAd interstitialAd;
    public boolean loadFailed = false;
    public AdMarker callback;
    public long lastLoadTime = 0;
    public long intervalSeconds = 15;

    public InterstitialAdManager() {
    }

    public final void loadAd(Context context) {
        if (interstitialAd != null)
            return;

        // The load is asynchronous, and the field is filled only later in onAdLoaded.
        InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        InterstitialAdManager.this.interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        int failedCode = loadAdError.getCode();

                        // Retry once on internal error (0) or no fill (3)
                        if (!loadFailed && (failedCode == AdRequest.ERROR_CODE_INTERNAL_ERROR
                                || failedCode == AdRequest.ERROR_CODE_NO_FILL)) {
                            // loadFailed is not cleared here, so each manager retries at most
                            // once, using the same context.
                            loadFailed = true;
                            loadAd(context);
                        }
                    }
                });
    }
}
