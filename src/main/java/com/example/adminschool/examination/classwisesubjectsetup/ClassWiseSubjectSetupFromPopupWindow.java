/*
 * Popup form for adding or editing one class-wise subject record. It fills its fields from the
 * Site slots, falls back to the screen behind it for year, class and class name, and loads the
 * subject spinner. On Save it checks the input and sends a JSON record through FormWindows.save.
 * An empty id sends the record to the create endpoint and any other id to update. The screen
 * behind is found as the grandparent of the opening view, and its btnSearch is handed to the save
 * call.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

/**
 * Popup form for one subject of a class. Its view is static so that ClassWiseSubjectGroupListPopupWindow
 * can read the year and class from it and write the chosen subject group back.
 */
public class ClassWiseSubjectSetupFromPopupWindow {
    private static final String apiSubjectList = Server.project_server[0] + "andapi/Subject/list.php";
    private static final String apiClassWiseSubjectCreate = Server.project_server[0] + "andapi/ClassWiseSubject/create.php";
    private static final String apiClassWiseSubjectUpdate = Server.project_server[0] + "andapi/ClassWiseSubject/update.php";

    /**
     * Replaced on every showPopupWindow call, so it always points at the form shown most recently.
     */
    public static View popupView;
    View context, parentView, btnSearch;
    EditText id, acadYear, classId, className, subjectGroupId, subjectGroup;
    Spinner subjectName;
    Button btnSubGroup, btnSave;
    /**
     * Save picks from this list at the spinner's selected position, so it must line up one to one
     * with the spinner's entries.
     */
    ArrayList<String> subjectIds = new ArrayList<>();
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.class_wise_subject_setup_form_popup_window, null);
        final View formView = popupView;
        context = view;
        // The opening view must sit two levels below the screen layout that holds btnSearch,
        // acadYear, classId and className, or these lookups fail.
        parentView = (View) view.getParent().getParent();
        btnSearch = parentView.findViewById(R.id.btnSearch);

        id = formView.findViewById(R.id.id);
        acadYear = formView.findViewById(R.id.acadYear);
        classId = formView.findViewById(R.id.classId);
        className = formView.findViewById(R.id.className);
        subjectName = formView.findViewById(R.id.subjectName);
        subjectGroupId = formView.findViewById(R.id.subjectGroupId);
        subjectGroup = formView.findViewById(R.id.subjectGroup);
        btnSubGroup = formView.findViewById(R.id.btnSubGroup);
        btnSave = formView.findViewById(R.id.btnSave);

        // A new record takes the year and class chosen on the screen.
        Spinner screenClass = parentView.findViewById(R.id.className);
        id.setText(Site.id[0]);
        acadYear.setText(!Site.acadYear[0].isEmpty() ? Site.acadYear[0] : ((EditText) parentView.findViewById(R.id.acadYear)).getText().toString());
        // A non-empty Site value wins. For example, with Site.classId empty and the screen's
        // classId set to 5, the form shows 5.
        classId.setText(!Site.classId[0].isEmpty() ? Site.classId[0] : ((EditText) parentView.findViewById(R.id.classId)).getText().toString());
        // When no class is selected on the screen's spinner, className becomes an empty string
        // instead of throwing.
        className.setText(!Site.className[0].isEmpty() ? Site.className[0] : screenClass.getSelectedItem() == null ? "" : screenClass.getSelectedItem().toString());
        subjectGroupId.setText(Site.subjectGroupId[0]);
        subjectGroup.setText(Site.subjectGroup[0]);
        // Site.subjectId[0] is passed together with the list to fill; the spinner's choices come
        // from the subjects endpoint.
        FormWindows.loadSpinner(formView, apiSubjectList, "subjects", "subject_name", subjectName, subjectIds, Site.subjectId[0]);

        final PopupWindow popupWindow = FormWindows.show(view, formView, R.id.btnClose);

        btnSubGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassWiseSubjectGroupListPopupWindow().showPopupWindow(v);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(formView.getContext());
                String message = "";
                // The checks run in order and only the first failure is shown. With a class set
                // and subjects loaded but no group, the message asks for the Subject Group. An
                // empty subjectIds means no subject can be picked.
                if (classId.getText().toString().isEmpty()) {
                    message = "Please choose the Class.";
                } else if (subjectIds.isEmpty()) {
                    message = "Please choose the Subject.";
                } else if (subjectGroupId.getText().toString().isEmpty()) {
                    message = "Please choose the Subject Group.";
                }
                if (!message.isEmpty()) {
                    // Returns before the progress dialog is shown, so a failed check sends
                    // nothing.
                    popupDialog.setStyle(Styles.ALERT).setHeading("Message").setDescription(message).setCancelable(false).showDialog();
                    return;
                }
                popupDialog.setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();
                try {
                    JSONObject classwisesubjects = new JSONObject();
                    classwisesubjects.put("id", id.getText().toString());
                    classwisesubjects.put("acad_year", acadYear.getText().toString());
                    classwisesubjects.put("class_id", classId.getText().toString());
                    classwisesubjects.put("subject_id", subjectIds.get(subjectName.getSelectedItemPosition()));
                    classwisesubjects.put("subject_group_id", subjectGroupId.getText().toString());
                    // faculty_id comes from Site.facultyId, not from any field of this form.
                    classwisesubjects.put("faculty_id", Site.facultyId[0]);
                    // For example, an empty id goes to create.php and id 12 goes to update.php;
                    // the id itself is also sent inside the JSON.
                    FormWindows.save(formView, popupWindow, popupDialog, id.getText().toString().isEmpty() ? apiClassWiseSubjectCreate : apiClassWiseSubjectUpdate, "classwisesubjects", classwisesubjects.toString(), btnSearch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
