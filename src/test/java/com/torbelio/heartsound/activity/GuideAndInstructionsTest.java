/*
 * Walks the first-run screens: the guide's skip and start buttons, the instruction screen with its
 * animated nurse, and the thread the nurse frames are loaded on. Activities are built with
 * Robolectric, and the intent each one starts next is inspected instead of being launched. The
 * frame checks poll the main looper through waitFor, because the frames reach the view from
 * another thread.
 */
package com.torbelio.heartsound.activity;

import static com.torbelio.heartsound.AppTestSupport.cleanStart;
import static com.torbelio.heartsound.AppTestSupport.prefs;
import static com.torbelio.heartsound.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.util.FrameLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GuideAndInstructionsTest {
    @Before
    public void setUp() throws Exception {
        // Clears the preference singleton and the app folders, so the flags checked below start
        // unset.
        cleanStart();
    }

    /** The nurse frames are parsed on their own thread and shown from the main looper. */
    private static void waitForAFrame(final ImageView nurse) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A null drawable means no frame has been posted to the view yet.
                return nurse.getDrawable() != null;
            }
        }, 3000);
    }

    @Test
    public void skipMarksTheFirstTestDoneAndOpensTheHomePage() {
        GuidePageActivity guide = Robolectric.setupActivity(GuidePageActivity.class);
        guide.findViewById(R.id.guide_btn_skip).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // The default of false means only a stored true passes.
        assertTrue(prefs().getBoolean("isFirstTest", false));
        // firstTime holds the day of the skip, in the same yyyyMMdd form as the day folders.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), prefs().getString("firstTime"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void startTestLeadsThroughTheInstructionsToTheFirstTest() throws Exception {
        GuidePageActivity guide = Robolectric.setupActivity(GuidePageActivity.class);
        guide.findViewById(R.id.guide_btn_start_test).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(InstructionsPageActivity.class.getName(), next.getComponent().getClassName());

        // Built on its own; the captured intent above is only checked for its target.
        InstructionsPageActivity instructions = Robolectric.setupActivity(InstructionsPageActivity.class);
        final ImageView nurse = (ImageView) instructions.findViewById(R.id.nurse_animlist);
        waitForAFrame(nurse);
        final Drawable firstFrame = nurse.getDrawable();
        // A second, different drawable shows the animation moves on and does not stop at its first
        // frame.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return nurse.getDrawable() != firstFrame;
            }
        }, 3000);
        assertNotSame(firstFrame, nurse.getDrawable());

        instructions.findViewById(R.id.instructions_btn_start_test).performClick();
        Intent test = shadowOf(instructions).getNextStartedActivity();
        assertEquals(HeartRateTestActivity.class.getName(), test.getComponent().getClassName());
        // The instructions screen starts the test with the first-test task type and closes itself.
        assertEquals("首次测试", test.getStringExtra("taskType"));
        assertTrue(instructions.isFinishing());
    }

    @Test
    public void theNurseFramesAreReadOffTheMainThread() throws Exception {
        final Thread main = Thread.currentThread();
        // armed stays false while the ImageView is built, so the view's own resource reads on this
        // thread are not counted.
        final boolean[] armed = new boolean[1];
        final boolean[] readOnMain = new boolean[1];
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                // Records whether any resource read happened on the test's thread after arming;
                // the |= keeps an earlier hit even if later reads run elsewhere.
                readOnMain[0] |= armed[0] && Thread.currentThread() == main;
                return super.getResources();
            }
        };
        final ImageView nurse = new ImageView(context);
        armed[0] = true;
        // Called with null for its last two arguments; it must return without having read the
        // frame resources on this thread.
        FrameLoader.load(R.drawable.nurse_animlistc, nurse, null, null);
        assertFalse(readOnMain[0]);
        // Waiting for a frame shows the resources were read elsewhere and the frame still reached
        // the view.
        waitForAFrame(nurse);
    }
}
