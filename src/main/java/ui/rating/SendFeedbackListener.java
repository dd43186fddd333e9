/*
 * Opens an email chooser for the mailto address with a fixed subject and a body naming the device
 * maker, model, product and Android release, followed by a heading for the user's query. If no app
 * can handle the intent, a toast says so. Either way the dialog closes and the app is marked as
 * rated, but the disable preference is not written here.
 */
package ui.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.prefs.ActivationManager;

public class SendFeedbackListener implements View.OnClickListener{

    public final RatingDialog ratingDialog;
    public final Context context;

    public SendFeedbackListener(RatingDialog ratingDialog, Context context) {
        this.ratingDialog = ratingDialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");

        intent.setData(Uri.parse("mailto:feedback@mail.example"));

        String subject = "TinyPlanet question";
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        String body = "Hi, I am using TinyPlanet on " +
                Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT +
                ", Android " + Build.VERSION.RELEASE + ".\n\n" +
                "My Query:\n";

        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(Intent.createChooser(intent, "Send Email"));

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ratingDialog.context, "There are no email clients installed", Toast.LENGTH_SHORT).show();
        }
        ratingDialog.dismiss();
        ActivationManager.markRated(context);
    }
}
