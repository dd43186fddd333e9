/*
 * Rebuilds MainActivity.lstVisibleItem from lstPhotoItem by album name, then refreshes
 * photoAdapter. PhotoItemClickListener looks up lstVisibleItem by grid position, so the filtered
 * list and what the grid shows must stay in step.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.alsavel.photoeffect.tinyplanet.activity.MainActivity;

import app.model.LabeledItem;
import app.model.NamedCount;

/**
 * Shows only the tapped album's photos (row 0 shows all), titles the screen with the album's name
 * and closes the drop-down.
 */
public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public AlbumItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NamedCount album = (NamedCount) parent.getItemAtPosition(position);
        // Clearing first makes each tap replace the filter instead of adding to it.
        activity.lstVisibleItem.clear();
        for (LabeledItem item : activity.lstPhotoItem) {
            // Row 0 never compares names. Other rows match exactly and case-sensitively, and an
            // item whose albumName is null never matches.
            if (position == 0 || album.name.equals(item.albumName)) {
                activity.lstVisibleItem.add(item);
            }
        }
        activity.photoAdapter.notifyDataSetChanged();
        activity.mTvAlbumName.setText(album.name);
        activity.addAnim(view);
    }
}
