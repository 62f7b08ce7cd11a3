/*
 * Shows the detail lines of one attendance record and saves their ticked state back to the server.
 * onCreate fills the header from index 0 of the Site arrays, posts attend_id, class, section and
 * BS date to the blank-list endpoint, and shows each returned entry as a ModelAttend through
 * AttendHelper. updateAttendence runs only when the shown BS date equals today's converted date.
 * It reads every row's checkbox and deletes the record's existing detail lines. Only after that
 * delete reports success does it insert one line per row in a single multi-row statement.
 */
package com.example.adminschool.attendence;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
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
import com.example.adminschool.converters.date.nepali.DateConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendencedetailActivity extends AppCompatActivity {

    /**
     * Both writes in updateAttendence go here as a SQL string plus a JSON array of values.
     */
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    private static final String apiAttendenceList = Server.project_server[0] + "andapi/attenddtl/list.php";
    private static final String apiAttendenceBlankList = Server.project_server[0] + "andapi/attenddtl/blanklist.php";

    TextView txtAttendId, txtClassId, txtClass, txtSectionId, txtDateBs;


    ListView lvattndtl;
    GridView grdattndtl;
    Button btnUpdate;
    private String insertAttndDtl = "";
    /**
     * Converts today's AD date to BS so updateAttendence can compare it with the header.
     */
    DateConverter dc = new DateConverter();
    /**
     * insFld holds the insert prefix and insSql the value tuples. Volley reads both fields only
     * when it builds the insert body after the delete succeeds, not when updateAttendence returns.
     */
    String insSql;
    String insFld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendencedetail);

        txtAttendId = findViewById(R.id.txtAttendId);
        txtClassId = findViewById(R.id.txtClassId);
        txtSectionId = findViewById(R.id.txtSection);
        txtClass = findViewById(R.id.txtClass);
        txtDateBs = findViewById(R.id.txtDateBs);

        lvattndtl = findViewById(R.id.lvattndtl);
        grdattndtl = findViewById(R.id.grdattndtl);
        btnUpdate = findViewById(R.id.btnUpdate);


        txtAttendId.setText(Site.attend_id[0]);
        txtClassId.setText(Site.class_id[0]);
        txtSectionId.setText(Site.section[0]);
        String className = Site.class_name[0];
        txtClass.setText(Site.section[0] != null && !Site.section[0].equals("") ? className + " - " + Site.section[0] : className);
        txtDateBs.setText(Site.date_bs[0]);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAttendence();
            }
        });

        final ArrayList<ModelAttend> modelAttendArrayList;

        modelAttendArrayList = new ArrayList<>();
        modelAttendArrayList.clear();

        //Initialize request Queue and Service Request
        RequestQueue requestQueue = Volley.newRequestQueue(AttendencedetailActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiAttendenceBlankList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            //Lets convert this response string to json object
                            JSONObject jsonObject = new JSONObject(response);

                            //Here we will check Success or fail response
                            if (jsonObject.getBoolean("success")) {
                                //Success Response

                                JSONArray jsonArray = jsonObject.getJSONArray("attenddtls");


                                if (jsonArray.length() > 0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectData = jsonArray.getJSONObject(i);

                                        String id = jsonObjectData.getString("id");
                                        String adm_id = jsonObjectData.getString("adm_id");
                                        String student_name = jsonObjectData.getString("student_name");
                                        String roll_no = jsonObjectData.getString("roll_no");
                                        // Here selected arrives as a string, and only "1" counts
                                        // as ticked; "0", "true" or any other text leaves the row
                                        // unticked.
                                        Boolean selected = jsonObjectData.getString("selected").equals("1");
                                        // Every row carries Site.attend_id[0], the same id sent in
                                        // the request parameters.
                                        modelAttendArrayList.add(new ModelAttend(id,
                                                Site.attend_id[0],
                                                adm_id,
                                                student_name,
                                                roll_no,
                                                selected
                                        ));


                                    }

                                    final AttendHelper attendHelperAdapter = new AttendHelper(AttendencedetailActivity.this,
                                            R.layout.attenddetail, modelAttendArrayList);

                                    lvattndtl.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    lvattndtl.setAdapter(attendHelperAdapter);

                                } else {
                                    lvattndtl.setAdapter(null);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure prints the trace only; since the adapter is set
                            // after the loop, no partial list is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AttendencedetailActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            //Request parameters sent to the server

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The Site values are read when Volley builds the request body, so they reflect
                // Site at send time rather than at the start of onCreate.
                params.put("attend_id", Site.attend_id[0]);
                params.put("class_id", Site.class_id[0]);
                params.put("section", Site.section[0]);
                params.put("date_bs", Site.date_bs[0]);
                return params;
            }
        };

        // 500 ms first timeout with Volley's default retry count; the two writes in
        // updateAttendence use zero retries instead.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Returns the on-screen row view for pos, or a row freshly built by the adapter when pos is
     * scrolled out of view. With first visible position 3 and 5 children, positions 3 to 7 are on
     * screen and pos 5 maps to child index 2. Pos 9 goes to getView with no recycled view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        // Get the first and last visible items in the ListView
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = firstVisiblePosition + listView.getChildCount() - 1;

        if (pos >= firstVisiblePosition && pos <= lastVisiblePosition) {
            // If the item is visible, get the child view at the specified position
            return listView.getChildAt(pos - firstVisiblePosition);
        } else {
            // If the item is not visible, let the adapter build a fresh view
            return listView.getAdapter().getView(pos, null, listView);
        }
    }

    private void updateAttendence() {
        Boolean isToday = false;
        try {
            Date now = new Date();
            // Today's date is formatted as dd-MM-yyyy, the form passed to convertAdToBs.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String dateAd = simpleDateFormat.format(now);
            String[] dtBS = dc.convertAdToBs(dateAd).split("-");
            // Pads each part by prefixing "0" and keeping the last 4 or 2 characters. A month "5"
            // becomes "05", "12" stays "12" (the last two of "012") and a four-digit year is kept
            // as is. The parts are then joined with "/".
            dtBS[0] = ("0" + dtBS[0]).substring(("0" + dtBS[0]).length() - 4);
            dtBS[1] = ("0" + dtBS[1]).substring(("0" + dtBS[1]).length() - 2);
            dtBS[2] = ("0" + dtBS[2]).substring(("0" + dtBS[2]).length() - 2);
            String bsDate = dtBS[0] + "/" + dtBS[1] + "/" + dtBS[2];
            // The header text must match exactly, so a BS date shown in any other form, e.g. with
            // "-" separators, blocks every update.
            isToday = txtDateBs.getText().toString().equals(bsDate);
        } catch (ParseException e) {
            // A conversion failure ends in a RuntimeException rather than a message to the user.
            throw new RuntimeException(e);
        }

        // Attendance can only be changed for today's BS date
        if (isToday) {

            insFld = "insert into attenddtl(attend_id, adm_id, selected, date_bs) values";
            JSONArray jsonArray = new JSONArray();
            insSql = "";
            // Walks every adapter position, not only visible rows, so rows scrolled off screen are
            // read through getViewByPosition's fresh-view branch.
            for (int i = 0; i < lvattndtl.getCount(); i++) {

                View view = getViewByPosition(i, lvattndtl);

                TextView txtAdmId = view.findViewById(R.id.txtAdmId);

                CheckBox chk = view.findViewById(R.id.status);
                // Each row adds one tuple with its ticked state written into the SQL as 1 or 0 and
                // three placeholders; two rows with only the first ticked give
                // "(?,?,1,?),(?,?,0,?)".
                if (chk.isChecked()) {
                    if (insSql.equals("")) {
                        insSql = "(?,?,1,?)";
                    } else {
                        insSql = insSql + ",(?,?,1,?)";
                    }
                } else {
                    if (insSql.equals("")) {
                        insSql = "(?,?,0,?)";
                    } else {
                        insSql = insSql + ",(?,?,0,?)";
                    }

                }
                // Adds three values per row in placeholder order: the attendance id, the row's
                // txtAdmId text and the BS date, so two rows bind six values.
                jsonArray.put(txtAttendId.getText().toString()).put(txtAdmId.getText().toString()).put(txtDateBs.getText().toString());
            }

            // An empty list leaves insSql empty and nothing is sent, so the existing lines are not
            // deleted either.
            if (!insSql.equals("")) {
                String delquery = "delete from attenddtl where attend_id=?";
                // One queue serves both requests, so the delete's success callback can enqueue the
                // insert on it.
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

                //We have data which needs to be send to server, once the old lines are deleted
                //Initialize Service Request
                final StringRequest insertRequest = new StringRequest(
                        Request.Method.POST, apiRunQuery,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    //Convert to json first
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getBoolean("success")) {
                                        Toast.makeText(AttendencedetailActivity.this, "Attendence Successfully Updated !!!", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(getApplicationContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //Creating parameters
                        Map<String, String> params = new HashMap<>();
                        //Adding parameters
                        params.put("queryString", insFld + insSql);
                        params.put("params", jsonArray.toString());
                        //returning parameter
                        return params;
                    }
                };
                // Zero retries, so a timed-out insert is not resent and cannot add the same lines
                // twice by retrying.
                insertRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                StringRequest deleteRequest = new StringRequest(
                        Request.Method.POST,
                        apiRunQuery,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    //Convert to json first
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getBoolean("success")) {
                                        // The insert is queued only here, after the delete reports
                                        // success; a failed delete, or one answered with success
                                        // false, leaves the old lines and sends no insert.
                                        requestQueue.add(insertRequest);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(getApplicationContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //Creating parameters
                        Map<String, String> params = new HashMap<>();
                        //Adding parameters
                        params.put("queryString", delquery);
                        // Binds only the attendance id, so every detail line of that record is
                        // removed before the insert recreates them.
                        params.put("params", new JSONArray().put(txtAttendId.getText().toString()).toString());
                        //returning parameter
                        return params;
                    }
                };

                //Adding request to the queue
                deleteRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(deleteRequest);

            }


        } else {
            // Any other date only shows this toast and changes nothing on the server.
            Toast.makeText(getApplicationContext(), "Only Current Date attendence is updated!!!", Toast.LENGTH_LONG).show();
        }
    }


}
