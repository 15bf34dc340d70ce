/*
 * Draws a chart on a view of exact size: a legend at the top right, axis labels from two string
 * arrays, up to two filled bands between upper and lower curves, one stroked curve, and a marker
 * with dashed guide lines for a heart-rate and age pair. Setters only store data, and onDraw runs
 * drawLinechart. drawLinechart draws the legend first because that sets yHeight, the top of the
 * plot. It then draws the axes, which record the pixel bounds the guide lines stop at, and finally
 * the bands, curve and marker in that order, so later ones paint over earlier ones. Every
 * value-to-pixel mapping parses the first two labels of each axis as integers and treats their gap
 * as one label step. Touches are always consumed and, on release, tested against two stored
 * rectangles to call an ItemOnClickListener.
 */
package com.torbelio.heartsound.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.torbelio.heartsound.R;

/**
 * Registers itself as its own touch listener in init, so every constructor leaves touch handling
 * in place and the two four-element hit rectangles allocated.
 */
public class BpmLineChartView extends View implements View.OnTouchListener {
    /**
     * 整个控件的宽
     */
    private int width;
    /**
     * 整个控件的高
     */
    private int height;

    /**
     * Index 0 is the y caption and index 1 the x caption; the array is indexed without a null
     * check while the axes draw, so it must hold two entries whenever both label arrays are set.
     */
    private String[] mXYTitle;
    /**
     * Entry 0 fills the upper legend row and every later entry is drawn into the same second row;
     * titleColor must have at least as many entries as this array.
     */
    private String[] title;
    private int[] titleColor;

    /**
     * Element 0 of each array is never drawn as text, because the axis line marks that position.
     * Elements 0 and 1 are parsed as integers to get the value scale. Drawing happens only when
     * both arrays are non-null.
     */
    private String[] mXAxis;
    private String[] mYAxis;
    /**
     * Sample positions in x-axis units, shared by the band and curve drawers; its length sets how
     * many entries of each y array are read, so every y array must be at least this long.
     */
    private double[] xPointsValue;
    /**
     * x轴上的最大距离
     */
    private float xPointsMax;
    /**
     * Left pixel edge of the plot, set to marginLeft on each draw; with xPointsMax it bounds the
     * horizontal guide dashes.
     */
    private float xPointsMin;

    /**
     * Vertical pixel bounds set by drawXPoints: yPointsMax is the top edge (yHeight + marginTop)
     * and yPointsMin the baseline (height - marginBottom), so max holds the smaller pixel value
     * because screen y grows downward.
     */
    private float yPointsMax;
    private float yPointsMin;

    /**
     * Upper and lower arrays of two bands and one single curve, in y-axis units and parallel to
     * xPointsValue; a band is drawn only when both of its arrays are non-empty.
     */
    private double[] yFirstMaxPointsValue;
    private double[] ySecondMaxPointsValue;
    private double[] yFirstMinPointsValue;
    private double[] ySecondMinPointsValue;
    private double[] yThirdPointsValue;

    /**
     * True only while an ACTION_UP or ACTION_CANCEL is handled; those are the only events that can
     * fire the click callbacks.
     */
    private boolean isActionUp;

    /**
     * Marker position in axis units; setBpmAgeValue is the only setter here that calls invalidate,
     * so other data changes show only on the next redraw.
     */
    private float bpmValue;
    private float ageValue;
    /**
     * Hit rectangles stored as {left, top, right, bottom} in view pixels, allocated zeroed in init
     * and compared inclusively against touch coordinates.
     */
    private float[] bpmPixel;
    private float[] agePixel;


    public BpmLineChartView(Context context) {
        super(context);
        init();
    }

    public BpmLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private String noDataMsg = "no data";

    public BpmLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化view
     */
    private void init() {
        // Four slots each, because setOnTouchInit reads indices 0 to 3 once the length check
        // passes.
        bpmPixel = new float[4];
        agePixel = new float[4];
        setOnTouchListener(this);
    }

    public float getxPointsMax() {
        return xPointsMax;
    }

    public float getxPointsMin() {
        return xPointsMin;
    }

    public float getyPointsMax() {
        return yPointsMax;
    }

    public float getyPointsMin() {
        return yPointsMin;
    }

    /**
     * These bounds are overwritten by drawXPoints and drawYPoints on every draw, so values set
     * here last only until the next draw.
     */
    public void setxPointsMax(float xPointsMax) {
        this.xPointsMax = xPointsMax;
    }

    public void setxPointsMin(float xPointsMin) {
        this.xPointsMin = xPointsMin;
    }

    public void setyPointsMax(float yPointsMax) {
        this.yPointsMax = yPointsMax;
    }

    public void setyPointsMin(float yPointsMin) {
        this.yPointsMin = yPointsMin;
    }

    private ItemOnClickListener itemOnClickListener;

