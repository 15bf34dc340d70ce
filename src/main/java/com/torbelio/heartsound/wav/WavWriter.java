/*
 * Writes a 16-bit PCM WAV file. The constructor writes a header with data length 0, writeData
 * appends PCM after it, and finish seeks back to rewrite the header with the final length and then
 * closes the file. writeData and finish are synchronized on the writer, so a header rewrite cannot
 * interleave with an append.
 */
package com.torbelio.heartsound.wav;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录
 */

public class WavWriter {
    private int sampleRate = 0;
    private int channels = 0;
    private File file;
    private long bytesWritten = 0; // 总字节数（包含44字节头）
    private RandomAccessFile raf;
    private byte[] header = null;

    public WavWriter(File file, int sampleRate, int channels) throws IOException {
        this.file = file;
        this.sampleRate = sampleRate;
        this.channels = channels;
        raf = new RandomAccessFile(this.file, "rw");
        header = buildHeader(0L);
        raf.write(header, 0, header.length);
        bytesWritten = header.length;

    }

    /**
     * Example: 8000 Hz mono with 16000 data bytes gives RIFF size 36 + 16000 = 16036, byte rate
     * 8000 * 2 * 1 = 16000 and block align 2.
     */
    private byte[] buildHeader(long dataLength) {
        long totalDataLen = 36 + dataLength;
        long byteRate = sampleRate * 2 * channels;
        byte[] h = new byte[44];
        h[0] = 'R';
        h[1] = 'I';
        h[2] = 'F';
        h[3] = 'F';
        h[4] = (byte) (totalDataLen & 0xff);
        h[5] = (byte) ((totalDataLen >> 8) & 0xff);
        h[6] = (byte) ((totalDataLen >> 16) & 0xff);
        h[7] = (byte) ((totalDataLen >> 24) & 0xff);
        h[8] = 'W';
        h[9] = 'A';
        h[10] = 'V';
        h[11] = 'E';
        h[12] = 'f';
        h[13] = 'm';
        h[14] = 't';
        h[15] = ' ';
        // 16 is the fmt chunk size, and the 1 at byte 20 marks PCM.
        h[16] = 16;
        h[17] = 0;
        h[18] = 0;
        h[19] = 0;
        h[20] = 1;
        h[21] = 0;
        // Only the low byte of channels is written, and bits per sample are fixed at 16.
        h[22] = (byte) channels;
        h[23] = 0;
        h[24] = (byte) (sampleRate & 0xff);
        h[25] = (byte) ((sampleRate >> 8) & 0xff);
        h[26] = (byte) ((sampleRate >> 16) & 0xff);
        h[27] = (byte) ((sampleRate >> 24) & 0xff);
        h[28] = (byte) (byteRate & 0xff);
        h[29] = (byte) ((byteRate >> 8) & 0xff);
        h[30] = (byte) ((byteRate >> 16) & 0xff);
        h[31] = (byte) ((byteRate >> 24) & 0xff);
        h[32] = (byte) (2 * channels);
        h[33] = 0;
        h[34] = 16;
        h[35] = 0;
        h[36] = 'd';
        h[37] = 'a';
        h[38] = 't';
        h[39] = 'a';
        h[40] = (byte) (dataLength & 0xff);
        h[41] = (byte) ((dataLength >> 8) & 0xff);
        h[42] = (byte) ((dataLength >> 16) & 0xff);
        h[43] = (byte) ((dataLength >> 24) & 0xff);
        return h;
    }

    public synchronized void finish() throws IOException {
        // After close() resets bytesWritten to 0, a further finish() does nothing. writeData stops
        // near 1048576000 bytes, so the data length always fits the header.
        if (bytesWritten >= 44) {
            raf.seek(0);
            header = buildHeader(bytesWritten - header.length);
            raf.write(header, 0, header.length);
            close();
        }
    }

    public synchronized void writeData(byte[] pcm) throws IOException {
        // The limit is checked before writing, so the final write may pass it by up to pcm.length
        // bytes.
        if (bytesWritten <= 1048576000L) {
            // Seeking to bytesWritten places every write right after the previous data.
            raf.seek(bytesWritten);
            raf.write(pcm, 0, pcm.length);
            bytesWritten += pcm.length;

        }
    }

    public void close() {

        if (raf != null) {
            try {
                raf.close();
                raf = null;
                // bytesWritten is reset only once the close succeeds.
                bytesWritten = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
