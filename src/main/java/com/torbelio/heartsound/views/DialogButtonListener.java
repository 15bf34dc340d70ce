package com.torbelio.heartsound.views;

import android.content.DialogInterface;
import android.view.View;

/**
 * Hands a dialog button's click to the View.OnClickListener given for it, with the button.
 */
final class DialogButtonListener implements DialogInterface.OnClickListener {
    final View.OnClickListener listener;

    DialogButtonListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(((android.app.AlertDialog) dialog).getButton(which));
    }
}
