/*
 * RelativeLayout that, in square mode, sizes itself to a square of its shorter measured side.
 */
package com.alsavel.photoeffect.tinyplanet.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PreviewLayout extends RelativeLayout {
	public boolean squareMode = false;
	public PreviewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setSquareMode(boolean square) {
		this.squareMode = square;
		// requestLayout makes the new mode take effect on the next measure pass.
		requestLayout();
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		if (squareMode) {
			int squareSize = Math.min(width, height);
			width = height = squareSize;
		}
		
		// Measuring again with exact specs passes the final size to the children. In square mode,
		// 1080x1920 becomes 1080x1080.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
