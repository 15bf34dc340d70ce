/*
 * Plain mutable record of analysis results with public fields and no behaviour: bpm, systole and
 * diastole values, S1 and S2 intensity, shift and width, apen and two arrhythmia indices.
 */
package com.torbelio.heartsound.util;

public class SoundAnalysisParameter {
    public float bpm;
    public int systole;
    public float systolicMurmur;
    public float s1Intensity;
    public float s1Shift;
    public int s1Width;
    public int diastole;
    public float diastolicMurmur;
    public float s2Intensity;
    public float s2Shift;
    public int s2Width;
    public float apen;
    public int arrhythmiasIDXOne;
    public int arrhythmiasIDXTwo;
}
