/*
 * Opens a WAV file for playback, checks its RIFF/WAVE tags and reads format, channels, sample rate
 * and data size from the 44-byte header. read then pulls bytes sequentially from the file, and
 * seek repositions it. Both update bytesRead, which the player uses as playback progress.
 * frameOffset, set by the player, affects only how seek rounds positions.
 */
package com.torbelio.heartsound.wav;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 读
 */
public class WavReader {
    private int dataSize;
    private int sampleRate;
    private int channels;
    /**
     * Assumes the canonical 44-byte layout, with the data size at bytes 40 to 43.
     */
    private byte[] header = new byte[44];
    private RandomAccessFile raf;
    private long fileLength;
    private long durationMs;
    private String filePath;
    /**
     * A double holding a byte count; seek sets it to the absolute file offset.
     */
    private double bytesRead;
    private int frameOffset;
    private String fileName;

    public int getFrameOffset() {
        return frameOffset;
    }

    /**
     * Returns the count from RandomAccessFile.read, -1 at end of file, or 0 when no file is open
     * or bytes is null; bytesRead grows by the full buffer length on each call with an open file.
     */
    public int read(byte[] bytes) throws IOException {
        int i = 0;
        if (raf != null && bytes != null) {
            i = raf.read(bytes, 0, bytes.length);
            advance(bytes.length);

        }
        return i;
    }

    public void advance(double position) {
        bytesRead += position;
        setBytesRead(bytesRead);
    }

    public void setFrameOffset(int frameOffset) {
        this.frameOffset = frameOffset;
    }

    /**
     * 跳到指定字节的文件位置
     * @param pos 由字节指定的文件偏移
     */
    public void seek(long pos) {
        if (raf != null) {
            // 帧长为偶数时，保证偏移也为偶数
            if (getFrameOffset() % 2 == 0 && pos % 2 != 0) pos++;
            try {
                raf.seek(pos);
                setBytesRead(pos);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean openFile(String path) {
        boolean bStatus = false;
        try {
            File file = new File(path);
            // A missing file reports length 0, so it is rejected here before the rw open below
            // could create it.
            fileLength = file.length(); //音频文件长度
            Log.e(WavReader.class.toString(), "----openFile1:" + fileLength);
            //文件长度不能小于128字节
            if (fileLength < 128) {
                return false;
            }
            Log.e(WavReader.class.toString(), "----openFile2:" + fileLength);
            this.filePath = file.getPath();
            //以读写的方式打开wav文件
            raf = new RandomAccessFile(file, "rw");
            raf.read(header, 0, header.length);
            if (header[0] == 'R' && header[1] == 'I'
                    && header[2] == 'F' && header[3] == 'F'
                    && header[8] == 'W' && header[9] == 'A'
                    && header[10] == 'V' && header[11] == 'E') {
                if (durationMs <= 0) {  //长度
                    durationMs = (long) ((float) fileLength / (float) (sampleRate * channels * 2.0) * 1000.0f);
                }
                // Header fields are little-endian: bytes 0x01, 0x00 at 22 and 23 give 1 channel,
                // and 0x40, 0x1F, 0, 0 at 24 to 27 give 8000 Hz.
                int format = ((header[21] & 0xFF) << 8) | (header[20] & 0xFF); //音频采样格式
                // A format other than 1 returns false without reading channels, rate or size.
                if (format != 1) { //非PCM格式文件
                    Log.e(WavReader.class.toString(), "----openFile4:" + format);
                } else {
                    Log.e(WavReader.class.toString(), "----openFile5header:" + header.length);
                    channels = ((header[23] & 0xFF) << 8) | (header[22] & 0xFF);   //通道数
                    sampleRate = ((header[27] & 0xFF) << 24) | ((header[26] & 0xFF) << 16) |
                            ((header[25] & 0xFF) << 8) | (header[24] & 0xFF);
                    Log.e(WavReader.class.toString(), "----openFile5header:" + header[43] + ":::" + header[42] + ":::" + header[41] + ":::" + header[40] + ":::");
                    dataSize = ((header[43] & 0xFF) << 24) | ((header[42] & 0xFF) << 16) |
                            ((header[41] & 0xFF) << 8) | (header[40] & 0xFF);
                    fileName = file.getName();
                    this.filePath = file.getPath();
                    Log.e(WavReader.class.toString(), "----openFile6format:" + format);
                    if (format == 1) {
                        bStatus = true;
                    }
                }
            } else {
                Log.e(WavReader.class.toString(), "----openFile3:" + fileLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception an opened file is closed, raf is set to null and false is returned.
            close();
            raf = null;
        }
        // True only for a RIFF/WAVE header with format 1.
        return bStatus;
    }

    public double getBytesRead() {
        return bytesRead;
    }

    /**
     * 设置已播放文件字节数
     * @param bytesRead 要设置的文件播放位置
     */
    public void setBytesRead(double bytesRead) {
        this.bytesRead = bytesRead;
    }

    public void close() {
        if (raf != null) {
            try {
                raf.close();
                raf = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回音频文件数据长度
     */
    public int getDataSize() {
        return dataSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

}
