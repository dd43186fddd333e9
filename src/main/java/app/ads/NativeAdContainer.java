/*
 * Wraps the FrameLayout that hosts a native ad. getAdView reuses the holder kept in the frame's
 * tag, or else clears the frame, inflates ad_native_unified into it and tags the frame with a new
 * holder.
 */
package app.ads;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.alsavel.photoeffect.tinyplanet.R;

public class NativeAdContainer {

    public FrameLayout frame;
    public boolean compact;

    public NativeAdContainer(FrameLayout frame) {
        this.frame = frame;
    }

    public NativeAdViewHolder getAdView() {

        // The tag must be null or an AdItem, or this cast throws.
        AdItem item = (AdItem) frame.getTag();
        if (item instanceof NativeAdViewHolder)
            return (NativeAdViewHolder) item;

        frame.removeAllViews();
        NativeAdView adView = (NativeAdView) LayoutInflater.from(frame.getContext()).inflate(R.layout.ad_native_unified, frame, false);
        frame.addView(adView);
        NativeAdViewHolder holder = new NativeAdViewHolder(adView);
        frame.setTag(holder);
        return holder;
    }
}
