/*
 * Draws a square progress gauge: a track arc, and over it a second arc whose sweep is the stored
 * value's share of 270 degrees, with the value as a whole percent and a title below the centre.
 * The two setters store a value and ask for a redraw. onDraw works out the arc's box again from
 * the current size on every pass, so a resize needs no extra step.
 */
package com.torbelio.heartsound.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torbelio.heartsound.R;

/**
 * Arc of 270 degrees filled to the day's progress (0 to 100), with the value and a title inside.
 */
public class ColorArcProgressBar extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so the arc starts at bottom-left, passes
     * over the top and ends at 135 + 270 = 405, which is 45 degrees, bottom-right. That leaves a
     * 90-degree gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint valuePaint;
    private Paint titlePaint;
    /**
     * Reused by every onDraw, so drawing allocates no rectangle.
     */
    private RectF arcRect = new RectF();
    /**
     * Percent expected in 0 to 100; setCurrentValues stores it as given, with no clamping.
     */
    private float currentValues;
    private String title = "";

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both arcs share this width, and onDraw uses the track's width as the inset.
        float strokeWidth = dp2px(10);
        trackPaint = arcPaint(R.color.arc_progress_bg, strokeWidth);
        progressPaint = arcPaint(R.color.arc_progress_fg, strokeWidth);
        valuePaint = textPaint(R.color.arc_progress_fg, dp2px(32));
        titlePaint = textPaint(R.color.text_dark, dp2px(14));
    }

    private Paint arcPaint(int colorId, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps make both ends of each arc rounded instead of square.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(colorId));
        return paint;
    }

    private Paint textPaint(int colorId, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(getResources().getColor(colorId));
        return paint;
    }

    /**
     * Converts density-independent pixels to pixels for this screen: 10 dp is 10 px at density 1
     * and 30 px at density 3.
     */
    private float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Stores the percent and schedules a redraw; the new sweep appears on the next onDraw.
     */
    public void setCurrentValues(float currentValues) {
        this.currentValues = currentValues;
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the thick stroke inside the view's bounds.
        float inset = trackPaint.getStrokeWidth();
        // The box is a square on the shorter side, anchored at the top-left corner: a 300 by 400
        // view with a 30 px stroke gets the box 30..270 both ways.
        float size = Math.min(getWidth(), getHeight());
        arcRect.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The sweep scales linearly: a value of 66 gives 270 * 66 / 100 = 178.2 degrees.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * currentValues / 100, false, progressPaint);
        // The cast drops the fraction, so 66.9 shows as "66%"; the text's baseline is the box
        // centre.
        canvas.drawText((int) currentValues + "%", arcRect.centerX(), arcRect.centerY(), valuePaint);
        // The title's baseline sits two title text sizes below the centre, under the value.
        canvas.drawText(title, arcRect.centerX(), arcRect.centerY() + titlePaint.getTextSize() * 2, titlePaint);
    }
}
