/*
 * A single callback; ShareCallback implements it to continue once the ad is done.
 */
package app.base;

/**
 * Told when the interstitial closes, or fails to show.
 */
public interface InterstitialListener {
    void onAdClosed();
}
