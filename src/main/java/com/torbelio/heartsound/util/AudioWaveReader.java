/*
 * Reads a WAV file's data on a background thread and reduces each block to a pair of positive and
 * negative peaks. Calls go in order: setChunkSize, then prepare(path), which opens the WavReader
 * and sizes the read buffer and peaks array, then startReading, which runs AudioReadTask until the
 * reader reports end of data. Fields without modifiers are shared with AudioReadTask across
 * threads, and getPeaks returns the live array while it is being filled.
 */
package com.torbelio.heartsound.util;

import android.util.Log;

import com.torbelio.heartsound.wav.WavReader;

/**
 * a class to read summary infor aobout a wave file.
 */
public class AudioWaveReader {

    /**
     * Defaults to 0; setChunkSize must be called with a positive value before prepare, or the
     * division there throws ArithmeticException.
     */
    private int chunkSize = 0;
    private long totalLength;
    private int peakIndex;
    /**
     * Holds chunkSize pairs: each processChunk call writes the block's positive maximum and then
     * its negative minimum at peakIndex.
     */
    private short[] peaks;
    private int chunkCount;
    WavReader decoder;
    EndOfStreamListener listener;
    boolean reading;
    byte[] buffer;
    double duration;
    boolean finished = false;

    //decode
    void processChunk(byte []sample) {
        try{

            if(peaks != null){
                short[] shorts = PcmConverter.toShortArray(sample);
                // Both extremes start at 0, so a block whose samples are all positive records 0 as
                // its negative peak, and the other way round.
                short posMax = 0;
                short negMax = 0;
                for(short val : shorts){
                    if(val > posMax){
                        posMax = val;
                    }
                    if(val < negMax){
                        negMax = val;
                    }
                }
                peaks[peakIndex] = posMax;
                peakIndex++;
                peaks[peakIndex] = negMax;
                peakIndex++;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }




    public long getTotalLength() {
        return totalLength;
    }


    public void setChunkSize(int chunkSize){
        this.chunkSize = chunkSize;
    }

    public void setListener(EndOfStreamListener listener){
        this.listener = listener;
    }

    public void prepare(String path) {
        if(decoder ==  null){
            decoder = new WavReader();
        }
        decoder.openFile(path);
        totalLength = decoder.getDataSize();
        Log.e(AudioWaveReader.class.toString(), "----allChunkLen" +totalLength);
        // Rounds the division up: a data size of 1000 bytes with chunkSize 64 gives (1000 + 63) /
        // 64 = 16.
        chunkCount = (int) (totalLength + (chunkSize - 1)) / chunkSize;
        // An odd count is lowered by one so the buffer, whose length is this count, holds whole
        // 16-bit samples for PcmConverter: 17 becomes 16.
        if (chunkCount % 2 != 0) {
            chunkCount--;
            Log.e(AudioWaveReader.class.toString(), "----initData1111" +chunkCount);
        }
        peaks = new short[chunkSize * 2];
        Log.e(AudioWaveReader.class.toString(), "----initData222" +chunkCount);
        try {
            buffer = new byte[chunkCount];
            Log.e(AudioWaveReader.class.toString(), "----initData" + buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the state AudioReadTask depends on, so prepare must run before startReading.
        reading = true;
        peakIndex = 0;
    }


    public void startReading(String path) {
        // Each call starts a new thread running AudioReadTask on the file opened by prepare.
        Thread t = new Thread(new AudioReadTask(this));
        t.start();
    }

    public short[] getPeaks() {
        return peaks;
    }

    /**
     * Closes and drops the decoder; peaks and buffer are kept, so getPeaks still returns the last
     * results.
     */
    public void release() {
        if(decoder != null){
            decoder.close();
            decoder = null;
            peakIndex = 0;
        }
    }

    public int getChunkCount(){
        return chunkCount;
    }
}
