package com.alsavel.photoeffect.tinyplanet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import c.b.a_2;

import com.alsavel.photoeffect.tinyplanet.R;

/**
 * Fills ShareActivity's three annotated view fields from the inflated layout, by resource id.
 */
public class ShareActivity_ViewBinding implements Unbinder {
  public ShareActivity_ViewBinding(ShareActivity target, View source) {

    target.mImgvPreview = a_2.a(source, R.id.imgv_result, "field 'mImgvPreview'", ImageView.class);
    target.mImgvHome = a_2.a(source, R.id.imgv_home, "field 'mImgvHome'", ImageView.class);
    target.mTvHome = a_2.a(source, R.id.tv_home, "field 'mTvHome'", TextView.class);
  }

}
