package com.example.adminschool.examination.certificateissue;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Lists the certificates issued in a year; Add and a row's click open CertificateIssueFormPopupWindow.
public class CertificateIssueActivity extends AppCompatActivity {
    private static final String apiCertificateList = Server.project_server[0] + "andapi/certificate/list.php";

    private EditText acadYear;
    private Button btnAdd;
    private ListView certificateIssueList;
    private final ArrayList<Map<String, String>> certificates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_issue);

        acadYear = findViewById(R.id.acadYear);
        btnAdd = findViewById(R.id.btnAdd);
        certificateIssueList = findViewById(R.id.certificateIssueList);
        acadYear.setText(getSharedPreferences("loginDetails", MODE_PRIVATE).getString("gAcadYear", ""));

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiCertificateList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONArray rows = object.getJSONArray("certificates");
                        certificates.clear();
                        for (int i = 0; i < rows.length(); i++) {
                            Map<String, String> certificate = new HashMap<>();
                            for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                certificate.put(key, rows.getJSONObject(i).getString(key));
                            }
                            certificates.add(certificate);
                        }
                        certificateIssueList.setAdapter(new SimpleAdapter(CertificateIssueActivity.this, certificates, R.layout.certificate_issue_list,
                                new String[]{"student_name", "exam_name", "symbol_no", "issue_date_bs"},
                                new int[]{R.id.studentName, R.id.examName, R.id.symbolNo, R.id.issueDateBs}));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CertificateIssueActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadYear.getText().toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
