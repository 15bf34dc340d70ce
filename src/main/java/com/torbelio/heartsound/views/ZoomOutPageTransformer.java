package com.torbelio.heartsound.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages beside the current one shrink and fade as they move away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the current page and -1 or 1 one page away; beyond that the page is
        // off screen and keeps the smallest size.
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
