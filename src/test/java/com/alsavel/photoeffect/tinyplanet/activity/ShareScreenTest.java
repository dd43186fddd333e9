/*
 * Robolectric tests for the sharing screen: setUp writes a 30×30 JPEG into a temporary folder, and
 * open() starts ShareActivity with its path as share_path and a parent_activity code, "0" when
 * coming from the edit screen and "1" from the gallery. The tests check the home or back behaviour
 * for each parent, the share chooser, the store fallback for a target app that is not installed,
 * and the rating prompt on the first home tap.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.alsavel.photoeffect.tinyplanet.AppHost;
import com.alsavel.photoeffect.tinyplanet.AppTestCase;
import com.alsavel.photoeffect.tinyplanet.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.prefs.ActivationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareScreenTest extends AppTestCase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File picture;

    @Before
    public void setUp() throws Exception {
        picture = AppHost.jpeg(temp.newFile("planet.jpg"), Color.BLUE, 30, 30);
    }

    /**
     * ShareActivity reads both extras while it is created, so they must be in the intent before
     * the activity is built.
     */
    private ShareActivity open(String parent) {
        Intent intent = new Intent(AppHost.app(), ShareActivity.class)
                .putExtra("share_path", picture.getPath())
                .putExtra("parent_activity", parent);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * With parent "0" the button reads HOME and back starts MainActivity with CLEAR_TOP set; with
     * "1" it reads BACK and back only finishes the activity.
     */
    @Test
    public void homeOrBackFollowsTheParent() {
        ShareActivity fromEdit = open("0");
        assertEquals("HOME", fromEdit.mTvHome.getText().toString());
        assertNotNull(fromEdit.mImgvPreview.getDrawable());
        fromEdit.onBackPressed();
        Intent home = shadowOf(fromEdit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ShareActivity fromGallery = open("1");
        assertEquals("BACK", fromGallery.mTvHome.getText().toString());
        fromGallery.onBackPressed();
        assertTrue(fromGallery.isFinishing());
    }

    @Test
    public void shareMoreOffersTheInsertedImage() {
        AppHost.media(null);
        ShareActivity share = open("0");
        share.findViewById(R.id.ll_share_more).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://media/external/images/media/1", stream.toString());
    }

    /**
     * The target app is not installed under the test, so the tap must open its store page through
     * a market: Uri.
     */
    @Test
    public void shareToAMissingAppOpensItsStorePage() {
        ShareActivity share = open("0");
        share.findViewById(R.id.ll_share_instagram).performClick();
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.instagram.android"), store.getData());
    }

    /**
     * The first home tap shows nothing at once; after 400 ms of main-looper time the rating dialog
     * must be showing and no activity started. Once markRated has run, home starts MainActivity
     * directly.
     */
    @Test
    public void firstHomeTapAsksForARatingThenHomeNavigates() {
        ShareActivity share = open("0");
        share.findViewById(R.id.ll_home).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(share).getNextStartedActivity());

        ActivationManager.markRated(share);
        share.findViewById(R.id.ll_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
