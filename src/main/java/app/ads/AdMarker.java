/*
 * Empty marker type, which InterstitialCallback casts to InterstitialListener.
 */
package app.ads;

public interface AdMarker {
}
