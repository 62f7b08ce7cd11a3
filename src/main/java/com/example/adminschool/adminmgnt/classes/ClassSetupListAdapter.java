/*
 * Binds each class row to the class_setup_list layout, copying all ten fields of its model, ids as
 * well as display names, into text views of that row.
 */
package com.example.adminschool.adminmgnt.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class ClassSetupListAdapter extends ArrayAdapter<ModelClassSetupList> {

    public ClassSetupListAdapter(Context context, ArrayList<ModelClassSetupList> classSetupLists) {
        super(context, R.layout.class_setup_list, classSetupLists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled row is offered; otherwise the old row is
        // rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.class_setup_list, parent, false);
        }
        // Every field is set on each call, so a recycled row shows only the current item; the
        // layout must hold all ten ids, or the call on a null view throws.
        ModelClassSetupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.sn)).setText(model.getSn());
        ((TextView) convertView.findViewById(R.id.id)).setText(model.getId());
        ((TextView) convertView.findViewById(R.id.className)).setText(model.getClassName());
        ((TextView) convertView.findViewById(R.id.levelId)).setText(model.getLevelId());
        ((TextView) convertView.findViewById(R.id.levelName)).setText(model.getLevelName());
        ((TextView) convertView.findViewById(R.id.marksheetTypeId)).setText(model.getMarksheetTypeId());
        ((TextView) convertView.findViewById(R.id.marksheetTypeName)).setText(model.getMarksheetTypeName());
        ((TextView) convertView.findViewById(R.id.orgId)).setText(model.getOrgId());
        ((TextView) convertView.findViewById(R.id.semesterSystem)).setText(model.getSemesterSystem());
        ((TextView) convertView.findViewById(R.id.maintainFaculty)).setText(model.getMaintainFaculty());
        return convertView;
    }
}
