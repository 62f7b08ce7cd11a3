/*
 * Adapter for a popup list of exam schedule entries. Each row shows a ModelExamScheduleList's
 * subject id, subject name, full mark and pass mark, copied unchanged from the model's strings.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class ExamScheduleListPopupWindowAdapter extends ArrayAdapter<ModelExamScheduleList> {

    public ExamScheduleListPopupWindowAdapter(Context context, ArrayList<ModelExamScheduleList> list) {
        super(context, R.layout.exam_schedule_list_popup_window_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. All four text views are rewritten below, so no value from an
        // earlier item stays on screen.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.exam_schedule_list_popup_window_list, parent, false);
        }
        // The model is taken by position from the list passed to the constructor.
        ModelExamScheduleList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.subject_id)).setText(model.getSubjectId());
        ((TextView) convertView.findViewById(R.id.subject_name)).setText(model.getSubjectName());
        ((TextView) convertView.findViewById(R.id.full_mark)).setText(model.getFullMark());
        ((TextView) convertView.findViewById(R.id.pass_mark)).setText(model.getPassMark());
        return convertView;
    }
}
