/*
 * Handles the keyboard action on the result screen's age field. On the done or none action it
 * hides the soft keyboard and the field's cursor, then parses the typed age into the activity. It
 * stores the age under "userAge" in preferences and posts message 3 on the activity's handler. It
 * returns true only for those actions.
 */
package com.torbelio.heartsound.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class AgeInputListener implements  TextView.OnEditorActionListener {
    final TestResultActivity activity;

    AgeInputListener(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Stays false for any other action id, which tells the framework to apply its own default
        // handling.
        boolean handled = false;
        InputMethodManager imm = null;
        String userStrAge = null;
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            // Hiding the keyboard needs the window token of the view that raised the action.
            imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.userAgeEdit.setCursorVisible(false);
            userStrAge = activity.userAgeEdit.getText().toString();
            // Empty text, or a number too long for an int, leaves the stored age and the chart
            // unchanged.
            if(!userStrAge.equals("")) {
                try {
                    // Integer.parseInt accepts a sign, so "42" gives 42 and "-5" gives -5, while
                    // "abc" or "4 2" throw and are caught below.
                    activity.userAge = Integer.parseInt(userStrAge);
                    // The age is written before message 3 is posted, so any read of "userAge" made
                    // while handling that message sees the new value.
                    activity.preferences.putInt("userAge", activity.userAge);
                    activity.handler.sendEmptyMessage(3);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            handled = true;
        } else if(actionId == EditorInfo.IME_ACTION_NONE) {
            imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.userAgeEdit.setCursorVisible(false);
            userStrAge = activity.userAgeEdit.getText().toString();
            if(!userStrAge.equals("")) {
                try {
                    activity.userAge = Integer.parseInt(userStrAge);
                    activity.preferences.putInt("userAge", activity.userAge);
                    activity.handler.sendEmptyMessage(3);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            handled = true;
        } else if(actionId == EditorInfo.IME_ACTION_DONE) {
            imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.userAgeEdit.setCursorVisible(false);
            userStrAge = activity.userAgeEdit.getText().toString();
            if(!userStrAge.equals("")) {
                activity.userAge = Integer.parseInt(userStrAge);
                activity.preferences.putInt("userAge", activity.userAge);
                activity.handler.sendEmptyMessage(3);
            }

            handled = true;
        }

        return handled;
    }
}
