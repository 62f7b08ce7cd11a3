/*
 * Loads an exam's ledger from the server once in onCreate, shows it as a list, and can render the
 * same data as an HTML table for printing. The "ledger_in" extra sets the gpa flag, which picks
 * the header, the JSON keys read for each student and which trailing columns appear. The response
 * fills the subjects and ledger fields, which both the row adapter and print read through cells,
 * so the list and the printed table take their values from the same array. Printing before the
 * response arrives gives a header with no subject columns and no student rows.
 */
package com.example.adminschool.examination.resultprocessing.markledger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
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
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The processed result of an exam for a class (and section): subject marks in percentage or grades in GPA, as "ledger_in" says.
public class MarkLedgerPerOrGpaActivity extends AppCompatActivity {
    /**
     * Built once when the class is initialised, from whatever Server.project_server[0] holds at
     * that moment.
     */
    private static final String apiLedger = Server.project_server[0] + "andapi/ResultProcess/ledger.php";
    /**
     * Twenty subject slots per list row, in column order. Subjects past the twentieth are left out
     * of the list but still appear in the printed table.
     */
    private static final int[] subjectViews = {R.id.sub1, R.id.sub2, R.id.sub3, R.id.sub4, R.id.sub5, R.id.sub6, R.id.sub7, R.id.sub8, R.id.sub9, R.id.sub10,
            R.id.sub11, R.id.sub12, R.id.sub13, R.id.sub14, R.id.sub15, R.id.sub16, R.id.sub17, R.id.sub18, R.id.sub19, R.id.sub20};

