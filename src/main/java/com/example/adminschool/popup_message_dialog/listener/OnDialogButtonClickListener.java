/*
 * The dismiss-button callback for PopupDialog; by default it closes the dialog.
 */
package com.example.adminschool.popup_message_dialog.listener;

import android.app.Dialog;

public abstract class OnDialogButtonClickListener {
    public void onDismissClicked(Dialog dialog) {
        dialog.dismiss();
    }
}
