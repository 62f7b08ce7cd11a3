/*
 * Shows theory/practical setup rows in a list, one inflated theory_practical_setup_list row per
 * ModelTheoryPracticalSetupList. Each row's six TextViews are filled from the matching getters of
 * the item at that position.
 */
package com.example.adminschool.examination.theorypracticalsetup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class TheoryPracticalSetupListAdapter extends ArrayAdapter<ModelTheoryPracticalSetupList> {

    public TheoryPracticalSetupListAdapter(Context context, ArrayList<ModelTheoryPracticalSetupList> list) {
        super(context, R.layout.theory_practical_setup_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only inflated when the list has none to give.
        // Every row is therefore refilled in full below, so no text from an earlier item can
        // remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.theory_practical_setup_list, parent, false);
        }
        // getItem reads the list handed to the constructor, so later changes to that list reach
        // the rows once the adapter is notified.
        ModelTheoryPracticalSetupList model = getItem(position);
        ((TextView) convertView.findViewById(R.id.sn)).setText(model.getSn());
        ((TextView) convertView.findViewById(R.id.id)).setText(model.getId());
        ((TextView) convertView.findViewById(R.id.theory)).setText(model.getTheory());
        ((TextView) convertView.findViewById(R.id.practical)).setText(model.getPractical());
        ((TextView) convertView.findViewById(R.id.theoryPer)).setText(model.getTheoryPer());
        ((TextView) convertView.findViewById(R.id.practicalPer)).setText(model.getPracticalPer());
        return convertView;
    }
}
