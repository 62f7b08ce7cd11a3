/*
 * Edit form for one staff designation. It fills the fields from Site, sets the status radios and
 * shows the form with FormWindows. On save it checks the designation text, shows a progress dialog
 * and sends a JSON record through FormWindows.save. That call posts to create when id is empty and
 * to update otherwise, then clicks the list's search button.
 */
package com.example.adminschool.adminmgnt.designations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.example.adminschool.FormWindows;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffDesignationSetupFromPopupWindow {
    private static final String apiDesignationCreate = Server.project_server[0] + "andapi/Designation/create.php";
    private static final String apiDesignationUpdate = Server.project_server[0] + "andapi/Designation/update.php";

    View parentView, context;
    Button btnSave;
    View btnSearch;
    EditText id, designation;
    RadioButton radioActive, radioPassive;
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.staff_designation_setup_form_popup_window, null);
        context = view;
        parentView = (View) view.getParent().getParent();

        id = popupView.findViewById(R.id.id);
        designation = popupView.findViewById(R.id.designation);
        radioActive = popupView.findViewById(R.id.radio_active);
        radioPassive = popupView.findViewById(R.id.radio_passive);
        btnSave = popupView.findViewById(R.id.btnSave);

        // btnSearch must sit under the clicked view's grandparent; save clicks it to reload the
        // list.
        btnSearch = parentView.findViewById(R.id.btnSearch);

        id.setText(Site.id[0]);
        designation.setText(Site.designation[0]);
        // Only "0" selects passive, and any other value, such as "1", selects active;
        // Site.status[0] must be non-null.
        if (Site.status[0].equals("0")) {
            radioPassive.setChecked(true);
        } else {
            radioActive.setChecked(true);
        }

        final PopupWindow popupWindow = FormWindows.show(view, popupView, R.id.btnClose);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                // A blank designation shows an alert, and nothing is sent.
                if (designation.getText().toString().trim().isEmpty()) {
                    popupDialog.setStyle(Styles.ALERT)
                            .setHeading("Message")
                            .setDescription("Designation is required.")
                            .setCancelable(false)
                            .showDialog();
                    return;
                }
                popupDialog.setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                try {
                    JSONObject designations = new JSONObject();
                    designations.put("id", id.getText().toString());
                    designations.put("designation", designation.getText().toString().trim());
                    // Active maps to "1" and passive to "0", the same coding that was read when
                    // the form opened.
                    designations.put("status", radioActive.isChecked() ? "1" : "0");
                    // Posted under the parameter name designations; an empty id creates a record,
                    // and any other id updates one.
                    FormWindows.save(popupView, popupWindow, popupDialog, id.getText().toString().isEmpty() ? apiDesignationCreate : apiDesignationUpdate, "designations", designations.toString(), btnSearch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
