/*
 * Runs one heart-sound recording. openRecording starts the AudioRecorder and opens a WAV file with
 * its sample rate and channel count. startRecording then launches an AudioFeeder thread, an
 * AnalysisWorker thread and a one-second CountdownTask. The feeder reads PCM, draws it on the
 * WaveView, writes it to the file and queues 1632-byte blocks in frameQueue, which the worker
 * passes to SoundAnalysis. Analysis results and countdown ticks go out through handler, and the
 * shared recording flag stops both loops, after which the feeder calls release.
 */
package com.torbelio.heartsound.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torbelio.heartsound.audio.AudioRecorder;
import com.torbelio.heartsound.util.PcmConverter;
import com.torbelio.heartsound.views.WaveView;
import com.torbelio.heartsound.wav.WavRecorder;
import com.solvifen.cardiechema.jni.SoundAnalysis;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 分析会话
 */

public class AnalysisSession {
    AudioRecorder source;
    WavRecorder recorder;
    private int channels; // 声道数
    private int sampleRate; //采样频率
    Handler handler;
    private TimerTask task;
    private Timer timer;
    SoundAnalysis analysis;
    /**
     * Carries 1632-byte blocks from the feeder thread to the worker thread; put blocks the feeder
     * once 480000 blocks are waiting.
     */
    final BlockingQueue frameQueue =
            new LinkedBlockingDeque(480000);
    private Runnable readTask = new AudioFeeder(this);
    private Runnable analyzeTask = new AnalysisWorker(this);
    /**
     * Shared by both threads and the countdown; clearing it ends the feeder and worker loops at
     * their next check, and the feeder then calls release.
     */
    boolean recording;
    private String recordType;
    WaveView waveView;

    public AnalysisSession(Context context, Handler handler, String recordType) {
        this.handler = handler;
        this.recordType = recordType;
        source = new AudioRecorder();
        recorder = new WavRecorder();
    }

    /**
     * Runs on the AnalysisWorker thread after analysis exists; a return of -3 or any positive code
     * is posted to handler as message 0x07 carrying the code, and other codes send nothing.
     */
    void analyzeFrame(byte[] frame) {
        try {
            int returncode = analysis.frameDataProcessed(frame, frame.length);
            if (returncode == -3 || returncode > 0) {
                Message msg = handler.obtainMessage();
                msg.what = 0x07;
                msg.obj = returncode;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Log.d("JNI_LIB", e.getMessage());
            e.printStackTrace();
        }
    }

    final void pushWaveData(byte[] buf) {
        short[] data = PcmConverter.toShortArray(buf);
        // min and max start at 0, so the drawn range always includes zero: samples {3, 7} give max
        // 7 and min 0, while {3, -5, 7} give max 7 and min -5.
        int min = 0;
        int max = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] > max) max = data[i];
            if (data[i] < min) min = data[i];
        }
        waveView.pushData((short) max, (short) min);
    }

    public void setWaveView(WaveView waveView) {
        this.waveView = waveView;
    }

    /**
     * 启动音频采集，取得采样率和声道数并打开录音文件
     */
    public boolean openRecording() throws IOException {
        if (source != null) {
            if (recorder != null) {
                source.start();
                this.sampleRate = source.getSampleRate(); // 采样率
                this.channels = source.getChannels(); // 声道数
                recorder.open(sampleRate, channels, recordType);//打开音频相关资源
            }
        }
        return false;
    }

    /**
     * 开始录制音频，启动两个线程，更新波形图
     */
    public void startRecording() {
        if (source != null && recorder != null) {
            if (waveView != null) {
                // Needs waveView set and openRecording called first, because frames are written
                // through the recorder's writer; the daemon timer fires the countdown at once and
                // then every 1000 ms.
                recording = true;
                timer = new Timer(true);
                task = new CountdownTask(this);
                timer.schedule(task, 0, 1000);
                new Thread(readTask).start();
                new Thread(analyzeTask).start();
            }
        }
    }

    /**
     * 释放资源，保存语音文件，停止录音的 timer task
     */
    public void release() {
        // Runs on the AudioFeeder thread when recording ends; closing the recorder rewrites the
        // WAV header. waveView and source must be non-null here, and are stopped even when the
        // close fails.
        try {
            if (recorder != null) {
                recorder.close(); // 结束 writer，释放资源，保存文件
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        waveView.stop();
        source.stop(); // 停止录制音频
        if (analysis != null) {
            analysis.clean();
        }
        // 取消倒计时的 CountdownTask
        if (task != null) {
            // Cancelling here also stops the timer when recording ended through the countdown,
            // which cancels only its own task.
            task.cancel();
            task = null;
        }
        // 取消计时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 停止录制标志和计时器
     */
    public void stopRecording() {
        recording = false;
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public String getFilePath() {
        return recorder.getFilePath();
    }

    public String getFileName() {
        return recorder.getFileName();
    }
}
