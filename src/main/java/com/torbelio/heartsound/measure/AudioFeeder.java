/*
 * Reads 408-byte PCM frames on its own thread while recording is set, drawing and saving each one,
 * and calls release once the loop ends or throws.
 */
package com.torbelio.heartsound.measure;

import android.util.Log;

class AudioFeeder implements Runnable {
    final AnalysisSession session;

    AudioFeeder(AnalysisSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        try {
            session.waveView.clear();
            byte[] frame = new byte[408];
            byte[] bytes = new byte[1632];
            int pos = 0;
            while (session.recording) {
                int read = session.source.read(frame);
                if (read > 0) {
                    session.pushWaveData(frame);
                    session.recorder.write(frame);
                    // Four frames fill one 1632-byte block at offsets 0, 408, 816 and 1224; a
                    // fresh array follows each put because the queue keeps the old one, and a
                    // partial block left at stop is never queued.
                    System.arraycopy(frame, 0, bytes,
                            frame.length * pos, frame.length);
                    pos++;
                    if (pos == 4) {
                        session.frameQueue.put(bytes);
                        bytes = new byte[1632];
                        pos = 0;
                    }
                }
            }
            Log.d("datalen", session.recorder.getRecordedBytes() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        session.release();
    }
}
