/*
 * Receives a loaded native ad for a NativeAdManager, stores it and asks the manager to show it.
 */
package app.ads;

import android.content.Context;

public final class NativeAdLoadedListener implements com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener {

    public final Context context;

    public NativeAdLoadedListener(NativeAdManager adManager, Context context) {
        this.manager = adManager;
        this.context = context;
    }

    @Override
    public final void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
        // An ad that arrives while the loader still reports loading is ignored.
        if (!manager.loader.isLoading()) {
            manager.nativeAd = ad;
            manager.populateAd(context);
        }
    }

    public final NativeAdManager manager;
}
