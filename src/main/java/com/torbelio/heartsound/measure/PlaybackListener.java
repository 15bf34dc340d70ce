package com.torbelio.heartsound.measure;

/**
 * 回放监听
 */

public interface PlaybackListener {
    /**
     * 播放结束时回调，参数为当前播放标志
     */
    void onPlaybackFinished(boolean playing);
}
