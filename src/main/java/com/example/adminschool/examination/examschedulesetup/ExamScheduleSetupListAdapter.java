/*
 * Adapter that fills each schedule row with its subject and four editable fields: date, credit
 * hour, full mark and pass mark. Each field is wired through bind to its model's setter.
 */
package com.example.adminschool.examination.examschedulesetup;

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
 * One row per subject of the schedule; what is typed into a row is written back into its model,
 * so a row built again shows it.
 */
public class ExamScheduleSetupListAdapter extends ArrayAdapter<ModelExamScheduleSetupList> {

    public ExamScheduleSetupListAdapter(Context context, ArrayList<ModelExamScheduleSetupList> list) {
        super(context, R.layout.exam_schedule_setup_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, because bind adds a
        // text watcher. A recycled row would keep its old watcher and write edits into the record
        // it was built for.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.exam_schedule_setup_list, parent, false);
        final ModelExamScheduleSetupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.subjectId)).setText(model.getSubjectId());
        ((TextView) convertView.findViewById(R.id.subjectName)).setText(model.getSubjectName());
        bind((EditText) convertView.findViewById(R.id.examDateBs), model.getExamDateBs(), new Setter() {
            public void set(String value) {
                model.setExamDateBs(value);
            }
        });
        bind((EditText) convertView.findViewById(R.id.creditHour), model.getCreditHour(), new Setter() {
            public void set(String value) {
                model.setCreditHour(value);
            }
        });
        bind((EditText) convertView.findViewById(R.id.fullMark), model.getFullMark(), new Setter() {
            public void set(String value) {
                model.setFullMark(value);
            }
        });
        bind((EditText) convertView.findViewById(R.id.passMark), model.getPassMark(), new Setter() {
            public void set(String value) {
                model.setPassMark(value);
            }
        });
        return convertView;
    }

    /**
     * Lets bind stay the same for all four fields, while each call names the model setter to write
     * to.
     */
    private interface Setter {
        void set(String value);
    }

    private static void bind(EditText field, String value, final Setter setter) {
        // Setting the text before adding the watcher keeps the initial fill from being written
        // back into the model.
        field.setText(value);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit stores the whole text without checks, so clearing a field stores an
                // empty string.
                setter.set(s.toString());
            }
        });
    }
}
