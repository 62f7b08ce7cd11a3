/*
 * Edit form for one class record, opened from a list screen. It fills the fields from values
 * already placed in Site, loads the level and marksheet-type spinners from the server, and shows
 * the form with FormWindows. On save it checks the class name, shows a progress dialog and packs
 * the fields into one JSON object. FormWindows.save then posts it to create when id is empty and
 * to update otherwise, and reruns the screen's search.
 */
package com.example.adminschool.adminmgnt.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.adminschool.FormWindows;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassSetupFromPopupWindow {
    private static final String apiLevelList = Server.project_server[0] + "andapi/Level/list.php";
    private static final String apiMarksheetTypeList = Server.project_server[0] + "andapi/MarksheetType/list.php";
    private static final String apiClassCreate = Server.project_server[0] + "andapi/Class/create.php";
    private static final String apiClassUpdate = Server.project_server[0] + "andapi/Class/update.php";

    View parentView, context;
    Button btnSave, btnSearch;
    EditText id, className;
    Spinner levelName, marksheetType;
    CheckBox useSemesterSystem, maintainFaculty;
    /**
     * loadSpinner fills these in the same order as the spinner items, so a spinner position
     * indexes its id. They start empty once per instance, so each opening of the form needs a new
     * instance.
     */
    ArrayList<String> levelIds = new ArrayList<>(), marksheetTypeIds = new ArrayList<>();
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.class_setup_form_popup_window, null);
        context = view;
        // The grandparent of the clicked view must contain btnSearch, which save clicks to reload
        // the list.
        parentView = (View) view.getParent().getParent();

        id = popupView.findViewById(R.id.id);
        className = popupView.findViewById(R.id.className);
        levelName = popupView.findViewById(R.id.levelName);
        marksheetType = popupView.findViewById(R.id.marksheetType);
        useSemesterSystem = popupView.findViewById(R.id.useSemesterSystem);
        maintainFaculty = popupView.findViewById(R.id.maintainFaculty);
        btnSave = popupView.findViewById(R.id.btnSave);

        btnSearch = parentView.findViewById(R.id.btnSearch);

        id.setText(Site.id[0]);
        className.setText(Site.className[0]);
        // The Site values must be non-null; "1" checks a box and any other value leaves it clear.
        useSemesterSystem.setChecked(Site.useSemesterSystem[0].equals("1"));
        maintainFaculty.setChecked(Site.maintainFaculty[0].equals("1"));
        // Both spinners fill asynchronously and preselect by the stored id or name.
        FormWindows.loadSpinner(popupView, apiLevelList, "levels", "level_name", levelName, levelIds, Site.levelId[0]);
        FormWindows.loadSpinner(popupView, apiMarksheetTypeList, "marksheets", "marksheet_type", marksheetType, marksheetTypeIds, Site.marksheetTypeId[0]);

        final PopupWindow popupWindow = FormWindows.show(view, popupView, R.id.btnClose);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                // An empty or blank name stops here with an alert, and nothing is sent.
                if (className.getText().toString().trim().isEmpty()) {
                    popupDialog.setStyle(Styles.ALERT)
                            .setHeading("Message")
                            .setDescription("Class Name is required.")
                            .setCancelable(false)
                            .showDialog();
                    return;
                }
                popupDialog.setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                try {
                    JSONObject classes = new JSONObject();
                    classes.put("id", id.getText().toString());
                    classes.put("class_name", className.getText().toString().trim());
                    // An empty id list means the spinner's reply has not arrived or did not
                    // succeed, so "" is sent. Otherwise, with levelIds [4, 7] and the second item
                    // chosen, level_id is "7".
                    classes.put("level_id", levelIds.isEmpty() ? "" : levelIds.get(levelName.getSelectedItemPosition()));
                    classes.put("marksheet_type_id", marksheetTypeIds.isEmpty() ? "" : marksheetTypeIds.get(marksheetType.getSelectedItemPosition()));
                    classes.put("use_semester_system", useSemesterSystem.isChecked() ? "1" : "0");
                    classes.put("maintain_faculty", maintainFaculty.isChecked() ? "1" : "0");
                    classes.put("orgId", Site.orgId_[0]);
                    // An empty id means a new class and uses create; any other id uses update. The
                    // record is posted under the parameter name class.
                    FormWindows.save(popupView, popupWindow, popupDialog, id.getText().toString().isEmpty() ? apiClassCreate : apiClassUpdate, "class", classes.toString(), btnSearch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
