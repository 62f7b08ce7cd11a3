/*
 * Adapter that shows each final configuration record as a row with its id, class id and name, exam
 * id and name, and per value.
 */
package com.example.adminschool.examination.finalconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class FinalConfigSetupListAdapter extends ArrayAdapter<ModelFinalConfigSetupList> {

    public FinalConfigSetupListAdapter(Context context, ArrayList<ModelFinalConfigSetupList> list) {
        super(context, R.layout.final_config_setup_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; all six texts are set again below, so none keeps a value from
        // the record shown before.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.final_config_setup_list, parent, false);
        }
        // The record's per value is shown in the percentage view; every other value goes into the
        // view of the same name.
        ModelFinalConfigSetupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.id)).setText(model.getId());
        ((TextView) convertView.findViewById(R.id.classId)).setText(model.getClassId());
        ((TextView) convertView.findViewById(R.id.className)).setText(model.getClassName());
        ((TextView) convertView.findViewById(R.id.examId)).setText(model.getExamId());
        ((TextView) convertView.findViewById(R.id.examName)).setText(model.getExamName());
        ((TextView) convertView.findViewById(R.id.percentage)).setText(model.getPer());
        return convertView;
    }
}
