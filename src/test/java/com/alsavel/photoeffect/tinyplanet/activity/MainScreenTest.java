/*
 * Robolectric tests for the launch and main screens: openMainController writes JPEGs and a GIF
 * into album folders under a temporary root, registers that root through AppHost.media, grants
 * permissions and builds MainActivity, whose album list and photo grid are then checked. Other
 * tests follow picking an album, tapping a photo into the crop screen, a camera capture across a
 * recreation, and what happens when storage permission is missing or refused.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.alsavel.photoeffect.tinyplanet.AppHost;
import com.alsavel.photoeffect.tinyplanet.AppTestCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.lib.shared.core.crop.CropOptions;
import app.model.LabeledItem;
import app.model.NamedCount;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();


    private MainActivity openMain() throws Exception {
        return openMainController().get();
    }

    /**
     * Holiday gets two JPEGs and Garden one JPEG plus a three-byte .gif, all written before
     * MainActivity is built so its first album load finds them.
     */
    private ActivityController<MainActivity> openMainController() throws Exception {
        File root = temp.getRoot();
        AppHost.jpeg(new File(root, "Holiday/a.jpg"), Color.BLUE, 40, 30);
        AppHost.jpeg(new File(root, "Holiday/b.jpg"), Color.RED, 40, 30);
        AppHost.jpeg(new File(root, "Garden/c.jpg"), Color.GREEN, 40, 30);
        Files.write(new File(root, "Garden/d.gif").toPath(), new byte[]{'G', 'I', 'F'});
        AppHost.media(root);
        AppHost.grantPermissions();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Reads each adapter row as a NamedCount and formats it as name and count, e.g. "Holiday 2".
     */
    private static String[] albums(MainActivity main) {
        ListAdapter adapter = main.mLvAlbumList.getAdapter();
        String[] rows = new String[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            NamedCount album = (NamedCount) adapter.getItem(i);
            rows[i] = album.name + " " + album.count;
        }
        return rows;
    }

    /**
     * StartActivity must start MainActivity and finish at once, and once destroyed its decor view
     * must hold no children.
     */
    @Test
    public void launchOpensMainScreen() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        ViewGroup decor = (ViewGroup) start.getWindow().getDecorView();
        controller.destroy();
        assertEquals(0, decor.getChildCount());
    }

    /**
     * Row 0 is the all-photos total; the other rows are sorted before comparing, since their order
     * is not what is checked. The GIF counts nowhere, giving 3, 1 and 2.
     */
    @Test
    public void albumsCountPhotosWithoutGifs() throws Exception {
        MainActivity main = openMain();
        assertTrue(main.albumLoaded);
        String[] rows = albums(main);
        assertEquals("All Photos 3", rows[0]);
        java.util.Arrays.sort(rows, 1, rows.length);
        assertArrayEquals(new String[]{"All Photos 3", "Garden 1", "Holiday 2"}, rows);
        assertEquals(3, main.mGvPhoto.getAdapter().getCount());
    }

    @Test
    public void pickingAnAlbumFiltersTheGrid() throws Exception {
        MainActivity main = openMain();
        main.addAnim(main.mTvAlbumName);
        // The row is looked up by its text because the order after row 0 is not fixed.
        int holiday = java.util.Arrays.asList(albums(main)).indexOf("Holiday 2");
        shadowOf(main.mLvAlbumList).performItemClick(holiday);
        // Picking Holiday leaves only its two photos in the grid, puts its name in the title and
        // sets state to -1; picking row 0 afterwards brings back all three.
        assertEquals(2, main.mGvPhoto.getAdapter().getCount());
        for (LabeledItem item : main.lstVisibleItem) assertEquals("Holiday", item.albumName);
        assertEquals("Holiday", main.mTvAlbumName.getText().toString());
        assertEquals(-1, main.state);

        main.addAnim(main.mTvAlbumName);
        shadowOf(main.mLvAlbumList).performItemClick(0);
        assertEquals(3, main.mGvPhoto.getAdapter().getCount());
    }

    /**
     * Tapping grid item 1 must open CropActivity with a source Uri on that item's path and with
     * locked crop options.
     */
    @Test
    public void tappingAPhotoOpensTheCropScreen() throws Exception {
        MainActivity main = openMain();
        shadowOf(main.mGvPhoto).performItemClick(1);
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        Uri source = crop.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        assertEquals(main.lstVisibleItem.get(1).path, source.getPath());
        CropOptions options = crop.getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");
        assertTrue(options.locked);
    }

    /**
     * openCamera must send an image-capture intent that carries an output Uri. A JPEG is then
     * written to photoFile as the camera would, and the activity is recreated before the result
     * arrives, so the new instance must still find that file.
     */
    @Test
    public void cameraResultIsCopiedAndCropped() throws Exception {
        ActivityController<MainActivity> controller = openMainController();
        controller.get().openCamera(null);
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        byte[] picture = Files.readAllBytes(AppHost.jpeg(controller.get().photoFile, Color.YELLOW, 20, 20).toPath());
        // the screen is recreated while the camera app is open
        MainActivity main = controller.recreate().get();

        // Request code 2 with RESULT_OK must copy the captured bytes unchanged to tmp.png in the
        // files directory and open the crop screen on that file.
        main.onActivityResult(2, Activity.RESULT_OK, new Intent());

        File tmp = new File(main.getFilesDir(), "tmp.png");
        assertArrayEquals(picture, Files.readAllBytes(tmp.toPath()));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.fromFile(tmp), crop.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
    }

    /**
     * Only CAMERA is granted, so MainActivity must ask for all of requiredPermissions at start; a
     * result that grants the first and refuses the other two must leave the albums unloaded.
     */
    @Test
    public void storageMissingBesideTheCameraIsAskedForAndAlbumsWaitForIt() throws Exception {
        AppHost.jpeg(new File(temp.getRoot(), "Holiday/a.jpg"), Color.BLUE, 40, 30);
        AppHost.media(temp.getRoot());
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        app.prefs.ActivationManager.getInstance().loadPrefs(AppHost.app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(main.requiredPermissions, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        main.onRequestPermissionsResult(100, main.requiredPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(main.albumLoaded);
    }

    /**
     * With storage read refused, both the album title and the gallery button must show a dialog
     * whose positive button reads App Setting instead of opening anything; clearing the started
     * activities first means the last check sees only what the gallery tap started.
     */
    @Test
    public void withoutPermissionAlbumAndGalleryAskForSettings() {
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.addAnim(main.mTvAlbumName);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("App Setting", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.dismiss();
        main.openGallery(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
