/*
 * Names and opens a WAV file for a recording, forwards PCM to a WavWriter and counts the bytes
 * passed on.
 */
package com.torbelio.heartsound.wav;

import com.torbelio.heartsound.app.AppConfig;
import com.torbelio.heartsound.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录
 */

public class WavRecorder {
    private static final String TAG = WavRecorder.class.getSimpleName();
    private int channels;//声道数
    private int sampleRate;//采样频率
    private double recordedBytes; //音频流总字节数
    File file;
    String fileName;
    long size;
    String filePath;
    WavWriter writer;

    public String getFilePath() {
        return filePath;
    }

    public void addBytes(double i) {
        recordedBytes += i;
        setRecordedBytes(recordedBytes);
    }

    /**
     * recordType only picks a two-digit type code; the stored name is a timestamp plus that code
     * plus .wav, and unknown names give 00.
     */
    public void open(int sampleRate, int channels, String recordType) throws IOException {
        this.channels = channels;
        this.sampleRate = sampleRate;
        String typeCode = "00";
        // recordType must be non-null, since equals is called on it.
        if (recordType.equals("首次测试"))
            typeCode = "01";
        else if (recordType.equals("静息心率测试"))
            typeCode = "02";
        else if (recordType.equals("深呼吸测试"))
            typeCode = "03";
        else if (recordType.equals("运动后测试"))
            typeCode = "04";
        this.fileName = FileUtils.getTimeStamp() + typeCode + ".wav";
        String dirstr = FileUtils.getDateDir();
        file = new File(AppConfig.audioDir + dirstr + "/" + fileName);
        // The file is prepared under AppConfig.audioDir, in the directory from
        // FileUtils.getDateDir, before the writer opens it.
        FileUtils.prepareFile(file);
        writer = new WavWriter(file, sampleRate, channels);
        filePath = file.getPath();
        size = 0;
    }

    /**
     * Does nothing before open or after close, since writer is null then; the count includes only
     * data passed to the writer.
     */
    public void write(byte[] pcm) throws IOException {
        if (writer != null) {
            writer.writeData(pcm);
            addBytes(pcm.length);
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setRecordedBytes(double recordedBytes) {
        this.recordedBytes = recordedBytes;
    }

    /**
     * finish rewrites the header with the real data length; dropping writer turns later writes
     * into no-ops.
     */
    public void close() throws IOException {
        if (writer != null) {
            writer.finish();
            writer = null;
        }
        if (file != null) {
            file = null;
        }

    }

    public double getRecordedBytes() {
        return recordedBytes;
    }

    /**
     * Assumes 2 bytes per sample: 16000 bytes mono at 8000 Hz gives 16000 / 1 / 2 / 8000 * 1000 =
     * 1000 ms.
     */
    public double durationMs() {
        return (getRecordedBytes() / channels) / 2.0 / sampleRate * 1000.0;
    }
}
