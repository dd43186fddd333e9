/*
 * Builds a rating dialog from the dialog_rating layout and wires its rating bar and its OK and
 * feedback buttons to listener objects that share this instance. The listeners set rating, call
 * the static openStore and disablePrompt helpers and close the dialog through dismiss. The message
 * text, and whether the action row shows, come from the Firebase Remote Config string r_message,
 * read once when the dialog is built. The dialog is not shown here; handler is bound to the main
 * looper, and ShowDialogRunnable calls show.
 */
package ui.rating;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alsavel.photoeffect.tinyplanet.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RatingDialog {

    public Context context;
    public Dialog dialog;
    public Handler handler;

    // -1 while not rated, 1 for a good rating, 0 otherwise
    public int rating;

    public RatingDialog(Context context) {
        this.context = context;
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_rating, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Neither a touch outside nor the back button closes it; only the listener paths that call
        // dismiss do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        handler = new Handler(Looper.getMainLooper());

        // While rating is -1, RatingSubmitListener ignores the OK button.
        rating = -1;

        LinearLayout btnAction = view.findViewById(R.id.ll_action);
        TextView content = view.findViewById(R.id.text_content);

        // Message format: "<show actions flag>#<text>" or just "<text>"
        String message = config.getString("r_message");
        // For example, "0#Enjoying it?" hides the action row and shows "Enjoying it?". Any other
        // first part, even an empty one as in "#Hi", shows the row, and text after a second '#' is
        // dropped. "0#" splits into one part and is shown whole. An empty value leaves the
        // layout's own text and visibility.
        if (message.length() > 0) {
            String[] arr = message.split("#");
            if (arr.length > 1) {
                if (arr[0].equals("0")) {
                    btnAction.setVisibility(View.GONE);
                } else {
                    btnAction.setVisibility(View.VISIBLE);
                }
                content.setText(arr[1]);
            } else {
                btnAction.setVisibility(View.VISIBLE);
                content.setText(message);
            }

        }
        TextView btnSubmit = view.findViewById(R.id.tvOK);
        btnSubmit.setOnClickListener(new RatingSubmitListener(this, context));

        TextView btnSend = view.findViewById(R.id.tvSendFeedback);
        btnSend.setOnClickListener(new SendFeedbackListener(this, context));

        RatingBar rate = view.findViewById(R.id.ratingBar);
        rate.setOnRatingBarChangeListener(new RatingChangeListener(this, context));
    }

    public static void openStore(RatingDialog ratingDialog, Context context) {
        String appPackage = context.getPackageName();
        try {
            // Tries the store app's market URI first; if no activity handles it, the store web
            // page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    public static void disablePrompt(RatingDialog ratingDialog, Context context) {
        // Writes disable=true into the preferences file named after the package; apply saves it
        // asynchronously.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("disable", true);
        editor.apply();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