    private ListView mlgpaList;
    /**
     * Starts empty so the row loop and print work before the response arrives. It is then replaced
     * by the response's "subjects" array of column titles.
     */
    private JSONArray subjects = new JSONArray();
    /**
     * Student objects from the response. They back the list adapter and are iterated by print.
     */
    private final ArrayList<JSONObject> ledger = new ArrayList<>();
    private boolean gpa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_ledger_per_or_gpa);
        final Intent intent = getIntent();
        // Only the exact string "1" selects GPA, and a missing extra or any other value means
        // percentage. Calling equals on the constant avoids a null dereference.
        gpa = "1".equals(intent.getStringExtra("ledger_in"));
        ((TextView) findViewById(R.id.txtPageTitle)).setText((gpa ? "GPA Ledger : " : "Mark Ledger : ") + intent.getStringExtra("exam_name")
                + " - " + intent.getStringExtra("class_name") + " " + intent.getStringExtra("sec"));
        mlgpaList = findViewById(R.id.mlgpaList);

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page title, holding exam, class and section, becomes the printed heading.
                print(((TextView) findViewById(R.id.txtPageTitle)).getText().toString());
            }
        });

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiLedger, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // When success is false nothing is shown and no message appears. A malformed
                    // response is only logged.
                    if (object.getBoolean("success")) {
                        subjects = object.getJSONArray("subjects");
                        JSONArray rows = object.getJSONArray("ledger");
                        for (int i = 0; i < rows.length(); i++) {
                            ledger.add(rows.getJSONObject(i));
                        }
                        // Example: subjects ["Eng", "Math"] in percentage mode give "Roll | Name |
                        // Eng | Math | Total | % | Result | Rank". In GPA mode the tail is " | GPA
                        // | Result | Rank".
                        String header = "Roll | Name";
                        for (int i = 0; i < subjects.length(); i++) {
                            header += " | " + subjects.getString(i);
                        }
                        ((TextView) findViewById(R.id.tblHdr)).setText(header + (gpa ? " | GPA" : " | Total | %") + " | Result | Rank");
                        mlgpaList.setAdapter(new ArrayAdapter<JSONObject>(MarkLedgerPerOrGpaActivity.this, R.layout.mark_ledger_per_or_gpa_list, ledger) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // Rows are inflated fresh on each call, so slots made visible for
                                // one student never carry over to another row.
                                View row = LayoutInflater.from(getContext()).inflate(R.layout.mark_ledger_per_or_gpa_list, parent, false);
                                try {
                                    String[] cells = cells(getItem(position));
                                    ((TextView) row.findViewById(R.id.roll_no)).setText(cells[0]);
                                    ((TextView) row.findViewById(R.id.std_name)).setText(cells[1]);
                                    // Only slots for existing subjects are made visible and
                                    // filled, bounded by both the subject count and the twenty
                                    // slots. Each student's marks must line up with subjects by
                                    // position.
                                    for (int s = 0; s < subjects.length() && s < subjectViews.length; s++) {
                                        row.findViewById(subjectViews[s]).setVisibility(View.VISIBLE);
                                        ((TextView) row.findViewById(subjectViews[s])).setText(cells[2 + s]);
                                    }
                                    // Trailing cells are indexed from the end, the same way cells
                                    // fills them, so their positions do not depend on how many
                                    // subjects there are.
                                    int last = cells.length;
                                    ((TextView) row.findViewById(R.id.total)).setText(gpa ? "" : cells[last - 4]);
                                    ((TextView) row.findViewById(R.id.per)).setText(cells[last - 3]);
                                    ((TextView) row.findViewById(R.id.result)).setText(cells[last - 2]);
                                    ((TextView) row.findViewById(R.id.rank)).setText(cells[last - 1]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return row;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MarkLedgerPerOrGpaActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", intent.getStringExtra("acad_year"));
                params.put("exam_id", intent.getStringExtra("exam_id"));
                params.put("class_id", intent.getStringExtra("class_id"));
                params.put("section_id", intent.getStringExtra("sec"));
                params.put("orderby", intent.getStringExtra("order_by"));
                params.put("ledger_in", intent.getStringExtra("ledger_in"));
                return params;
            }
        };
        // Volley waits 500 ms for the first attempt, then retries the default number of times with
        // the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    // roll, name, each subject's mark or grade, total, percentage or GPA, result, rank
    private String[] cells(JSONObject student) throws JSONException {
        JSONArray marks = student.getJSONArray("marks");
        // Two leading cells (roll, name) plus four trailing ones. With three marks the array has
        // nine entries: cells 2 to 4 hold marks, and cells 5 to 8 hold total, percentage or GPA,
        // result and rank.
        String[] cells = new String[marks.length() + 6];
        cells[0] = student.getString("roll_no");
        cells[1] = student.getString("std_name");
        for (int i = 0; i < marks.length(); i++) {
            cells[2 + i] = marks.getString(i);
        }
        cells[cells.length - 4] = student.getString("total");
        // The keys swap with the mode: "gpa" and "grade" in GPA mode, "per" and "division"
        // otherwise. "total" is read in both modes, so a GPA response still needs it or the row
        // fails.
        cells[cells.length - 3] = student.getString(gpa ? "gpa" : "per");
        cells[cells.length - 2] = student.getString(gpa ? "grade" : "division");
        cells[cells.length - 1] = student.getString("ranked");
        return cells;
    }

    private void print(String title) {
        try {
            // The heading is built from the organisation name and address in Site plus the page
            // title, followed by a bordered table at full width.
            String html = "<div align='center'><b>" + Site.orgName[0] + "</b><br />" + Site.orgAddress[0] + "<br /><b>" + title + "</b></div>"
                    + "<table width='100%' border='1' style='border-collapse:collapse; font-family:Arial Narrow; font-size:12;'><tr><th>Roll No</th><th>Name</th>";
            for (int i = 0; i < subjects.length(); i++) {
                html += "<th>" + subjects.getString(i) + "</th>";
            }
            // GPA mode has one fewer trailing header, with no Total column. The cell loop below
            // matches this by skipping the total cell.
            html += gpa ? "<th>GPA</th><th>Grade</th><th>Rank</th></tr>" : "<th>Total</th><th>%</th><th>Division</th><th>Rank</th></tr>";
            // A JSONException for any student abandons the whole print: nothing is stored and the
            // viewer is not started.
            for (JSONObject student : ledger) {
                String[] cells = cells(student);
                html += "<tr>";
                for (int i = 0; i < cells.length; i++) {
                    // In GPA mode the cell at length - 4 is the total. Skipping it leaves GPA,
                    // grade and rank under the three GPA headers.
                    if (!(gpa && i == cells.length - 4)) {
                        html += "<td>" + cells[i] + "</td>";
                    }
                }
                html += "</tr>";
            }
            // The finished table is written into the shared Site.HTML_CONTENT slot before the
            // viewer activity starts, replacing whatever was stored there.
            Site.HTML_CONTENT[0] = html + "</table>";
            startActivity(new Intent(this, HtmlViewerActivity.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
