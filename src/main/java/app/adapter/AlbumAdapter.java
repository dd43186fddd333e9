/*
 * Binds a list of NamedCount entries to list rows, each showing a name and a count. The row layout
 * comes from the resource passed to the constructor, and it must hold TextViews with the ids
 * tvAlbumName and tvAlbumCount. getView inflates a row only when none is recycled and caches both
 * TextViews in an AlbumViewHolder kept in the row's tag. It then fills them from the item at the
 * position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alsavel.photoeffect.tinyplanet.R;

import app.model.NamedCount;

import java.util.List;

public class AlbumAdapter extends ArrayAdapter {

    public LayoutInflater inflater;
    public int layoutResource;

    public AlbumAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        layoutResource = resource;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        // The cast only checks that the item is a NamedCount, so a list holding other types throws
        // ClassCastException here.
        return (NamedCount) super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
            viewHolder = new AlbumViewHolder();
            viewHolder.nameText = convertView.findViewById(R.id.tvAlbumName);
            viewHolder.countText = convertView.findViewById(R.id.tvAlbumCount);
            convertView.setTag(viewHolder);
            // The font asset is loaded only when a new row is inflated, and recycled rows keep the
            // typeface set here.
            Typeface typefacec = Typeface.createFromAsset(convertView.getContext().getAssets(), "fonts/FunctionPro-Book.otf");
            viewHolder.nameText.setTypeface(typefacec);
            viewHolder.countText.setTypeface(typefacec);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }

        NamedCount item = (NamedCount) super.getItem(position);
        viewHolder.nameText.setText(item.name);
        viewHolder.countText.setText(String.valueOf(item.count));
        return convertView;
    }

    public class AlbumViewHolder {
        public TextView nameText;
        public TextView countText;

    }
}
