/*
 * Draws a horizontal three-coloured bar on a view that is always 150 px tall, with value labels
 * and a marker box for a current value. setScaleValue supplies the boundaries, and each is placed
 * in proportion across the view's width: the first segment runs from scaleValue[0] to
 * scaleValue[1], the second to scaleValue[2], and the third to the last element. onSizeChanged
 * derives the bar's vertical position, corner radius and related sizes from the view size and the
 * label placement flag. onDraw then paints the background, the three segments, the labels and the
 * marker, in that order. setScaleValue and setProgressValue do not request a redraw, so callers
 * must invalidate after them.
 */
package com.torbelio.heartsound.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torbelio.heartsound.R;

import java.util.Locale;

public class CustomProgressView extends View {
	
	public interface DragListener {
		void onDrag(CustomProgressView customProgressView, float progress);
	}
	
	private int mWidth;// 宽度
	private int mHeight;// 高度
	private int mRadius;
	private Paint mBackgroundPaint;
	private Paint mFirstPaint;
	private Paint mSecondPaint;
	private Paint mThirdPaint;
	private Paint mScalePaint;
	private Paint mDragClickPaint;
	private float mDragClickPaintRadius;
	/**
	 * Bar thickness in pixels, from which onSizeChanged derives mProgressHeight, mRadius and
	 * mDragClickPaintRadius; the default 40 gives a radius of 25 and a marker half-size of 35.
	 */
	private float mProgressRealHeight = 40;// 进度条实际高度
	private int mScaleHeight = 10;// 刻度尺伸出进度条的长度
	private float mMaxValue;// 最大值
	private float mAboveProgressWidth;// 第一个进度条的宽度（绝对宽度）
	private float mCenterProgressWidth;// 第二个进度条的绝对宽度
	private float mFirstValue; //第一个值
	private float mSecondValue; //第二个值
	/**
	 * Used as the bar's bottom y rather than as a height: the background spans mStartY to this
	 * value, e.g. 60 + 40 = 100 when the labels are below.
	 */
	private int mProgressHeight;// 进度条总高度
	/**
	 * Set to the view width in onSizeChanged; every segment, label and marker x position is a
	 * fraction of this width.
	 */
	private float mBgProgressWidth;// 进度条宽度
	private int mAverageScaleNumber = 10;
	/**
	 * Top y of the bar, replaced in onSizeChanged by 60 or by the room that labels above the bar
	 * need.
	 */
	private float mStartY = 5;
	private long mDrawScaleWidth; // 画刻度的宽度
	private boolean isRoundRect = true; //是否绘制圆角矩形
	private boolean isAverageScale = true;	//是否等分
	private boolean isDrawScaleUp = false;
	private boolean isDrawScale = true;
	private boolean isDrawCenterScale = false;
	private boolean isTransfer = false;
	
	private DragListener mDragListener;
	
	private double progressValue;
	/**
	 * Read as start at [0], inner boundaries at [1] and [2], and end at the last element; entries
	 * between index 2 and the last are not drawn.
	 */
	private double[] scaleValue;
	
	public CustomProgressView(Context context) {
		super(context);
		init();
	}

