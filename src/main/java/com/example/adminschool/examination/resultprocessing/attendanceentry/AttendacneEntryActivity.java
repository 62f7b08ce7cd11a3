/*
 * Loads one class's exam attendance from the server into a list and saves edited values back.
 * onCreate fills the header and the read-only filter fields from the launching intent, then
 * loadAttendance posts those filters and fills the list and the school-days field. Save runs a
 * chain of callbacks: deleteQuery clears stored attendance, then updateQuery writes school days to
 * the exam schedule, then getListItems sends one updateAttendence request per list row. The length
 * and count fields are shared across these callbacks: length holds the number of rows expected and
 * count the successful responses, and the final alert appears once they match.
 */
package com.example.adminschool.examination.resultprocessing.attendanceentry;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendacneEntryActivity extends AppCompatActivity {
    /**
     * Login preferences that supply the organisation and user names shown in the header.
     */
    SharedPreferences pref;
    private PopupDialog popupDialog;
    /**
     * Every endpoint is built from the first entry of Server.project_server; runQuery receives
     * query text with ? placeholders plus a JSON array of values in placeholder order.
     */
    private static final String apiLoadAttendance = Server.project_server[0]+"andapi/ResultProcess/loadAttendence.php";
    private static final String apiCountRecord = Server.project_server[0]+"includes/countRecord.php";
    private static final String apiGetData = Server.project_server[0]+"includes/getData.php";
    private static final String apiRunQuery = Server.project_server[0]+"includes/runQuery.php";
    private static final String apiUpdateAttendance = Server.project_server[0]+"andapi/ResultProcess/updateAttendence.php";
    /**
     * Filled from the intent extras; the save handler reads the ids back from these fields rather
     * than from the intent.
     */
    private EditText acadYear,examId,examName,classId,className,section,sortBy,schoolDays;
    private ListView attendanceEntryListView;
    ArrayList<ModelAttendanceEntryList> attendEntryLists;
    /**
     * Shared by all requests; deleteQuery replaces the queue, so each later save step adds to the
     * queue it created.
     */
    private RequestQueue queue;
    private StringRequest request;
    private Button btnSave,btnClose;
    /**
     * length is the number of rows expected and count the number of successful row responses. Both
     * are reset before each save, and completion is detected only by equality: with 3 rows, the
     * alert shows after the third success.
     */
    private int length = 0,count=0;
    /**
     * Filled by getAttendance in the order its responses arrive.
     */
    private ArrayList<String> attendanceArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, or the lookups would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendacne_entry);
        //----------------- preparing activity look ---------------------
        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);
        //----------------- Initiate image view for header of the form -------------------
        ImageView schoolLogo = findViewById(R.id.schoolLogo);
        ImageView userImage = findViewById(R.id.imageViewUser);
        TextView schoolname = findViewById(R.id.schoolName);
        TextView dateBs = findViewById(R.id.txtDateBs);
        TextView userName = findViewById(R.id.txtUserName);
        TextView txtPageTitle = findViewById(R.id.txtPageTitle);
        //--------------------------------------------------------------------------------

        userImage.setImageBitmap(Site.userImage);
        // Header bitmaps come from static fields on Site.
        schoolLogo.setImageBitmap(Site.logoImage);
        // A missing preference key gives null, which a TextView shows as empty text.
        schoolname.setText(pref.getString("orgName", null));
        userName.setText(pref.getString("userName", null));
        txtPageTitle.setText("Mark Entry");

        //------------------ View initiated -----------------------
        acadYear = findViewById(R.id.acadYear);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        section = findViewById(R.id.section);
        sortBy = findViewById(R.id.sortBy);
        schoolDays = findViewById(R.id.schoolDays);

        attendanceEntryListView = findViewById(R.id.attendanceEntryList);

        btnSave = findViewById(R.id.btnSave);
        btnClose = findViewById(R.id.btnClose);

        //------------ Getting the value from last activity  ----------------
        Intent intent = getIntent();
        // Extras are read by key; a missing extra yields null and an empty field.
        acadYear.setText(intent.getStringExtra("acad_year"));
        examId.setText(intent.getStringExtra("exam_id"));
        examName.setText(intent.getStringExtra("exam_name"));
        classId.setText(intent.getStringExtra("class_id"));
        className.setText(intent.getStringExtra("class_name"));
        section.setText(intent.getStringExtra("sec"));
        sortBy.setText(intent.getStringExtra("sort_by"));

        // Keeps schoolDays from ever being empty, since updateQuery sends its text as the first
        // parameter.
        schoolDays.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(schoolDays.getText().toString().isEmpty())
                {
                    // Setting "0" fires afterTextChanged again, but the text is no longer empty,
                    // so the recursion stops after one pass.
                    schoolDays.setText("0");
                }
            }
        });
        // The initial load uses the intent extras directly and sends an empty faculty_id.
        loadAttendance(intent.getStringExtra("acad_year"),intent.getStringExtra("exam_id"),intent.getStringExtra("class_id"),"",intent.getStringExtra("sec"),intent.getStringExtra("sort_by"));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress popup cannot be cancelled; it stays up until a later step or error
                // listener dismisses it through popupDialog.
                popupDialog = PopupDialog.getInstance(AttendacneEntryActivity.this);
                PopupDialog.getInstance(AttendacneEntryActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String acad_year,exam_id,class_id,section_id,queryString,updateQuery;

                acad_year = acadYear.getText().toString();
                exam_id = examId.getText().toString();
                class_id = classId.getText().toString();
                section_id = section.getText().toString();

                // The section clause is added only when a section is set, which matches
                // deleteQuery adding section_id to the values. For example, section "A" gives four
                // placeholders and the values [year, class, exam, "A"].
                queryString = "delete from exam_attendence where acad_year=? and class_id=? and exam_id=?"+(!section_id.isEmpty()?" and section=?":"");
                // This query has no section clause, so school days apply to the schedule row for
                // the year, class and exam whatever the section.
                updateQuery = "update exam_schedule set school_days=? where acad_year=? and class_id=? and exam_id=?";
                // Clears the counters so the completion check in updateAttendence counts only this
                // save.
                length = 0;
                count = 0;
                deleteQuery(acad_year,exam_id,class_id,section_id,queryString,updateQuery);

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadAttendance(final String acadYear, final String examId, final String classId, final String faculty_id, final String sectionId, final String sortBy)
    {
        popupDialog = PopupDialog.getInstance(AttendacneEntryActivity.this);
        PopupDialog.getInstance(AttendacneEntryActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // A new local list is built on every call, and the adapter is given this list.
        final ArrayList<ModelAttendanceEntryList> attendEntryLists = new ArrayList<>();

        // Each load creates a new request queue and stores it in the shared field.
        queue = Volley.newRequestQueue(AttendacneEntryActivity.this);
        request = new StringRequest(Request.Method.POST, apiLoadAttendance, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getBoolean("success"))
                    {
                        String school_days = object.getString("school_days");
                        // Setting this text passes through the schoolDays watcher, so an empty
                        // school_days value shows as "0".
                        schoolDays.setText(school_days);

                        JSONArray jsonArray = object.getJSONArray("markentries");

                        // Both counters are reset after a load; length takes the number of
                        // returned rows.
                        length = 0;
                        count = 0;
                        if(jsonArray.length()>0)
                        {
                            length = jsonArray.length();
                            String queryString=" and acad_year='"+acadYear+"' and  class_id='"+classId+"' and exam_id='"+examId+"'";
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                // Each entry must have roll_no, adm_id, studentName and
                                // attendence. A missing key throws JSONException, and the catch
                                // block below handles it.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String rollNo = jsonObject.getString("roll_no");
                                String admId = jsonObject.getString("adm_id");
                                String studentName = jsonObject.getString("studentName");
                                String attendence = jsonObject.getString("attendence");

                                attendEntryLists.add(new ModelAttendanceEntryList(rollNo,admId,studentName,attendence));
                            }

                            AttendanceEntryListAdapter marksEntryListAdapter = new AttendanceEntryListAdapter(AttendacneEntryActivity.this,attendEntryLists);
                            // Single-choice mode lets at most one row be selected at a time.
                            attendanceEntryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            attendanceEntryListView.setAdapter(marksEntryListAdapter);
                        }
                        else
                        {
                            Toast.makeText(AttendacneEntryActivity.this, "No Data Found!!", Toast.LENGTH_SHORT).show();
                        }
                        // The popup is dismissed whether rows were found or not.
                        popupDialog.dismissDialog();
                    } else {
                        popupDialog.dismissDialog();
                        // When success is false, the server's msg text is shown.
                        Toast.makeText(AttendacneEntryActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Also reached when school_days or markentries is missing from a successful
                    // response.
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                    Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            // Volley calls getParams when it builds the POST body; sortBy is sent under the key
            // "sortBy".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("acad_year",acadYear);
                params.put("class_id",classId);
                params.put("exam_id",examId);
                params.put("faculty_id",faculty_id);
                params.put("section_id",sectionId);
                params.put("sortBy",sortBy);

                return params;
            }
        };
        // Uses Volley's default timeout, retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Asks countRecord whether an attendance row exists for the student, then on success fetches
     * it. The condition is appended after the adm_id clause, so it must start with " and ", as in
     * the string built during loading.
     */
    private void attendanceFound(final String admId, final String condition)
    {
        final String queryString = "select * from exam_attendence where adm_id='"+admId+"' "+condition;
        request = new StringRequest(Request.Method.POST, apiCountRecord, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A false success value or a JSON error leaves the progress popup showing.
                    if(object.getBoolean("success"))
                    {
                        getAttendance(admId,condition);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("queryString",queryString);
                return params;
            }
        };
        // Uses a 500 ms timeout instead of the default one.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    private void getAttendance(final String admId, String condition)
    {
        // Orders by id descending and keeps one row, so the row with the highest id is taken.
        final String queryString = "select attendence from exam_attendence where adm_id='"+admId+"' "+condition+" order by id desc limit 1";
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getBoolean("success"))
                    {
                        JSONArray jsonArray = object.getJSONArray("data");
                        if(jsonArray.length()>0)
                        {
                            // count grows only when a row comes back, so length is reached only if
                            // every student has a stored value.
                            count = count + 1;
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String attendance = jsonObject.getString("attendence");
                            attendanceArray.add(attendance);

                            if(count == length)
                            {
                                ArrayList<ModelAttendanceEntryList> array = new ArrayList<>();
                                array.clear();
                                for(int i=0;i<attendEntryLists.size();i++)
                                {
                                    // Pairs the i-th row of the attendEntryLists field with the
                                    // i-th value in attendanceArray, in the order the responses
                                    // arrived.
                                    array.add(new ModelAttendanceEntryList(attendEntryLists.get(i).getRollNo(),attendEntryLists.get(i).getAdmId(),attendEntryLists.get(i).getStudentName(),attendanceArray.get(i).toString()));
                                }
                                AttendanceEntryListAdapter marksEntryListAdapter = new AttendanceEntryListAdapter(AttendacneEntryActivity.this,array);
                                attendanceEntryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                attendanceEntryListView.setAdapter(marksEntryListAdapter);

                            }
                            else
                            {
                                // Until the last expected response arrives, the list is cleared.
                                attendanceEntryListView.setAdapter(null);
                            }
                        }
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("queryString",queryString);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Creates a new queue that updateQuery and updateAttendence then share for the rest of the
     * save.
     */
    private void deleteQuery(final String acad_year, final String exam_id, final String class_id, final String section_id, String delQuery, final String updateQuery)
    {
        queue = Volley.newRequestQueue(this);
        final String queryString = delQuery;
        request = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getBoolean("success"))
                    {
                        // The update runs only after the delete reports success, so school days
                        // are written only once old attendance is gone.
                        updateQuery(acad_year,exam_id,class_id,section_id,updateQuery);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("queryString",queryString);
                // Value order year, class, exam matches the placeholder order acad_year, class_id,
                // exam_id in the delete text.
                JSONArray values = new JSONArray().put(acad_year).put(class_id).put(exam_id);
                // JSONArray.put adds the section to the same array and returns it, so the section
                // becomes the fourth value.
                params.put("params",(section_id.isEmpty() ? values : values.put(section_id)).toString());
                return params;
            }
        };
        // Zero retries means a timeout goes straight to the error listener instead of resending
        // the delete.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    private void updateQuery(final String acad_year,final String exam_id,final String class_id,final String section_id,String queryString)
    {
        final String queryString1 = queryString;
        request = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getBoolean("success"))
                    {
                        // here we call for saving the attendnec report ...

                        getListItems(acad_year,exam_id,class_id,section_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("queryString",queryString1);
                // Values are school days, year, class and exam, matching the placeholders in
                // updateQuery. The schoolDays text is read when the body is built, not when Save
                // is clicked.
                params.put("params",new JSONArray().put(schoolDays.getText().toString()).put(acad_year).put(class_id).put(exam_id).toString());
                return params;
            }
        };
        // No retries, the same as the delete step.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    private void getListItems(final String acadYear, final String examId, final String classId, final String sectionId)
    {


        // For a ListView, getCount returns the adapter's row count, so length covers every
        // student, including rows off screen.
        length = attendanceEntryListView.getCount();

        for(int i=0;i<attendanceEntryListView.getCount();i++)
        {
            // Rows may be scrolled out of view, so each one comes from getViewByPosition rather
            // than getChildAt.
            View v = getViewByPosition(i,attendanceEntryListView);
            TextView admId = v.findViewById(R.id.adm_id);
            TextView attendance = v.findViewById(R.id.attendance);

            // Sends the adm_id and attendance text as shown in that row's view; each response adds
            // to count through updateAttendence.
            updateAttendence(acadYear,examId,classId,sectionId,admId.getText().toString(),attendance.getText().toString());
        }
        // With no rows, no request is sent and nothing else would dismiss the progress popup, so
        // it is dismissed here.
        if(length == 0)
        {
            popupDialog.dismissDialog();
        }
    }

    /**
     * Returns the on-screen child for a visible position; otherwise it asks the adapter for a
     * fresh view with no view to reuse. For example, if the first visible position is 5 and there
     * are 4 children, positions 5 to 8 are visible: position 7 maps to child 2, while position 10
     * is built by the adapter.
     */
    public View getViewByPosition(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // Children are indexed from the first visible position, so this is the highest adapter
        // position on screen.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Posts one student's attendance, keyed by year, class, exam, section and admission id.
     */
    private void updateAttendence(final String acad_year, final String exam_id, final String class_id, final String section_id, final String adm_id, final String attendence)
    {
        request = new StringRequest(Request.Method.POST, apiUpdateAttendance, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getBoolean("success"))
                    {
                        // Only successful responses add to count. If any row reports false, count
                        // stays below length and the success alert does not appear.
                        count = count + 1;
                        if(count == length)
                        {
                            popupDialog.dismissDialog();
                            // The confirmation is shown only after the progress popup is
                            // dismissed.
                            PopupDialog.getInstance(AttendacneEntryActivity.this)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("Attendence Sucessfully Saved !!!")
                                    .setCancelable(false)
                                    .showDialog( new OnDialogButtonClickListener() {

                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            // Dismissing the alert only runs the default listener
                                            // behaviour, and the activity stays open.
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("acad_year",acad_year);
                params.put("class_id",class_id);
                params.put("exam_id",exam_id);
                params.put("adm_id",adm_id);
                params.put("section_id",section_id);
                params.put("attendence",attendence);

                return params;
            }
        };
        // No retries; several row requests may be in flight at once, and their responses can
        // arrive in any order.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }
}
