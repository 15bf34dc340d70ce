/*
 * Per-frame state shared by the frame tasks: encoded image bytes, decoded drawable, display time
 * in milliseconds and the decoded hand-off flag.
 */
package com.torbelio.heartsound.util;

import android.graphics.drawable.Drawable;

public class AnimationFrame {
    byte[] data;
    Drawable drawable;
    int duration;
    boolean decoded = false;
}
