/*
 * Shows photos from LabeledItem paths as square thumbnails of imageSize pixels. The row layout is
 * the one passed to the constructor and must hold an ImageView with id ivPhonePhoto. Rows are
 * recycled through a PhotoViewHolder kept in the view's tag. Each bind asks Glide to load the file
 * into that view.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.alsavel.photoeffect.tinyplanet.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.model.LabeledItem;

import java.util.List;

public class PhonePhotoAdapter extends ArrayAdapter {

    public LayoutInflater inflater;
    public int layoutResource;
    public Context context;
    public int imageSize;

    public PhonePhotoAdapter(Context context, int resource, List<LabeledItem> objects, int imageSize) {
        super(context, resource, objects);
        this.context = context;
        inflater = LayoutInflater.from(context);
        layoutResource = resource;
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
            viewHolder = new PhotoViewHolder();
            viewHolder.photo = convertView.findViewById(R.id.ivPhonePhoto);
            // The size is set only on inflation, and recycled rows keep it.
            viewHolder.photo.getLayoutParams().height = imageSize;
            viewHolder.photo.getLayoutParams().width = imageSize;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoViewHolder) convertView.getTag();
        }

        LabeledItem item = (LabeledItem) super.getItem(position);
        // A null item leaves a recycled row showing whatever image it had before.
        if (item != null) {
            RequestManager requestManager = Glide.with(context);
            RequestBuilder<Drawable> request = requestManager.load("file://" + item.path);
            // override makes Glide decode at imageSize by imageSize, and DiskCacheStrategy.ALL
            // keeps both the source and the resized result on disk.
            request.optionalCenterCrop().override(imageSize, imageSize).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.photo);
        }
        return convertView;
    }

    public class PhotoViewHolder {
        public ImageView photo;

    }
}
