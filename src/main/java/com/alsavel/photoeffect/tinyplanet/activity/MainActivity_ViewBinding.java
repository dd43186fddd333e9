/*
 * Fills MainActivity's view fields from a root view, with one required lookup per id. Each lookup
 * passes a field description used in error messages, and it throws if the id is missing or the
 * view has another type. The layout must therefore hold all eleven ids, rl_ads included.
 * ButterKnife.bind in onCreate creates this class.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alsavel.photoeffect.tinyplanet.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Assigns the target's fields directly, so they cannot be private.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
        target.mGvPhoto = Utils.findRequiredViewAsType(source, R.id.gv_photo, "field 'mGvPhoto'", GridView.class);
        target.mImgvArrow = Utils.findRequiredViewAsType(source, R.id.imgv_arrow, "field 'mImgvArrow'", ImageView.class);
        target.mLvAlbumList = Utils.findRequiredViewAsType(source, R.id.lv_album_list, "field 'mLvAlbumList'", ListView.class);
        target.mTvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'mTvAlbumName'", TextView.class);
        target.mTvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'mTvCamera'", TextView.class);
        target.mTvCollage = Utils.findRequiredViewAsType(source, R.id.tv_collage, "field 'mTvCollage'", TextView.class);
        // The ads layout is looked up but not kept on the activity
        RelativeLayout nativeAdsLayout = Utils.findRequiredViewAsType(source, R.id.rl_ads, "field 'mRlNativeAds'", RelativeLayout.class);
        target.mFlCustomAds = Utils.findRequiredViewAsType(source, R.id.fl_custom_ads, "field 'mFlCustomAds'", FrameLayout.class);
        target.mLlGuide = Utils.findRequiredViewAsType(source, R.id.ll_guide, "field 'mLlGuide'", LinearLayout.class);
        target.mLlStore = Utils.findRequiredViewAsType(source, R.id.ll_store, "field 'mLlStore'", LinearLayout.class);
    }

    /**
     * Clears nothing, so the fields keep their views after unbind.
     */
    @Override
    public void unbind() {
    }
}
