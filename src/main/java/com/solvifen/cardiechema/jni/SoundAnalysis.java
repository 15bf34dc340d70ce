/*
 * Declares the entry points of a native sound-analysis library: a static init, plus instance
 * methods that take PCM byte frames, a WAV path with parameters, and a cleanup call.
 */
package com.solvifen.cardiechema.jni;

import com.torbelio.heartsound.util.SoundAnalysisParameter;

public class SoundAnalysis {
	
    static {
        // Runs once, when the class is initialized; if the library cannot be found,
        // UnsatisfiedLinkError is thrown and none of these methods can be used.
        System.loadLibrary("jni-soundanalysis");
    }
    public final native int frameDataProcessed(byte[] pcmData, int frameNum);

    public final native int stopDataProcessed(String wavFilePathName,SoundAnalysisParameter analysisParameter);

    public final native void clean();

    public static final native boolean init(int sampleRate, int channelBit);
    
}
