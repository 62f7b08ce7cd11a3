/*
 * Opens the shared student list window for the year and class read from the open certificate form,
 * across every section. It copies the picked student's id, names, birth date and sex into that
 * form and then closes the list.
 */
package com.example.adminschool.examination.certificateissue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.examination.resultprocessing.StudentListPopupWindow;

import java.util.ArrayList;
import java.util.Map;

// Lists the students of the form's year and class; the one picked fills the certificate form.
public class CertificateIssueStudentListPopupWindow {

    public void showPopupWindow(final View view) {
        // Reads the form through the static popupView, so this must run while a certificate form
        // has been inflated; it always sees the form shown last.
        final View form = CertificateIssueFormPopupWindow.popupView;
        // Filled by StudentListPopupWindow.show in the rows' order, which lets the click below
        // index it by position.
        final ArrayList<Map<String, String>> students = new ArrayList<>();
        final PopupWindow popupWindow = StudentListPopupWindow.show(view, R.layout.certificate_issue_student_list_popup_window,
                R.layout.certificate_issue_student_list_popup_window_list, new String[]{"roll_no", "std_name", "address"},
                new int[]{R.id.roll_no, R.id.std_name, R.id.address}, ((TextView) form.findViewById(R.id.acadYear)).getText().toString(),
                ((TextView) form.findViewById(R.id.classId)).getText().toString(), "", students);

        ((ListView) popupWindow.getContentView().findViewById(R.id.std_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
                // Each student row needs a sex entry: "0" checks the female button and any other
                // value checks the male one.
                Map<String, String> student = students.get(position);
                ((TextView) form.findViewById(R.id.admId)).setText(student.get("adm_id"));
                ((TextView) form.findViewById(R.id.stdName)).setText(student.get("std_name"));
                ((TextView) form.findViewById(R.id.fatherName)).setText(student.get("father_name"));
                ((TextView) form.findViewById(R.id.dateOfBirthBs)).setText(student.get("dob_bs"));
                ((RadioGroup) form.findViewById(R.id.sexGroup)).check(student.get("sex").equals("0") ? R.id.radio_female : R.id.radio_male);
                popupWindow.dismiss();
            }
        });
    }
}
