/*
 * Checks RatingDialog under Robolectric by playing a remote-config message and then acting on the
 * dialog's views. The show helper puts r_message into the shared FirebaseRemoteConfig values,
 * builds a RatingDialog on a started Activity and shows its inner dialog. The assertions then read
 * the text and action views, the next intent started on the application from AppHost.app(), the
 * latest toast and the shared preferences named after the package.
 */
package ui.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alsavel.photoeffect.tinyplanet.AppHost;
import com.alsavel.photoeffect.tinyplanet.AppTestCase;
import com.alsavel.photoeffect.tinyplanet.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RatingDialogTest extends AppTestCase {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The config instance is a static singleton, so a message left here would reach the next
        // test. Removing the key means later tests see no r_message at all, even one the
        // properties file supplied.
        FirebaseRemoteConfig.getInstance().values.remove("r_message");
    }

    private RatingDialog show(String message) {
        FirebaseRemoteConfig.getInstance().values.setProperty("r_message", message);
        RatingDialog dialog = new RatingDialog(context);
        dialog.dialog.show();
        return dialog;
    }

    private static String text(RatingDialog dialog) {
        return ((TextView) dialog.dialog.findViewById(R.id.text_content)).getText().toString();
    }

    private static int actions(RatingDialog dialog) {
        return dialog.dialog.findViewById(R.id.ll_action).getVisibility();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void remoteMessageSetsTextAndActions() {
        // Worked cases: "0#Rate us" shows "Rate us" with the action row gone. "1#Love it?#ignored"
        // shows the second part with the row visible and drops the third. Text without '#' is
        // shown whole with the row visible. "" falls back to the built-in prompt.
        RatingDialog hidden = show("0#Rate us");
        assertEquals("Rate us", text(hidden));
        assertEquals(View.GONE, actions(hidden));
        RatingDialog shown = show("1#Love it?#ignored");
        assertEquals("Love it?", text(shown));
        assertEquals(View.VISIBLE, actions(shown));
        RatingDialog plain = show("Plain words");
        assertEquals("Plain words", text(plain));
        assertEquals(View.VISIBLE, actions(plain));
        assertEquals("Enjoying the app? Please rate it.", text(show("")));
    }

    @Test
    public void fourStarsOpenTheStorePageAndEndThePrompt() {
        RatingDialog dialog = show("");
        ((RatingBar) dialog.dialog.findViewById(R.id.ratingBar)).setRating(4);
        // getNextStartedActivity pops the oldest intent not yet taken, or gives null when none was
        // started, which the two-star test relies on.
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + context.getPackageName()), store.getData());
        // Four stars count as rated, with rating_pref 1, and also set disable; the dialog must be
        // dismissed as well.
        assertEquals(1, prefs().getInt("rating_pref", 0));
        assertTrue(prefs().getBoolean("disable", false));
        assertFalse(dialog.dialog.isShowing());
    }

    @Test
    public void twoStarsOnlyThank() {
        RatingDialog dialog = show("");
        ((RatingBar) dialog.dialog.findViewById(R.id.ratingBar)).setRating(2);
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());
        assertEquals(0, dialog.rating);
    }

    @Test
    public void submitWithoutAStarKeepsTheDialog() {
        RatingDialog dialog = show("");
        dialog.dialog.findViewById(R.id.tvOK).performClick();
        // Pressing tvOK with no star chosen must keep the dialog open and leave rating_pref at its
        // default 0.
        assertTrue(dialog.dialog.isShowing());
        assertEquals(0, prefs().getInt("rating_pref", 0));
    }

    @Test
    public void feedbackOpensAnEmailChooser() {
        RatingDialog dialog = show("");
        dialog.dialog.findViewById(R.id.tvSendFeedback).performClick();
        Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in EXTRA_INTENT, and that intent's data must use the
        // mailto scheme.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(dialog.dialog.isShowing());
        assertEquals(1, prefs().getInt("rating_pref", 0));
    }
}
