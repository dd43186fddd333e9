/*
 * Robolectric tests for the gallery of saved pictures: setUp writes three small blue JPEGs with
 * unsorted names and one non-JPEG file into App.photoDirectory, and each test builds
 * GalleryActivity over them. The tests follow its photos list and grid adapter through listing,
 * long-press selection and delete, leaving edit mode, and opening sharing for a tapped picture.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.alsavel.photoeffect.tinyplanet.App;
import com.alsavel.photoeffect.tinyplanet.AppHost;
import com.alsavel.photoeffect.tinyplanet.AppTestCase;
import com.alsavel.photoeffect.tinyplanet.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import app.model.PhotoInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryScreenTest extends AppTestCase {
    @Before
    public void setUp() throws Exception {
        // Names are written out of order and notes.txt is added beside them, so the listing must
        // sort by name and leave out files that are not JPEGs.
        for (String name : new String[]{"20260102_120000.jpg", "20260101_090000.jpg", "20260103_080000.jpg"}) {
            AppHost.jpeg(new File(App.photoDirectory, name), Color.BLUE, 8, 8);
        }
        Files.write(new File(App.photoDirectory, "notes.txt").toPath(), new byte[]{1});
    }

    /**
     * Joins the file names of gallery.photos in list order with single spaces.
     */
    private static String names(GalleryActivity gallery) {
        StringBuilder text = new StringBuilder();
        for (PhotoInfo photo : gallery.photos) text.append(new File(photo.path).getName()).append(' ');
        return text.toString().trim();
    }

    @Test
    public void listsSavedJpegsByName() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals("20260101_090000.jpg 20260102_120000.jpg 20260103_080000.jpg", names(gallery));
        assertEquals(3, gallery.gridView.getAdapter().getCount());
    }

    /**
     * Long-pressing item 0 must enter edit mode and check that item, and tapping item 2 checks it
     * as well; delete then removes the first and last files from disk and from the list, leaves
     * the middle one, and ends edit mode.
     */
    @Test
    public void longPressSelectsAndDeleteRemovesFromDiskAndGrid() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.gridView.getOnItemLongClickListener().onItemLongClick(gallery.gridView, null, 0, 0);
        assertTrue(gallery.editMode);
        assertEquals(View.VISIBLE, gallery.mImgvDelete.getVisibility());
        shadowOf(gallery.gridView).performItemClick(2);
        assertTrue(gallery.photos.get(2).checked);

        gallery.findViewById(R.id.imgv_delete).performClick();
        assertEquals("20260102_120000.jpg", names(gallery));
        assertFalse(new File(App.photoDirectory, "20260101_090000.jpg").exists());
        assertFalse(new File(App.photoDirectory, "20260103_080000.jpg").exists());
        assertTrue(new File(App.photoDirectory, "20260102_120000.jpg").exists());
        assertFalse(gallery.editMode);
        assertEquals(1, gallery.gridView.getAdapter().getCount());
    }

    /**
     * Edit followed by done must leave edit mode and swap the buttons back. A tap outside edit
     * mode opens ShareActivity with that photo's path and parent_activity "1", the code
     * ShareActivity answers with BACK.
     */
    @Test
    public void doneLeavesSelectionAndTapOpensSharing() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.imgv_edit).performClick();
        assertTrue(gallery.editMode);
        gallery.findViewById(R.id.imgv_done).performClick();
        assertFalse(gallery.editMode);
        assertEquals(View.VISIBLE, gallery.mImgvEdit.getVisibility());
        assertEquals(View.GONE, gallery.mImgvDone.getVisibility());

        shadowOf(gallery.gridView).performItemClick(1);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(gallery.photos.get(1).path, share.getStringExtra("share_path"));
        assertEquals("1", share.getStringExtra("parent_activity"));
    }
}
