/*
 * Handles the row chosen in ExportDialog. It writes the size into the renderer, shows the progress
 * view, and then raises the renderer's save flag.
 */
package app.callback;

import android.view.View;

import com.alsavel.photoeffect.tinyplanet.activity.EditActivity;

import app.model.CanvasState;

/**
 * Takes the export size chosen in ExportDialog and asks the renderer to save at that size.
 */
public class SizeSelectListener {
    public final EditActivity activity;

    public SizeSelectListener(EditActivity activity) {
        this.activity = activity;
    }

    public void onSizeSelected(CanvasState item) {
        // Only the x of the row's position is used as the output size.
        activity.renderer.outputSize = item.position.x;
        activity.processView.setVisibility(View.VISIBLE);
        activity.renderer.saveRequested = true;
    }
}
