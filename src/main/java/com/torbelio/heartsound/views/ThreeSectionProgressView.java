/*
 * Draws a horizontal bar split into three coloured segments at fixed fractions of the width (0 to
 * 4/20, 4/20 to 16/20, 16/20 to the end) over a white background, with four scale labels and a
 * marker bitmap. onSizeChanged derives the geometry that onDraw reads: bar width, top and bottom
 * y, and corner radius. Nothing is drawn until setScaleValue supplies a non-empty array, and that
 * call also replaces the first segment's paint. The marker's x maps progressValue
 * piecewise-linearly from the four scale values onto the three segments.
 */
package com.torbelio.heartsound.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torbelio.heartsound.R;

import java.util.Locale;

/**
 * 自定义可以拖动的已分段的progress
 */
public class ThreeSectionProgressView extends View {
    /**
     * View 的高度，宽度
     */
    private int mWidth, mHeight;
    /**
     * 背景的画笔,第一节点的画笔，第二节点的画笔，第三节点的画笔
     */
    private Paint mBackgroundPaint, mFirstPaint, mSecondPaint, mThirdPaint;
    /**
     * 背景的宽度
     */
    private float mBgProgressWidth;

    /**
     * progress的半径
     */

    private int mRadius;

    /**
     * 刻度的画笔
     */
    private Paint mScalePaint;

    /**
     * 可以点击的画笔
     */

    private Paint mDragClickPaint;

    /**
     * 点击距左边的距离
     */
    private float mDragClickPaintRadius;
    /**
     * 可以拖动view的监听
     */

    private DragListener mDragListener;

    /**
     * 刻度标高度
     */
    private int mScaleHeight;

    /**
     * 进度条实际高度
     */
    private float mProgressRealHeight;
    /**
     * 刻度线高度
     */

    private int mScalerLineHeight;

    /**
     * 实际宽度
     */

    private long mDrawScaleWidth;

    /**
     * 平均多少刻度
     */
    private int mAverageScaleNumber = 10;

    /**
     * Top y of the bar; the 5.0 default is replaced by onSizeChanged, which also depends on
     * whether labels sit above the bar.
     */
    private float mStartY = 5.0f;

    /**
     * Bottom y of the bar rather than its height; it serves as each rect's bottom edge and as the
     * label top when labels sit below.
     */
    private int mProgressHeight;
    /**
     * 刻度边长
     */
    private int mScaleLineWidth;

    /**
     * 第一个进度的值,最大进度的值，第二个进度的值
     */
    private float mFirstValue, mMaxValue, mSecondValue;
    /**
     * 刻度的值
     */
    private double[] scaleValue;

    /**
     * 第一进度点的位置
     */
    private float mAboveProgressWidth;
    /**
     * 第二进度点的值
     */
    private float mCenterProgressWidth;

    /**
     * 是否是圆角的形状,是否画均匀刻度,刻度是否位于上方
     */
    private boolean isRoundRect = true, isAverageScale = true, isDrawScaleUp = false;

    /**
     * 是否画刻度
     */

    private boolean isDrawScale = true;

    /**
     * 是否画中间部分的刻度
     */
    private boolean isDrawCenterScale = false;

    /**
     * 进度点过渡形状
     */
    private boolean isTransfer = false;
    // 值的改变
    private double progressValue;

    /**
     * There is no invalidate here, so the marker only moves on the next redraw triggered
     * elsewhere.
     */
    public void setProgressValue(double progressValue) {
        this.progressValue = progressValue;
    }

    public ThreeSectionProgressView(Context context) {
        super(context);
        init();
    }

    public ThreeSectionProgressView(Context context, AttributeSet mAttributeSet) {
        super(context, mAttributeSet);
        init();
    }

    public ThreeSectionProgressView(Context context, AttributeSet mAttributeSet, int mDefStyleAttr) {
        super(context, mAttributeSet, mDefStyleAttr);
        init();
    }

