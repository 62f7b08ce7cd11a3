/*
 * Binds each designation row to the staff_designation_setup_list layout, showing sn, id,
 * designation and status in four text views.
 */
package com.example.adminschool.adminmgnt.designations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class StaffDesignationSetupListAdapter extends ArrayAdapter<ModelStaffDesignationSetupList> {

    public StaffDesignationSetupListAdapter(Context context, ArrayList<ModelStaffDesignationSetupList> list) {
        super(context, R.layout.staff_designation_setup_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list offers none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.staff_designation_setup_list, parent, false);
        }
        // All four fields are rewritten on each call, so a reused row never shows an earlier
        // item's values.
        ModelStaffDesignationSetupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.sn)).setText(model.getSn());
        ((TextView) convertView.findViewById(R.id.id)).setText(model.getId());
        ((TextView) convertView.findViewById(R.id.designation)).setText(model.getDesignation());
        ((TextView) convertView.findViewById(R.id.status)).setText(model.getStatus());
        return convertView;
    }
}
