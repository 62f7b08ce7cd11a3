/*
 * Binds ModelMahina items to bill_generate_mahina_list rows, showing each month's id and name.
 */
package com.example.adminschool.billing.billgenerate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

/** A row with a tick; the screen reads the ticked rows from the list's checked positions. */
public class BillGenerateMahinaAdapter extends ArrayAdapter<ModelMahina> {

    public BillGenerateMahinaAdapter(Context context, ArrayList<ModelMahina> list) {
        super(context, R.layout.bill_generate_mahina_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both texts are set again below for the new item.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row to itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bill_generate_mahina_list, parent, false);
        }
        // The position indexes the list given to the constructor.
        ModelMahina model = getItem(position);
        ((TextView) convertView.findViewById(R.id.mahina_id)).setText(model.getMahinaId());
        ((TextView) convertView.findViewById(R.id.mahina)).setText(model.getMahina());
        return convertView;
    }
}
