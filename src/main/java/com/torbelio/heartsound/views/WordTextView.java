package com.torbelio.heartsound.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for the analysis texts of the cardiac screens.
 */
public class WordTextView extends TextView {
    public WordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyText(String text) {
        setText(text);
    }
}
