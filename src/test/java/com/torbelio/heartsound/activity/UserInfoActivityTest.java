/*
 * Checks that UserInfoActivity saves its four fields to preferences when the back button is
 * pressed and refills them when opened again. Each test starts from cleanStart, so preferences
 * begin empty.
 */
package com.torbelio.heartsound.activity;

import static com.torbelio.heartsound.AppTestSupport.cleanStart;
import static com.torbelio.heartsound.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torbelio.heartsound.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Before
    public void setUp() throws Exception {
        cleanStart();
    }

    private static EditText field(UserInfoActivity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    @Test
    public void valuesAreSavedOnLeavingAndShownAgainAndAnEmptyFieldKeepsItsValue() {
        UserInfoActivity first = Robolectric.setupActivity(UserInfoActivity.class);
        field(first, R.id.user_info_ed_age).setText("30");
        field(first, R.id.user_info_ed_gender).setText("男");
        field(first, R.id.user_info_ed_height).setText("175");
        field(first, R.id.user_info_ed_weight).setText("70");
        // Saving happens on the back click, which also finishes the activity.
        first.findViewById(R.id.user_back).performClick();
        assertTrue(first.isFinishing());

        UserInfoActivity second = Robolectric.setupActivity(UserInfoActivity.class);
        assertEquals("30", field(second, R.id.user_info_ed_age).getText().toString());
        assertEquals("男", field(second, R.id.user_info_ed_gender).getText().toString());
        assertEquals("175", field(second, R.id.user_info_ed_height).getText().toString());
        assertEquals("70", field(second, R.id.user_info_ed_weight).getText().toString());
        field(second, R.id.user_info_ed_age).setText("31");
        // An emptied field is not written, so weight keeps the 70 saved earlier while age is
        // updated to 31.
        field(second, R.id.user_info_ed_weight).setText("");
        second.findViewById(R.id.user_back).performClick();

        assertEquals(31, prefs().getInt("userAge"));
        assertEquals(70, prefs().getInt("userWeight"));
    }

    @Test
    public void aNumberTooLongForAnIntIsSkippedAndTheOtherFieldsAreSaved() {
        UserInfoActivity activity = Robolectric.setupActivity(UserInfoActivity.class);
        // Too long to parse as an int; this field alone is skipped, the default -1 stays stored,
        // and weight 70 is still saved.
        field(activity, R.id.user_info_ed_height).setText("99999999999");
        field(activity, R.id.user_info_ed_weight).setText("70");
        activity.findViewById(R.id.user_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(-1, prefs().getInt("userHeight"));
        assertEquals(70, prefs().getInt("userWeight"));
    }
}
