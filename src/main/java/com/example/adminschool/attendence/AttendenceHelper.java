/*
 * Adapter that renders ModelAttendence objects into rows of the layout passed as
 * textViewResourceId, one row per list position. getView builds a fresh row on every call and
 * copies each non-null field of the model into the matching TextView. Any field that is null keeps
 * the layout's default text.
 */
package com.example.adminschool.attendence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class AttendenceHelper extends ArrayAdapter<ModelAttendence> {
    private ArrayList<ModelAttendence> modelAttendences;
    private LayoutInflater mInflater;
    private int mViewResourceId;

    public AttendenceHelper(Context context, int textViewResourceId, ArrayList<ModelAttendence> modelAttendences) {
        super(context, textViewResourceId, modelAttendences);
        this.modelAttendences = modelAttendences;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores the incoming convertView, so each call inflates a new row and no state from a
        // previously shown position carries over.
        convertView = mInflater.inflate(mViewResourceId, null);

        ModelAttendence modelAttendence = modelAttendences.get(position);
        convertView.setLongClickable(true);
        if (modelAttendence != null) {

            TextView txtId = convertView.findViewById(R.id.txtId);
            TextView txtClassId = convertView.findViewById(R.id.txtClassId);
            TextView txtClass = convertView.findViewById(R.id.txtClass);
            TextView txtClassName = convertView.findViewById(R.id.txtClassName);
            TextView txtSection = convertView.findViewById(R.id.txtSection);
            TextView txtDateBs = convertView.findViewById(R.id.txtDateBs);
            TextView txtDateAd = convertView.findViewById(R.id.txtDateAd);


            if (modelAttendence.getId() != null) {
                txtId.setText(modelAttendence.getId());
            }

            if (modelAttendence.getClass_id() != null) {
                txtClassId.setText(modelAttendence.getClass_id());
            }

            if (modelAttendence.getClass_name() != null) {
                txtClassName.setText(modelAttendence.getClass_name());
                txtSection.setText(modelAttendence.getSection());
                txtClass.setText(modelAttendence.getClass_name());
                // getSection must be non-null whenever the class name is set, since equals is
                // called on it. A non-empty section gives e.g. "Five-A", with no spaces, otherwise
                // the row shows just "Five".
                if(!modelAttendence.getSection().equals("") && !modelAttendence.getSection().isEmpty()){

                    txtClass.setText(modelAttendence.getClass_name() + "-" + modelAttendence.getSection());
                }
            }

            if (modelAttendence.getDate_bs() != null) {
                txtDateBs.setText(modelAttendence.getDate_bs());
            }
            if (modelAttendence.getDate_ad() != null) {
                txtDateAd.setText(modelAttendence.getDate_ad());
            }


        }
        return convertView;
    }
}
