/*
 * Adapter that shows each ModelResultProcessList as a row of roll number, name, percentage, rank
 * and status, copying the model's strings unchanged.
 */
package com.example.adminschool.examination.resultprocessing.resultprocess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class ResultProcessListAdapter extends ArrayAdapter<ModelResultProcessList> {

    public ResultProcessListAdapter(Context context, ArrayList<ModelResultProcessList> list) {
        super(context, R.layout.result_process_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Every field is overwritten below, so no stale text from a
        // previous student remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.result_process_list, parent, false);
        }
        // The rollNo view is filled from getStudentId, as there is no separate roll field in the
        // model.
        ModelResultProcessList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.rollNo)).setText(model.getStudentId());
        ((TextView) convertView.findViewById(R.id.studentName)).setText(model.getStudentName());
        ((TextView) convertView.findViewById(R.id.per)).setText(model.getPer());
        ((TextView) convertView.findViewById(R.id.rank)).setText(model.getRanked());
        ((TextView) convertView.findViewById(R.id.status)).setText(model.getStatus());
        return convertView;
    }
}
