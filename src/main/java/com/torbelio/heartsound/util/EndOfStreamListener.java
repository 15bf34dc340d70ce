package com.torbelio.heartsound.util;

/**
 * callback for end of reading a wav file.
 */
public interface EndOfStreamListener {
    /**
     * Called on the reading thread, with false once the end of the stream is reached.
     */
    void onStateChanged(boolean isDecoding);
}
