/*
 * Draws a horizontal slider and turns drags into a progress value from 0 to max. onSizeChanged
 * creates the end points and paints that onDraw and onTouchEvent use, so it must run before either
 * of them. A drag clamps the touch x to the track and maps it to progress. applyProgress then
 * stores it and redraws, and when a listener is set it writes an effect parameter into the
 * EditActivity chosen by this view's id and asks its GL surface to render.
 */
package com.alsavel.photoeffect.tinyplanet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.activity.EditActivity;

public class CustomSeekBar extends View {
    public int thumbDiameter;
    public int progress = 50;
    public Point startPoint;
    public Paint paint;
    public Paint startPaint;
    public Paint endPaint;
    public Paint thumbPaint;
    public Paint thumbCenterPaint;
    public OnValueChangeListener valueChangeListener;
    public int max = 100;
    public Point endPoint;
    public int handleSize;
    public Paint progressPaint;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        return true;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Only stores and redraws; unlike applyProgress it writes no effect parameter and triggers no
     * render.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Interpolates the thumb x along the track: with start x 20, end x 220, progress 50 and
        // max 100 it gives 200 * 50 / 100 + 20 = 120.
        int dynamicProgress = (int) ((float) (endPoint.x - startPoint.x) * progress / max + startPoint.x);
        Point thumb = new Point(dynamicProgress, startPoint.y);
        //
        // draw lines
        //
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
        canvas.drawLine(startPoint.x, startPoint.y, thumb.x, thumb.y, progressPaint);
        //
        // draw handles
        //
        canvas.drawCircle(startPoint.x, startPoint.y, handleSize / 2, startPaint);
        canvas.drawCircle(endPoint.x, endPoint.y, handleSize / 2, endPaint);
        //
        // draw dynamic pointer
        //
        canvas.drawCircle(thumb.x, thumb.y, thumbDiameter / 2, thumbPaint);
        canvas.drawCircle(thumb.x, thumb.y, thumbDiameter / 4.5f, thumbCenterPaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        //
        // setup points
        //
        handleSize = height / 2;
        // Insetting both end points by half the thumb diameter keeps the thumb inside the view at
        // either end; a height of 40 gives a thumb of 38, handles of 20 and a stroke of 6.
        thumbDiameter = (int) (height * 0.95f);

        startPoint = new Point(thumbDiameter / 2, height / 2);
        endPoint = new Point(width - thumbDiameter / 2, height / 2);
        //
        // setup paints
        //
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.color7));
        paint.setStrokeWidth(handleSize / 3);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(getResources().getColor(R.color.color2));
        progressPaint.setStrokeWidth(handleSize / 3);

        startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startPaint.setColor(getResources().getColor(R.color.color2));

        endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endPaint.setColor(getResources().getColor(R.color.color7));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(getResources().getColor(R.color.color2));

        thumbCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbCenterPaint.setColor(Color.WHITE);
    }

    public final void applyProgress(int progress) {
        this.progress = progress;
        invalidate();
        if (valueChangeListener!= null){
            // The listener must be an EditActivity, otherwise this cast throws ClassCastException.
            EditActivity activity = (EditActivity) valueChangeListener;
            activity.resetButton.setVisibility(VISIBLE);
            if (getId()==R.id.seek_zoom){
                // These mappings assume progress runs from 0 to 100 whatever max is: zoom spans
                // 0.1 to 1.1.
                activity.effectParams.zoom = 0.1f +(float) progress/100;
            } else if (getId()==R.id.seek_rotate){
                activity.effectParams.rotate = progress;
            } else if (getId()==R.id.seek_invert){
                activity.effectParams.latitude = progress;
            } else if (getId()==R.id.seek_spin){
                activity.effectParams.longitude = progress;
            } else if (getId()==R.id.seek_wrap){
                // Progress 50 maps to 0 for wrap, twist and bulge; wrap spans -2 to 2, twist and
                // bulge span -1 to 1.
                activity.effectParams.wrap = (progress - 50f)/25f;
            } else if (getId()==R.id.seek_twist){
                activity.effectParams.twist = (progress - 50f)/50f;
            } else if (getId()==R.id.seek_gulge){
                activity.effectParams.bulge = (progress - 50f)/50f;
            }
            activity.glSurfaceView.requestRender();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only MOVE and UP change progress; DOWN is ignored, but returning true still keeps the
        // following events coming to this view.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            if (x<startPoint.x)
                x = startPoint.x;
            else if (x>endPoint.x)
                x = endPoint.x;
            // Clamped x is mapped back to progress and truncated: x 120 with start 20 and end 220
            // gives 100 * 100 / 200 = 50.
            int progress = (int) ((x - startPoint.x) * max / (endPoint.x - startPoint.x));
            applyProgress(progress);
        }else if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            if (x<startPoint.x)
                x = startPoint.x;
            else if (x>endPoint.x)
                x = endPoint.x;
            int progress = (int) ((x - startPoint.x) * max / (endPoint.x - startPoint.x));
            applyProgress(progress);
        }
        return true;
    }

    public void setOnValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * Changes the scale used for drawing and touch mapping, but not the fixed ranges in
     * applyProgress.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public interface OnValueChangeListener {
    }

}
