package com.torbelio.heartsound.views;

import android.content.Context;
import android.view.View;

/**
 * Confirm dialog with a message and two buttons, standing on the platform's dialog. A button runs
 * its listener and closes the dialog.
 */
public class AlertDialog {
    private final Context context;
    private android.app.AlertDialog.Builder builder;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        builder = new android.app.AlertDialog.Builder(context);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, new DialogButtonListener(listener));
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, new DialogButtonListener(listener));
        return this;
    }

    public void show() {
        builder.show();
    }
}
