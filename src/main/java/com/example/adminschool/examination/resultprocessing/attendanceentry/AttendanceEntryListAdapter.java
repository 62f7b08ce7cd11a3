/*
 * Builds each attendance row from its record and wires the days field to a watcher. The watcher
 * checks every edit against the schoolDays text of the host Activity and stores accepted text back
 * in the record.
 */
package com.example.adminschool.examination.resultprocessing.attendanceentry;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

/**
 * One row per student with the days present, which may not be more than the school days of the
 * screen; a number the row refuses is cleared and the field tells why.
 */
public class AttendanceEntryListAdapter extends ArrayAdapter<ModelAttendanceEntryList> {

    public AttendanceEntryListAdapter(Context context, ArrayList<ModelAttendanceEntryList> list) {
        super(context, R.layout.attendance_entry_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated each time, so each watcher stays bound to one row's view and
        // record; a recycled view would carry an old watcher along.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.attendance_entry_list, parent, false);
        final ModelAttendanceEntryList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.roll_no)).setText(model.getRollNo());
        ((TextView) convertView.findViewById(R.id.adm_id)).setText(model.getAdmId());
        ((TextView) convertView.findViewById(R.id.std_name)).setText(model.getStudentName());
        final EditText attendance = convertView.findViewById(R.id.attendance);
        // The text is set before the watcher is added, so filling the row does not run the check.
        attendance.setText(model.getAttendence());
        attendance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String days = s.toString();
                // The adapter's context must be the Activity whose layout holds schoolDays. The
                // value is read again on every edit, so a change to it applies from the next
                // keystroke.
                String schoolDays = ((TextView) ((Activity) getContext()).findViewById(R.id.schoolDays)).getText().toString();
                String error = null;
                try {
                    // Empty text passes. With school days at 20, typing 25 fails, and text such as
                    // 1a or a number too large for an int is caught as not a number.
                    if (!days.isEmpty() && Integer.parseInt(days) > Integer.parseInt(schoolDays)) {
                        error = "Present days are more than the school days " + schoolDays + ".";
                    }
                } catch (NumberFormatException e) {
                    error = "Enter the days present as a number.";
                }
                if (error != null) {
                    // Clearing the text fires this watcher again with empty text, which passes and
                    // stores an empty string in the record; the error is set after that.
                    attendance.setText("");
                    attendance.setError(error);
                } else {
                    model.setAttendence(days);
                }
            }
        });
        return convertView;
    }
}
