/*
 * Handles the OK button, doing nothing until the rating bar has set rating. A positive rating then
 * opens the store, and any other rating shows a thank-you toast. Either way it disables the
 * prompt, closes the dialog and marks the app as rated.
 */
package ui.rating;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.prefs.ActivationManager;

public class RatingSubmitListener implements View.OnClickListener {
    public final RatingDialog ratingDialog;
    public final Context context;

    public RatingSubmitListener(RatingDialog ratingDialog, Context context) {
        this.ratingDialog = ratingDialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        if (ratingDialog.rating != -1) {
            if (ratingDialog.rating > 0) {
                RatingDialog.openStore(ratingDialog, context);
            } else {
                Toast.makeText(context, "Thank you for your rating!", Toast.LENGTH_SHORT).show();
            }
            RatingDialog.disablePrompt(ratingDialog, context);
            ratingDialog.dismiss();
            ActivationManager.markRated(context);
        }
    }
}
