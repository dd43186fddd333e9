package com.alsavel.photoeffect.tinyplanet.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import c.b.a_2;

import com.alsavel.photoeffect.tinyplanet.R;

/**
 * Fills StoreActivity's annotated view fields from the inflated layout, by resource id.
 */
public class StoreActivity_ViewBinding implements Unbinder {
  public StoreActivity_ViewBinding(StoreActivity target, View source) {

    target.mTvStoreBack = a_2.a(source, R.id.tv_store_back, "field 'mTvStoreBack'", TextView.class);
    target.mTvTitle = a_2.a(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mBtnRemoveAds = a_2.a(source, R.id.btn_remove_ads, "field 'mBtnRemoveAds'", Button.class);
    target.mBtnRemoveWatermark = a_2.a(source, R.id.btn_remove_watermark, "field 'mBtnRemoveWatermark'", Button.class);
    target.mBtnUnlockRes = a_2.a(source, R.id.btn_unlock_res, "field 'mBtnUnlockRes'", Button.class);
    target.mBtnUnlockAll = a_2.a(source, R.id.btn_unlock_all, "field 'mBtnUnlockAll'", Button.class);


    // The rl_ads view is looked up too, but held only in a local; no StoreActivity field receives
    // it.
    RelativeLayout rlAds = a_2.a(source, R.id.rl_ads, "field 'mRlAds'", RelativeLayout.class);

    target.mFlCustomAds = a_2.a(source, R.id.fl_custom_ads, "field 'mFlCustomAds'", FrameLayout.class);
  }

}
