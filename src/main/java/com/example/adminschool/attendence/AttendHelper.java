/*
 * An ArrayAdapter that draws one row per ModelAttend: the row's text fields show the id,
 * attendance id, admission id, roll and student name, and its check box shows the status. Ticking
 * or clearing the check box writes the new status straight back into that row's ModelAttend
 * object. The caller's list therefore holds the current ticks without any further copy step. Rows
 * are looked up by position in the same list object that is handed to the ArrayAdapter superclass.
 */
package com.example.adminschool.attendence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Server;

import java.util.ArrayList;

public class AttendHelper extends ArrayAdapter<ModelAttend> {

    /**
     * Same list object the caller passed in and the superclass holds; getView reads it by
     * position, and the check box listener changes the status of the elements it contains.
     */
    private ArrayList<ModelAttend> modelAttendArrayList;
    private LayoutInflater mInflater;
    private int mViewResourceId;
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";

    public AttendHelper(Context context, int textViewResourceId,
                        ArrayList<ModelAttend> modelAttendArrayList) {

        super(context, textViewResourceId, modelAttendArrayList);
        this.modelAttendArrayList = modelAttendArrayList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call with a null parent, so the convertView passed in
        // is replaced rather than reused.
        convertView = mInflater.inflate(mViewResourceId, null);
        ModelAttend modelAttend = modelAttendArrayList.get(position);
        convertView.setLongClickable(true);
        if (modelAttend != null) {
            TextView txtId = convertView.findViewById(R.id.txtId);
            TextView txtAdmId = convertView.findViewById(R.id.txtAdmId);
            TextView txtStudName = convertView.findViewById(R.id.txtStudName);
            TextView txtAttendId = convertView.findViewById(R.id.txtAttendId);
            TextView txtRoll = convertView.findViewById(R.id.txtRoll);

            CheckBox status = convertView.findViewById(R.id.status);

            // Each text field is set only when its value is non-null; a null leaves whatever text
            // the inflated layout already holds.
            if (modelAttend.getId() != null) {
                txtId.setText(modelAttend.getId());
            }
            if (modelAttend.getAttend_id() != null) {
                txtAttendId.setText(modelAttend.getAttend_id());
            }
            if (modelAttend.getAdm_id() != null) {
                txtAdmId.setText(modelAttend.getAdm_id());
            }
            if (modelAttend.getRoll() != null) {
                txtRoll.setText(modelAttend.getRoll());
            }
            if (modelAttend.getStud_name() != null) {
                txtStudName.setText(modelAttend.getStud_name());
            }
            if(modelAttend.getStatus()){
                status.setChecked(true);
            }else{
                status.setChecked(false);
            }

            // The listener captures this row's ModelAttend. By the time onClick runs, the click
            // has already toggled the box, so isChecked() is the new state to store.
            status.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!status.isChecked())  modelAttend.setStatus(false);
                    else modelAttend.setStatus(true);
                }
            });

            // The row is tagged with its list position, e.g. the third row carries the Integer 2.
            convertView.setTag(position);
        }
        return convertView;
    }
    public class ViewHolder {

        TextView txtId,txtAttendId,txtAdmId,txtStudName,txtRoll;
    }
}
