/*
 * Exercises the home page over a set of empty recording files spread across days. Each file's name
 * carries its day, time and a two-digit type, and its last-modified time orders it; a rate stored
 * under its name in the preferences marks it analysed. The home page builds one pager page per day
 * and fills the record list for the shown day on a thread. Every check of the list therefore goes
 * through waitForRows, which polls the main looper until the adapter holds the expected rows. The
 * tests cover each page's progress, the list's rows and their clicks, paging, a start after an
 * analysis, exiting with back, and the icon.
 */
package com.torbelio.heartsound.activity;

import static com.torbelio.heartsound.AppTestSupport.cleanStart;
import static com.torbelio.heartsound.AppTestSupport.prefs;
import static com.torbelio.heartsound.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.app.AppConfig;
import com.torbelio.heartsound.entity.DaysInfo;
import com.torbelio.heartsound.fragment.DailyInformationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * 86400000 ms is one day.
     */
    private final String yesterday = new SimpleDateFormat("yyyyMMdd")
            .format(new Date(System.currentTimeMillis() - 86400000L));
    private HomePageActivity home;
    private ListView records;

    /** A recording of the day at the time with the type; a rate marks it analysed. */
    private File recording(String day, String time, String type, String rate, long modified) throws Exception {
        // Day and time together form the 12-character timestamp, and type is the 2-digit suffix
        // before ".wav".
        File file = new File(AppConfig.audioDir + day + "/" + day + time + type + ".wav");
        file.getParentFile().mkdirs();
        // The file stays empty; only its name, folder and modified time are used.
        file.createNewFile();
        file.setLastModified(modified);
        if (rate != null) {
            // The stored value is the rate a row shows as HR:<rate>.
            prefs().putString(file.getName(), rate);
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        cleanStart();
        prefs().putBoolean("isFirstTest", true);
        prefs().putString("insistEndTime", today);
        long now = System.currentTimeMillis();
        // Yesterday's four files are 25 h down to about 24 h old (90000000 down to 87000000 ms),
        // and two of them are type 02.
        recording(yesterday, "0800", "02", "70", now - 90000000L);
        recording(yesterday, "0810", "02", "71", now - 89000000L);
        recording(yesterday, "0900", "03", "75", now - 88000000L);
        recording(yesterday, "1000", "04", "90", now - 87000000L);
        // Today's files are 20 s, 10 s and 0 s old; the type 04 one has no rate, so it is not
        // analysed.
        recording(today, "0800", "02", "72", now - 20000L);
        recording(today, "0900", "03", "80", now - 10000L);
        recording(today, "1000", "04", null, now);

        home = Robolectric.setupActivity(HomePageActivity.class);
        records = (ListView) home.findViewById(R.id.home_lv_record);
        // Today's list is filled on a thread and turned round at its end.
        waitForRows(3, "运动后测试");
    }

    /** Waits for the list's row count and, where one is given, the name on its first row. */
    private void waitForRows(final int count, final String firstName) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter adapter = records.getAdapter();
                // The adapter is null until the list's thread has set it.
                return adapter != null && adapter.getCount() == count
                        && (firstName == null || text(row(0), R.id.record_info_name).equals(firstName));
            }
        }, 5000);
    }

    private View row(int position) {
        // A null convert view makes the adapter build a fresh row, so each call reflects its
        // current data.
        return records.getAdapter().getView(position, null, records);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private DaysInfo page(int position) {
        // The page's DaysInfo is read back from the arguments of the fragment at that position in
        // the home page's list.
        DailyInformationFragment fragment = (DailyInformationFragment) home.fragments.get(position);
        return (DaysInfo) fragment.getArguments().getParcelable("daysInfo");
    }

    @Test
    public void showsOnePagePerDayWithItsProgress() {
        // Two day folders give two pages.
        assertEquals(2, home.fragments.size());
        Map<String, Integer> progress = new HashMap<String, Integer>();
        for (int i = 0; i < 2; i++) {
            progress.put(page(i).getDate(), page(i).getProgress());
            assertEquals("" + (i + 1), page(i).getTitle());
        }
        // Yesterday is expected to be full even though it has four analysed recordings of only
        // three types.
        assertEquals(Integer.valueOf(100), progress.get(yesterday));
        // Today has two of its three types analysed: 2 * 100 / 3 truncates to 66.
        assertEquals(Integer.valueOf(66), progress.get(today));
    }

    @Test
    public void todaysListShowsTheNewestTestFirstAndTheMissingOnesToStart() {
        // The unanalysed type 04 recording heads the list, newest first, as a row that starts that
        // test and shows no time.
        assertEquals("点击开始", text(row(0), R.id.record_info_btn));
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.record_info_time).getVisibility());
        assertEquals("深呼吸测试", text(row(1), R.id.record_info_name));
        assertEquals("HR:80", text(row(1), R.id.record_info_btn));
        // The 0900 in the file name is shown as 09:00.
        assertEquals("09:00", text(row(1), R.id.record_info_time));
        assertEquals("静息心率测试", text(row(2), R.id.record_info_name));
        assertEquals("HR:72", text(row(2), R.id.record_info_btn));
    }

    @Test
    public void aDoneRowOpensItsResultAndAnUntestedRowStartsThatTest() {
        row(1).findViewById(R.id.record_info_btn).performClick();
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        // The result path is made of the day folder plus the row's timestamp and type.
        assertEquals(AppConfig.audioDir + today + "/" + today + "090003.wav", result.getStringExtra("filePath"));
        assertEquals("深呼吸测试", result.getStringExtra("taskType"));

        row(0).findViewById(R.id.record_info_btn).performClick();
        Intent test = shadowOf(home).getNextStartedActivity();
        assertEquals(HeartRateTestActivity.class.getName(), test.getComponent().getClassName());
        // A start row opens a test of its own type, not a result.
        assertEquals("运动后测试", test.getStringExtra("taskType"));
    }

    @Test
    public void theNewestDayOpensAndPrevAndNextStepOneDayAtATime() throws Exception {
        long now = System.currentTimeMillis();
        String twoDaysAgo = new SimpleDateFormat("yyyyMMdd").format(new Date(now - 2 * 86400000L));
        String threeDaysAgo = new SimpleDateFormat("yyyyMMdd").format(new Date(now - 3 * 86400000L));
        // Ages of 50 h and 75 h match these two day folders, so their pages sort before
        // yesterday's.
        recording(twoDaysAgo, "0700", "03", "66", now - 180000000L);
        recording(threeDaysAgo, "0700", "02", "65", now - 270000000L);
        // Rebuilt so the page set includes the two new days.
        home = Robolectric.setupActivity(HomePageActivity.class);
        records = (ListView) home.findViewById(R.id.home_lv_record);
        waitForRows(3, "运动后测试");
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
        // Pages run from oldest to newest, so the newest day, index 3, is the one that opens.
        assertEquals(3, pager.getCurrentItem());
        String[] days = {threeDaysAgo, twoDaysAgo, yesterday, today};
        for (int i = 0; i < 4; i++) {
            assertEquals(days[i], page(i).getDate());
            assertEquals("" + (i + 1), page(i).getTitle());
        }

        View prev = home.findViewById(R.id.home_page_last_btn);
        View next = home.findViewById(R.id.home_page_next_btn);
        // Yesterday lists its four analysed tests, two days ago its one.
        prev.performClick();
        // Yesterday lists all four analysed tests, so no start row is added there.
        waitForRows(4, "运动后测试");
        prev.performClick();
        waitForRows(1, "深呼吸测试");
        assertEquals(1, pager.getCurrentItem());
        next.performClick();
        waitForRows(4, "运动后测试");
        next.performClick();
        waitForRows(3, "运动后测试");
        next.performClick();
        // next on the last page keeps it there.
        assertEquals(3, pager.getCurrentItem());
        // A swipe to the first page, then next moves on from there.
        pager.setCurrentItem(0);
        waitForRows(1, "静息心率测试");
        next.performClick();
        waitForRows(1, "深呼吸测试");
    }

    @Test
    public void theHomePageOpenedAfterAnAnalysisShowsEachDayOnce() throws Exception {
        // With this flag set, the page must still show each day only once and must clear the flag.
        prefs().putBoolean("isAnalysis", true);
        home = Robolectric.setupActivity(HomePageActivity.class);
        records = (ListView) home.findViewById(R.id.home_lv_record);
        waitForRows(3, "运动后测试");
        // Gives any late work from the list thread time to post to the main looper before the
        // pages are counted.
        Thread.sleep(300);
        shadowOf(home.getMainLooper()).idle();
        assertEquals(2, home.fragments.size());
        assertFalse(prefs().getBoolean("isAnalysis", true));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only warns with a toast and leaves the page open.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second press, well within two seconds, finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theIconOpensTheUserInfo() {
        home.findViewById(R.id.home_iv_icon).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
    }
}
