/*
 * Sets ShareActivity's three view fields from the root view, which for an activity is its window's
 * decor view. Each lookup throws an exception naming the field if the id is missing or the view
 * has a different type.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alsavel.photoeffect.tinyplanet.R;

public class ShareActivity_ViewBinding implements Unbinder {
  public ShareActivity_ViewBinding(ShareActivity target, View source) {

    target.mImgvPreview = Utils.findRequiredViewAsType(source, R.id.imgv_result, "field 'mImgvPreview'", ImageView.class);
    target.mImgvHome = Utils.findRequiredViewAsType(source, R.id.imgv_home, "field 'mImgvHome'", ImageView.class);
    target.mTvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'mTvHome'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
