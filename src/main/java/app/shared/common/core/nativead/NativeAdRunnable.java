/*
 * Given the FrameLayout that will host the ad, it replaces NativeAdManager's shared container with
 * one wrapping this frame. Then it asks the singleton to populate the ad with the application
 * context.
 */
package app.shared.common.core.nativead;

import android.widget.FrameLayout;

import app.ads.NativeAdContainer;
import app.ads.NativeAdManager;

/**
 * Makes the frame the native ad manager's container and binds the loaded ad into it.
 */
public class NativeAdRunnable implements Runnable {
    public final FrameLayout frame;

    public NativeAdRunnable(FrameLayout frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        NativeAdManager manager = NativeAdManager.getInstance();
        manager.container = new NativeAdContainer(frame);
        manager.populateAd(frame.getContext().getApplicationContext());
    }
}
