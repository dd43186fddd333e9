/*
 * Empty base type for the ad holders that NativeAdContainer keeps in a frame's tag.
 */
package app.ads;

public abstract class AdItem {
}
