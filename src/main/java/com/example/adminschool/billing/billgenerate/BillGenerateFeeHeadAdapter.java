/*
 * Binds ModelFeeHead items to bill_generate_fee_head_list rows, showing the id, head, fee type and
 * taxable value as given.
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
public class BillGenerateFeeHeadAdapter extends ArrayAdapter<ModelFeeHead> {

    public BillGenerateFeeHeadAdapter(Context context, ArrayList<ModelFeeHead> list) {
        super(context, R.layout.bill_generate_fee_head_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. Its four texts are overwritten below, so no value from the
        // earlier item stays.
        if (convertView == null) {
            // Inflated with attachToRoot false because the ListView attaches the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bill_generate_fee_head_list, parent, false);
        }
        // The position indexes the list given to the constructor.
        ModelFeeHead model = getItem(position);
        ((TextView) convertView.findViewById(R.id.fee_id)).setText(model.getFeeId());
        ((TextView) convertView.findViewById(R.id.fee_head)).setText(model.getFeeHead());
        ((TextView) convertView.findViewById(R.id.fee_type)).setText(model.getFeeType());
        ((TextView) convertView.findViewById(R.id.is_taxable)).setText(model.getIsTaxable());
        return convertView;
    }
}
