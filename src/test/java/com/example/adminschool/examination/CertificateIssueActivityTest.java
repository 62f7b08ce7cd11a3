/*
 * Tests the certificate issue screen, reached from the service screen. The add form waits for its
 * state and exam board spinners and its default ids. Picking a student fills the name, father's
 * name and sex, and typing a BS exam year fills the AD year. The issue date must use slashes, and
 * a rejected date keeps the form open. Saving adds one list row and a certificate row with
 * converted dates. Editing that row through its popup changes the symbol number in place instead
 * of adding a second certificate.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.examination.certificateissue.CertificateIssueActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class CertificateIssueActivityTest extends AppTest {

    /**
     * Reads the text of any TextView in a popup or form by view id.
     */
    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void issuesChecksAndEditsACertificate() throws Exception {
        ExamData.seed();
        // Gives the first student a father's name, a BS birth date and sex '0' so that the form's
        // autofill and the stored AD birth date can be checked.
        SchoolServer.update("update adm set father_name='Hari Rai', dob_bs='2066/05/10', sex='0' where id=1");
        ServiceActivity service = login();
        click(service, R.id.buttonCertificateIssue);
        CertificateIssueActivity screen = next(service, CertificateIssueActivity.class);
        ListView list = screen.findViewById(R.id.certificateIssueList);
        // No certificates are seeded, so the list loads empty.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 0);

        click(screen, R.id.btnAdd);
        View form = popup();
        // The form is ready only when both spinners are filled and the class, certificate-of and
        // state ids are set; saving earlier could store blank ids.
        waitFor(() -> ((Spinner) form.findViewById(R.id.stateName)).getCount() == 7 && ((Spinner) form.findViewById(R.id.examBoardName)).getCount() == 2
                && text(form, R.id.classId).equals("1") && !text(form, R.id.certificateOfId).isEmpty() && !text(form, R.id.stateId).isEmpty());
        form.findViewById(R.id.btnStd).performClick();
        ListView students = popup().findViewById(R.id.std_list);
        // Class Ten has three students in the exam data; the student in class Nine is not offered.
        waitFor(() -> students.getAdapter() != null && students.getCount() == 3);
        students.performItemClick(null, 0, 0);
        assertEquals("Asha Rai", text(form, R.id.stdName));
        assertEquals("Hari Rai", text(form, R.id.fatherName));
        // Sex '0' selects the female radio button.
        assertEquals(R.id.radio_female, ((RadioGroup) form.findViewById(R.id.sexGroup)).getCheckedRadioButtonId());

        ((EditText) form.findViewById(R.id.symbolNo)).setText("0231456A");
        // a year the converter does not cover gives no AD year
        ((EditText) form.findViewById(R.id.examYearBs)).setText("1800");
        // Year 1800 BS lies outside what the converter handles, so the AD field is left empty.
        assertEquals("", text(form, R.id.examYearAd));
        ((EditText) form.findViewById(R.id.examYearBs)).setText("2083");
        // BS 2083 gives AD 2026, the same year the converter test finds for 1 Baisakh 2083.
        assertEquals("2026", text(form, R.id.examYearAd));
        ((EditText) form.findViewById(R.id.gpa)).setText("3.60");
        ((EditText) form.findViewById(R.id.issueDateBs)).setText("2083-09-01");
        form.findViewById(R.id.btnSave).performClick();
        // A dash-separated date is refused with this message, and the dialog must be dismissed
        // before saving again.
        assertEquals("Date pattern (YYYY/MM/DD)\n is not match.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) form.findViewById(R.id.issueDateBs)).setText("2083/09/01");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getCount() == 1);
        JSONObject saved = SchoolServer.row("select * from certificate");
        // The BS birth date 2066/05/10 is stored converted to AD as 2009/08/26.
        assertEquals("2009/08/26", saved.getString("dob_ad"));
        assertEquals("1", saved.getString("adm_id"));
        // session_to holds the AD exam year derived from 2083 BS.
        assertEquals("2026", saved.getString("session_to"));

        // Clicking a row opens the edit popup already filled with the saved symbol number.
        list.performItemClick(null, 0, 0);
        View edit = popup();
        assertEquals("0231456A", text(edit, R.id.symbolNo));
        waitFor(() -> ((Spinner) edit.findViewById(R.id.stateName)).getCount() == 7 && !text(edit, R.id.stateId).isEmpty());
        ((EditText) edit.findViewById(R.id.symbolNo)).setText("0231457B");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> cell(list, 0, R.id.symbolNo).equals("0231457B"));
        // The edit updated the existing row, so there is still just one certificate.
        assertEquals(1, SchoolServer.rows("select id from certificate").length());
    }
}
