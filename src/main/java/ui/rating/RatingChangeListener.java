/*
 * Reacts as soon as the rating bar changes: four stars or more records a good rating and opens the
 * store, and anything lower records 0 and shows a thank-you toast. In both cases it turns the
 * prompt off, closes the dialog and marks the app as rated.
 */
package ui.rating;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.Toast;

import app.prefs.ActivationManager;

public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingDialog ratingDialog;
    public final Context context;

    public RatingChangeListener(RatingDialog ratingDialog, Context context) {
        this.ratingDialog = ratingDialog;
        this.context = context;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // For example, 3.5 stars counts as a low rating.
        if (rating >= 4F) {
            ratingDialog.rating = 1;
            RatingDialog.openStore(ratingDialog, context);
        } else {
            ratingDialog.rating = 0;
            Toast.makeText(ratingDialog.context, "Thank you for your rating!", Toast.LENGTH_SHORT).show();
        }
        RatingDialog.disablePrompt(ratingDialog, context);
        ratingDialog.dismiss();
        ActivationManager.markRated(context);
    }
}
