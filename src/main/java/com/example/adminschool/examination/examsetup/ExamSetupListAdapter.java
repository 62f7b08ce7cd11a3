/*
 * Adapter that shows each exam record as a row of serial number, id and exam name.
 */
package com.example.adminschool.examination.examsetup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class ExamSetupListAdapter extends ArrayAdapter<ModelExamSetupList> {

    public ExamSetupListAdapter(Context context, ArrayList<ModelExamSetupList> list) {
        super(context, R.layout.exam_setup_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its three texts are overwritten below, so no old value
        // remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.exam_setup_list, parent, false);
        }
        // The record comes from the constructor's list at this position; its exam name goes into
        // the view with id examination.
        ModelExamSetupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.sn)).setText(model.getSn());
        ((TextView) convertView.findViewById(R.id.id)).setText(model.getId());
        ((TextView) convertView.findViewById(R.id.examination)).setText(model.getExamName());
        return convertView;
    }
}
