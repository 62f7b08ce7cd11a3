/*
 * Shows the certificates of the academic year typed at the top, loading them on start and again on
 * each Search. Add and a row click both copy a record (an empty one for Add) into the shared Site
 * slots before they open CertificateIssueFormPopupWindow, so the popup is only opened after those
 * slots are set. The certificates list backs the ListView rows, and a row click looks its record
 * up there by position.
 */
package com.example.adminschool.examination.certificateissue;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.FormWindows;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Lists the certificates issued in a year; Add and a row's click open CertificateIssueFormPopupWindow.
public class CertificateIssueActivity extends AppCompatActivity {
    /**
     * Built once when the class is loaded, so a later change to Server.project_server[0] does not
     * reach this URL.
     */
    private static final String apiCertificateList = Server.project_server[0] + "andapi/certificate/list.php";

    private EditText acadYear;
    private Button btnAdd;
    private ListView certificateIssueList;
    /**
     * Handed to FormWindows.loadList along with the ListView. The row click reads it by position,
     * so it must hold the records in the same order as the rows.
     */
    private final ArrayList<Map<String, String>> certificates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_issue);

        acadYear = findViewById(R.id.acadYear);
        btnAdd = findViewById(R.id.btnAdd);
        certificateIssueList = findViewById(R.id.certificateIssueList);
        // Starts with the year stored under gAcadYear in the loginDetails preferences, or empty
        // when none is stored.
        acadYear.setText(getSharedPreferences("loginDetails", MODE_PRIVATE).getString("gAcadYear", ""));

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty map turns every slot into an empty string, so no values from a row
                // opened earlier carry into a new record.
                fillSite(new HashMap<String, String>());
                new CertificateIssueFormPopupWindow().showPopupWindow(view);
            }
        });
        certificateIssueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                fillSite(certificates.get(position));
                new CertificateIssueFormPopupWindow().showPopupWindow(btnAdd);
            }
        });
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCertificates();
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadCertificates();
    }

    /**
     * Returns an empty string for a missing key, but a key that is present with a null value still
     * gives null.
     */
    private static String value(Map<String, String> row, String key) {
        return row.containsKey(key) ? row.get(key) : "";
    }

    private void fillSite(Map<String, String> row) {
        Site.id[0] = value(row, "id");
        Site.admId[0] = value(row, "adm_id");
        Site.studentName[0] = value(row, "student_name");
        Site.registrationNo[0] = value(row, "registration_no");
        Site.symbolNo[0] = value(row, "symbol_no");
        Site.sex[0] = value(row, "sex");
        Site.fatherName[0] = value(row, "father_name");
        Site.dobBs[0] = value(row, "dob_bs");
        Site.stateNo[0] = value(row, "state_no");
        Site.district[0] = value(row, "district");
        Site.vdcMpc[0] = value(row, "vdc_mpc");
        Site.wardNo[0] = value(row, "ward_no");
        Site.examName[0] = value(row, "exam_name");
        Site.examBoard[0] = value(row, "exam_board");
        Site.sessionFrom[0] = value(row, "session_from");
        Site.sessionTo[0] = value(row, "session_to");
        Site.gpa[0] = value(row, "gpa");
        Site.issueDateBs[0] = value(row, "issue_date_bs");
        Site.className[0] = value(row, "class_name");
    }

    private void loadCertificates() {
        Map<String, String> params = new HashMap<>();
        // The year is sent as typed, without checks; an empty field sends acad_year as an empty
        // string.
        params.put("acad_year", acadYear.getText().toString());
        // Keys and view ids pair up by index: student_name goes into studentName, exam_name into
        // examName, symbol_no into symbolNo and issue_date_bs into issueDateBs.
        FormWindows.loadList(this, apiCertificateList, params, "certificates", certificates, certificateIssueList, R.layout.certificate_issue_list,
                new String[]{"student_name", "exam_name", "symbol_no", "issue_date_bs"}, new int[]{R.id.studentName, R.id.examName, R.id.symbolNo, R.id.issueDateBs});
    }
}
