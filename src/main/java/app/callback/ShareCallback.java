/*
 * Keeps the edit activity and the saved file so sharing can happen later. A direct openShare call
 * and onAdClosed both end in the same openShareScreen call on that file.
 */
package app.callback;

import com.alsavel.photoeffect.tinyplanet.activity.EditActivity;

import app.ads.AdMarker;
import app.base.InterstitialListener;

import java.io.File;

/**
 * Opens the share screen for the saved file, at once or when the interstitial closes.
 */
public class ShareCallback implements AdMarker, InterstitialListener {
    public final EditActivity activity;
    public final File file;

    public ShareCallback(EditActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    public void openShare() {
        activity.openShareScreen(file);
    }

    @Override
    public void onAdClosed() {
        openShare();
    }
}
