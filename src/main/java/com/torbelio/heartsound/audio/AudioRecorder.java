/*
 * Wraps an AudioRecord that captures mono 16-bit PCM from the microphone at 8000 Hz. start creates
 * it with the platform's minimum buffer size and begins recording, read copies captured bytes into
 * the caller's array, and stop ends and releases it.
 */
package com.torbelio.heartsound.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 录音音频处理类
 */
public class AudioRecorder {
	
	///采样率设置
	private int sampleRate = 8000;
	private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private int audioFormat = 0;
	private int reserved = 0x0;
	private int bufferSize = 0x0;
	private int channels = 1;
	private AudioRecord audioRecord;
	private byte[] buffer;
	private boolean recording;
	/**
	 * Fixed at 1 to match CHANNEL_IN_MONO.
	 */
	public int getChannels() {
		return channels;
	}
	
	public AudioRecorder() {
	}
	
	/**
	 * Returns the byte count from AudioRecord.read, which can be a negative error code, or 0
	 * before start and after a completed stop.
	 */
	public int read(byte[] buffer){
		if(audioRecord != null){
			return audioRecord.read(buffer,0,buffer.length);
		}
		return 0;
	}
	/**
	 * audio sample rate
	 */
	public int getSampleRate() {
		
		return sampleRate;
	}
	/**
	 * start audio record
	 */
	public boolean start() {
		this.bufferSize = AudioRecord.getMinBufferSize(sampleRate,channelConfig,AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,sampleRate,channelConfig,AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
		buffer = new byte[bufferSize];
		audioRecord.startRecording();
		recording = true;
		return true;
	}
	/**
	 * stop audio record
	 */
	public void stop() {
		// A stop after a completed stop, or before start, does nothing.
		if(audioRecord != null) {
			recording = false;
			try {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			buffer = null;
		}
	}
}
