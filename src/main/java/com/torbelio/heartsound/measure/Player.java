/*
 * Plays a WAV file back through AudioPlayer on a background PlayLoop thread. play opens a
 * WavReader, sizes the AudioPlayer and a matching chunk buffer, then starts the thread, which
 * calls pumpChunk repeatedly to copy file bytes to the player and move the SeekBar. pause, resume
 * and stop only set the static state or the playing flag. When the loop sees playing cleared, by
 * stop or at end of file, it calls release to free the player, reader, thread and chunk.
 */
package com.torbelio.heartsound.measure;

import android.util.Log;
import android.widget.SeekBar;

import com.torbelio.heartsound.audio.AudioPlayer;
import com.torbelio.heartsound.wav.WavReader;

import java.util.Arrays;

/**
 * 测量后的音频回放控制类
 */
public class Player {
    private Thread playThread;
    volatile boolean playing;
    /**
     * Static, so every Player shares one state; PAUSE means audio is being written and RESUME
     * means writing is held.
     */
    public static volatile PlayState state = PlayState.START;
    private Runnable playLoop = new PlayLoop(this);
    private AudioPlayer audioPlayer;
    private SeekBar seekBar;
    private WavReader reader;
    private int bufferSize;
    private double dataRatio;
    private byte[] chunk;
    private PlaybackListener listener;

    /**
     * Allocates only when no chunk exists, so a later size is ignored until release clears it.
     */
    private void allocateChunk(int n) {
        if (chunk == null)
            chunk = new byte[n];
    }

    /**
     * Runs on the play thread; seekBar must be set before play, since progress is written after
     * each read, in file bytes as counted by the reader.
     */
    final void pumpChunk() {
        if (reader != null &  audioPlayer != null & chunk != null) {
            try {
                int read = reader.read(chunk);
                if (read > 0) {
                    // A short last read hands on only the bytes it read.
                    audioPlayer.write(read == chunk.length ? chunk : Arrays.copyOf(chunk, read));
                    seekBar.setProgress((int) reader.getBytesRead());
                }
                // At end of file the listener receives false, and the loop then exits and releases
                // everything.
                if (read == -1) {
                    playing = false; // EOF reached.
                    if (listener != null)
                        listener.onPlaybackFinished(playing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the play thread as the loop ends; audioPlayer is nulled, so the next play builds
     * a new player and chunk.
     */
    final void release() {
        closeAudioPlayer();
        closeReader();
        stopThread();
        clearChunk();
    }

    private void clearChunk() {
        if (chunk != null) {
            chunk = null;
        }
    }

    private void closeAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    private void closeReader() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    private void stopThread() {
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
    }
    public void pause() {
        state = PlayState.RESUME;
    }

    public void seek(long pos) {
        if (reader != null) {
            reader.seek(pos);
        }
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses an open reader if one remains, otherwise opens filePath; a new player, chunk and
     * thread are made only when none exist, so calling play while playing leaves the running
     * thread alone.
     */
    public void play(String filePath) {
        WavReader playFile = reader;
        if (playFile == null) {
            playFile = new WavReader();
            reader = playFile;
            playFile.openFile(filePath);
            Log.d(toString(),"playFile.getChannels():"+playFile.getChannels()+"===========playFile.getSampleRate()"
            +playFile.getSampleRate());
        }
        if (!playFile.openFile(filePath)) { //文件打开失败
            return;
        }
        if (audioPlayer == null) {
            if (playFile != null) {
                //重新创建播放器
                audioPlayer = new AudioPlayer();
                Log.d(toString(),"playFile.getChannels():"+playFile.getChannels()+"===========playFile.getSampleRate()"
                        +playFile.getSampleRate());
                //初始化音频文件参数
                bufferSize = audioPlayer.init(playFile.getChannels(), playFile.getSampleRate());
                Log.d(toString(),"playDataSize:"+bufferSize);
                dataRatio = playFile.getDataSize() / playFile.getBytesRead();
                Log.d(toString(),"getAllChunkLen:"+playFile.getDataSize());
                Log.d(toString(),"playFile.getPcmDatalen():"+playFile.getBytesRead());

                Log.d(toString(),"pcmDatalen:"+dataRatio);
                if (playFile != null)
                    playFile.setFrameOffset(bufferSize); //每帧音频数据多少
            }
            allocateChunk(bufferSize);
        }

        if (playThread == null) {
            state = PlayState.PAUSE;
            playing = true;
            playThread = new Thread(playLoop);
            playThread.setPriority(Thread.NORM_PRIORITY);
            playThread.start();
        }
    }

    public void resume() {
        state = PlayState.PAUSE;
    }

    public void stop() {
        playing = false;
        state = PlayState.START;
    }
}
