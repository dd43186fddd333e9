/*
 * Binds a NativeAd from the Mobile Ads SDK to a NativeAdView inflated from ad_native_unified. The
 * constructor registers each asset view with the ad view once. bindAd fills the text, icon, price,
 * rating and media views and hides those whose asset is missing. It then calls setNativeAd so the
 * SDK ties the ad to these views.
 */
package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.alsavel.photoeffect.tinyplanet.R;

public class NativeAdViewHolder extends AdItem {

    public NativeAdView adView;

    public NativeAdViewHolder(NativeAdView itemView) {
        this.adView = itemView;

        // The attribution badge is raised above its siblings so the media view cannot cover it.
        itemView.findViewById(R.id.ad_attribution).bringToFront();
        itemView.setMediaView(itemView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        itemView.setHeadlineView(itemView.findViewById(R.id.ad_headline));
        itemView.setBodyView(itemView.findViewById(R.id.ad_body));
        itemView.setCallToActionView(itemView.findViewById(R.id.ad_call_to_action));
        itemView.setIconView(itemView.findViewById(R.id.ad_icon));
        itemView.setPriceView(itemView.findViewById(R.id.ad_price));
        itemView.setStarRatingView(itemView.findViewById(R.id.ad_stars));
    }

    public void bindAd(NativeAd nativeAd) {

        if (nativeAd.getHeadline() != null)
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() != null)
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            // A missing price uses INVISIBLE and keeps its space, while a missing icon or rating
            // uses GONE.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            // A rating of zero is treated like no rating and hidden.
            if (nativeAd.getStarRating().floatValue() == 0.0) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(
                        nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (nativeAd.getMediaContent() != null) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoLifecycleListener(this));
            }
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
            adView.getMediaView().setVisibility(View.VISIBLE);
        }

        // Runs last, so the ad is registered with views that already hold its assets.
        adView.setNativeAd(nativeAd);
    }
}
