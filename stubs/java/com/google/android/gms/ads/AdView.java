/*
 * Stand-in for Google Mobile Ads' AdView (not served here): a banner frame that shows a plain
 * "Test Ad" label once loadAd is answered on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (getChildCount() == 0) {
                    TextView label = new TextView(getContext());
                    label.setText("Test Ad");
                    label.setGravity(Gravity.CENTER);
                    label.setTextColor(Color.BLACK);
                    label.setBackgroundColor(Color.rgb(255, 213, 79));
                    // adSize must be set first, or this throws NullPointerException on the looper;
                    // the SDK throws IllegalStateException from loadAd.
                    int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
                    addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                }
                // Only onAdLoaded ever fires here; onAdFailedToLoad never does.
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
