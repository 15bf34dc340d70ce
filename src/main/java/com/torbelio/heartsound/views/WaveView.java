/*
 * Draws a scrolling waveform, one vertical line per pixel column. pushData appends a max/min
 * amplitude pair to two parallel lists, and each draw trims both lists to the view width by
 * dropping the oldest entries. Each pair is scaled about a centre baseline, and draw then requests
 * another frame, so the view redraws continuously.
 */
package com.torbelio.heartsound.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbelio.heartsound.R;

import java.util.ArrayList;

public class WaveView extends View {
    /**
     * These are raw lists of boxed Short values, cast back on read; entry i of each list belongs
     * to the same column.
     */
    private ArrayList maxList = new ArrayList<Short>(10000);
    private ArrayList minList = new ArrayList<Short>(10000);
    private int baseline;
    private Paint backgroundPaint;
    private Paint wavePaint;
    private int measuredHeight;
    private int measuredWidth;
    public WaveView(Context context) {
        super(context);
        init(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void clear() {
        maxList.clear();
        minList.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        measuredHeight = this.getMeasuredHeight();
        measuredWidth = this.getMeasuredWidth();
        //中心基线
        baseline = measuredHeight / 2;
        //只画当前看得见的部分，防止周期长后卡顿
        while (maxList.size() > measuredWidth) maxList.remove(0);
        while (minList.size() > measuredWidth) minList.remove(0);
        //从左往右画所有缓存的点
        int maxIndex = 0;
        int minIndex = 0;
        // The loop stops one short of the list size, so the newest pair is not drawn until another
        // arrives. Example: with baseline 100, a max of 16384 plots 50px above the centre.
        for (int i = 0; i < maxList.size() - 1; i++) {
            if (maxList != null) {
                double max = ((short) maxList.get(maxIndex++)) / 32768.0 * baseline;
                double min = ((short) minList.get(minIndex++)) / 32768.0 * baseline;
                // Small values are pushed out to ±1 so a near-silent column still draws a visible
                // stroke; a zero max becomes 1.
                if (max >= 0 && max < 1) {
                    max = 1;
                }
                if (min > -1 && min < 0) {
                    min = -1;
                }
                canvas.drawLine(i, baseline - (int) max, i, baseline - (int) min, wavePaint);
            }
        }
        // Invalidating from inside draw schedules the next frame each time, which keeps the wave
        // redrawing.
        invalidate();
    }

    public void init(Context context) {
        wavePaint = new Paint();
        wavePaint.setAntiAlias(false);
        wavePaint.setStrokeWidth(3.0f);
        wavePaint.setColor(getResources().getColor(R.color.test_result_play_wave_form_color));
    }

    //用于在循环中随时调用，改变波形，振幅按 32768 归一化到半个视图高度
    public void pushData(short maxAmplitude, short minAmplitude) {
        if (maxList != null && minList != null) {
            maxList.add(maxAmplitude);
            minList.add(minAmplitude);
        }
    }

    public void stop(){

    }
}
