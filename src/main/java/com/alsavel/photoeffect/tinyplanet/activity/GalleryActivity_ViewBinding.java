/*
 * Butter Knife binding for GalleryActivity: the constructor looks up each of the five toolbar
 * views by id under the given root and assigns it to the matching field. findRequiredViewAsType
 * reports the quoted field name when a view is missing. unbind is empty, so the fields keep their
 * views after unbinding.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavel.photoeffect.tinyplanet.R;

public class GalleryActivity_ViewBinding implements Unbinder {
    public GalleryActivity_ViewBinding(GalleryActivity galleryActivity, View view) {
        galleryActivity.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        galleryActivity.mTvBack = Utils.findRequiredViewAsType(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
        galleryActivity.mImgvEdit = Utils.findRequiredViewAsType(view, R.id.imgv_edit, "field 'mImgvEdit'", ImageView.class);
        galleryActivity.mImgvDone = Utils.findRequiredViewAsType(view, R.id.imgv_done, "field 'mImgvDone'", ImageView.class);
        galleryActivity.mImgvDelete = Utils.findRequiredViewAsType(view, R.id.imgv_delete, "field 'mImgvDelete'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
