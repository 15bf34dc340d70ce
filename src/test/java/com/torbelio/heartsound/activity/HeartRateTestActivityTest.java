/*
 * Drives the heart-rate test screen end to end against a fake microphone. PacedHeart feeds
 * Robolectric's AudioRecord shadow a looped 72 bpm signal at real-time pace, so the activity's
 * recording thread writes a growing WAV file while the tests poll the main looper with waitFor.
 * start() builds the screen and waits for about a second of audio on disk. Each test then lets the
 * test run out, quits it from the dialog, or continues and interrupts it with a phone-state
 * broadcast, checking the file, the intents and the stored end day.
 */
package com.torbelio.heartsound.activity;

import static com.torbelio.heartsound.AppTestSupport.RATE;
import static com.torbelio.heartsound.AppTestSupport.cleanStart;
import static com.torbelio.heartsound.AppTestSupport.heartSound;
import static com.torbelio.heartsound.AppTestSupport.prefs;
import static com.torbelio.heartsound.AppTestSupport.toBytes;
import static com.torbelio.heartsound.AppTestSupport.waitFor;
import static com.torbelio.heartsound.AppTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.app.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HeartRateTestActivityTest {
    /**
     * Ten seconds at 8000 Hz is 80000 samples, or 160000 little-endian bytes, replayed in a loop.
     */
    private static final byte[] HEART = toBytes(heartSound(72, 10, 12000));
    /**
     * Taken from the clock when the test object is made; it is the name of the day folder the
     * recording should land in.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private ActivityController<HeartRateTestActivity> controller;
    private HeartRateTestActivity activity;

    /** A microphone that plays a 72 bpm heart sound, paced like a real one. */
    private static final class PacedHeart implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Wall-clock time of the first read; the pace is measured from it.
         */
        private long start;
        /**
         * Bytes handed out so far; taken modulo HEART's length, it is also the index into HEART.
         */
        private long position;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            // The first read, at position 0, starts the clock.
            if (position == 0) {
                start = System.currentTimeMillis();
            }
            for (int i = 0; i < size; i++) {
                data[offset + i] = HEART[(int) (position++ % HEART.length)];
            }
            // 16-bit mono at 8000 Hz is 16000 bytes per second, so after 16000 bytes the read is
            // due one second after the start and sleeps until then.
            long due = start + position * 1000 / (2 * RATE);
            try {
                Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the recording thread can still see it.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    @Before
    public void setUp() throws Exception {
        cleanStart();
        // Every AudioRecord read in these tests comes from this source; tearDown removes it again.
        ShadowAudioRecord.setSource(new PacedHeart());
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private void start(String taskType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeartRateTestActivity.class)
                .putExtra("taskType", taskType);
        controller = Robolectric.buildActivity(HeartRateTestActivity.class, intent).setup();
        activity = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 16000 bytes is about one second of audio, so once the file is past that the
                // recording thread is known to be running.
                return new File(activity.heartRateMeasurer.getFilePath()).length() > 16000;
            }
        }, 5000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a little-endian 32-bit field, the byte order of WAV headers.
     */
    private static int readInt(RandomAccessFile file, long position) throws Exception {
        byte[] bytes = new byte[4];
        file.seek(position);
        file.readFully(bytes);
        return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
    }

    private AlertDialog quitDialog() {
        // The back key opens the same quit dialog as the back layout does.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theTestRecordsThirtySecondsWithTheLiveRateAndOpensTheResult() throws Exception {
        // Stored before the activity is built, so the screen finds it at creation.
        prefs().putBoolean("isFirstTest", true);
        start("首次测试");
        assertEquals("首次测试", text(R.id.test_tv_name));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The stopwatch counts down from 30 in whole seconds, so 29' appears within about
                // a second.
                return text(R.id.test_stopwatch).equals("29'");
            }
        }, 3000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !text(R.id.test_heart_rate_analysis).equals("--");
            }
        }, 10000);
        // The live rate may be off from 72 by up to 3 beats.
        assertEquals(72, Integer.parseInt(text(R.id.test_heart_rate_analysis)), 3);

        // The recording runs for about 30 s, hence 35 s of room before giving up.
        Intent result = waitForStarted(activity, 35000);
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        // The result carries a different task type from the one the test was started with.
        assertEquals("静息心率测试", result.getStringExtra("taskType"));
        final File file = new File(result.getStringExtra("filePath"));
        assertEquals(AppConfig.audioDir + today, file.getParent());
        // A 12-character timestamp, a 2-character suffix and ".wav": 12 + 2 + 4 = 18.
        assertEquals(18, file.getName().length());
        assertTrue(file.getName().matches(today + "\\d{4}02\\.wav"));

        final RandomAccessFile wav = new RandomAccessFile(file, "r");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Offset 40 holds the data size. It equals the file length minus the 44-byte
                // header only once the header is final, and that can happen after the result
                // screen has started.
                return readInt(wav, 40) == wav.length() - 44;
            }
        }, 3000);
        // Offset 4 holds the RIFF size, which is the file length minus its first 8 bytes.
        assertEquals(wav.length() - 8, readInt(wav, 4));
        // 30 s of 16-bit mono at 8000 Hz is 480000 data bytes, allowed one second (16000 bytes)
        // either way.
        assertEquals(30 * 2 * RATE, wav.length() - 44, 2 * RATE);
        wav.close();
        // Only the final recording is left in the day folder.
        assertEquals(1, file.getParentFile().list().length);

        // The end day is checked only after the activity has been destroyed.
        controller.destroy();
        assertEquals(today, prefs().getString("insistEndTime"));
    }

    @Test
    public void quittingStopsTheRecordingDeletesItAndLeaves() throws Exception {
        start("深呼吸测试");
        activity.findViewById(R.id.test_rl_back).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the quit choice in this dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
        // The whole day folder is gone, not only the file.
        assertFalse(new File(AppConfig.audioDir + today).exists());
        controller.destroy();
        assertEquals("", prefs().getString("insistEndTime"));
    }

    @Test
    public void continueKeepsTestingAndACallInterruptsButTheHeadsetStateDoesNot() throws Exception {
        // Sent before the activity exists, so its receiver gets this broadcast replayed as sticky
        // at registration and must ignore it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent("android.intent.action.HEADSET_PLUG"));
        start("运动后测试");
        assertFalse(activity.isFinishing());

        AlertDialog dialog = quitDialog();
        // The positive button continues the test.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        final File file = new File(activity.heartRateMeasurer.getFilePath());
        final long length = file.length();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Another 16000 bytes, about one more second, shows the recording went on after
                // the dialog closed.
                return file.length() > length + 16000;
            }
        }, 3000);

        // PhoneStateReceiver gets this and stops the test as the dialog's quit button would.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        }, 3000);
        // The interruption deletes the recording, just as quitting does.
        assertFalse(file.exists());
    }
}
