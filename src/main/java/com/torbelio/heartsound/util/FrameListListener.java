/*
 * Callback receiving the frames parsed by FrameParseTask, delivered on the main looper.
 */
package com.torbelio.heartsound.util;

import java.util.List;

public interface FrameListListener {
    /**
     * @param frames List<AnimationFrame>
     */
    void onFramesLoaded(List frames);
}
