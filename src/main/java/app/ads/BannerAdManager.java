/*
 * Keeps one adaptive banner AdView for the process, shared through getInstance. The first
 * getBannerView call creates the view with the given context, sizes it to the screen width and
 * starts a load. Each later call reloads that same view and returns it. A load that fails with
 * internal error or no fill is retried once. Because loadFailed is never cleared, that retry
 * happens at most once in the instance's life.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public  class BannerAdManager {

    public static BannerAdManager bannerInstance;

    public static BannerAdManager getInstance() {
        if (bannerInstance == null) {
            synchronized (BannerAdManager.class) {
                if (bannerInstance == null)
                    bannerInstance = new BannerAdManager();
            }
        }
        return bannerInstance;
    }

    public AdView adView;
    public boolean loadFailed = false;

    public AdView getBannerView(Context context) {
        if (adView == null) {
            synchronized (BannerAdManager.class) {
                setupBanner(context);
            }
        } else
            loadBanner();
        return adView;
    }

    public void setupBanner(Context context) {

        if (adView == null) {
            adView = new AdView(context);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        }
        // The size is set only while the view has none, so a repeated setup keeps the first size.
        if (adView.getAdSize() == null) {
            final float density = context.getResources().getDisplayMetrics().density;
            // The adaptive size takes a width in dp, so pixels are divided by density: 1080 pixels
            // at density 2.625 give 411 dp.
            float adWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
            final int adWidth = (int) (adWidthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    context,
                    adWidth);
            adView.setAdSize(adSize);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                int failedCode = loadAdError.getCode();

                // Retry once on internal error (0) or no fill (3)
                if (!loadFailed && (failedCode == AdRequest.ERROR_CODE_INTERNAL_ERROR
                        || failedCode == AdRequest.ERROR_CODE_NO_FILL)) {
                    loadFailed = true;
                    loadBanner();
                }
            }

        });
        loadBanner();
    }

    public final void loadBanner() {
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }
}
