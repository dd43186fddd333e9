/*
 * Stand-in for Google Mobile Ads' NativeAd (not served here). TestAd is the plain test ad every
 * load answers with: a headline, a body and a call to action; no icon, price, stars or video.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract MediaContent getMediaContent();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class TestAd extends NativeAd {
        public String getHeadline() {
            return "Test Ad";
        }

        public String getBody() {
            return "This is a test ad.";
        }

        public String getCallToAction() {
            return "Open";
        }

        public Image getIcon() {
            return null;
        }

        public String getPrice() {
            return null;
        }

        public Double getStarRating() {
            return null;
        }

        public MediaContent getMediaContent() {
            return null;
        }
    }
}
