/*
 * Binds each settings row to the app_settings_setup_list layout, showing its id, name and value in
 * three text views.
 */
package com.example.adminschool.adminmgnt.appsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.List;

public class AppSettingsSetupListAdapter extends ArrayAdapter<ModelAppSettingsSetupList> {

    public AppSettingsSetupListAdapter(Context context, List<ModelAppSettingsSetupList> list) {
        super(context, R.layout.app_settings_setup_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has no recycled one to offer; passing false
        // with the parent applies its layout params without attaching the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_settings_setup_list, parent, false);
        }
        // All three fields are set on every call, so a reused row never keeps a previous item's
        // text.
        ModelAppSettingsSetupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.id)).setText(model.getId());
        ((TextView) convertView.findViewById(R.id.settingName)).setText(model.getSettingName());
        ((TextView) convertView.findViewById(R.id.value)).setText(model.getValue());
        return convertView;
    }
}
