/*
 * Shows the rating dialog when run, so it can be posted to a handler such as RatingDialog's
 * main-looper one.
 */
package ui.rating;

public class ShowDialogRunnable implements Runnable {
    public final RatingDialog ratingDialog;

    public ShowDialogRunnable(RatingDialog ratingDialog) {
        this.ratingDialog = ratingDialog;
    }

    @Override
    public void run() {
        ratingDialog.dialog.show();
    }
}
