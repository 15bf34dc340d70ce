package com.torbelio.heartsound.measure;

/**
 * enum: 枚举，某一个类型的变量只取几个值的情况下，可用枚举定义，方便使用
 */

public enum PlayState {
    /**
     * Player.stop sets START, pause sets RESUME, play and resume set PAUSE.
     */
    START, PAUSE, RESUME, STOP
}
