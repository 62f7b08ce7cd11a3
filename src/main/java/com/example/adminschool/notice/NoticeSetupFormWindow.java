/*
 * Builds and shows the notice form as a popup. The date, subject, description and status switch
 * start from the Site arrays, and the recipient spinner is loaded from the Noticeto endpoint, with
 * its ids in noticeToIds. On save the three text fields are checked, and a JSON object is sent
 * through FormWindows.save under "notices". It goes to create when the captured id is empty and to
 * update otherwise, together with the hosting activity's search button.
 */
package com.example.adminschool.notice;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;

import com.example.adminschool.FormWindows;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// The add/edit form of a notice, filled from the Site fields that NoticeActivity and NoticeHelper set.
public class NoticeSetupFormWindow {
    private static final String apiNoticeTo = Server.project_server[0] + "andapi/notice/Noticeto.php";
    private static final String apiNoticeCreate = Server.project_server[0] + "andapi/notice/create.php";
    private static final String apiNoticeUpdate = Server.project_server[0] + "andapi/notice/update.php";
    /**
     * String.matches needs the whole text to fit: "2080/05/12" passes, "2080/5/12" fails. Month
     * and day are not range-checked.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";

    ArrayList<String> noticeToIds = new ArrayList<>();
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.activity_notice_setup_form_window, null);
        final EditText edtNoticeDateBs = popupView.findViewById(R.id.edtNoticeDateBs);
        final EditText edtSubject = popupView.findViewById(R.id.edtSubject);
        final EditText edtDescription = popupView.findViewById(R.id.edtDescription);
        final Switch switchStatus = popupView.findViewById(R.id.switchStatus);
        final Spinner spnrNoticeTo = popupView.findViewById(R.id.spnrNoticeTo);
        // These values are copied when the form opens. The save sends them even if the Site arrays
        // change meanwhile.
        final String id = Site.id[0], acadYear = Site.acadYear[0], noticeNo = Site.notice_no[0];
        edtNoticeDateBs.setText(Site.notice_date_bs[0]);
        edtSubject.setText(Site.subject[0]);
        edtDescription.setText(Site.description[0]);
        // Site.status[0] must not be null. Both "1" and "Active" turn the switch on, and any other
        // value turns it off.
        switchStatus.setChecked(Site.status[0].equals("1") || Site.status[0].equals("Active"));
        FormWindows.loadSpinner(popupView, apiNoticeTo, "noticeto", "notice_to", spnrNoticeTo, noticeToIds, Site.notice_to[0]);

        final PopupWindow popupWindow = FormWindows.show(view, popupView, R.id.btnCancel);
        popupView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                // The first failing check decides the message: a bad date, then an empty subject,
                // then an empty description. The recipient is not checked.
                String message = !edtNoticeDateBs.getText().toString().matches(DATE_PATTERN) ? "Date pattern (YYYY/MM/DD)\n is not match."
                        : edtSubject.getText().toString().trim().isEmpty() ? "Please enter the Subject."
                        : edtDescription.getText().toString().trim().isEmpty() ? "Please enter the Notice." : "";
                if (!message.isEmpty()) {
                    popupDialog.setStyle(Styles.ALERT).setHeading("Message").setDescription(message).setCancelable(false).showDialog();
                    return;
                }
                try {
                    JSONObject notices = new JSONObject();
                    notices.put("id", id);
                    notices.put("acad_year", acadYear);
                    notices.put("notice_no", noticeNo);
                    notices.put("notice_date_bs", edtNoticeDateBs.getText().toString());
                    // When no recipient ids are loaded, the save keeps the notice's earlier
                    // recipient rather than failing. Otherwise the id at the spinner's position is
                    // used.
                    notices.put("notice_to", noticeToIds.isEmpty() ? Site.notice_to[0] : noticeToIds.get(spnrNoticeTo.getSelectedItemPosition()));
                    notices.put("subject", edtSubject.getText().toString().trim());
                    notices.put("description", edtDescription.getText().toString().trim());
                    // The status is always sent as "1" or "0", even when the form opened with
                    // "Active".
                    notices.put("status", switchStatus.isChecked() ? "1" : "0");
                    // view's context must be an Activity, since the search button is looked up
                    // there. A create happens when id is empty.
                    FormWindows.save(popupView, popupWindow, popupDialog, id.isEmpty() ? apiNoticeCreate : apiNoticeUpdate, "notices", notices.toString(),
                            ((Activity) view.getContext()).findViewById(R.id.btnSearch));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
