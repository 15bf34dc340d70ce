/*
 * Runnable posted by FrameLoader.showFrame to fire once the current frame's duration has passed.
 * It acts only if the ImageView still shows this frame's drawable, so replacing the image stops
 * the sequence. It and FrameDecodeTask share the next frame's decoded flag: whichever runs second
 * finds it true and shows that frame. After the last frame it runs afterFinish.
 */
package com.torbelio.heartsound.util;

import android.widget.ImageView;

import java.util.List;

final class FrameAdvanceTask implements Runnable {
    final ImageView view;
    final AnimationFrame currentFrame;
    final int index;
    final List frames;
    final Runnable afterFinish;

    FrameAdvanceTask(ImageView view, AnimationFrame currentFrame, int index, List frames, Runnable afterFinish) {
        this.view = view;
        this.currentFrame = currentFrame;
        this.index = index;
        this.frames = frames;
        this.afterFinish = afterFinish;
    }

    @Override
    public void run() {
        if (view.getDrawable() == currentFrame.drawable) {
            if (index + 1 < frames.size()) {
                AnimationFrame next = (AnimationFrame) frames.get(index + 1);
                if (next.decoded) {
                    FrameLoader.showFrame(frames, view, afterFinish, (index + 1));
                } else {
                    next.decoded = true;
                }
            } else {
                if (afterFinish != null) {
                    afterFinish.run();
                }
            }
        }
    }
}
