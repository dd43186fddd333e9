package com.alsavel.photoeffect.tinyplanet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * DynamicSquareLayout
 * Layout that measures itself as a square, using its width for both sides
 */

public class DynamicSquareLayout extends RelativeLayout {

    public DynamicSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the width spec in both directions, so the height always
        // equals the given width, whatever height was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        setMeasuredDimension(width, height);
    }
}
