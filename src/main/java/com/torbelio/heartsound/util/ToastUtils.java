/*
 * Shows short toasts through one shared Toast, so a new message replaces the current text instead
 * of queueing another toast; the Toast keeps the Context from the first call.
 */
package com.torbelio.heartsound.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private  static Toast toast;
    public static void show (Context context,CharSequence text){
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
