/*
 * Adapter that shows each class-wise subject record as one row of the
 * class_wise_subject_setup_list layout. The row holds its serial number, the ids and names of
 * subject, subject group and class, and its faculty id.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class ClassWiseSubjectSetupListAdapter extends ArrayAdapter<ModelClassWiseSubjectSetupList> {

    public ClassWiseSubjectSetupListAdapter(Context context, ArrayList<ModelClassWiseSubjectSetupList> list) {
        super(context, R.layout.class_wise_subject_setup_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; each of its nine texts is set again below, so none keeps a
        // value from the record shown before.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.class_wise_subject_setup_list, parent, false);
        }
        // The record comes from the list given to the constructor, at the row's position.
        ModelClassWiseSubjectSetupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.sn)).setText(model.getSn());
        ((TextView) convertView.findViewById(R.id.id)).setText(model.getId());
        ((TextView) convertView.findViewById(R.id.subjectId)).setText(model.getSubjectId());
        ((TextView) convertView.findViewById(R.id.subjectName)).setText(model.getSubjectName());
        ((TextView) convertView.findViewById(R.id.subjectGroupId)).setText(model.getSubjectGroupId());
        ((TextView) convertView.findViewById(R.id.subjectGroup)).setText(model.getSubjectGroup());
        ((TextView) convertView.findViewById(R.id.classId)).setText(model.getClassId());
        ((TextView) convertView.findViewById(R.id.className)).setText(model.getClassName());
        ((TextView) convertView.findViewById(R.id.facultyId)).setText(model.getFacultyId());
        return convertView;
    }
}
