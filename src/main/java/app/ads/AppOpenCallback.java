/*
 * Handles full-screen events of an app open ad for an AppOpenManager. Showing sets the shared
 * static isShowingAd flag. Dismissal clears that flag, drops the manager's ad and asks the manager
 * to load another. A failed show does nothing.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.alsavel.photoeffect.tinyplanet.ads.AppOpenManager;

public class AppOpenCallback  extends FullScreenContentCallback {

    public AppOpenCallback(AppOpenManager appOpenManager) {
        manager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;

        manager.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }

    public final AppOpenManager manager;

}
