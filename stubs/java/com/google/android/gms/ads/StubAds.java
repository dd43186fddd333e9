/*
 * Stand-in for Google Mobile Ads (not served here): shared plumbing of the stand-in classes.
 * Every load is answered with a plain test ad on the main looper, after a moment as over a
 * network; a full-screen ad's show() reports shown, then dismissed.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StubAds {
    public static final long LOAD_MILLIS = 500;

    private StubAds() {
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, LOAD_MILLIS);
    }

    public static void show(final FullScreenContentCallback callback) {
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
