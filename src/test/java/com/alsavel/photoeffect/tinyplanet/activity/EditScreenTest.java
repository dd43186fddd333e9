/*
 * Robolectric tests drive the edit screen from a supplied picture through its seek bars, the reset
 * and discard dialogs, the export dialog and the save path, and check the decrypted shaders with
 * an external compiler. open() seeds the source bitmap and builds the activity, export() opens the
 * export dialog, and saveFrame() picks the first size and plays the GL thread by hand so the
 * render and save finish on the main looper. ActivationManager.getInstance() and App.outputDir are
 * process-wide, so any test that changes outputDir puts it back in a finally block.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alsavel.photoeffect.tinyplanet.AppHost;
import com.alsavel.photoeffect.tinyplanet.AppTestCase;
import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.view.CustomSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.dialog.ExportDialog;
import app.model.CanvasState;
import app.prefs.ActivationManager;
import d.d.b.b.b.k.Helpers;
import render.planet.PlanetRenderer;
import render.planet.ViewParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditScreenTest extends AppTestCase {
    /**
     * Gives each test a fresh folder that is removed afterwards; here it supplies a plain file
     * that replaces the output folder.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Puts a solid green ARGB_8888 bitmap of the given size in Helpers.croppedBitmap before the
     * activity goes through create, start and resume, so each test picks the picture size the edit
     * screen starts from; the size decides the export choices, e.g. 400×300 offers only 400.
     */
    private EditActivity open(int width, int height) {
        Helpers.croppedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Helpers.croppedBitmap.eraseColor(Color.GREEN);
        return Robolectric.buildActivity(EditActivity.class).setup().get();
    }

    /**
     * Maps a fraction of the track to an x between startPoint and endPoint, e.g. 0.75 on a track
     * from 0 to 400 gives x = 300, and sends one ACTION_MOVE at the track's y with no ACTION_DOWN
     * before it, so the bars must act on a bare move event.
     */
    private static void dragTo(CustomSeekBar bar, float fraction) {
        float x = bar.startPoint.x + fraction * (bar.endPoint.x - bar.startPoint.x);
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, bar.startPoint.y, 0));
    }

    /**
     * All seven bars are moved to 0.75 of their track before renderer.params is read, and each
     * parameter is checked with its own small delta; any change from the defaults must show the
     * reset button.
     */
    @Test
    public void seekBarDragsSetTheShaderParametersAndResetRestoresThem() {
        EditActivity edit = open(100, 50);
        for (CustomSeekBar bar : new CustomSeekBar[]{edit.zoomSeekBar, edit.rotateSeekBar, edit.invertSeekBar,
                edit.spinSeekBar, edit.wrapSeekBar, edit.twistSeekBar, edit.bulgeSeekBar}) {
            dragTo(bar, 0.75f);
        }
        // The same ViewParams instance is checked again after reset, so reset must change this
        // object's fields rather than replace it.
        ViewParams params = edit.renderer.params;
        assertEquals(0.85f, params.zoom, 0.02f);
        assertEquals(270f, params.rotate, 2f);
        assertEquals(270f, params.latitude, 2f);
        assertEquals(270f, params.longitude, 2f);
        assertEquals(1f, params.wrap, 0.05f);
        assertEquals(0.5f, params.twist, 0.03f);
        assertEquals(0.5f, params.bulge, 0.03f);
        assertEquals(View.VISIBLE, edit.resetButton.getVisibility());

        // Reset asks for confirmation first; the positive button is pressed, and idling the main
        // looper runs any posted work before the defaults are checked.
        edit.resetButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.4f, params.zoom, 0f);
        assertEquals(90f, params.latitude, 0f);
        // Rotate, longitude, wrap, twist and bulge are all expected back at 0, checked together
        // through their sum.
        assertEquals(0f, params.rotate + params.longitude + params.wrap + params.twist + params.bulge, 0f);
        // The bars themselves must be moved back too, not only the parameters, and the reset
        // button hides again once everything is at its default.
        assertEquals(90, edit.invertSeekBar.getProgress());
        assertEquals(30, edit.zoomSeekBar.getProgress());
        assertEquals(View.GONE, edit.resetButton.getVisibility());
    }

    /**
     * Back asks before leaving: the negative button must keep the activity open, while a second
     * back press followed by the positive button finishes it.
     */
    @Test
    public void discardLeavesTheEditScreen() {
        EditActivity edit = open(100, 50);
        edit.findViewById(R.id.btn_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.btn_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
    }

    /**
     * Lists each item's position.x in dialog order, adding "(locked)" where enabled is true; the
     * final trim drops the trailing space, e.g. "512 720 1080 2000(locked)".
     */
    private static String sizes(ExportDialog dialog) {
        StringBuilder text = new StringBuilder();
        for (CanvasState item : dialog.items) {
            text.append(item.position.x).append(item.enabled ? "(locked) " : " ");
        }
        return text.toString().trim();
    }

    /**
     * The done button shows the export dialog, and the newest dialog Robolectric tracked is taken
     * as it.
     */
    private static ExportDialog export(EditActivity edit) {
        edit.findViewById(R.id.btn_done).performClick();
        return (ExportDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A picture 400 wide is offered only its own width, while one 2000 wide gets three fixed sizes
     * below it plus its own, and that last size is locked until the large-export purchase is
     * saved. Tapping the locked row must open StoreActivity and leave selectedIndex at -1.
     */
    @Test
    public void exportSizesFollowThePictureAndTheLargeExportPurchase() {
        assertEquals("400", sizes(export(open(400, 300))));
        EditActivity edit = open(2000, 1000);
        ExportDialog dialog = export(edit);
        assertEquals("512 720 1080 2000(locked)", sizes(dialog));
        ListView list = dialog.findViewById(R.id.export_list);
        shadowOf(list).performItemClick(3);
        assertEquals(StoreActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, dialog.selectedIndex);

        // The open dialog was built before the purchase, so a new activity and dialog are opened
        // to see the unlocked list.
        ActivationManager.getInstance().savePurchase("tinyplanet_export_large", true, edit);
        assertEquals("512 720 1080 2000", sizes(export(open(2000, 1000))));
    }

    /**
     * Robolectric's GLSurfaceView never calls its renderer: it is called as the GL thread would,
     * and its GL reports no texture limit, so a device's is set.
     */
    private static void createSurface(PlanetRenderer renderer, int maxTextureSize) {
        // The limit sits in index 0 of a one-element array; e.g. a limit of 64 makes a 400-wide
        // source render 64 wide.
        renderer.maxTextureSize[0] = maxTextureSize;
        // Created before changed, the order the GL thread uses; both GL and config arrive as null,
        // so these callbacks must not dereference them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 300, 300);
    }

    /**
     * Selects the first row and saves, then expects the dialog closed and the progress view shown;
     * one onDrawFrame does the render the GL thread would, and idling the main looper runs the
     * work the frame leaves behind.
     */
    private static void saveFrame(EditActivity edit) {
        ExportDialog dialog = export(edit);
        shadowOf((ListView) dialog.findViewById(R.id.export_list)).performItemClick(0);
        // For the 200×100 pictures used here, row 0 gives the 200×200 JPEG the export test
        // measures.
        assertTrue(dialog.items.get(0).selected);
        dialog.findViewById(R.id.export_save).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, edit.processView.getVisibility());
        edit.renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A 4096 limit keeps the source unscaled, and the saved file must go to ShareActivity with
     * parent_activity "0", the code that ShareActivity answers with HOME, after the progress view
     * has been hidden.
     */
    private File exportOnce(EditActivity edit) throws Exception {
        createSurface(edit.renderer, 4096);
        saveFrame(edit);
        Intent share = shadowOf(edit).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("0", share.getStringExtra("parent_activity"));
        assertEquals(View.GONE, edit.processView.getVisibility());
        return new File(share.getStringExtra("share_path"));
    }

    /**
     * Permissions are granted and MainActivity is set up before saving; the JPEG must land in
     * App.outputDir and be square at the picture's width, 200×200 from a 200×100 source.
     */
    @Test
    public void exportSavesAWatermarkedJpegAndOpensSharing() throws Exception {
        AppHost.grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        File saved = exportOnce(open(200, 100));
        assertEquals(com.alsavel.photoeffect.tinyplanet.App.outputDir.getCanonicalFile(), saved.getParentFile().getCanonicalFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(200, picture.getWidth());
        assertEquals(200, picture.getHeight());
        // Robolectric's GLES20 draws nothing, so only the watermark shows, at the bottom right.
        assertTrue(Color.red(picture.getPixel(166, 188)) > 200);
        assertTrue(Color.red(picture.getPixel(20, 20)) < 50);
        // The first file is removed so it does not stay in the output folder once the second
        // export runs.
        saved.delete();

        // With the watermark purchase saved, the same bottom-right pixel must no longer be red.
        ActivationManager.getInstance().savePurchase("tinyplanet_remove_watermark", true, AppHost.app());
        picture = BitmapFactory.decodeFile(exportOnce(open(200, 100)).getPath());
        assertTrue(Color.red(picture.getPixel(166, 188)) < 50);
    }

    /**
     * App.outputDir is pointed at a plain file, so the write fails; the progress must still end
     * and no sharing screen may start, and finally restores the field for later tests.
     */
    @Test
    public void exportToAFolderThatCannotBeWrittenEndsTheProgressWithoutSharing() throws Exception {
        AppHost.grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        File outputDir = com.alsavel.photoeffect.tinyplanet.App.outputDir;
        com.alsavel.photoeffect.tinyplanet.App.outputDir = temp.newFile("not-a-folder");
        try {
            EditActivity edit = open(200, 100);
            createSurface(edit.renderer, 4096);
            saveFrame(edit);
            assertEquals(View.GONE, edit.processView.getVisibility());
            assertEquals(null, shadowOf(edit).getNextStartedActivity());
        } finally {
            com.alsavel.photoeffect.tinyplanet.App.outputDir = outputDir;
        }
    }

    /**
     * A 400-wide source under a 64 limit must come out 64 wide, and the same must hold after the
     * surface is created again.
     */
    @Test
    public void sourceOverTheTextureLimitIsScaledToItAndKeptForARecreatedSurface() {
        Robolectric.buildActivity(MainActivity.class).setup();
        EditActivity edit = open(400, 100);
        createSurface(edit.renderer, 64);
        assertEquals(64, edit.renderer.width);
        // the surface is recreated when the screen comes back from a pause
        createSurface(edit.renderer, 64);
        assertEquals(64, edit.renderer.width);
    }

    /**
     * The key is built from MainActivity's five parts and used to decrypt both shaders. The vertex
     * shader must name its two attributes, and the fragment shader must declare every listed
     * uniform, matched as " name;" so a longer name that merely starts the same way does not
     * count. The broken source must fail, which shows the validator really ran rather than always
     * returning 0.
     */
    @Test
    public void decryptedShadersCompileAsGlslEs100() throws Exception {
        String key = MainActivity.getCrypto(MainActivity.getPart0(), MainActivity.getPart1(), MainActivity.getPart2(),
                MainActivity.getPart3(), MainActivity.getPart4());
        String vertex = MainActivity.decrypt(MainActivity.getVT(), key);
        String fragment = MainActivity.decrypt(MainActivity.getFM(), key);
        assertTrue(vertex.contains("a_position") && vertex.contains("a_texCoord"));
        for (String uniform : new String[]{"zoom", "rotate", "latitude", "longitude", "wrap", "twist", "bulge", "size"}) {
            assertTrue(uniform, fragment.contains("uniform") && fragment.contains(" " + uniform + ";"));
        }
        assertEquals(0, validate(vertex, "vert"));
        assertEquals(0, validate(fragment, "frag"));
        assertTrue(validate("void main() { broken }", "frag") != 0);
    }

    /**
     * Runs glslangValidator with -S naming the stage, throws from start() if the tool is not on
     * the PATH, discards its output and returns the exit code, 0 meaning the source compiled.
     */
    private static int validate(String source, String stage) throws Exception {
        // on standard input, so that the shader's plain text is written nowhere
        Process process = new ProcessBuilder("glslangValidator", "--stdin", "-S", stage).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Closing the stream ends standard input, which the tool reads to the end before
        // compiling; waiting for it without closing would block.
        try (java.io.OutputStream in = process.getOutputStream()) {
            in.write(source.getBytes("UTF-8"));
        }
        return process.waitFor();
    }
}
