/*
 * Custom view that draws a thin light outline of rect once canDraw is set, and draws nothing
 * before that.
 */
package com.alsavel.photoeffect.tinyplanet.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CameraDrawingView extends View {

	public Rect rect;
	public Paint paint;
	public boolean canDraw = false;

	public CameraDrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(0xeed7d7d7);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canDraw = false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// rect starts null, so it must be assigned before canDraw is turned on.
		if(canDraw) {
			canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
		}
	}
}
