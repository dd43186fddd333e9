/*
 * Sets StoreActivity's view fields from the inflated root view, as ButterKnife.bind does for this
 * class. Every lookup uses findRequiredViewAsType, which throws with the quoted field name in its
 * message when the id is missing or the view has another type. The layout must therefore contain
 * all eight ids, rl_ads included.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alsavel.photoeffect.tinyplanet.R;

public class StoreActivity_ViewBinding implements Unbinder {
  /**
   * source is the root view that holds the activity layout; for an activity, ButterKnife passes
   * its window's decor view.
   */
  public StoreActivity_ViewBinding(StoreActivity target, View source) {

    target.mTvStoreBack = Utils.findRequiredViewAsType(source, R.id.tv_store_back, "field 'mTvStoreBack'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mBtnRemoveAds = Utils.findRequiredViewAsType(source, R.id.btn_remove_ads, "field 'mBtnRemoveAds'", Button.class);
    target.mBtnRemoveWatermark = Utils.findRequiredViewAsType(source, R.id.btn_remove_watermark, "field 'mBtnRemoveWatermark'", Button.class);
    target.mBtnUnlockRes = Utils.findRequiredViewAsType(source, R.id.btn_unlock_res, "field 'mBtnUnlockRes'", Button.class);
    target.mBtnUnlockAll = Utils.findRequiredViewAsType(source, R.id.btn_unlock_all, "field 'mBtnUnlockAll'", Button.class);


    RelativeLayout rlAds = Utils.findRequiredViewAsType(source, R.id.rl_ads, "field 'mRlAds'", RelativeLayout.class);

    // This is the frame that StoreActivity.onResume shows, hides, or fills with a native ad.
    target.mFlCustomAds = Utils.findRequiredViewAsType(source, R.id.fl_custom_ads, "field 'mFlCustomAds'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
