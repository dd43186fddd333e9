/*
 * Takes the grid position as an index into lstVisibleItem, the filtered list that
 * AlbumItemClickListener rebuilds. It turns that item's path field into a file Uri and hands the
 * Uri to MainActivity.startCrop. The position is valid only while the grid shows that same list.
 */
package app.listener;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.alsavel.photoeffect.tinyplanet.activity.MainActivity;

import app.model.LabeledItem;

import java.io.File;

/**
 * Opens the crop screen for the tapped grid photo; the item's description holds its path.
 */
public class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public PhotoItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LabeledItem item = activity.lstVisibleItem.get(position);
        activity.startCrop(Uri.fromFile(new File(item.path)));
    }
}
