/*
 * Links frame parsing to playback: when frames arrive it runs the optional beforeStart, then
 * starts the animation on the view with afterFinish for the end. FrameLoader.load creates it.
 */
package com.torbelio.heartsound.util;

import android.widget.ImageView;

import java.util.List;

final class FrameLoadCallback implements FrameListListener {
    final Runnable beforeStart;
    final ImageView view;
    final Runnable afterFinish;

    FrameLoadCallback(Runnable beforeStart, ImageView view, Runnable afterFinish) {
        this.beforeStart = beforeStart;
        this.view = view;
        this.afterFinish = afterFinish;
    }

    @Override
    public void onFramesLoaded(List frames) {
        if (beforeStart != null) {
            beforeStart.run();
        }
        FrameLoader.startAnimation(frames, view, afterFinish);
    }
}
