/*
 * A ViewPager that drops exceptions thrown by the base touch handling and applies its page
 * transformer itself while scrolling. setPageTransformer gives the base class no transformer and
 * keeps it in mPageTransformer. onPageScrolled then calls that transformer for every non-decor
 * child, passing the child's offset in page widths. canScroll answers false for any ViewPager
 * view.
 */
package com.torbelio.heartsound.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.LayoutParams;
import android.support.v4.view.ViewPager.PageTransformer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleViewPager extends ViewPager {
    public SimpleViewPager(Context context) {
        this(context, null);
    }

    public SimpleViewPager(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }
    
    private PageTransformer mPageTransformer;
    
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if(v instanceof ViewPager){
            return false;
        }else{
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An exception from the base handler is dropped and the event is not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }

        return false;
    }

	@Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (mPageTransformer != null) {
            final int scrollX = getScrollX();
            final int childCount = getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                if (lp.isDecor) continue;

                // Offset in page widths: 0 is the current page, e.g. left 2160, scrollX 1080 and
                // client width 1080 give 1.0, one page to the right.
                final float transformPos = (float) (child.getLeft() - scrollX) / getClientWidth();
                mPageTransformer.transformPage(child, transformPos);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Exceptions are printed and the event is reported as not handled.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder,
            PageTransformer transformer) {
        // 变换由 onPageScrolled 自行执行
        super.setPageTransformer(reverseDrawingOrder, null);
        // A null transformer stops onPageScrolled from transforming pages.
        mPageTransformer = transformer;
    }
    
    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }
}
