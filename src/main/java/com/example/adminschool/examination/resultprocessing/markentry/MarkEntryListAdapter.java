/*
 * Adapter for mark entry rows. It binds each ModelMarkEntryList to a row and writes what the user
 * types back into that same model. It turns A and E into their stored codes on the way in and back
 * into letters for display, so the models rather than the views carry the entered marks.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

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
import com.example.adminschool.Site;

import java.util.ArrayList;

/**
 * One row per student with the mark obtained: a number up to the subject's full mark
 * (Site.fullMark), A (absent, stored as -1) or E (stored as -2). A mark the row refuses is cleared
 * and the field tells why.
 */
public class MarkEntryListAdapter extends ArrayAdapter<ModelMarkEntryList> {

    public MarkEntryListAdapter(Context context, ArrayList<ModelMarkEntryList> list) {
        super(context, R.layout.mark_entry_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call instead of reusing convertView, so each EditText
        // carries exactly the one TextWatcher added below.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.mark_entry_list, parent, false);
        final ModelMarkEntryList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.roll_no)).setText(model.getRollNo());
        ((TextView) convertView.findViewById(R.id.adm_id)).setText(model.getAdmId());
        ((TextView) convertView.findViewById(R.id.std_name)).setText(model.getStudentName());
        final EditText obtMark = convertView.findViewById(R.id.obt_mark);
        // Stored codes become letters for display: "-1" shows as A, "-2" as E, and anything else
        // as it is. getObtMark must not be null here.
        obtMark.setText(model.getObtMark().equals("-1") ? "A" : model.getObtMark().equals("-2") ? "E" : model.getObtMark());
        obtMark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mark = s.toString();
                String error = null;
                // Empty text, A and E skip the range check. The letters are case-sensitive, so "a"
                // fails parsing and is refused.
                if (!mark.isEmpty() && !mark.equals("A") && !mark.equals("E")) {
                    try {
                        double value = Double.parseDouble(mark);
                        // Example with a full mark of "50": typing 4 then 5 gives "4" and "45",
                        // both kept. A further 5 gives "455", which is above 50 and is refused.
                        if (value < 0 || value > Double.parseDouble(Site.fullMark[0])) {
                            error = "Mark must be from 0 to the full mark " + Site.fullMark[0] + ".";
                        }
                    } catch (NumberFormatException e) {
                        error = "Enter a number, A (absent) or E.";
                    }
                }
                if (error != null) {
                    // Clearing the text runs afterTextChanged again with an empty string, which
                    // stores "" in the model before setError runs. A refused mark therefore leaves
                    // the model empty rather than keeping the previous value.
                    obtMark.setText("");
                    obtMark.setError(error);
                } else {
                    model.setObtMark(mark.equals("A") ? "-1" : mark.equals("E") ? "-2" : mark);
                }
            }
        });
        return convertView;
    }
}
