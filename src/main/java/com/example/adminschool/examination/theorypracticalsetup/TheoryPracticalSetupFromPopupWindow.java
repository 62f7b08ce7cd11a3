/*
 * Shows a popup form to create or update a theory/practical pairing for a class: a theory subject,
 * a practical subject and the percentage share of each. The fields start from values in Site's
 * static slots, and both spinners are loaded from the subject list endpoint through FormWindows.
 * On save the form is checked, packed into a JSON object and handed to FormWindows.save. The
 * create URL is used when the id field is empty and the update URL otherwise. All state lives in
 * instance fields set by showPopupWindow, so the click listener reads the same views and
 * subjectIds list.
 */
package com.example.adminschool.examination.theorypracticalsetup;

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

public class TheoryPracticalSetupFromPopupWindow {
    private static final String apiSubjectList = Server.project_server[0] + "andapi/Subject/list.php";
    private static final String apiThPrCreate = Server.project_server[0] + "andapi/ThPrSetup/create.php";
    private static final String apiThPrUpdate = Server.project_server[0] + "andapi/ThPrSetup/update.php";

    View context, parentView, btnSearch;
    EditText id, acadYear, classId, className, theoryPer, practicalPer;
    Spinner theorySubjectName, practicalSubjectName;
    Button btnSave;
    /**
     * Filled by the theory spinner's load. Positions from both spinners are looked up in this
     * list.
     */
    ArrayList<String> subjectIds = new ArrayList<>();
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.theory_practical_setup_form_popup_window, null);
        context = view;
        // The search button is looked up in the clicked view's grandparent, so that grandparent
        // must contain R.id.btnSearch.
        parentView = (View) view.getParent().getParent();
        btnSearch = parentView.findViewById(R.id.btnSearch);

        id = popupView.findViewById(R.id.id);
        acadYear = popupView.findViewById(R.id.acadYear);
        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);
        theorySubjectName = popupView.findViewById(R.id.theorySubjectName);
        practicalSubjectName = popupView.findViewById(R.id.practicalSubjectName);
        theoryPer = popupView.findViewById(R.id.theoryPer);
        practicalPer = popupView.findViewById(R.id.practicalPer);
        btnSave = popupView.findViewById(R.id.btnSave);

        // An empty Site.id[0] leaves the id field empty, which makes the save below use the create
        // URL.
        id.setText(Site.id[0]);
        acadYear.setText(Site.acadYear[0]);
        classId.setText(Site.classId[0]);
        className.setText(Site.className[0]);
        theoryPer.setText(Site.theoryPer[0]);
        practicalPer.setText(Site.practicalPer[0]);
        FormWindows.loadSpinner(popupView, apiSubjectList, "subjects", "subject_name", theorySubjectName, subjectIds, Site.theorySubjectName[0]);
        // The practical spinner's ids go into a throwaway list, so its selected position is also
        // mapped through subjectIds. This relies on both spinners listing the same subjects in the
        // same order.
        FormWindows.loadSpinner(popupView, apiSubjectList, "subjects", "subject_name", practicalSubjectName, new ArrayList<String>(), Site.practicalSubjectName[0]);

        final PopupWindow popupWindow = FormWindows.show(view, popupView, R.id.btnClose);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                String message = "";
                // Saving is refused while subjectIds is empty, since ids are looked up in it. It
                // is also refused when both spinners sit at the same position, which means the
                // same subject.
                if (subjectIds.isEmpty() || theorySubjectName.getSelectedItemPosition() == practicalSubjectName.getSelectedItemPosition()) {
                    message = "Choose a Theory Subject and another Practical Subject.";
                } else {
                    try {
                        // Example: 60 and 40 pass, while 60 and 50 sum to 110 and are refused. A
                        // blank or non-numeric field throws and gets the number message.
                        if (Double.parseDouble(theoryPer.getText().toString()) + Double.parseDouble(practicalPer.getText().toString()) != 100) {
                            message = "Theory % and Practical % must add up to 100.";
                        }
                    } catch (NumberFormatException e) {
                        message = "Theory % and Practical % must be numbers.";
                    }
                }
                if (!message.isEmpty()) {
                    popupDialog.setStyle(Styles.ALERT).setHeading("Message").setDescription(message).setCancelable(false).showDialog();
                    // Any message stops the save with an alert, and no request is sent.
                    return;
                }
                // The progress dialog is shown before the request and passed to FormWindows.save
                // together with the popup window.
                popupDialog.setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();
                try {
                    JSONObject thprsetups = new JSONObject();
                    thprsetups.put("id", id.getText().toString());
                    thprsetups.put("acad_year", acadYear.getText().toString());
                    thprsetups.put("class_id", classId.getText().toString());
                    // Subject ids are the subjectIds entries at each spinner's selected position.
                    // The percentages are sent as the typed text, not as the parsed numbers.
                    thprsetups.put("sub_th_id", subjectIds.get(theorySubjectName.getSelectedItemPosition()));
                    thprsetups.put("sub_pr_id", subjectIds.get(practicalSubjectName.getSelectedItemPosition()));
                    thprsetups.put("th_per", theoryPer.getText().toString());
                    thprsetups.put("pr_per", practicalPer.getText().toString());
                    FormWindows.save(popupView, popupWindow, popupDialog, id.getText().toString().isEmpty() ? apiThPrCreate : apiThPrUpdate, "thprsetups", thprsetups.toString(), btnSearch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
