package com.example.adminschool.billing.billgenerate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.example.adminschool.R;

/** A list row that a multiple-choice ListView ticks when it is laid out or tapped: its checked state is its CheckBox's. */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looked up on each call. The row must contain a Checkable with id check.
     */
    private Checkable check() {
        return (Checkable) findViewById(R.id.check);
    }

    @Override
    public void setChecked(boolean checked) {
        // The list calls this to show the ticks it keeps, so the box always matches the list's
        // state.
        check().setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return check().isChecked();
    }

    @Override
    public void toggle() {
        check().toggle();
    }
}
