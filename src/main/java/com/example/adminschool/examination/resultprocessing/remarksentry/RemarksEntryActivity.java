/*
 * Loads one remark per student from the server, lets the user edit them in a list, and posts them
 * all back on save. Both calls go through post, which sends the same exam, class, section and sort
 * parameters from the launching Intent plus a jdata payload. That payload is empty on load and a
 * JSON array on save. The JSONObjects in students are the only store of the data: each row's text
 * watcher writes edits into its student object and save reads them from there. Edits therefore
 * survive rows being rebuilt while scrolling.
 */
package com.example.adminschool.examination.resultprocessing.remarksentry;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// A remark per student of the exam, class and section; saved with the result and shown again on reopen.
public class RemarksEntryActivity extends AppCompatActivity {
    /**
     * Both endpoints are fixed at class initialisation from Server.project_server[0].
     */
    private static final String apiLoadRemarks = Server.project_server[0] + "andapi/ResultProcess/loadRemarks.php";
    private static final String apiSaveRemarks = Server.project_server[0] + "andapi/ResultProcess/saveRemarks.php";

    /**
     * Stays empty until the load response arrives, so a save before then posts the array "[]".
     */
    private final ArrayList<JSONObject> students = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_entry);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.txtPageTitle)).setText("Remarks : " + intent.getStringExtra("exam_name") + " - "
                + intent.getStringExtra("class_name") + " " + intent.getStringExtra("sec"));
        // Declared final so the load callback can set its adapter.
        final ListView remarksEntryList = findViewById(R.id.remarksEntryList);

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each entry carries only the admission id and the current remark, for example
                // {"adm_id":"12","remarks":"Good"}.
                JSONArray jdata = new JSONArray();
                try {
                    for (JSONObject student : students) {
                        jdata.put(new JSONObject().put("adm_id", student.getString("adm_id")).put("remarks", student.getString("remarks")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The save sends the same Intent parameters as the load, so the server receives
                // the exam, class and section alongside the remarks.
                post(apiSaveRemarks, intent, jdata.toString(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only a true success opens the confirmation dialog. False shows
                            // nothing, and a malformed reply is only logged.
                            if (new JSONObject(response).getBoolean("success")) {
                                PopupDialog.getInstance(RemarksEntryActivity.this).setStyle(Styles.SUCCESS).setHeading("Message")
                                        .setDescription("Data saved successful.").setCancelable(false).showDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // The load sends an empty jdata. Each object in the reply's "remarks" array needs roll_no,
        // std_name and remarks for its row, and adm_id for saving.
        post(apiLoadRemarks, intent, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONArray rows = object.getJSONArray("remarks");
                        for (int i = 0; i < rows.length(); i++) {
                            students.add(rows.getJSONObject(i));
                        }
                        remarksEntryList.setAdapter(new ArrayAdapter<JSONObject>(RemarksEntryActivity.this, R.layout.remarks_entry_list, students) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // A new row is inflated on each call, so every EditText gets only
                                // its own watcher. No watcher from an earlier position can write
                                // into the wrong student.
                                View row = LayoutInflater.from(getContext()).inflate(R.layout.remarks_entry_list, parent, false);
                                final JSONObject student = getItem(position);
                                try {
                                    ((TextView) row.findViewById(R.id.roll_no)).setText(student.getString("roll_no"));
                                    ((TextView) row.findViewById(R.id.std_name)).setText(student.getString("std_name"));
                                    EditText remarks = row.findViewById(R.id.remarks);
                                    // The text is set before the watcher is attached, so filling
                                    // the row does not trigger a write back.
                                    remarks.setText(student.getString("remarks"));
                                    remarks.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            try {
                                                // Overwrites the student's remarks key with the full
                                                // current text on every change.
                                                student.put("remarks", s.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    // A student missing roll_no, std_name or remarks leaves the
                                    // rest of its row unfilled, and the error is only logged.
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
        });
    }

    /**
     * Sends one form-encoded POST, with the given listener for success and a shared toast on
     * failure. A new RequestQueue is created for each call.
     */
    private void post(String api, final Intent intent, final String jdata, Response.Listener<String> listener) {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, api, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RemarksEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameter names differ from the Intent extra names: "sec" goes out as section_id
                // and "sort_by" as sortBy.
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", intent.getStringExtra("acad_year"));
                params.put("exam_id", intent.getStringExtra("exam_id"));
                params.put("class_id", intent.getStringExtra("class_id"));
                params.put("section_id", intent.getStringExtra("sec"));
                params.put("sortBy", intent.getStringExtra("sort_by"));
                params.put("jdata", jdata);
                return params;
            }
        };
        // First attempt times out after 500 ms, followed by the default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
