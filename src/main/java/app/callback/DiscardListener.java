/*
 * Holds the edit activity and finishes it on any click, whatever button index arrives.
 */
package app.callback;

import android.content.DialogInterface;

import com.alsavel.photoeffect.tinyplanet.activity.EditActivity;

/**
 * The discard dialog's positive button: leaves the edit screen.
 */
public class DiscardListener implements DialogInterface.OnClickListener {
    public final EditActivity activity;

    public DiscardListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
