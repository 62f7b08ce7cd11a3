/*
 * Adapter that turns each subject group record into one row of the
 * class_wise_subject_group_list_popup_window_list layout, showing its serial number, id and group
 * name.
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

public class ClassWiseSubjectGroupListAdapter extends ArrayAdapter<ModelClassWiseSubjectGroupList> {

    public ClassWiseSubjectGroupListAdapter(Context context, ArrayList<ModelClassWiseSubjectGroupList> list) {
        super(context, R.layout.class_wise_subject_group_list_popup_window_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; all three texts are set again below, so nothing from its
        // old record remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.class_wise_subject_group_list_popup_window_list, parent, false);
        }
        // The record comes from the list passed to the constructor, at this row's position.
        ModelClassWiseSubjectGroupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.sn)).setText(model.getSn());
        ((TextView) convertView.findViewById(R.id.id)).setText(model.getId());
        ((TextView) convertView.findViewById(R.id.subjectGroup)).setText(model.getSubjectGroup());
        return convertView;
    }
}
