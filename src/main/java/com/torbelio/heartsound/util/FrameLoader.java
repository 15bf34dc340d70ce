/*
 * Plays a frame-by-frame animation from an XML resource on an ImageView, keeping only the frames
 * around the current one decoded. load starts FrameParseTask on a new thread, and its results come
 * back on the main looper to FrameLoadCallback, which calls startAnimation. showFrame shows one
 * frame, frees the previous bitmap, schedules FrameAdvanceTask after the frame's duration and
 * decodes the next frame.
 */
package com.torbelio.heartsound.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import java.util.List;

public class FrameLoader {
    private static void loadFrames(int resid, Context context, FrameListListener callback) {
        parseFrames(resid, context, callback);
    }

    public static void load(int resid, ImageView view, Runnable beforeStart, Runnable afterFinish) {
        loadFrames(resid, view.getContext(), new FrameLoadCallback(beforeStart, view, afterFinish));
    }

    static void startAnimation(final List frames, final ImageView view, final Runnable afterFinish) {
            showFrame(frames, view, afterFinish, 0);
    }

    private static void parseFrames(final int resid, final Context context, final FrameListListener callback) {
        // Parsing and the resource reads run on a new thread; the frames come back on the main
        // looper.
        Thread thread = new Thread(new FrameParseTask(context, resid, callback));
        thread.start();
    }

    /**
     * Needs a thread with a Looper, because new Handler() binds to the calling thread's looper; in
     * this flow that is the main thread.
     */
    static void showFrame(final List frames, final ImageView view, final Runnable afterFinish, final int index) {
        final AnimationFrame currentFrame = (AnimationFrame) frames.get(index);
        if (index == 0) {
            currentFrame.drawable = new BitmapDrawable(view.getContext().getResources(),
                    BitmapFactory.decodeByteArray(currentFrame.data, 0, currentFrame.data.length));
        } else {
            // Recycling the previous bitmap and clearing its flag means only the current and next
            // frames hold decoded bitmaps.
            AnimationFrame last = (AnimationFrame) frames.get(index - 1);
            ((BitmapDrawable) last.drawable).getBitmap().recycle();
            last.drawable = null;
            last.decoded = false;
        }
        view.setImageDrawable(currentFrame.drawable);

        new Handler().postDelayed(new FrameAdvanceTask(view, currentFrame, index, frames, afterFinish),
                currentFrame.duration);
        if (index + 1 < frames.size()) {
            // Thread.run() executes FrameDecodeTask on the calling thread, so the next frame is
            // decoded and its flag set before showFrame returns and before the posted advance
            // fires.
            Thread thread = new Thread(new FrameDecodeTask(frames, index, view, afterFinish));
            thread.run();
        }
    }
}
