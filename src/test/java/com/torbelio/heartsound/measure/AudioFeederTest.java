/*
 * Feeds a scripted microphone through AnalysisSession and runs AudioFeeder synchronously on the
 * test thread to check that recorded frames reach the session's frameQueue in order and without
 * loss. The fake source stamps each frame with its number and ends recording after the twelfth
 * read.
 */
package com.torbelio.heartsound.measure;

import static com.torbelio.heartsound.AppTestSupport.cleanStart;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.torbelio.heartsound.views.WaveView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AudioFeederTest {
    @Before
    public void setUp() throws Exception {
        cleanStart();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void everyFrameReachesTheAnalysisOnceAndInOrder() throws Exception {
        final AnalysisSession session = new AnalysisSession(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), "静息心率测试");
        session.setWaveView(new WaveView(RuntimeEnvironment.getApplication()));
        // Frame n is filled with the byte n; the microphone falls silent after 12 frames.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts reads, so each frame's fill byte equals its 1-based position.
            int frames;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                java.util.Arrays.fill(data, offset, offset + size, (byte) ++frames);
                if (frames == 12) {
                    // Clearing the flag inside the read ends the feeder's loop once this frame is
                    // handed on.
                    session.recording = false;
                }
                return size;
            }
        });
        session.openRecording();
        // Set after openRecording and before run, so the feeder's loop starts at once.
        session.recording = true;
        new AudioFeeder(session).run();

        // Twelve frames are packed four to a buffer, giving three queue entries.
        assertEquals(3, session.frameQueue.size());
        int frame = 0;
        for (Object buffer : session.frameQueue) {
            byte[] bytes = (byte[]) buffer;
            for (int i = 0; i < 4; i++) {
                frame++;
                // Each frame fills 408 bytes; checking the first and last byte of each slot shows
                // no frame was split, duplicated or reordered, e.g. the second buffer's first slot
                // holds frame 5 at bytes 0 to 407.
                assertEquals(frame, bytes[408 * i]);
                assertEquals(frame, bytes[408 * i + 407]);
            }
        }
    }
}
