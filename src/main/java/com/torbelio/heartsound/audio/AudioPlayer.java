/*
 * Streams 16-bit PCM to an AudioTrack. init creates and starts the track once for a given channel
 * count and sample rate, and release frees the track and buffers. write collects caller bytes in a
 * direct buffer and feeds them to the track in chunks of the minimum buffer size, keeping leftover
 * bytes for the next call. position counts bytes written since the last release, and write does
 * nothing before init or after release.
 */
package com.torbelio.heartsound.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioPlayer {
	
	private int channelConfig;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private ByteBuffer byteBuffer;
    private double position;
    private AudioTrack audioTrack;
    private byte[] pcmBuffer;
    
    public int init(int channel,int sampleRate) {
        int bufferSize = 0;
        // A repeated init leaves the existing track in place and returns 0.
        if(audioTrack == null) {
            if(channel == 1){
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            }else if(channel == 2){
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            }

            bufferSize = AudioTrack.getMinBufferSize(sampleRate,channelConfig,audioFormat);
            // The track buffer is four times the minimum, matching byteBuffer's capacity; a
            // minimum of 2048 gives 8192 bytes.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRate,channelConfig,audioFormat,bufferSize*4,AudioTrack.MODE_STREAM);
            // One minimum-size chunk is the unit passed to each track write.
            pcmBuffer = new byte[bufferSize];
            byteBuffer = ByteBuffer.allocateDirect(bufferSize * 4);
            audioTrack.play();
        }
        return bufferSize;
    }
    public void release() {
        if(audioTrack != null) {
            audioTrack.flush();
            audioTrack.release();
            audioTrack = null;
        }
        if(byteBuffer != null) {
            ((Buffer) byteBuffer).clear();
            byteBuffer = null;
        }
        if(pcmBuffer != null) {
            pcmBuffer = null;
        }
        // release resets the byte count to 0.
        this.position = 0;
        setPosition(this.position);
    }

    public void advance(double amount) {
        position += amount;
        setPosition(this.position);
    }
    public void write(byte[] buffer) {
        if(buffer.length > 0 && audioTrack != null) {
            // Leftover plus incoming bytes must fit in four times the minimum size, otherwise put
            // throws BufferOverflowException.
            byteBuffer.put(buffer);
            ((Buffer) byteBuffer).flip();
            // With a 1024-byte chunk and 2500 bytes buffered, two chunks (2048 bytes) are written
            // and 452 bytes remain.
            for(int chunks = byteBuffer.remaining() / pcmBuffer.length; chunks > 0; --chunks) {
                byteBuffer.get(pcmBuffer);
                audioTrack.write(pcmBuffer,0,pcmBuffer.length);
                advance(pcmBuffer.length);
            }
            // compact moves the unread remainder to the front and readies the buffer for the next
            // put.
            byteBuffer.compact();
        }

    }
    public void setPosition(double position) {
        this.position = position;
    }

}
