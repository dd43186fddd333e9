/*
 * Holds the crop activity. It starts EditActivity with a plain intent that carries no extras, then
 * finishes the crop screen, so going back skips it.
 */
package app.ui;

import android.content.Intent;

import com.alsavel.photoeffect.tinyplanet.activity.CropActivity;
import com.alsavel.photoeffect.tinyplanet.activity.EditActivity;

/**
 * Opens the edit screen on the cropped picture (d.d.b.b.b.k.Helpers.croppedBitmap) and closes the
 * crop screen.
 */
public class CropResultRunnable implements Runnable {
    public final CropActivity activity;

    public CropResultRunnable(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, EditActivity.class));
        activity.finish();
    }
}
