/*
 * Holds the edit activity. A click, whatever its button index, only calls the activity's
 * updateSeekBars.
 */
package app.callback;

import android.content.DialogInterface;

import com.alsavel.photoeffect.tinyplanet.activity.EditActivity;

/**
 * The reset dialog's positive button: puts every parameter and bar back to its default.
 */
public class ResetListener implements DialogInterface.OnClickListener {
    public final EditActivity activity;

    public ResetListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateSeekBars();
    }
}
