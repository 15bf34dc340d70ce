/*
 * Drives the result screen end to end under Robolectric: each test writes or names a WAV file in
 * today's audio folder, opens TestResultActivity on it with a task type, and checks the views, the
 * stored preferences and the shared Player state. Analysis runs off the main thread, so tests poll
 * the views with waitFor until values replace the layout's "--". Values cached in preferences
 * under the file name let the screen skip analysis, which the playback and age tests use. A
 * ShadowAudioTrack listener makes playback take real time so seek-bar progress can be sampled.
 */
package com.torbelio.heartsound.activity;

import static com.torbelio.heartsound.AppTestSupport.RATE;
import static com.torbelio.heartsound.AppTestSupport.cleanStart;
import static com.torbelio.heartsound.AppTestSupport.heartSound;
import static com.torbelio.heartsound.AppTestSupport.prefs;
import static com.torbelio.heartsound.AppTestSupport.waitFor;
import static com.torbelio.heartsound.AppTestSupport.writeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.app.AppConfig;
import com.torbelio.heartsound.measure.PlayState;
import com.torbelio.heartsound.measure.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TestResultActivityTest {
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * The name follows the recorder's layout of a date folder, then date, hour-minute and a
     * two-digit suffix, which is why the title reads "今天 08:00".
     */
    private final File file = new File(AppConfig.audioDir + today + "/" + today + "080002.wav");
    private TestResultActivity activity;

    /** Plays as long as a real speaker would. */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = new ShadowAudioTrack.OnAudioDataWrittenListener() {
        public void onAudioDataWritten(AudioTrack track, byte[] audioData, AudioFormat format) {
            try {
                // Sleeps as long as the written bytes would play at two bytes per sample, RATE
                // samples a second; without this, playback would finish instantly and progress
                // could not be observed.
                Thread.sleep(audioData.length * 1000L / (2 * RATE));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        cleanStart();
        // Player.state is static and shared across tests, so it is reset before each test.
        Player.state = PlayState.START;
        ShadowAudioTrack.setMinBufferSize(1600);
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    private void open(String taskType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultActivity.class)
                .putExtra("filePath", file.getPath()).putExtra("taskType", taskType);
        activity = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The analysis has shown its values, which replace the layout's "--". */
    private void waitForResult() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !text(R.id.cardiac_index_value_bt).equals("--");
            }
        }, 10000);
    }

    /**
     * Pre-stores the per-file values under the file name plus a suffix, so the opened screen shows
     * them without running the analysis.
     */
    private void cache(int bpm, int index, int cycle) {
        prefs().putInt(file.getName() + "userBpm", bpm);
        prefs().putInt(file.getName() + "userHeartRateIndex", index);
        prefs().putInt(file.getName() + "userCardiacCycle", cycle);
    }

    @Test
    public void theRecordingIsAnalysedOnceAndItsStoredValuesShownAfterwards() throws Exception {
        // The arguments appear to be beats per minute, seconds and peak amplitude; the 12000 peak
        // is checked again in the playback test, and 0 gives silence.
        writeWav(file, heartSound(96, 30, 12000));
        open("静息心率测试");
        assertEquals("今天 08:00", text(R.id.title_ecenter_tv));
        waitForResult();
        // Tolerances allow for detection error: 96 bpm ±3, and a cycle of 60000 / 96 = 625 ms ±31.
        assertEquals(96, Integer.parseInt(text(R.id.test_result_tv)), 3);
        assertEquals(625, Integer.parseInt(text(R.id.cardiac_cycle_value_bt)), 31);
        String rate = text(R.id.test_result_tv);
        // The finished analysis stores the shown rate both as a string under the bare file name
        // and as an int under userBpm, and sets isFirstTest.
        assertEquals(rate, prefs().getString(file.getName()));
        assertEquals(rate, "" + prefs().getInt(file.getName() + "userBpm"));
        assertTrue(prefs().getBoolean("isFirstTest", false));

        String index = text(R.id.cardiac_index_value_bt);
        open("静息心率测试");
        // Reopening the same file finds the stored values, so no analysis object is created and
        // the earlier values are shown unchanged.
        assertNull(activity.soundAnalysis);
        assertEquals(rate, text(R.id.test_result_tv));
        assertEquals(index, text(R.id.cardiac_index_value_bt));
    }

    @Test
    public void aSixtyBeatRecordingShowsItsRateAndCycle() throws Exception {
        writeWav(file, heartSound(60, 30, 12000));
        open("静息心率测试");
        waitForResult();
        assertEquals(60, Integer.parseInt(text(R.id.test_result_tv)), 3);
        // 60000 / 60 = 1000 ms per cycle, allowed ±50.
        assertEquals(1000, Integer.parseInt(text(R.id.cardiac_cycle_value_bt)), 50);
    }

    @Test
    public void aSilentRecordingShowsNoRate() throws Exception {
        writeWav(file, heartSound(60, 30, 0));
        open("静息心率测试");
        waitForResult();
        assertEquals("--", text(R.id.test_result_tv));
    }

    @Test
    public void playPausesResumesSeeksAndRewindsAtTheEnd() throws Exception {
        writeWav(file, heartSound(72, 6, 12000));
        // 833 is 60000 / 72 rounded down, matching the 72 bpm recording.
        cache(72, 5, 833);
        open("静息心率测试");
        final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.play_state_seekbar);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The maximum equals the byte length of 6 seconds at two bytes per sample, so
                // progress counts bytes and the wave has been read.
                return seekBar.getMax() == 6 * 2 * RATE;
            }
        }, 5000);
        short highest = 0;
        for (short peak : activity.waveReader.getPeaks()) {
            highest = (short) Math.max(highest, peak);
        }
        assertEquals(12000, highest, 1500);

        View play = activity.findViewById(R.id.play_state_bt);
        play.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return seekBar.getProgress() > 0;
            }
        }, 3000);
        play.performClick();
        // A second click pauses; progress must then stay fixed across the 300 ms.
        assertEquals(PlayState.RESUME, Player.state);
        Thread.sleep(300);
        final int paused = seekBar.getProgress();
        Thread.sleep(300);
        assertEquals(paused, seekBar.getProgress());

        play.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return seekBar.getProgress() > 2 * RATE * 2;
            }
        }, 5000);
        // The listener's touch-tracking callbacks are called by hand around setProgress, as a drag
        // by the user would trigger them.
        activity.seekBarListener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(8000);
        activity.seekBarListener.onStopTrackingTouch(seekBar);
        Thread.sleep(300);
        // Progress had already passed the two-second mark, so staying below it shows playback
        // jumped back to byte 8000 instead of carrying on.
        assertTrue(seekBar.getProgress() < 2 * RATE * 2);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Player.state == PlayState.START;
            }
        }, 10000);
        // At the end of the track the player returns to START and the bar rewinds to 0.
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void enteringAnAgeStoresItAndAnEmptyOrTooLongEntryChangesNothing() throws Exception {
        cache(72, 5, 833);
        open("静息心率测试");
        EditText age = (EditText) activity.findViewById(R.id.user_info_ed_age);
        View prompt = activity.findViewById(R.id.test_rlout);

        age.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Runs the work posted to the main looper by the editor action before checking.
        shadowOf(activity.getMainLooper()).idle();
        // An empty entry stores nothing, leaving the default -1, and the prompt stays visible.
        assertEquals(-1, prefs().getInt("userAge"));
        assertEquals(View.VISIBLE, prompt.getVisibility());

        age.setText("35");
        age.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(35, prefs().getInt("userAge"));
        assertEquals(View.INVISIBLE, prompt.getVisibility());

        // Eleven digits exceed the int range, so the entry is ignored and the stored 35 remains.
        age.setText("99999999999");
        age.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(35, prefs().getInt("userAge"));
    }
}
