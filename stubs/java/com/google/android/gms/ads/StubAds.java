/*
 * Stand-in for Google Mobile Ads (not served here): shared plumbing of the stand-in classes.
 * Every load is answered with a plain test ad on the main looper; a full-screen ad's show()
 * reports shown, then dismissed.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StubAds {
    private StubAds() {
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void show(final FullScreenContentCallback callback) {
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
