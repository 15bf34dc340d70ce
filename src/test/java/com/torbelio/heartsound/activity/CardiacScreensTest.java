/*
 * Checks the two screens opened from a recording's result screen: the heart-rate index and the
 * cardiac cycle. Each test stores the recording's values in the preferences, builds
 * TestResultActivity for that recording and taps a layout. It then starts the activity named by
 * the captured intent, using that same intent, so the screen gets exactly the extras the result
 * screen passed on. The task type decides which follow-up action is visible.
 */
package com.torbelio.heartsound.activity;

import static com.torbelio.heartsound.AppTestSupport.cleanStart;
import static com.torbelio.heartsound.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.app.AppConfig;
import com.torbelio.heartsound.views.ThreeSectionProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardiacScreensTest {
    /**
     * Only the name matters: the stored values are keyed by it, and the result intent's path ends
     * with it.
     */
    private static final String FILE = "20261201080002.wav";

    @Before
    public void setUp() throws Exception {
        // Must come before the values are written, since it drops the preference singleton and
        // deletes the app's folders.
        cleanStart();
        prefs().putInt(FILE + "userBpm", 72);
        prefs().putInt(FILE + "userHeartRateIndex", 35);
        // 833 ms is one beat at 72 bpm: 60000 / 72, truncated.
        prefs().putInt(FILE + "userCardiacCycle", 833);
    }

    /** Opens the result screen of a recording whose values are stored, and taps the layout. */
    private static Intent fromResult(String taskType, int layout) {
        // The recording file itself is never created; the screens are given only the values stored
        // under its name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultActivity.class)
                .putExtra("filePath", AppConfig.audioDir + "20261201/" + FILE).putExtra("taskType", taskType);
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
        result.findViewById(layout).performClick();
        // Returns the intent the tap started without running it; the caller builds the next
        // activity from it.
        return shadowOf(result).getNextStartedActivity();
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theIndexScreenShowsTheValueAndOffersARetestForADailyTest() {
        Intent intent = fromResult("深呼吸测试", R.id.cardiac_index_layout);
        CardiacIndexActivity index = Robolectric.buildActivity(CardiacIndexActivity.class, intent).setup().get();
        assertEquals("35", ((TextView) index.findViewById(R.id.cardiac_index_value_bt)).getText().toString());
        // For this daily task type the way on is hidden and the retest is offered; the first-test
        // case below is the reverse.
        assertEquals(View.INVISIBLE, index.findViewById(R.id.open_mentality_layout).getVisibility());
        // The bar, laid out with its labels below, makes room above it when they move up.
        ThreeSectionProgressView bar = (ThreeSectionProgressView) index.findViewById(R.id.custom_progress_view);
        int bottomWithLabelsBelow = bar.getmProgressHeight();
        bar.setDrowScaleUp(true);
        // The same bar is read before and after its labels move up, so the two heights compare the
        // two layouts.
        assertTrue(bar.getmProgressHeight() > bottomWithLabelsBelow);

        Intent retest = tap(index, R.id.retest_layout);
        assertEquals(HeartRateTestActivity.class.getName(), retest.getComponent().getClassName());
        // Retesting repeats the task type the index screen was opened with.
        assertEquals("深呼吸测试", retest.getStringExtra("taskType"));
    }

    @Test
    public void theCycleScreenShowsTheValueAndLeadsHomeAfterTheFirstTest() {
        // Set beforehand so the test can see the home button clear it.
        prefs().putBoolean("isAnalysis", true);
        Intent intent = fromResult("首次测试", R.id.cardiac_cycle_layout);
        CardiacCycleActivity cycle = Robolectric.buildActivity(CardiacCycleActivity.class, intent).setup().get();
        assertEquals("833", ((TextView) cycle.findViewById(R.id.cardiac_cycle_value_bt)).getText().toString());
        // After the first test the retest is hidden, and open_mentality_layout leads home instead.
        assertEquals(View.INVISIBLE, cycle.findViewById(R.id.retest_layout).getVisibility());

        Intent home = tap(cycle, R.id.open_mentality_layout);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // The default of true means the check passes only if false was actually stored.
        assertFalse(prefs().getBoolean("isAnalysis", true));
    }
}
