/*
 * Loads native ads through one shared AdLoader and shows them in the NativeAdContainer a caller
 * assigns to container. loadNativeAd builds the loader once, clears loadFailed and container, and
 * starts a request. The result callbacks call populateAd, which binds the ad or empties the frame
 * after a failure, and then starts the next load. Because that load clears container, later
 * populateAd calls return early until a caller sets it again.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class NativeAdManager {
    public static NativeAdManager nativeInstance;
    public AdLoader loader;
    public com.google.android.gms.ads.nativead.NativeAd nativeAd;
    public boolean loadFailed = false;
    public final Object lock = new Object();

    public static NativeAdManager getInstance() {
        if (nativeInstance == null) {
            nativeInstance = new NativeAdManager("YOUR_NATIVE_AD_UNIT_ID");
        }
        return nativeInstance;
    }

    public NativeAdManager(String adUnit) {

    }


    public void loadNativeAd(Context context) {
        synchronized (lock) {
            // A request already in flight is not duplicated.
            if (null != loader && loader.isLoading())
                return;
            loadFailed = false;
            container = null;
            NativeAdLoadedListener nativeAdListener = new NativeAdLoadedListener(this, context);

            // Set the media view to be muted, if a video asset is supplied.
            final VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            final NativeAdOptions nativeOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            // The loader keeps the listener and context of the first call, and later calls reuse
            // it.
            if (loader == null) {
                loader = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID").forNativeAd(nativeAdListener)
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                loadFailed = true;
                                populateAd(context);

                            }
                        })
                        .withNativeAdOptions(nativeOptions)
                        .build();
            }
            AdRequest request = new AdRequest.Builder().build();
            loader.loadAd(request);
        }
    }

    public NativeAdContainer container;

    public final void populateAd(Context context) {

        if (container == null)
            return;

        final float density = container.frame.getContext().getResources().getDisplayMetrics().density;
        final int adWidth = (int) (container.frame.getWidth() / density);
        final int adHeight = (int) (container.frame.getHeight() / density);


        // Compact changes only for frames 280 to 1200 dp wide and 100 to 1200 dp high. For
        // example, 1080 by 600 pixels at density 3 give 360 by 200 dp, so compact becomes true. A
        // frame of 900 by 300 pixels gives 300 by 100 dp, so compact becomes false.
        if (adWidth >= 280 && adWidth <= 1200 && adHeight <= 1200 && adHeight >= 100)
            container.compact = (adHeight >= 150);

        if (nativeAd != null) {
            NativeAdViewHolder viewHolder = container.getAdView();
            viewHolder.bindAd(nativeAd);
        } else if (loadFailed) {
            if (container != null && container.frame != null)
                container.frame.removeAllViews();
        }

        loadNativeAd(context);
    }

}
