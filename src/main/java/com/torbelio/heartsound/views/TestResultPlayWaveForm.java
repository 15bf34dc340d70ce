/*
 * Draws a waveform of 16-bit samples as one vertical line per pixel column across the view. It
 * then redraws the first playIndex columns in a second colour to show playback progress.
 * setWaveFormData and setPlayIndex store their input and request a redraw.
 */
package com.torbelio.heartsound.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.torbelio.heartsound.R;

public class TestResultPlayWaveForm extends View {

	private short[] waveData;
	private int measuredHeight, measuredWidth, baseline;
	private int playIndex;
	
	public TestResultPlayWaveForm(Context context) {
		super(context);
	}

	public TestResultPlayWaveForm(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public TestResultPlayWaveForm(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TestResultPlayWaveForm(Context context,
			AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	/**
	 * Needs two samples per column: waveData shorter than twice the width, or playIndex above half
	 * its length, throws ArrayIndexOutOfBoundsException.
	 */
	private void drawWaveForm(Canvas canvas){
		if(waveData != null){
			measuredHeight = getMeasuredHeight() ;
			measuredWidth = getMeasuredWidth() ;
			baseline = measuredHeight / 2 ;
			// A new paint is built on every draw.
			Paint paint = new Paint();
			paint.setAntiAlias(false);
			paint.setStrokeWidth(3);
			paint.setColor(getResources().getColor(R.color.test_result_play_wave_form_color));
			
			// 每个像素列取两个采样点：上端和下端
			int index = 0;
			for(int i = 0;i<measuredWidth;i++){
				// Scales each sample against half the view height, e.g. 16384 / 32768 * 100 = 50
				// px above centre when the view is 200 px tall.
				double hx = waveData[index++]/(Short.MAX_VALUE+1.0)*baseline;
				double hy = waveData[index++]/(Short.MAX_VALUE+1.0)*baseline;
				// A small non-negative top is pushed to 1 and a small negative bottom to -1, so
				// quiet columns still show a short line.
				if(hx >=0 && hx<1){
					hx = 1;
				}
				if(hy > -1 && hy < 0){
					hy = -1;
				}
				canvas.drawLine(i, baseline - (int) hx, i, baseline - (int) hy, paint);
			}
			
			paint.setAntiAlias(false);
			paint.setStrokeWidth(3);
			paint.setColor(getResources().getColor(R.color.test_result_play_wave_form_color_p));
			
			index = 0;
			// Redraws the same columns over the first pass; playIndex counts pixel columns, not
			// samples.
			for(int i = 0;i<playIndex;i++){
				double hx = waveData[index++]/(Short.MAX_VALUE+1.0)*baseline;
				double hy = waveData[index++]/(Short.MAX_VALUE+1.0)*baseline;
				if(hx >=0 && hx<1){
					hx = 1;
				}
				if(hy > -1 && hy < 0){
					hy = -1;
				}
				canvas.drawLine(i, baseline - (int) hx, i, baseline - (int) hy, paint);
			}
		}
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawWaveForm(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setPlayIndex(int index){
		playIndex = index;
		invalidate();
	}
	
	/**
	 * Keeps the caller's array reference and redraws with it.
	 */
	public void setWaveFormData(short[] data){
		waveData = data;
		invalidate();
	}

}