	public CustomProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Adds 0.5 before the int cast to round, e.g. 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1,
	 * so 21 px.
	 */
	public static int dip2px(Context context, float dipValue) {
		float m = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * m + 0.5f);
	}

	/**
	 * Draws the marker as a 12 px wide box centred on the progress position, reaching 6 px above
	 * and below the bar.
	 */
	private void drawDragClick(Canvas canvas, double[] scaleValue) {
		
		if (scaleValue.length < 4) {
			
			return;
			
		}
		
		// progressValue is in the same units as scaleValue. A value outside
		// scaleValue[0]..the last value puts the box outside the bar.
		double scale = (progressValue - scaleValue[0]) / (scaleValue[scaleValue.length - 1] - scaleValue[0]);
		
		// E.g. scaleValue {0, 20, 60, 100}, progress 50 and width 1000 give scale 0.5, so the box
		// is centred at x = 500.
		double position = scale * mBgProgressWidth;
		
		// Style and stroke are set on every draw because the paint arrives from initPain as
		// FILL_AND_STROKE, whether from init or from setmDragClickPaint.
		mDragClickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		mDragClickPaint.setStrokeWidth(6);
		
		mDragClickPaint.setStyle(Paint.Style.STROKE);
		
		float top = mStartY - 6;
		
		float bottom = mProgressHeight + 6;
		
		RectF r = new RectF((float) (position - 6), top, (float)(position + 6), bottom);
		
		// The outline is stroked first, then the same rectangle is filled over it in white. The
		// outline's colour is put back for the next frame.
		canvas.drawRect(r, mDragClickPaint);
		
		int outlineColor = mDragClickPaint.getColor();
		
		mDragClickPaint.setStyle(Paint.Style.FILL);
		
		mDragClickPaint.setColor(getResources().getColor(R.color.white));
		
		canvas.drawRect(r, mDragClickPaint);
		
		mDragClickPaint.setColor(outlineColor);
		
	}

	/**
	 * The rounded rect rounds the left end, and the square rect drawn over it from left + 2 *
	 * mRadius squares off the right end so it meets the second segment flat; {0, 20, 60, 100} on
	 * 1000 px ends it at x = 200.
	 */
	private void drawFirstRect(Canvas canvas, Paint paint, float left, float top, double[] scaleValue, float bottom) {
		
		if (scaleValue.length < 4) {
			
			return;
			
		}
		
		double scale = (scaleValue[1] - scaleValue[0]) / (scaleValue[scaleValue.length -1] - scaleValue[0]);
		
		double position = scale * mBgProgressWidth;
		
		canvas.drawRoundRect(new RectF(left, top, (float) position, bottom), mRadius, mRadius, paint);

		canvas.drawRect(new RectF(left + mRadius * 2, top, (float) position, bottom), paint);
	}

	/**
	 * Called only for the background; isRoundRect chooses corners of mRadius or a plain rectangle.
	 */
	private void drawRect(Canvas canvas, Paint paint, float left, float top, float right, float bottom) {
		
		RectF r = new RectF(left, top, right, bottom);
		
		if (isRoundRect) {
			
			canvas.drawRoundRect(r, mRadius, mRadius, paint);
		} else {
			
			canvas.drawRect(r, paint);
		}
	}

	/**
	 * Places four labels: scaleValue[0] left-aligned at x = 0, scaleValue[1] and [2] centred on
	 * their boundaries, and the last value right-aligned to the bar's end.
	 */
	private void drawScales(Canvas canvas, double[] scaleValue) {
		
		if (scaleValue.length < 4) {

			return;
		}
		
		if (isDrawScale) {

		// Label baselines sit mScaleHeight below the bar plus one font height, so the text hangs
		// below the bar. With labels above, they sit in the room left above the bar.
		float y = isDrawScaleUp ? 0 : mProgressHeight + mScaleHeight;
		
		double firstScale = scaleValue[1] - scaleValue[0];
		double secondScale = scaleValue[2] - scaleValue[1];
		double allScale = scaleValue[scaleValue.length - 1] - scaleValue[0];

		// Boundary x positions are computed the same way in drawSecondRect and drawThirdRect, e.g.
		// {0, 20, 60, 100} on a 1000 px bar gives 200 and 600.
		double PSFirstValue = (firstScale / allScale) * mBgProgressWidth;
		double PSSecondValue = (secondScale / allScale) * mBgProgressWidth + PSFirstValue;
		
		// Values of 1 or more are printed truncated to an int, so 59.9 shows as 59; smaller
		// values, negatives included, print as the full double, such as 0.5 or 0.0.
		if (scaleValue[0] >= 1) {

			canvas.drawText(String.valueOf((int)scaleValue[0]), 0, getFontHeight(mScalePaint) + y, mScalePaint);
		} else {

			canvas.drawText(String.valueOf(scaleValue[0]), 0, getFontHeight(mScalePaint) + y, mScalePaint);
		}
		
		if (scaleValue[1] >= 1) {

			// Each middle label is shifted left by half its measured width to centre it, and each
			// branch measures the same string it draws.
			canvas.drawText(String.valueOf((int)scaleValue[1]), (int) PSFirstValue - mScalePaint.measureText(String.valueOf((int)scaleValue[1])) / 2, getFontHeight(mScalePaint) + y, mScalePaint);
		} else {

			canvas.drawText(String.valueOf(scaleValue[1]), (int) PSFirstValue - mScalePaint.measureText(String.valueOf(scaleValue[1])) / 2, getFontHeight(mScalePaint) + y, mScalePaint);
		}
		
		if (scaleValue[2] >= 1) {

			canvas.drawText(String.valueOf((int)scaleValue[2]), (int) PSSecondValue - mScalePaint.measureText(String.valueOf((int)scaleValue[2])) / 2, getFontHeight(mScalePaint) + y, mScalePaint);
		} else {

			canvas.drawText(String.valueOf(scaleValue[2]), (int) PSSecondValue - mScalePaint.measureText(String.valueOf(scaleValue[2])) / 2, getFontHeight(mScalePaint) + y, mScalePaint);
		}
		
		double lastValue = scaleValue[scaleValue.length - 1];
		if (lastValue >= 1) {

			canvas.drawText(String.valueOf((int)lastValue), mBgProgressWidth - 0 - mScalePaint.measureText(String.valueOf((int)lastValue)), y  + getFontHeight(mScalePaint), mScalePaint);
		} else {

			canvas.drawText(String.valueOf(lastValue), mBgProgressWidth - 0 - mScalePaint.measureText(String.valueOf(lastValue)), y  + getFontHeight(mScalePaint), mScalePaint);
		}
	  }	
	}

	/**
	 * Fills the middle segment between the x positions of scaleValue[1] and scaleValue[2], with no
	 * rounding since both ends meet other segments.
	 */
	private void drawSecondRect(Canvas canvas, Paint paint, double[] scaleValue, float top, float bottom) {
		
		if (scaleValue.length < 4) {

			return;
		}
		
		double firstScale = scaleValue[1] - scaleValue[0];
		double secondScale = scaleValue[2] - scaleValue[1];
		double allScale = scaleValue[scaleValue.length - 1] - scaleValue[0];

		double PSFirstValue = (firstScale / allScale) * mBgProgressWidth;
		double PSSecondValue = (secondScale / allScale) * mBgProgressWidth + PSFirstValue;
		
		canvas.drawRect(new RectF((float) PSFirstValue, top, (float) PSSecondValue, bottom), paint);
	}

	/**
	 * Mirrors drawFirstRect: the rounded rect from the scaleValue[2] boundary to right rounds the
	 * right end, and the square rect up to right - 2 * mRadius hides the rounding on the left end.
	 */
	private void drawThirdRect(Canvas canvas, Paint paint, double[] scaleValue, float top, float right, float bottom) {

		if (scaleValue.length < 4) {

			return;
		}
		
		double firstScale = scaleValue[1] - scaleValue[0];
		double secondScale = scaleValue[2] - scaleValue[1];
		double allScale = scaleValue[scaleValue.length - 1] - scaleValue[0];

		double PSFirstValue = (firstScale / allScale) * mBgProgressWidth;
		double PSSecondValue = (secondScale / allScale) * mBgProgressWidth + PSFirstValue;
		
		canvas.drawRoundRect(new RectF((float) PSSecondValue, top, right, bottom), mRadius, mRadius, paint);

		canvas.drawRect(new RectF((float) PSSecondValue, top, right - mRadius * 2, bottom), paint);
	}
	
	/**
	 * 获得字体高度
	 */

	private int getFontHeight(Paint paint) {

		// Full line height from ascent (negative) to descent, rounded up; used both for label
		// baselines and for the room above the bar.
		Paint.FontMetrics fm = paint.getFontMetrics();

		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * Called by every constructor; colours come from resources, and the label text size of 28 is
	 * in pixels, independent of density.
	 */
	private void init() {
		
		mBackgroundPaint = new Paint();

		mBackgroundPaint.setColor(getResources().getColor(R.color.white));

		mFirstPaint = new Paint();

		mFirstPaint.setColor(getResources().getColor(R.color.custom_progress_first));

		mSecondPaint = new Paint();

		mSecondPaint.setColor(getResources().getColor(R.color.custom_progress_second));

		mThirdPaint = new Paint();

		mThirdPaint.setColor(getResources().getColor(R.color.custom_progress_third));

		mScalePaint = new Paint();

		mScalePaint.setColor(getResources().getColor(R.color.custom_progress_text_color));

		mScalePaint.setTextSize(28);
		
		mDragClickPaint = new Paint();
		
		mDragClickPaint.setColor(getResources().getColor(R.color.custom_progress_drag));

		// Each paint is set to FILL_AND_STROKE with anti-aliasing.
		initPain(mBackgroundPaint);
		initPain(mScalePaint);
		initPain(mFirstPaint);
		initPain(mSecondPaint);
		initPain(mThirdPaint);
		initPain(mDragClickPaint);
	}

	private void initPain(Paint paint) {
		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
	}
	
	public float getmAboveProgressWidth() {
		return mAboveProgressWidth;
	}

	public int getmAverageScaleNumber() {
		return mAverageScaleNumber;
	}
	
	public Paint getmBackgroundPaint() {
		return mBackgroundPaint;
	}
	
	public float getmBgProgressWidth() {
		return mBgProgressWidth;
	}
	
	public float getmCenterProgressWidth() {
		return mCenterProgressWidth;
	}
	
	public Paint getmDragClickPaint() {
		return mDragClickPaint;
	}
	
	public DragListener getmDragListener() {
		return mDragListener;
	}
	
	public Paint getmFirstPaint() {
		return mFirstPaint;
	}
	
	public float getmFirstValue() {
		// Rounds to two decimals by formatting and parsing back, e.g. 3.14159 becomes "3.14" and
		// then 3.14; Locale.US keeps the decimal point a dot, so Float.parseFloat accepts the text
		// in any default locale.
		return Float.parseFloat(String.format(Locale.US, "%1.2f", mFirstValue));
	}
	
	public int getmHeight() {
		return mHeight;
	}
	
	public float getmMaxValue() {
		return mMaxValue;
	}
	
	public int getmProgressHeight() {
		return mProgressHeight;
	}
	
	public float getmProgressRealHeight() {
		return mProgressRealHeight;
	}
	
	public int getmRadius() {
		return mRadius;
	}
	
	public int getmScaleLineWidth() {
		return mScaleLineWidth;
	}
	
	public Paint getmScalePaint() {
		return mScalePaint;
	}
	
	public int getmScalerLineHeight() {
		return mScalerLineHeight;
	}
	
	public Paint getmSecondPaint() {
		return mSecondPaint;
	}
	
	public float getmSecondValue() {
		return mSecondValue;
	}
	
	public Paint getmThirdPaint() {
		return mThirdPaint;
	}

	public boolean isAverageScale() {
		return isAverageScale;
	}

	public boolean isDrawCenterScale() {
		return isDrawCenterScale;
	}

	public boolean isDrowScaleUp() {
		return isDrawScaleUp;
	}

	public boolean isRoundRect() {
		return isRoundRect;
	}

	public boolean isTransfer() {
		return isTransfer;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Nothing is drawn for a null or empty array; each helper also returns below four entries,
		// which leaves only the background.
		if (null != scaleValue && scaleValue.length > 0) {

            // 背景色
            float top = mStartY;
            float right = mBgProgressWidth;
            // Layers are drawn back to front, so the segments cover the background and the marker
            // box ends up on top.
            drawRect(canvas, mBackgroundPaint, 0, mStartY, mBgProgressWidth, mProgressHeight);
            
            // 前进度
            float bottom = mProgressHeight;
            drawFirstRect(canvas, mFirstPaint, 0, top, scaleValue, bottom);

            // 中进度
            drawSecondRect(canvas, mSecondPaint, scaleValue, top, bottom);

            // 未进度
            drawThirdRect(canvas, mThirdPaint, scaleValue, top, right, bottom);

            // 绘制刻度
            drawScales(canvas, scaleValue);

            // 绘制滑块
            drawDragClick(canvas, scaleValue);
		}

		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width follows the parent's spec size, while the height is always 150 px whatever the
		// spec asks.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 150);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Bar height, start y and radius are derived only here, so setmProgressRealHeight takes
		// full effect on the next size change; setDrowScaleUp runs this again at once.
		mWidth = w;
		mHeight = h;

		// 背景
		mBgProgressWidth = mWidth;

		mCenterProgressWidth = mBgProgressWidth * 2 / 3;
		
		// With labels above, e.g. a font height of 33 and mScaleHeight 10 put the top at 48 and
		// the bottom at 33 + 10 + 40 + 5 + 48 = 136.
		if (isDrawScaleUp) {
			mStartY = mScaleHeight + getFontHeight(mScalePaint) + 5;

			mProgressHeight = (int) (getFontHeight(mScalePaint) + mScaleHeight + mProgressRealHeight + 5 + mStartY);
		} else {
			// With labels below, the top is fixed at 60, so the default 40 px bar ends at 100.
			mStartY = 60;

			mProgressHeight = (int) (mProgressRealHeight + mStartY);
		}

		// 画滑块的尺寸
		mDragClickPaintRadius = mProgressRealHeight/2 + 15; //在此基础上加15个像素点
		
		// 圆角
		mRadius = (int) (mProgressRealHeight / 2 + 5);

		// 绘制刻度
		mDrawScaleWidth = (long) (mWidth - mDragClickPaintRadius * 2);
		// Reset to 10 after the start y above has used whatever value it held, so drawScales works
		// with 10 after every size change.
		mScaleHeight = 10;
		
		// Measured across the width less two marker half-sizes, then shifted by one half-size;
		// width 1000, first value 30 and max 100 give (1000 - 70) * 0.3 + 35 = 314. A zero
		// mMaxValue yields infinity or NaN, since float division does not throw.
		mAboveProgressWidth = mDrawScaleWidth * (mFirstValue/mMaxValue) + mDragClickPaintRadius;
		mCenterProgressWidth = mDrawScaleWidth * (mSecondValue/mMaxValue) + mDragClickPaintRadius;

		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setAverageScale(boolean isAverageScale) {
		this.isAverageScale = isAverageScale;
		invalidate();
	}

	public void setDrawCenterScale(boolean isDrawCenterScale) {
		this.isDrawCenterScale = isDrawCenterScale;
		invalidate();
	}

	public void setDrowScaleUp(boolean isDrawScaleUp) {
		this.isDrawScaleUp = isDrawScaleUp;
		// Start y and mProgressHeight are laid out again for the flag at the current size.
		onSizeChanged(mWidth, mHeight, mWidth, mHeight);
		invalidate();
	}

	/**
	 * No invalidate here; the marker moves only on the next draw.
	 */
	public void setProgressValue(double progressValue) {
		this.progressValue = progressValue;
	}

	public void setRoundRect(boolean isRoundRect) {
		this.isRoundRect = isRoundRect;
		invalidate();
	}
	
	/**
	 * Stores the caller's array without invalidating; changes appear on the next draw.
	 */
	public void setScaleValue(double[] scaleValue) {
		this.scaleValue = scaleValue;
	}
	
	public void setTransfer(boolean isTransfer) {
		this.isTransfer = isTransfer;
		invalidate();
	}
	
	public void setmAboveProgressWidth(float mAboveProgressWidth) {
		this.mAboveProgressWidth = mAboveProgressWidth;
		invalidate();
	}

	public void setmAverageScaleNumber(int mAverageScaleNumber) {
		this.mAverageScaleNumber = mAverageScaleNumber;
		invalidate();
	}

	public void setmBackgroundPaint(Paint mBackgroundPaint) {
		// The caller's paint object itself is switched to FILL_AND_STROKE with anti-aliasing
		// before use, here and in every paint setter.
		initPain(mBackgroundPaint);
		this.mBackgroundPaint = mBackgroundPaint;
		invalidate();
	}

	/**
	 * Replaced by the view width on the next onSizeChanged.
	 */
	public void setmBgProgressWidth(float mBgProgressWidth) {
		this.mBgProgressWidth = mBgProgressWidth;
		invalidate();
	}
	
	public void setmCenterProgressWidth(float mCenterProgressWidth) {
		this.mCenterProgressWidth = mCenterProgressWidth;
		invalidate();
	}
	
	public void setmDragClickPaint(Paint mDragClickPaint) {
		initPain(mDragClickPaint);
		this.mDragClickPaint = mDragClickPaint;
		invalidate();
	}

	public void setmDragListener(DragListener mDragListener) {
		this.mDragListener = mDragListener;
	}
	
	public void setmFirstPaint(Paint mFirstPaint) {
		initPain(mFirstPaint);
		this.mFirstPaint = mFirstPaint;
		invalidate();
	}

	public void setmFirstValue(float mFirstValue) {
		this.mFirstValue = mFirstValue;
		invalidate();
	}

	/**
	 * Stores the value without a redraw, and onSizeChanged overwrites it with the real height.
	 */
	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public void setmMaxValue(float mMaxValue) {
		this.mMaxValue = mMaxValue;
		invalidate();
	}

	/**
	 * Overwritten on the next onSizeChanged.
	 */
	public void setmProgressHeight(int mProgressHeight) {
		this.mProgressHeight = mProgressHeight;
		invalidate();
	}

	public void setmProgressRealHeight(float mProgressRealHeight) {
		this.mProgressRealHeight = mProgressRealHeight;
		invalidate();
	}

	public void setmRadius(int mRadius) {
		this.mRadius = mRadius;
		invalidate();
	}

	/**
	 * Used in layout only at the next onSizeChanged, which then resets it to 10.
	 */
	public void setmScaleHeight(int mScaleHeight) {
		this.mScaleHeight = mScaleHeight;
		invalidate();
	}

	public void setmScaleLineWidth(int mScaleLineWidth) {
		this.mScaleLineWidth = mScaleLineWidth;
		invalidate();
	}

	public void setmScalePaint(Paint mScalePaint) {
		initPain(mScalePaint);
		this.mScalePaint = mScalePaint;
		invalidate();
	}

	public void setmScalerLineHeight(int mScalerLineHeight) {
		this.mScalerLineHeight = mScalerLineHeight;
		invalidate();
	}

	public void setmSecondPaint(Paint mSecondPaint) {
		initPain(mSecondPaint);
		this.mSecondPaint = mSecondPaint;
		invalidate();
	}

	public void setmSecondValue(float mSecondValue) {
		this.mSecondValue = mSecondValue;
		invalidate();
	}
	
	public void setmThirdPaint(Paint mThirdPaint) {
		initPain(mThirdPaint);
		this.mThirdPaint = mThirdPaint;
		invalidate();
	}

	private int mScaleLineWidth;
	private int mScalerLineHeight;
}
