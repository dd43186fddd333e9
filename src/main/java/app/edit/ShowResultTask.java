/*
 * Carries the edit activity and the saved file. processView is hidden before the same file is
 * handed to EditActivity.showInterstitialAd, so the progress view is gone when the ad step begins.
 */
package app.edit;

import android.view.View;

import com.alsavel.photoeffect.tinyplanet.activity.EditActivity;

import java.io.File;

/**
 * Runs on the UI thread once the renderer has saved: hides the progress and goes on to sharing
 * through the interstitial.
 */
public class ShowResultTask implements Runnable {
    public final EditActivity activity;
    public final File file;

    public ShowResultTask(EditActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        activity.processView.setVisibility(View.GONE);
        EditActivity.showInterstitialAd(activity, file);
    }
}