    /**
     * The sizes are converted to pixels once here, and each paint gets its colour from resources
     * and is then set to filled and anti-aliased by initPain.
     */
    private void init() {
        mScaleHeight = dp2px(21);

        mProgressRealHeight = dp2px(14);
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
        mScalePaint.setTextSize(sp2px(15));
        mDragClickPaint = new Paint();
        mDragClickPaint.setColor(getResources().getColor(R.color.custom_progress_drag));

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

    /**
     * mRadius is only set in onSizeChanged, so before the first layout the rounded corners have
     * radius 0.
     */
    private void drawRect(Canvas canvas, Paint paint, float s1, float s2, float s3, float s4) {
        RectF rect = new RectF(s1, s2, s3, s4);
        if (isRoundRect) {
            canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * s3 is the full bar width, so the segment ends at one fifth of it. A rounded rect is drawn
     * first, then a square rect from 2*mRadius onward squares off the right corners so only the
     * left end stays round. Example: with width 1000 and mRadius 19, the round part spans 0–200
     * and the square part 38–200.
     */
    private void drawFirstRect(Canvas canvas, Paint paint, float s1, float s2, float s3, float s4) {
        RectF rect = new RectF(s1, s2, s3 * 4 / 20, s4);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);

        RectF rectAngle = new RectF(s1 + mRadius * 2, s2, s3 * 4 / 20, s4);
        // 画直角矩形
        canvas.drawRect(rectAngle, paint);
    }

    /**
     * 画第二个进度点
     */

    private void drawSecondRect(Canvas canvas, Paint paint, float s1, float s2, float s3, float s4) {
        // The middle segment has square corners and spans 4/20 to 16/20 of the width, for example
        // 200 to 800 on a 1000px bar; s1 is not used.
        RectF rect = new RectF(s3 * 4 / 20, s2, s3 - s3 * 4 / 20, s4);
        canvas.drawRect(rect, paint);
    }

    /**
     * 画第三个进度点
     */

    private void drawThirdRect(Canvas canvas, Paint paint, float s1, float s2, float s3, float s4) {
        // This mirrors drawFirstRect: the rounded rect covers 16/20 to the end, then a square rect
        // up to s3 - 2*mRadius hides its left corners so only the right end stays round.
        RectF rect = new RectF(s3 - s3 * 4 / 20, s2, s3, s4);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        RectF rectAngle = new RectF(s3 - s3 * 4 / 20, s2, s3 - mRadius * 2, s4);
        // 画直角矩形
        canvas.drawRect(rectAngle, paint);
    }

    private void drawDragClick(Canvas canvas, double[] value) {
        // Fewer than four scale values means no marker is drawn.
        if (value.length < 4) {
            return;
        }
        double firstValue = value[0];
        double secondValue = value[1];
        double thirdValue = value[2];
        double forthValue = value[3];
        double x;

        // Each branch maps one value interval linearly onto one segment. Example: values
        // {0,10,50,100}, width 1000, progress 30 falls in the second branch, giving 200 +
        // 600*(20/40) = 500. A progress equal to value[1] takes the first branch and gives 200,
        // the same point where the second branch starts.
        if ((progressValue >= firstValue) && (progressValue <= secondValue)) {
            x = mBgProgressWidth * 4 / 20.0f * ((progressValue - firstValue) / (secondValue - firstValue));
        } else if ((progressValue > secondValue) && (progressValue <= thirdValue)) {
            x = mBgProgressWidth * 4 / 20 + (mBgProgressWidth * 16 / 20.0f - mBgProgressWidth * 4 / 20.0f) * ((progressValue - secondValue) / (thirdValue - secondValue));
        } else if ((progressValue > thirdValue) && (progressValue <= forthValue)) {
            x = mBgProgressWidth * 16 / 20.0f + (mBgProgressWidth - mBgProgressWidth * 16 / 20.0f) * ((progressValue - thirdValue) / (forthValue - thirdValue));
        } else {
            // A progress below value[0] or above value[3] leaves the marker undrawn.
            return;
        }

        // The bitmap is shifted 2dp left of x and drawn 4dp above the bar top.
        int mBitMapWidth = dp2px(2);

        Resources res = getResources();
        // The bitmap is decoded from resources on every draw.
        Bitmap dragBitmap = BitmapFactory.decodeResource(res, R.drawable.combined_hape);

        canvas.drawBitmap(dragBitmap, (float) (x - mBitMapWidth), mStartY - dp2px(4), mDragClickPaint);
    }

    /**
     * 画刻度
     */

    private void drawScales(Canvas canvas) {
        // top is the y the labels hang from: 0 when they sit above the bar, the bar's bottom when
        // below. Each baseline is top plus one font height.
        if (!isDrawScale) {
            return;
        }
        /**
         * Y轴
         */
        float top = isDrawScaleUp ? 0 : mProgressHeight;

        /**
         * x轴
         */
        float firstX = mBgProgressWidth * 4 / 20;
        float secondX = mBgProgressWidth - mBgProgressWidth * 4 / 20;

        // The first label is left-aligned at x 0, and a value of exactly 20 is skipped. Values
        // below 1 are still printed through an int cast, so 0.5 shows as "0".
        if (scaleValue[0] >= 1) {
            if (scaleValue[0] != 20) {
                String value = String.valueOf((int) scaleValue[0]);
                canvas.drawText(value, 0, top + getFontHeight(mScalePaint), mScalePaint);
            }
        } else {
            String value = String.valueOf((int) scaleValue[0]);
            canvas.drawText(value, 0, top + getFontHeight(mScalePaint), mScalePaint);
        }
        // The second label is centred on the 4/20 boundary and skipped when it is 20. Below 1 the
        // full double text is printed, e.g. "0.5".
        if (scaleValue[1] >= 1) {
            if (scaleValue[1] != 20) {
                String value = String.valueOf((int) scaleValue[1]);
                canvas.drawText(value, (float) ((int) (firstX) - (mScalePaint.measureText(value) / 2f)), top + getFontHeight(mScalePaint), mScalePaint);
            }
        } else {
            String value = String.valueOf(scaleValue[1]);
            canvas.drawText(value, firstX - (mScalePaint.measureText(value) / 2f), top + getFontHeight(mScalePaint), mScalePaint);
        }

        // The third label is centred on the 16/20 boundary, as an int from 1 upward and as the
        // double text below 1.
        if (scaleValue[2] >= 1) {
            String value = String.valueOf((int) scaleValue[2]);
            canvas.drawText(value, secondX - (mScalePaint.measureText(value) / 2f), top + getFontHeight(mScalePaint), mScalePaint);
        } else {
            String value = String.valueOf(scaleValue[2]);
            canvas.drawText(value, secondX - (mScalePaint.measureText(value) / 2f), top + getFontHeight(mScalePaint), mScalePaint);
        }
        // The last label is right-aligned to the bar end and skipped when it is exactly 600.
        if (scaleValue[3] >= 1) {
            if (scaleValue[3] != 600) {
                String value = String.valueOf((int) scaleValue[3]);
                canvas.drawText(value, mBgProgressWidth - mScalePaint.measureText(value), top + getFontHeight(mScalePaint), mScalePaint);
            }
        } else {
            String value = String.valueOf(scaleValue[3]);
            canvas.drawText(value, mBgProgressWidth - mScalePaint.measureText(value), top + getFontHeight(mScalePaint), mScalePaint);

        }
    }


    /**
     * 获取字体的高度
     */

    private int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full text height, rounded up to whole
        // pixels.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The draw order puts later layers on top: background, then the three segments, then
        // labels, then the marker last so it stays visible over the bar.
        if (scaleValue != null && scaleValue.length > 0) {
            /**
             * 画背景颜色
             */
            drawRect(canvas, mBackgroundPaint, 0, mStartY, mBgProgressWidth, mProgressHeight);
            /**
             * 画第一个进度点
             */
            drawFirstRect(canvas, mFirstPaint, 0, mStartY, mBgProgressWidth, mProgressHeight);
            /**
             * 画第二个进度点
             */
            drawSecondRect(canvas, mSecondPaint, 0, mStartY, mBgProgressWidth, mProgressHeight);
            /**
             * 画第三个进度点
             */
            drawThirdRect(canvas, mThirdPaint, 0, mStartY, mBgProgressWidth, mProgressHeight);

            /**
             * 画刻度
             */
            drawScales(canvas);

            drawDragClick(canvas, scaleValue);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is always 60dp, whatever the parent's spec; the width is the spec's size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dp2px(60));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar always takes the full view width.
        mWidth = w;
        mHeight = h;
        mBgProgressWidth = mWidth;

        mCenterProgressWidth = mBgProgressWidth * 2.0f / 3.0f;

        // With labels above, the bar top is pushed below the label band (scale height + font
        // height + 5px). Below-mode example at density 2: mStartY 10, bar height 28, so
        // mProgressHeight is 38 and mRadius is 14+5 = 19.
        if (isDrawScaleUp) {
            mStartY = mScaleHeight + getFontHeight(mScalePaint) + 5;
            mProgressHeight = (int) (mStartY + mProgressRealHeight + getFontHeight(mScalePaint) + mScaleHeight + 5);
        } else {
            mStartY = dp2px(5);
            mProgressHeight = (int) (mStartY + mProgressRealHeight);
        }

        // Example at density 2: 15 + 14 = 29, so mDrawScaleWidth is the width minus 58.
        mDragClickPaintRadius = 15f + (mProgressRealHeight / 2.0f);
        mRadius = (int) ((mProgressRealHeight / 2.0f) + 5);
        mDrawScaleWidth = (long) (mWidth - 2.0f * mDragClickPaintRadius);

        // This resets the value each time the size changes, so a value from setmScaleHeight only
        // holds until the next call here; the branch above has already used the previous value.
        mScaleHeight = dp2px(21);

        // These are fractions of mMaxValue across mDrawScaleWidth, inset by mDragClickPaintRadius.
        // While mMaxValue is 0 the float division yields NaN or infinity rather than throwing.
        mAboveProgressWidth = mDrawScaleWidth * (mFirstValue / mMaxValue) + mDragClickPaintRadius;
        mCenterProgressWidth = mDrawScaleWidth * (mSecondValue / mMaxValue) + mDragClickPaintRadius;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private int dp2px(int adpv) {
        // This uses the system display metrics, not the view's context, and truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adpv, Resources.getSystem().getDisplayMetrics());
    }


    private int sp2px(int adpv) {
        // This scales by the system font-size setting as well as density, then truncates.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adpv, Resources.getSystem().getDisplayMetrics());
    }


    public float getmAboveProgressWidth() {
        return mAboveProgressWidth;
    }

    public void setmAboveProgressWidth(float mAboveProgressWidth) {
        this.mAboveProgressWidth = mAboveProgressWidth;
        invalidate();
    }

    public int getmAverageScaleNumber() {
        return mAverageScaleNumber;
    }

    public void setmAverageScaleNumber(int mAverageScaleNumber) {
        this.mAverageScaleNumber = mAverageScaleNumber;
        invalidate();
    }

    public Paint getmBackgroundPaint() {
        return mBackgroundPaint;
    }

    /**
     * The caller's paint is modified: it is set to filled and anti-aliased before being stored.
     */
    public void setmBackgroundPaint(Paint mBackgroundPaint) {
        initPain(mBackgroundPaint);
        this.mBackgroundPaint = mBackgroundPaint;
        invalidate();
    }

    public float getmBgProgressWidth() {
        return mBgProgressWidth;
    }

    /**
     * onSizeChanged overwrites this with the view width on the next size change.
     */
    public void setmBgProgressWidth(float mBgProgressWidth) {
        this.mBgProgressWidth = mBgProgressWidth;
        invalidate();
    }

    public float getmCenterProgressWidth() {
        return mCenterProgressWidth;
    }

    public void setmCenterProgressWidth(float mCenterProgressWidth) {
        this.mCenterProgressWidth = mCenterProgressWidth;
        invalidate();
    }

    public Paint getmDragClickPaint() {
        return mDragClickPaint;
    }

    public void setmDragClickPaint(Paint mDragClickPaint) {
        initPain(mDragClickPaint);
        this.mDragClickPaint = mDragClickPaint;
        invalidate();
    }

    public DragListener getmDragListener() {
        return mDragListener;
    }

    public void setmDragListener(DragListener mDragListener) {
        this.mDragListener = mDragListener;
    }

    public Paint getmFirstPaint() {
        return mFirstPaint;
    }

    public void setmFirstPaint(Paint mFirstPaint) {
        initPain(mFirstPaint);
        this.mFirstPaint = mFirstPaint;
        invalidate();
    }

    public float getmFirstValue() {
        // The value is rounded to two decimals through text; the US locale keeps '.' as the
        // separator so parseFloat accepts it. Example: 3.456 gives "3.46" and then 3.46f.
        return Float.parseFloat(String.format(Locale.US, "%1.2f", mFirstValue));
    }

    public void setmFirstValue(float mFirstValue) {
        this.mFirstValue = mFirstValue;
        invalidate();
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * There is no redraw, and onSizeChanged replaces the value on the next size change.
     */
    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public float getmMaxValue() {
        return mMaxValue;
    }

    public void setmMaxValue(float mMaxValue) {
        this.mMaxValue = mMaxValue;
        invalidate();
    }

    public int getmProgressHeight() {
        return mProgressHeight;
    }

    /**
     * onSizeChanged recomputes this from mStartY, so a value set here lasts until the next size
     * change.
     */
    public void setmProgressHeight(int mProgressHeight) {
        this.mProgressHeight = mProgressHeight;
        invalidate();
    }

    public float getmProgressRealHeight() {
        return mProgressRealHeight;
    }

    public void setmProgressRealHeight(float mProgressRealHeight) {
        this.mProgressRealHeight = mProgressRealHeight;
        invalidate();
    }

    public int getmRadius() {
        return mRadius;
    }

    public void setmRadius(int mRadius) {
        this.mRadius = mRadius;
        invalidate();
    }

    public void setmScaleHeight(int mScaleHeight) {
        this.mScaleHeight = mScaleHeight;
        invalidate();
    }

    public int getmScaleLineWidth() {
        return mScaleLineWidth;
    }

    public void setmScaleLineWidth(int mScaleLineWidth) {
        this.mScaleLineWidth = mScaleLineWidth;
        invalidate();
    }

    public Paint getmScalePaint() {
        return mScalePaint;
    }

    public void setmScalePaint(Paint mScalePaint) {
        initPain(mScalePaint);
        this.mScalePaint = mScalePaint;
        invalidate();
    }

    public int getmScalerLineHeight() {
        return mScalerLineHeight;
    }

    public void setmScalerLineHeight(int mScalerLineHeight) {
        this.mScalerLineHeight = mScalerLineHeight;
        invalidate();
    }

    public Paint getmSecondPaint() {
        return mSecondPaint;
    }

    public void setmSecondPaint(Paint mSecondPaint) {
        initPain(mSecondPaint);
        this.mSecondPaint = mSecondPaint;
        invalidate();
    }

    public float getmSecondValue() {
        return mSecondValue;
    }

    public void setmSecondValue(float mSecondValue) {
        this.mSecondValue = mSecondValue;
        invalidate();
    }

    public Paint getmThirdPaint() {
        return mThirdPaint;
    }

    public void setmThirdPaint(Paint mThirdPaint) {
        initPain(mThirdPaint);
        this.mThirdPaint = mThirdPaint;
        invalidate();
    }

    public boolean isRoundRect() {
        return isRoundRect;
    }

    public void setRoundRect(boolean roundRect) {
        isRoundRect = roundRect;
        invalidate();
    }

    public boolean isAverageScale() {
        return isAverageScale;
    }

    public void setAverageScale(boolean averageScale) {
        isAverageScale = averageScale;
        invalidate();
    }

    /**
     * The array must hold at least two entries, or the index check throws. The array is kept by
     * reference, so later changes to it show on the next draw.
     */
    public void setScaleValue(double[] scaleValue) {
        this.scaleValue = scaleValue;
        // A second value of exactly 20 gives the first segment the second segment's colour. Either
        // branch builds a fresh paint, so any paint from setmFirstPaint is discarded.
        if (scaleValue[1] == 20) {
            mFirstPaint = new Paint();
            mFirstPaint.setColor(getResources().getColor(R.color.custom_progress_second));

        } else {
            mFirstPaint = new Paint();
            mFirstPaint.setColor(getResources().getColor(R.color.custom_progress_first));
        }
        initPain(mFirstPaint);

        invalidate();
    }

    public boolean isDrowScaleUp() {
        return isDrawScaleUp;
    }

    public void setDrowScaleUp(boolean drowScaleUp) {
        isDrawScaleUp = drowScaleUp;
        // Start y and mProgressHeight are laid out again for the flag at the current size.
        onSizeChanged(mWidth, mHeight, mWidth, mHeight);
        invalidate();
    }

    public boolean isDrawCenterScale() {
        return isDrawCenterScale;
    }

    public void setDrawCenterScale(boolean drawCenterScale) {
        isDrawCenterScale = drawCenterScale;
        invalidate();
    }

    public boolean isTransfer() {
        return isTransfer;
    }

    public void setTransfer(boolean transfer) {
        isTransfer = transfer;
        invalidate();
    }

    public interface DragListener {
        void onDrag(ThreeSectionProgressView view, float progress);
    }
}
