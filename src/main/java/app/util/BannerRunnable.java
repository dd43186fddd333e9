/*
 * Moves the single AdView from BannerAdManager into this frame. A view can have only one parent,
 * and addView throws otherwise, so the banner is first removed from any earlier parent.
 */
package app.util;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import app.ads.BannerAdManager;

/**
 * Puts the shared banner into the frame, detaching it from an earlier parent first.
 */
public class BannerRunnable implements Runnable {
    public final FrameLayout frame;

    public BannerRunnable(FrameLayout frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        AdView adView = BannerAdManager.getInstance().getBannerView(frame.getContext().getApplicationContext());
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Clears the frame's other children so that only the banner remains.
        frame.removeAllViews();
        frame.addView(adView);
    }
}
