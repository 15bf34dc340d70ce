/*
 * Checks where WelcomeActivity goes after its splash, based on the isFirstTest and insistEndTime
 * preferences, and whether it clears the audio folder. Each test waits for the started intent and
 * compares its target class; a file created in setUp shows whether the folder survived.
 */
package com.torbelio.heartsound.activity;

import static com.torbelio.heartsound.AppTestSupport.cleanStart;
import static com.torbelio.heartsound.AppTestSupport.prefs;
import static com.torbelio.heartsound.AppTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torbelio.heartsound.app.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * An empty file in a dated subfolder; its existence afterwards shows whether the audio folder
     * was kept.
     */
    private final File recording = new File(AppConfig.audioDir + "20260101/20260101080002.wav");

    @Before
    public void setUp() throws Exception {
        cleanStart();
        recording.getParentFile().mkdirs();
        recording.createNewFile();
    }

    private static String daysAgo(int days) {
        // The long literal keeps days times milliseconds from overflowing int arithmetic.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void firstLaunchOpensTheGuidePageAfterTheSplash() throws Exception {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        Intent next = waitForStarted(activity, 5000);
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaunchOnTheDayOfATestOpensTheHomePageAndKeepsTheRecordings() throws Exception {
        prefs().putBoolean("isFirstTest", true);
        // The last test ended today, so the gap is zero days and the recordings are kept.
        prefs().putString("insistEndTime", daysAgo(0));
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        Intent next = waitForStarted(activity, 5000);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(recording.exists());
    }

    @Test
    public void aLaunchAfterMoreThanADayAwayClearsTheAudioFolder() throws Exception {
        prefs().putBoolean("isFirstTest", true);
        // A three-day gap makes the launch delete the whole audio folder, not just its files.
        prefs().putString("insistEndTime", daysAgo(3));
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        Intent next = waitForStarted(activity, 5000);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new File(AppConfig.audioDir).exists());
    }
}
