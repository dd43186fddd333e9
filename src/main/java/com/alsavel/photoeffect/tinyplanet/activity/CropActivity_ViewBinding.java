/*
 * Finds the crop screen's views by ID under a given root and stores the crop view and the eight
 * ratio buttons in CropActivity's public fields. The six image controls for cancel, done, rotation
 * and flipping are looked up into local variables only. Every lookup is required, so a missing or
 * wrongly typed view makes binding fail, with the quoted field description in the error.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.crop.CropImageView;

public class CropActivity_ViewBinding implements Unbinder {
    /**
     * Every lookup reads from view, so the layout must already be inflated when this runs.
     */
    public CropActivity_ViewBinding(CropActivity cropActivity, View view) {
        cropActivity.mCropImageView = Utils.findRequiredViewAsType(view, R.id.crop_image_view, "field 'mCropImageView'", CropImageView.class);
        ImageView cancelView = Utils.findRequiredViewAsType(view, R.id.imgv_cancel, "field 'mImgvCancel'", ImageView.class);
        ImageView doneView = Utils.findRequiredViewAsType(view, R.id.imgv_done, "field 'mImgvDone'", ImageView.class);
        ImageView rotateLeftView = Utils.findRequiredViewAsType(view, R.id.imgv_rotate_left, "field 'mImgvRotateLeft'", ImageView.class);
        ImageView rotateRightView = Utils.findRequiredViewAsType(view, R.id.imgv_rotate_right, "field 'mImgvRotateRight'", ImageView.class);
        ImageView flipHorizontalView = Utils.findRequiredViewAsType(view, R.id.imgv_flip_horizontal, "field 'mImgvFlipHorizontal'", ImageView.class);
        ImageView flipVerticalView = Utils.findRequiredViewAsType(view, R.id.imgv_flip_vertical, "field 'mImgvFlipVertical'", ImageView.class);
        // These assignments set the Button fields that onCreate styles and onClick selects and
        // deselects.
        cropActivity.mBtnRateFree = Utils.findRequiredViewAsType(view, R.id.btn_rate_free, "field 'mBtnRateFree'", Button.class);
        cropActivity.mBtnRate11 = Utils.findRequiredViewAsType(view, R.id.btn_rate_1x1, "field 'mBtnRate11'", Button.class);
        cropActivity.mBtnRate32 = Utils.findRequiredViewAsType(view, R.id.btn_rate_3x2, "field 'mBtnRate32'", Button.class);
        cropActivity.mBtnRate43 = Utils.findRequiredViewAsType(view, R.id.btn_rate_4x3, "field 'mBtnRate43'", Button.class);
        cropActivity.mBtnRate46 = Utils.findRequiredViewAsType(view, R.id.btn_rate_4x6, "field 'mBtnRate46'", Button.class);
        cropActivity.mBtnRate57 = Utils.findRequiredViewAsType(view, R.id.btn_rate_5x7, "field 'mBtnRate57'", Button.class);
        cropActivity.mBtnRate810 = Utils.findRequiredViewAsType(view, R.id.btn_rate_8x10, "field 'mBtnRate810'", Button.class);
        cropActivity.mBtnRate169 = Utils.findRequiredViewAsType(view, R.id.btn_rate_16x9, "field 'mBtnRate169'", Button.class);
    }

    @Override
    public void unbind() {
        // Nothing is held by this binding.
    }
}
