/*
 * Adapter that shows each remark record as a row of id, remark text and status, taken from the
 * constructor's list by position.
 */
package com.example.adminschool.examination.remarks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class RemarksSetupListAdapter extends ArrayAdapter<ModelRemarksSetupList> {

    public RemarksSetupListAdapter(Context context, ArrayList<ModelRemarksSetupList> list) {
        super(context, R.layout.remarks_setup_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its three texts are overwritten below, so no earlier value
        // stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.remarks_setup_list, parent, false);
        }
        // The status is shown as the stored string, with no mapping to any other text.
        ModelRemarksSetupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.id)).setText(model.getId());
        ((TextView) convertView.findViewById(R.id.remarks)).setText(model.getRemarks());
        ((TextView) convertView.findViewById(R.id.status)).setText(model.getStatus());
        return convertView;
    }
}
