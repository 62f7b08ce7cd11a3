/*
 * Adapter that renders each ModelSubjectSetupList as a row of serial number, id, code, subject
 * name, short name and a Yes/No primary column.
 */
package com.example.adminschool.examination.subjectsetup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.List;

public class SubjectSetupListAdapter extends ArrayAdapter<ModelSubjectSetupList> {

    public SubjectSetupListAdapter(Context context, List<ModelSubjectSetupList> list) {
        super(context, R.layout.subject_setup_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. All six views are rewritten for each item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.subject_setup_list, parent, false);
        }
        // Only the exact string "1" shows Yes, while "0", "" or anything else shows No. A null
        // isPrimary would throw when the row is drawn.
        ModelSubjectSetupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.sn)).setText(model.getSn());
        ((TextView) convertView.findViewById(R.id.id)).setText(model.getId());
        ((TextView) convertView.findViewById(R.id.code)).setText(model.getCode());
        ((TextView) convertView.findViewById(R.id.subjectName)).setText(model.getSubjectName());
        ((TextView) convertView.findViewById(R.id.shortName)).setText(model.getShortName());
        ((TextView) convertView.findViewById(R.id.isPrimary)).setText(model.getIsPrimary().equals("1") ? "Yes" : "No");
        return convertView;
    }
}
