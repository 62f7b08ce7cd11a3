/*
 * Keeps one shared dialog helper whose builder-style setters store the style, tint, cancelability,
 * heading and text. showDialog then closes any dialog still shown and builds a new one from those
 * settings. A progress layout is used for PROGRESS, and an icon, heading, text and dismiss button
 * for ALERT or SUCCESS.
 */
package com.example.adminschool.popup_message_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

// A progress dialog, or an alert/success dialog with a heading, a text and a dismiss button.
public class PopupDialog {
    /**
     * Shared by every caller. Settings stay from one use to the next, so a caller that skips
     * setHeading shows the previous heading.
     */
    private static PopupDialog instance;

    private Context context;
    private Dialog dialog;
    private Styles style = Styles.PROGRESS;
    private int tint = 0;
    private boolean cancelable = true;
    private String heading = "", description = "";

    /**
     * Each call points the helper at the caller's context, so the next dialog opens there.
     */
    public static PopupDialog getInstance(Context context) {
        if (instance == null) {
            instance = new PopupDialog();
        }
        instance.context = context;
        return instance;
    }

    public PopupDialog setStyle(Styles style) {
        this.style = style;
        return this;
    }

    public PopupDialog setProgressDialogTint(int tint) {
        this.tint = tint;
        return this;
    }

    public PopupDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PopupDialog setHeading(String heading) {
        this.heading = heading;
        return this;
    }

    public PopupDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * The default listener only closes the dialog when dismiss is pressed.
     */
    public void showDialog() {
        showDialog(new OnDialogButtonClickListener() {
        });
    }

    public void showDialog(final OnDialogButtonClickListener listener) {
        // At most one dialog is open at a time: the earlier one is closed first.
        dismissDialog();
        dialog = new Dialog(context);
        dialog.setCancelable(cancelable);
        // A transparent window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (style == Styles.PROGRESS) {
            dialog.setContentView(R.layout.dialog_progress);
            // 0 means keep the layout's tint. Since Color.TRANSPARENT is also 0, a transparent
            // tint can't be chosen.
            if (tint != 0) {
                ((ProgressBar) dialog.findViewById(R.id.progress_bar)).setIndeterminateTintList(ColorStateList.valueOf(tint));
            }
        } else {
            dialog.setContentView(R.layout.dialog_success_failed_alert);
            ((ImageView) dialog.findViewById(R.id.iv_icon)).setImageResource(style == Styles.SUCCESS ? R.drawable.done_24px : R.drawable.close_24px);
            ((TextView) dialog.findViewById(R.id.tv_heading)).setText(heading);
            ((TextView) dialog.findViewById(R.id.tv_description)).setText(description);
            // Kept so the listener gets this dialog, even after a later showDialog replaces the
            // field.
            final Dialog shown = dialog;
            dialog.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDismissClicked(shown);
                }
            });
        }
        dialog.show();
    }

    /**
     * Does nothing when no dialog was made or it is already closed.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
