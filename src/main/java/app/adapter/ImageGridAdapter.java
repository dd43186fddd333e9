/*
 * Fills a grid with square thumbnails of imageSize pixels, loading each PhotoInfo path through
 * Glide. Cells are recycled through a GridViewHolder kept in the view's tag. The public
 * selectionMode flag switches the cells between plain display and a mode with a check badge and an
 * overlay. Changing that flag or an item's checked flag shows up only once the grid calls getView
 * again.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alsavel.photoeffect.tinyplanet.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter replaces the inflater that all instances use.
     */
    public static LayoutInflater inflater = null;
    public ArrayList<PhotoInfo> items;
    public Context context;
    public Activity activity;
    public int imageSize;
    public boolean selectionMode = false;

    public ImageGridAdapter(Activity activity, ArrayList<PhotoInfo> data, Context context, int imageSize) {
        this.activity = activity;
        items = data;
        this.context = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageSize = imageSize;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoInfo item = items.get(position);
        GridViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the grid supplies the root's layout parameters.
            convertView = inflater.inflate(R.layout.gridview_item, null);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);

            // Sizes are set only on first inflation by writing into the existing layout params, so
            // an imageSize of 360 makes both the image and the overlay 360 by 360 pixels.
            holder.image.getLayoutParams().height = imageSize;
            holder.image.getLayoutParams().width = imageSize;

            holder.overlay.getLayoutParams().height = imageSize;
            holder.overlay.getLayoutParams().width = imageSize;

        } else
            holder = (GridViewHolder) convertView.getTag();

        RequestManager requestManager = Glide.with(context);
        // item.path is turned into a file Uri.
        Uri uri = Uri.fromFile(new File(item.path));
        RequestBuilder<Drawable> request = requestManager.load(uri);
        request.into(holder.image);

        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // In selection mode a checked item shows the check icon with no overlay, while an
            // unchecked one shows an empty badge under the visible overlay.
            if (item.checked) {
                holder.checkBox.setImageResource(R.drawable.ic_check);
                holder.overlay.setVisibility(View.GONE);
            } else {
                // Resource id 0 clears the badge image but leaves the view visible.
                holder.checkBox.setImageResource(0);
                holder.overlay.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class GridViewHolder {
        public ImageView image;
        public ImageView checkBox;
        public View overlay;

        public GridViewHolder(View v) {
            image = v.findViewById(R.id.image_in);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkBox = v.findViewById(R.id.cb);
            overlay = v.findViewById(R.id.overlay);
        }
    }
}
