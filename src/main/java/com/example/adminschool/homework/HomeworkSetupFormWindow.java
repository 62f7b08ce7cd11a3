/*
 * Builds and shows the homework form as a popup. Its text fields and two spinners start from the
 * Site arrays, and the spinners are loaded from the class and subject list endpoints, with their
 * ids gathered in classIds and subjectIds. On save the input is checked, a progress dialog is
 * shown, the BS date is converted to AD, and all values are packed into one JSON object. That
 * object goes to FormWindows.save under the key "homeworks", at the create endpoint when the
 * captured id is empty and at update otherwise. showPopupWindow must run before any click, because
 * it sets every view field the listener reads.
 */
package com.example.adminschool.homework;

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
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// The add/edit form of a homework, filled from the Site fields that HomeworkActivity and HomeworkAdapter set.
public class HomeworkSetupFormWindow {
    /**
     * The endpoint strings are built once, when the class is initialised, so a later change to
     * Server.project_server[0] is not seen by these constants.
     */
    private static final String apiClassList = Server.project_server[0] + "andapi/Class/list.php";
    private static final String apiSubjectList = Server.project_server[0] + "andapi/Subject/list.php";
    private static final String apiHomeworkCreate = Server.project_server[0] + "andapi/homework/create.php";
    private static final String apiHomeworkUpdate = Server.project_server[0] + "andapi/homework/update.php";
    /**
     * String.matches needs the whole text to fit, so "2080/05/12" passes while "2080/5/12" and
     * "2080-05-12" fail. Month and day are not range-checked: "2080/13/40" passes.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";

    EditText edtDate, section, edtChapter, edtSubTopic, edtQuestion;
    Spinner spnrClass, spnrSubject;
    Button btnSave;
    /**
     * Both lists are read by the spinner's selected position, so each must hold one id per spinner
     * item, in the same order.
     */
    ArrayList<String> classIds = new ArrayList<>(), subjectIds = new ArrayList<>();
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.activity_homework_setup_form_window, null);
        edtDate = popupView.findViewById(R.id.edtDate);
        section = popupView.findViewById(R.id.section);
        edtChapter = popupView.findViewById(R.id.edtChapter);
        edtSubTopic = popupView.findViewById(R.id.edtSubTopic);
        edtQuestion = popupView.findViewById(R.id.edtQuestion);
        spnrClass = popupView.findViewById(R.id.spnrClass);
        spnrSubject = popupView.findViewById(R.id.spnrSubject);
        btnSave = popupView.findViewById(R.id.btnSave);

        edtDate.setText(Site.date_bs[0]);
        section.setText(Site.section[0]);
        edtChapter.setText(Site.chapter[0]);
        edtSubTopic.setText(Site.sub_topic[0]);
        edtQuestion.setText(Site.question[0]);
        // These values are copied when the form opens, so the save sends them even if the Site
        // arrays change while the form is open.
        final String id = Site.id[0], acadYear = Site.acadYear[0], teacherId = Site.teacher_id[0], status = Site.status[0];
        FormWindows.loadSpinner(popupView, apiClassList, "class", "class_name", spnrClass, classIds, Site.class_id[0]);
        FormWindows.loadSpinner(popupView, apiSubjectList, "subjects", "subject_name", spnrSubject, subjectIds, Site.subject_id[0]);

        final PopupWindow popupWindow = FormWindows.show(view, popupView, R.id.btnCancel);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                String date = edtDate.getText().toString();
                // The first failing check decides the message. A bad date is reported before an
                // empty chapter. Section and sub-topic are never checked, so they may be empty.
                String message = !date.matches(DATE_PATTERN) ? "Date pattern (YYYY/MM/DD)\n is not match."
                        : classIds.isEmpty() || subjectIds.isEmpty() ? "Please choose the Class and the Subject."
                        : edtChapter.getText().toString().trim().isEmpty() ? "Please enter the Chapter."
                        : edtQuestion.getText().toString().trim().isEmpty() ? "Please enter the Question." : "";
                if (!message.isEmpty()) {
                    popupDialog.setStyle(Styles.ALERT).setHeading("Message").setDescription(message).setCancelable(false).showDialog();
                    return;
                }
                // The shared dialog becomes a progress spinner that can't be cancelled. A tint of
                // 0 keeps the layout's own colour.
                popupDialog.setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();
                try {
                    String[] bs = date.split("/");
                    JSONObject homeworks = new JSONObject();
                    homeworks.put("id", id);
                    homeworks.put("acad_year", acadYear);
                    homeworks.put("date_bs", date);
                    // The date is rearranged before conversion: "2080/05/12" splits into
                    // ["2080","05","12"] and is passed as "12052080". The AD result is formatted
                    // back as yyyy/MM/dd.
                    homeworks.put("date_ad", new SimpleDateFormat("yyyy/MM/dd").format(new DateConverter().convertBsToAd(bs[2] + bs[1] + bs[0])));
                    homeworks.put("class_id", classIds.get(spnrClass.getSelectedItemPosition()));
                    homeworks.put("section", section.getText().toString());
                    homeworks.put("subject_id", subjectIds.get(spnrSubject.getSelectedItemPosition()));
                    homeworks.put("teacher_id", teacherId);
                    homeworks.put("chapter_name", edtChapter.getText().toString().trim());
                    homeworks.put("sub_title_name", edtSubTopic.getText().toString().trim());
                    homeworks.put("question", edtQuestion.getText().toString().trim());
                    homeworks.put("status", status);
                    // An empty id means a new homework and picks the create endpoint. The search
                    // button of HomeworkActivity is passed along with the request.
                    FormWindows.save(popupView, popupWindow, popupDialog, id.isEmpty() ? apiHomeworkCreate : apiHomeworkUpdate, "homeworks", homeworks.toString(), HomeworkActivity.btnSearch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
