/*
 * Decodes the frame after index into a BitmapDrawable, then takes part in the decoded-flag
 * hand-off with FrameAdvanceTask. If the flag is already true the delay has passed and it shows
 * the frame; otherwise it sets the flag for the advance task to find. The caller must ensure index
 * + 1 is inside the list.
 */
package com.torbelio.heartsound.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.List;

final class FrameDecodeTask implements Runnable {
    final List frames;
    final int index;
    final ImageView view;
    final Runnable afterFinish;

    FrameDecodeTask(List frames, int index, ImageView view, Runnable afterFinish) {
        this.frames = frames;
        this.index = index;
        this.view = view;
        this.afterFinish = afterFinish;
    }

    @Override
    public void run() {
        AnimationFrame next = (AnimationFrame) frames.get(index + 1);
        next.drawable = new BitmapDrawable(view.getContext().getResources(),
                BitmapFactory.decodeByteArray(next.data, 0,
                        next.data.length));
        if (next.decoded) {
            FrameLoader.showFrame(frames, view, afterFinish, index + 1);
        } else {
            next.decoded = true;
        }
    }
}