    /**
     * Read on every release; with no listener set, touches are still consumed but nothing is
     * called.
     */
    public void setItemOnClickListener(ItemOnClickListener listener) {
        itemOnClickListener = listener;
    }

    public void initData() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setXYItem has supplied both label arrays; empty arrays are
        // handled inside drawLinechart.
        if (mXAxis != null && mYAxis != null) {
            drawLinechart(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthModel == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthModel == MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("width must be EXACTLY," +
                    "you should set like android:width=\"200dp\"");
        }
        if (heightModel == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightModel == MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("height must be EXACTLY," +
                    "you should set like android:height=\"200dp\"");
        }
        initData();
        setMeasuredDimension(width, height);
    }

    /**
     * Calls ageOnClick and then bpmOnClick when the touch point lies inside the matching
     * rectangle, edges included; both fire for one release if the rectangles overlap there.
     * Nothing fires while isActionUp is false, so DOWN and MOVE only pass through.
     */
    private void setOnTouchInit(MotionEvent event) {
        if (isActionUp) {
            if (agePixel != null && agePixel.length >= 4 && itemOnClickListener != null &&
                    event.getX() >= agePixel[0] && event.getY() >= agePixel[1] &&
                    event.getX() <= agePixel[2] && event.getY() <= agePixel[3]) {
                itemOnClickListener.ageOnClick();
            }
            if (bpmPixel != null && bpmPixel.length >= 4 && itemOnClickListener != null &&
                    event.getX() >= bpmPixel[0] && event.getY() >= bpmPixel[1] &&
                    event.getX() <= bpmPixel[2] && event.getY() <= bpmPixel[3]) {
                itemOnClickListener.bpmOnClick();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isActionUp = false;
                setOnTouchInit(event);
                break;
            case MotionEvent.ACTION_MOVE:
                isActionUp = false;
                setOnTouchInit(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isActionUp = true;
                setOnTouchInit(event);
                break;
        }
        return true;
    }

    /**
     * Top of the plot below the legend, set by drawTitle to marginTop + 120 px; it stays 0 while
     * no title is set, so the plot then reaches up to marginTop.
     */
    float yHeight;

    /**
     * Margins in pixels, converted from dp once when the view is created; field initializers run
     * after the View constructor, so getResources is usable here.
     */
    float marginLeft = dp2px(20);
    float marginRight = dp2px(15);
    float marginTop = dp2px(15);
    float marginBottom = dp2px(15);

    /**
     * 绘制折线其中 包含x，y轴坐标，以及数据对应点连线
     *
     * @param canvas
     */
    private void drawLinechart(Canvas canvas) {
        // Reached only with empty label arrays, since onDraw has already excluded null; the
        // message is centred horizontally by subtracting half its measured width.
        if (mXAxis == null || mXAxis.length == 0 || mYAxis == null || mYAxis.length == 0) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            int wid = (int) paint.measureText(noDataMsg);
            canvas.drawText(noDataMsg, width / 2 - wid / 2, height / 2, paint);
        } else {
            // Order matters: drawTitle sets yHeight, which both axis drawers and every value
            // mapping use, and the axis drawers set the bounds where the marker's guide lines
            // stop.
            drawTitle(canvas);
            drawXPoints(canvas);
            drawYPoints(canvas);
            if (yFirstMaxPointsValue != null && yFirstMaxPointsValue.length > 0 &&
                    yFirstMinPointsValue != null && yFirstMinPointsValue.length > 0) {
                darwSelectedFirstShadeArea(canvas, getResources().getColor(R.color.line_chart_selected_first_area_color), yFirstMaxPointsValue, yFirstMinPointsValue);
            }
            if (ySecondMaxPointsValue != null && ySecondMaxPointsValue.length > 0 &&
                    ySecondMinPointsValue != null && ySecondMinPointsValue.length > 0) {
                darwSelectedSecondShadeArea(canvas, getResources().getColor(R.color.line_chart_selected_second_area_color), ySecondMaxPointsValue, ySecondMinPointsValue);
            }
            if (yThirdPointsValue != null && yThirdPointsValue.length > 0) {
                darwSelectedLineArea(canvas, getResources().getColor(R.color.line_chart_selected_third_area_color), yThirdPointsValue);
            }
            // The marker is drawn only for a rate strictly between 40 and 130, so 40, 130 and the
            // initial 0 show no marker.
            if (bpmValue > 40 && bpmValue < 130) {
                drawAgeBpmPoints(canvas, bpmValue, ageValue);
            }
        }
    }

    /**
     * Legend geometry: the box starts 220 dp left of the right edge, while the two row heights and
     * the colour-sample length are raw pixels, not dp.
     */
    float topTitleMarginLeft = dp2px(220);
    float topTitleMarginBottom = 60f;
    float topSecondTitleMarginBottom = 60f;
    float titleLineLen = 80f;

    /**
     * Row 0 spans marginTop to marginTop + 60 and every later entry the next 60 px; with marginTop
     * at 30 px, yHeight becomes 150.
     */
    private void drawTitle(Canvas canvas) {
        if (title != null) {
            float left = width - topTitleMarginLeft;
            float top = marginTop;
            float right = width - marginRight;
            float bottom = top + topTitleMarginBottom;
            yHeight = bottom + topSecondTitleMarginBottom;
            for (int i = 0; i < title.length; i++) {
                if (i == 0) {
                    drawTitle(canvas, title[i], titleColor[i], left, top, right, bottom);
                } else {
                    drawTitle(canvas, title[i], titleColor[i], left, bottom, right, yHeight);
                }
            }
        }
    }

    float XExpreTitleMarginLeft = 10f;

    /**
     * 绘制x轴坐标上点间的间距
     *
     * @param canvas
     * @param startX  开始x轴
     * @param startY  开始Y轴
     * @param stopX   停止x轴
     * @param stopY   停止y轴
     * @param strokes 线的宽度
     */
    private void drawXLine(Canvas canvas, float startX, float startY, float stopX,
                           float stopY, float strokes) {
        // Builds a new anti-aliased paint per call in the x-axis colour; drawXPoints uses it for
        // the vertical line at the left plot edge.
        Paint linePaint = new Paint();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokes);
        linePaint.setColor(getResources().getColor(
                R.color.test_result_line_chart_x_axis_color));
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
    }

