/*
 * Video lifecycle callbacks for a native ad, where the end of a video only runs the default
 * handling.
 */
package app.ads;

import com.google.android.gms.ads.VideoController;

public class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {

    public VideoLifecycleListener(NativeAdViewHolder nativeAdViewHolder) {
    }

    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
