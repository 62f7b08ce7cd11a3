/*
 * Binds ModelClaimbill items to rows inflated from the layout id the caller passes in.
 */
package com.example.adminschool.billing.receipt_bill.claimbill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

// The fee lines of the claim bill: fee head, month and amount.
public class TableHelper extends ArrayAdapter<ModelClaimbill> {
    /**
     * Kept because getView inflates this same layout for new rows.
     */
    private final int resource;

    public TableHelper(Context context, int resource, ArrayList<ModelClaimbill> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all five texts are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // Whatever resource is passed must contain the five view ids used below.
        ModelClaimbill model = getItem(position);
        ((TextView) convertView.findViewById(R.id.fee_id)).setText(model.getFeeId());
        ((TextView) convertView.findViewById(R.id.alias_name)).setText(model.getAliasName());
        ((TextView) convertView.findViewById(R.id.fee_head)).setText(model.getFeeHead());
        ((TextView) convertView.findViewById(R.id.mahina)).setText(model.getMonthName());
        ((TextView) convertView.findViewById(R.id.credit)).setText(model.getCredit());
        // Set on every bind, so new and recycled rows alike are long-clickable.
        convertView.setLongClickable(true);
        return convertView;
    }
}
