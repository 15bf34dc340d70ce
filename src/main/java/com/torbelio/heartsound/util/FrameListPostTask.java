/*
 * Posted to the main looper by FrameParseTask so the parsed list reaches the task's callback on
 * the main thread; with a null callback the list is dropped.
 */
package com.torbelio.heartsound.util;

import java.util.ArrayList;

class FrameListPostTask implements Runnable {
    final FrameParseTask task;
    final ArrayList frames;

    FrameListPostTask(FrameParseTask task, ArrayList frames) {
        this.task = task;
        this.frames = frames;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onFramesLoaded(frames);
        }
    }
};