    private void drawTitle(Canvas canvas, String text, int textColor, float left, float top, float right, float bottom) {
        float mTextSize = 0;
        if (Math.abs(bottom - top) < Math.abs(right - left)) {
            mTextSize = Math.abs(bottom - top) / 2;
        } else {
            mTextSize = Math.abs(right - left) / 2;
        }
        Paint mTextPaint = new Paint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setColor(Color.BLACK);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        float baseline = ((top + bottom) - fontMetrics.bottom - fontMetrics.top) / 2;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, (right + left) / 2 + mTextPaint.measureText(text) / 4, baseline, mTextPaint);

        mTextPaint.setStrokeWidth(3);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(textColor);
        canvas.drawLine(left, (top + bottom) / 2, left + titleLineLen, (top + bottom) / 2, mTextPaint);
    }

    /**
     * Draws one label centred in the given box and serves both axes. Text size is half the box's
     * smaller side: with a 310 px step, an x label box is 155 px wide (a quarter step each side)
     * and 155 px tall (half a step), giving 77.5 px text.
     */
    private void drawXTitle(Canvas canvas, float left, float top, float right, float bottom, String text) {
        float mTextSize = 0;
        if (Math.abs(bottom - top) < Math.abs(right - left)) {
            mTextSize = Math.abs(bottom - top) / 2;
        } else {
            mTextSize = Math.abs(right - left) / 2;
        }
        Paint mTextPaint = new Paint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(getResources().getColor(
                R.color.line_chart_x_text_axis_color));
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        float baseline = ((top + bottom) - fontMetrics.bottom - fontMetrics.top) / 2;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, (right + left) / 2, baseline, mTextPaint);
    }

    /**
     * Draws the x caption in red at x = xLine - marginRight, below the baseline by two thirds of
     * an x step (xProward / 2 + xProward / 6); its text size is half the smaller of the two steps.
     */
    private void drawXExpreTitle(Canvas canvas, float xProward, float yProward, float xLine) {
        if (mXYTitle[1] != null) {
            Paint staypoitPaint = new Paint();
            staypoitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            float textSize = xProward < yProward ? xProward : yProward;
            staypoitPaint.setTextSize(textSize / 2);
            staypoitPaint.setColor(Color.RED);
            canvas.drawText(mXYTitle[1], xLine - marginRight, height
                    - marginBottom + xProward / 2 + xProward / 6, staypoitPaint);

        }
    }

    /**
     * 绘制x轴的坐标
     *
     * @param canvas
     * @return 返回每个坐标的像素坐标集合
     */
    private float[] drawXPoints(Canvas canvas) {
        if (mXAxis == null) {
            return null;
        }
        // The step divides the plot width by one less than the label count, so labels sit on both
        // ends: 930 px over 4 labels gives 310 px, and label i is centred at marginLeft + 310 * i.
        float xLine = width - (marginLeft + marginRight);
        int xPointLength = mXAxis.length;
        float xProward = xLine / (xPointLength - 1);
        // Computed here only to size the caption text.
        float yProward = (height - yHeight - marginBottom) / mYAxis.length;
        float[] x = new float[xPointLength];

        float xstartX = marginLeft;
        float xstartY = height - marginBottom;
        float xstopY = yHeight + marginTop;
        float stopEX = xstartY + xProward / 2;
        // Index 0 gets no text and is marked by the vertical line from the baseline up to yHeight
        // + marginTop. Other labels go in a box half a step wide that hangs below the baseline
        // down to stopEX.
        for (int i = 0; i < xPointLength; i++) {
            if (i == 0) {
                drawXLine(canvas, xstartX, xstartY, xstartX, xstopY, 6);
                x[i] = xstartX;
            } else {
                drawXTitle(canvas,
                        (xstartX + xProward * i - xProward / 4), xstartY,
                        xstartX + xProward * i + xProward / 4, stopEX,
                        mXAxis[i]);
                x[i] = xstartX + xProward * i;
            }
        }
        // Stored so drawPointCoordinates can stop the vertical dashes at the plot's top and
        // baseline.
        setyPointsMin(height - marginBottom);
        setyPointsMax(yHeight + marginTop);
        drawXExpreTitle(canvas, xProward, yProward, xLine);
        return x;
    }

    /**
     * Rotates the canvas 90 degrees about the text origin so the y caption runs downward along the
     * left side. It then rotates back about the same pivot, so nothing drawn afterwards is turned;
     * marginTop serves here as the x position.
     */
    private void drawYExpreTitle(Canvas canvas, float yProward, float xProward) {
        if (mXYTitle[0] != null) {
            Paint staypoitPaint = new Paint();
            staypoitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            float textSize = xProward < yProward ? xProward : yProward;
            staypoitPaint.setTextSize(textSize / 2);
            staypoitPaint.setColor(Color.RED);
            canvas.rotate(90, marginTop, yHeight + yProward);
            canvas.drawText(mXYTitle[0], marginTop, yHeight + yProward, staypoitPaint);
            canvas.rotate(-90, marginTop, yHeight + yProward);
        }
    }

    /**
     * 绘制y轴坐标
     *
     * @param canvas
     * @return y轴对应像素坐标集合
     */
    private float[] drawYPoints(Canvas canvas) {
        if (mYAxis == null) {
            return null;
        }

        float[] y = new float[mYAxis.length];
        // Rows divide the plot height by the label count, not the count minus one, so label i sits
        // at baseline - yProward * i and one step stays free at the top: 620 px over 5 labels
        // gives 124 px rows.
        float yProward = (height - yHeight - marginBottom) / mYAxis.length;
        // Used only to size the caption text; it divides by the label count, unlike the step in
        // drawXPoints.
        float xProward = (width - (marginLeft + marginRight)) / mXAxis.length;

        // ystartX holds the baseline's y pixel and ystartY the left edge's x pixel; label boxes
        // span one row step to the left of that edge, from stopX to stopY.
        float ystartX = height - marginBottom;
        float ystartY = marginLeft;
        float ystopX = width - marginRight;
        float stopX = ystartY - yProward;
        float stopY = ystartY;
        // Row 0 is the horizontal base line from the left edge to width - marginRight; every other
        // row gets a label box one step tall, centred on the row's y.
        for (int i = 0; i < mYAxis.length; i++) {
            if (i == 0) {
                drawYLine(canvas, ystartY, ystartX - yProward * i, ystopX, ystartX
                        - yProward * i, 6);
            } else {

                drawXTitle(canvas, stopX, ystartX - yProward * i - yProward / 2, stopY,
                        ystartX - yProward * i + yProward / 2, mYAxis[i]);
            }
            y[i] = ystartX - yProward * i;
        }
        setxPointsMin(marginLeft);
        setxPointsMax(width - marginRight);
        drawYExpreTitle(canvas, yProward, xProward);
        return y;
    }

    /**
     * 绘制y轴的坐标线
     *
     * @param canvas
     * @param startX  开始x轴
     * @param startY  开始y轴
     * @param stopX   停止x轴
     * @param stopY   停止y轴
     * @param strokes 线宽度
     */
    private void drawYLine(Canvas canvas, float startX, float startY, float stopX,
                           float stopY, float strokes) {
        // Same as drawXLine apart from the y-axis colour; drawYPoints uses it for the horizontal
        // baseline.
        Paint linePaint = new Paint();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokes);
        linePaint.setColor(getResources().getColor(
                R.color.test_result_line_chart_y_axis_color));
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
    }

    private int dp2px(int dp) {
        // Converts using the current display density and truncates to int: at density 2.75, 15 dp
        // gives 41.25 and so 41 px.
        int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
        return value;
    }

    private int sp2px(int dp) {
        int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp,
                Resources.getSystem().getDisplayMetrics());
        return value;
    }

    public void setTitle(String[] title) {
        this.title = title;
    }

    public void setTitleColor(int[] titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * 设置坐标系的标签，是一个数组，长度为2 其中arr[0]为y轴的标签，arr[1]为x轴的标签
     *
     * @param xy
     */
    public void setXYTitle(String[] xy) {
        this.mXYTitle = xy;
    }

    /**
     * 设置XY轴的坐标
     *
     * @param x x轴坐标信息
     * @param y y轴坐标信息
     */
    public void setXYItem(String[] x, String[] y) {
        // Both references are read on every draw, and a non-null pair enables drawing; labels 0
        // and 1 of each array must parse as integers with different values to give a value scale.
        this.mXAxis = x;
        this.mYAxis = y;
    }

    /**
     * x轴坐标对应的值
     *
     * @param xPointsValue
     */
    public void xPoints(double[] xPointsValue) {
        // Values map to marginLeft + pixels-per-unit * value without subtracting the first x
        // label, so a value of 0 lands on the left edge.
        this.xPointsValue = xPointsValue;
    }

    /**
     * y轴坐标对应的值
     *
     * @param yPointsMaxValue
     * @param yPointsMiniValue
     */
    public void yFirstPoints(double[] yPointsMaxValue, double[] yPointsMiniValue) {
        // Both arrays are read at each index of xPointsValue: the upper one forms the band's top
        // edge, and the lower one its bottom edge on the way back.
        this.yFirstMaxPointsValue = yPointsMaxValue;
        this.yFirstMinPointsValue = yPointsMiniValue;
    }

    public void ySecondPoints(double[] yPointsMaxValue, double[] yPointsMiniValue) {
        this.ySecondMaxPointsValue = yPointsMaxValue;
        this.ySecondMinPointsValue = yPointsMiniValue;
    }

    public void yThirdPoints(double[] yPointsValue) {
        this.yThirdPointsValue = yPointsValue;
    }

    public void setBpmAgeValue(float bpm, float age) {
        this.bpmValue = bpm;
        this.ageValue = age;
        // Redraws at once, so the marker moves without waiting for another data change.
        invalidate();
    }

    /**
     * 绘制当前心率与年龄对应的点以及通向坐标轴的虚线
     *
     * @param bpm 心率
     * @param age 年龄
     */
    private void drawAgeBpmPoints(Canvas canvas, float bpm, float age) {
        // Pixels per unit are one label step divided by the gap between the first two labels. With
        // 124 px rows and y labels 40 and 60, that is 6.2 px per bpm, so bpm 100 lands 6.2 * (100
        // - 40) = 372 px above the baseline. A 310 px x step over labels 20 and 30 gives 31 px per
        // year, so age 35 lands at marginLeft + 465.
        float yProward = (height - yHeight - marginBottom) / mYAxis.length;
        float yLine = yProward / (Integer.parseInt(mYAxis[1]) -
                Integer.parseInt(mYAxis[0]));
        float xLine = (width - (marginLeft + marginRight)) / (mXAxis.length - 1);
        float xProward = xLine / (Integer.parseInt(mXAxis[1]) -
                Integer.parseInt(mXAxis[0]));

        float y = (height - marginBottom) - yLine * (bpm - Float.parseFloat(mYAxis[0]));
        float x = marginLeft + xProward * (age - Float.parseFloat(mXAxis[0]));

        // The marker box reaches one fifth of a row step each way, 24.8 px for 124 px rows.
        float left = x - yProward / 5;
        float right = x + yProward / 5;
        float top = y - yProward / 5;
        float bottom = y + yProward / 5;

        // Guides are drawn first; they start 5 px outside the box, so the oval drawn next does not
        // cover them.
        drawPointCoordinates(canvas, left, top, right, bottom, getResources().getColor(R.color.line_chart_this_bpm_and_now_age_point_dotted_line_color));
        drawOval(canvas, left, top, right, bottom, getResources().getColor(R.color.line_chart_this_bpm_and_now_age_point_bg_color));
    }

    /**
     * 用来绘制抛物线路径
     *
     * @param points 对应点集合
     */

    private void darwSelectedLineArea(Canvas canvas, int areaColor, double[] points) {
        if (mXAxis != null && mYAxis != null && xPointsValue != null) {
            Paint xyPoitPaint = new Paint();
            xyPoitPaint.setAntiAlias(true);
            xyPoitPaint.setStrokeWidth(6);
            xyPoitPaint.setStyle(Paint.Style.STROKE);
            xyPoitPaint.setColor(areaColor);
            Path path = new Path();
            path.reset();
            int pointSize = xPointsValue.length;
            float selectedX;
            float selectedY;
            float tempX = 0;
            float tempY = 0;

            // Uses the same scale as drawAgeBpmPoints; y values subtract the first y label, while
            // x values are used as given.
            float yProward = (height - yHeight - marginBottom) / mYAxis.length;
            float yLine = yProward / (Integer.parseInt(mYAxis[1]) -
                    Integer.parseInt(mYAxis[0]));
            float xLine = (width - (marginLeft + marginRight)) / (mXAxis.length - 1);
            float xProward = xLine / (Integer.parseInt(mXAxis[1]) -
                    Integer.parseInt(mXAxis[0]));

            // Point 0 starts the path, point 1 is kept only as the control of a quadratic from
            // point 0 to point 2, and later points are joined by straight lines, so point 1 itself
            // is not on the stroke. With fewer than three points the path holds only its start and
            // nothing is stroked.
            for (int i = 0; i < pointSize; i++) {
                if (i == 0) {
                    // Screen y grows downward, so larger values get smaller y.
                    selectedY = (height - marginBottom) - yLine * (float) (points[i] - Integer.parseInt(mYAxis[0]));
                    selectedX = marginLeft + xProward * (float) xPointsValue[i];
                    path.moveTo(selectedX, selectedY);
                } else {
                    selectedY = (height - marginBottom) - yLine * (float) (points[i] - Integer.parseInt(mYAxis[0]));
                    selectedX = marginLeft + xProward * (float) xPointsValue[i];
                    if (i == 1) {
                        tempY = selectedY;
                        tempX = selectedX;
                    } else if (i == 2) {
                        path.quadTo(tempX, tempY, selectedX, selectedY);
                    } else {
                        path.lineTo(selectedX, selectedY);
                    }
                }
            }
            canvas.drawPath(path, xyPoitPaint);
            path.close();
        }
    }

    /**
     * 用来绘制抛物线之间的填充区域
     *
     * @param maxPoints 对应点集合
     * @param minPoints 对应点集合
     */

    private void darwSelectedFirstShadeArea(Canvas canvas, int areaColor, double[] maxPoints, double[] minPoints) {
        if (mXAxis != null && mYAxis != null && xPointsValue != null) {
            Paint xyPoitPaint = new Paint();
            xyPoitPaint.setAntiAlias(true);
            xyPoitPaint.setStrokeWidth(4);
            xyPoitPaint.setStyle(Paint.Style.FILL);
            xyPoitPaint.setColor(areaColor);
            Path path = new Path();
            path.reset();
            int pointSize = xPointsValue.length;
            float selectedY = 0;
            float selectedX = 0;
            float startX = 0;
            float startY = 0;
            float tempX = 0;
            float tempY = 0;

            float yProward = (height - yHeight - marginBottom) / mYAxis.length;
            float yLine = yProward / (Integer.parseInt(mYAxis[1]) -
                    Integer.parseInt(mYAxis[0]));
            float xLine = (width - (marginLeft + marginRight)) / (mXAxis.length - 1);
            float xProward = xLine / (Integer.parseInt(mXAxis[1]) -
                    Integer.parseInt(mXAxis[0]));

            // The forward pass traces the upper edge the same way as darwSelectedLineArea, keeping
            // point 1 in tempX and tempY as a control point.
            for (int i = 0; i < pointSize; i++) {
                if (i == 0) {
                    startY = (height - marginBottom) - yLine * (float) (maxPoints[i] - Integer.parseInt(mYAxis[0]));
                    startX = marginLeft + xProward * (float) xPointsValue[i];
                    path.moveTo(startX, startY);
                } else {
                    selectedY = (height - marginBottom) - yLine * (float) (maxPoints[i] - Integer.parseInt(mYAxis[0]));
                    selectedX = marginLeft + xProward * (float) xPointsValue[i];
                    if (i == 1) {
                        tempY = selectedY;
                        tempX = selectedX;
                    } else if (i == 2) {
                        path.quadTo(tempX, tempY, selectedX, selectedY);
                    } else {
                        path.lineTo(selectedX, selectedY);
                    }
                }
            }
            // The return pass runs the lower edge from the last index down to 0. The last point is
            // joined straight down from the upper edge, index 1 becomes the new control, and index
            // 0 ends a quadratic whose control is moved 20 dp left and 10 dp down. The path is
            // filled, so the closing line back to the start completes the band.
            for (int i = xPointsValue.length - 1; i >= 0; i--) {
                if (i == xPointsValue.length - 1) {
                    selectedY = (height - marginBottom) - yLine * (float) (minPoints[i] - Integer.parseInt(mYAxis[0]));
                    selectedX = marginLeft + xProward * (float) xPointsValue[i];
                    path.lineTo(selectedX, selectedY);
                } else {
                    selectedY = (height - marginBottom) - yLine * (float) (minPoints[i] - Integer.parseInt(mYAxis[0]));
                    selectedX = marginLeft + xProward * (float) xPointsValue[i];
                    if (i == 0) {
                        path.quadTo(tempX - dp2px(20), tempY + dp2px(10), selectedX, selectedY);
                    } else if (i == 1) {
                        tempY = selectedY;
                        tempX = selectedX;
                    } else {
                        path.lineTo(selectedX, selectedY);
                    }
                }
            }
            // 回到起点，闭合区域
            path.lineTo(startX, startY);
            canvas.drawPath(path, xyPoitPaint);
            path.close();
        }
    }

    /**
     * 用来绘制抛物线之间的填充区域
     *
     * @param maxPoints 对应点集合
     * @param minPoints 对应点集合
     */

    private void darwSelectedSecondShadeArea(Canvas canvas, int areaColor, double[] maxPoints, double[] minPoints) {
        // Builds the same outline as darwSelectedFirstShadeArea, in its own colour; the only
        // geometric difference is the control point of the return quadratic to index 0.
        if (mXAxis != null && mYAxis != null && xPointsValue != null) {
            Paint xyPoitPaint = new Paint();
            xyPoitPaint.setAntiAlias(true);
            xyPoitPaint.setStrokeWidth(4);
            xyPoitPaint.setStyle(Paint.Style.FILL);
            xyPoitPaint.setColor(areaColor);
            Path path = new Path();
            path.reset();
            int pointSize = xPointsValue.length;
            float selectedY = 0;
            float selectedX = 0;
            float startX = 0;
            float startY = 0;
            float tempX = 0;
            float tempY = 0;

            float yProward = (height - yHeight - marginBottom) / mYAxis.length;
            float yLine = yProward / (Integer.parseInt(mYAxis[1]) -
                    Integer.parseInt(mYAxis[0]));
            float xLine = (width - (marginLeft + marginRight)) / (mXAxis.length - 1);
            float xProward = xLine / (Integer.parseInt(mXAxis[1]) -
                    Integer.parseInt(mXAxis[0]));

            for (int i = 0; i < pointSize; i++) {
                if (i == 0) {
                    startY = (height - marginBottom) - yLine * (float) (maxPoints[i] - Integer.parseInt(mYAxis[0]));
                    startX = marginLeft + xProward * (float) xPointsValue[i];
                    path.moveTo(startX, startY);
                } else {
                    selectedY = (height - marginBottom) - yLine * (float) (maxPoints[i] - Integer.parseInt(mYAxis[0]));
                    selectedX = marginLeft + xProward * (float) xPointsValue[i];
                    if (i == 1) {
                        tempY = selectedY;
                        tempX = selectedX;
                    } else if (i == 2) {
                        path.quadTo(tempX, tempY, selectedX, selectedY);
                    } else {
                        path.lineTo(selectedX, selectedY);
                    }
                }
            }
            for (int i = xPointsValue.length - 1; i >= 0; i--) {
                if (i == xPointsValue.length - 1) {
                    selectedY = (height - marginBottom) - yLine * (float) (minPoints[i] - Integer.parseInt(mYAxis[0]));
                    selectedX = marginLeft + xProward * (float) xPointsValue[i];
                    path.lineTo(selectedX, selectedY);
                } else {
                    selectedY = (height - marginBottom) - yLine * (float) (minPoints[i] - Integer.parseInt(mYAxis[0]));
                    selectedX = marginLeft + xProward * (float) xPointsValue[i];
                    if (i == 0) {
                        // Here the control point moves 10 dp left only, with no vertical shift.
                        path.quadTo(tempX - dp2px(10), tempY, selectedX, selectedY);
                    } else if (i == 1) {
                        tempY = selectedY;
                        tempX = selectedX;
                    } else {
                        path.lineTo(selectedX, selectedY);
                    }
                }
            }
            // 回到起点，闭合区域
            path.lineTo(startX, startY);
            canvas.drawPath(path, xyPoitPaint);
            path.close();
        }
    }

    /**
     * Fills the oval inscribed in the given box with anti-aliasing; the square marker box from
     * drawAgeBpmPoints gives a circle.
     */
    private void drawOval(Canvas canvas, float markLeft, float markTop, float markRight, float markBottom, int bgColor) {
        Paint xyPoitPaint = new Paint();
        xyPoitPaint.setStrokeWidth(3);
        xyPoitPaint.setStyle(Paint.Style.FILL);
        xyPoitPaint.setColor(bgColor);
        xyPoitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(markLeft, markTop, markRight, markBottom), xyPoitPaint);
    }

    /**
     * Draws four dashed guides on the box's centre lines toward the plot bounds: right to
     * xPointsMax, left to xPointsMin + 1, up to yPointsMax and down to yPointsMin. Each guide
     * starts 5 px outside the box and steps 10 px at a time, alternating a coloured segment with a
     * transparent one. The bound is tested before each segment, so the last segment can reach up
     * to 10 px past it.
     */
    private void drawPointCoordinates(Canvas canvas, float pLeft, float pTop, float pRight, float pBottom, int lineColor) {
        Paint xPaint = new Paint();
        xPaint.setAntiAlias(true);
        xPaint.setStrokeWidth(4);
        xPaint.setStyle(Paint.Style.FILL);

        float pointax = pRight + 5;
        float pointay = (pTop + pBottom) / 2;

        // i counts segments so that even ones are coloured; a is the segment length in pixels.
        int i = 0;
        int a = 10;
        while (pointax < getxPointsMax()) {
            if (i % 2 == 0) {
                xPaint.setColor(lineColor);
            } else {
                xPaint.setColor(getResources().getColor(R.color.transparent));
            }
            canvas.drawLine(pointax, pointay, pointax + a, pointay, xPaint);
            pointax += a;
            i++;
        }
        pointax = pLeft - 5;
        i = 0;
        while (pointax > getxPointsMin() + 1) {
            if (i % 2 == 0) {
                xPaint.setColor(lineColor);
            } else {
                xPaint.setColor(getResources().getColor(R.color.transparent));
            }
            canvas.drawLine(pointax, pointay, pointax - a, pointay, xPaint);
            pointax -= a;
            i++;
        }
        pointax = (pLeft + pRight) / 2;
        pointay = pTop - 5;
        i = 0;
        while (pointay > getyPointsMax()) {
            if (i % 2 == 0) {
                xPaint.setColor(lineColor);
            } else {
                xPaint.setColor(getResources().getColor(R.color.transparent));
            }
            canvas.drawLine(pointax, pointay, pointax, pointay - a, xPaint);
            pointay -= a;
            i++;
        }
        pointax = (pLeft + pRight) / 2;
        pointay = pBottom + 5;
        i = 0;
        while (pointay < getyPointsMin()) {
            if (i % 2 == 0) {
                xPaint.setColor(lineColor);
            } else {
                xPaint.setColor(getResources().getColor(R.color.transparent));
            }
            canvas.drawLine(pointax, pointay, pointax, pointay + a, xPaint);
            pointay += a;
            i++;
        }
    }

    private void drawBPM(Canvas canvas) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.line_chart_this_bpm_bg_color));

        float top = dp2px(15);
        float right = width - dp2px(15);
        float bottom = dp2px(65) - 0;
        float left = width - dp2px(65);
        Log.e("drawBPM", "left：" + left + ",top：" + top + ",right：" + right + ",bottom：" + bottom);
        canvas.drawOval(new RectF(left, top, right, bottom), paint);
        drawCellText(canvas, left, top, right, bottom, "" + (int) bpmValue, getResources().getColor(R.color.line_chart_this_bpm_value_color));
        drawCellTitle(canvas, left, top, right, bottom, getResources().getString(R.string.test_result_line_chart_this_bpm), getResources().getColor(R.color.line_chart_this_bpm_color));
        if (bpmPixel != null && bpmPixel.length >= 4) {
            bpmPixel[0] = left;
            bpmPixel[1] = top;
            bpmPixel[2] = right;
            bpmPixel[3] = bottom;
        }
    }

    private void drawAge(Canvas canvas) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.line_chart_now_age_bg_color));

        float top = dp2px(15);
        float right = width - dp2px(75);
        float bottom = dp2px(65) - 0;
        float left = width - dp2px(125);
        Log.e("drawAge", "left：" + left + ",top：" + top + ",right：" + right + ",bottom：" + bottom);
        canvas.drawOval(new RectF(left, top, right, bottom), paint);
        drawCellText(canvas, left, top, right, bottom, getResources().getString(R.string.test_result_line_chart_now_age_value), getResources().getColor(R.color.line_chart_now_age_value_color));
        drawCellTitle(canvas, left, top, right, bottom, getResources().getString(R.string.test_result_line_chart_now_age), getResources().getColor(R.color.line_chart_now_age_color));
        if (agePixel != null && agePixel.length >= 4) {
            agePixel[0] = left;
            agePixel[1] = top;
            agePixel[2] = right;
            agePixel[3] = bottom;
        }
    }

    private void drawCellText(Canvas canvas, float left, float top, float right, float bottom, String text, int color) {
        float mTextSize = 0;

        Paint mTextPaint = new Paint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(color);
        if (Math.abs(bottom - top) < Math.abs(right - left)) {
            mTextSize = Math.abs(bottom - top) / 4;
        } else {
            mTextSize = Math.abs(right - left) / 4;
        }
        mTextPaint.setTextSize(mTextSize);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        float baseline = ((top - 0) + bottom - fontMetrics.bottom - fontMetrics.top) / 2;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, (right + left) / 2, baseline, mTextPaint);
    }

    private void drawCellTitle(Canvas canvas, float left, float top, float right, float bottom, String text, int color) {
        float mTextSize = sp2px(10);

        top = bottom + dp2px(3);
        bottom = top + dp2px(20);

        Paint mTextPaint = new Paint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(color);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        float baseline = ((top - 0) + bottom - fontMetrics.bottom - fontMetrics.top) / 2;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, (right + left) / 2, baseline, mTextPaint);
    }

    /**
     * Callbacks made by setOnTouchInit when a release falls inside the age or bpm rectangle, age
     * checked first.
     */
    public interface ItemOnClickListener {

        void ageOnClick();

        void bpmOnClick();
    }

}
