/*
 * Lets a user load, edit, save and print the per-subject exam schedule for one academic year,
 * class and exam, using Volley POST requests to endpoints under Server.project_server[0]. onCreate
 * fills the year field and the class and exam spinners; picking a spinner item looks up its id,
 * and once year, class id and exam id are all non-empty a count query decides whether the list
 * shows the saved schedule or a blank row per subject. Save deletes the stored rows for that
 * triple and then posts one create request per list row, using length and count to detect when
 * every insert has succeeded. Print chains two settings lookups into an HTML header, renders the
 * list rows as an HTML table, and hands the page to HtmlViewerActivity through
 * Site.HTML_CONTENT[0]. Later requests in each chain reuse the queue field made by the chain's
 * first method, and static string fields carry report parts between the chained callbacks.
 */
package com.example.adminschool.examination.examschedulesetup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamScheduleSetupActivity extends AppCompatActivity {
    /**
     * The report pieces are static, so they belong to the class rather than to one activity
     * instance and keep their last values between print runs. tbl is reset at the start of each
     * gridToHtml call and head is rebuilt in getPrintLogo before use, but fontsize and printLogo
     * keep their previous value whenever a settings query returns no row.
     */
    private static String tbl = "";
    private static String reportHd = "";
    private static String fontsize = "";
    private static String printLogo = "";
    private static String logopath = "";
    private static String head = "";
    private static String reportHeader = "";
    private static String preport = "";

    /**
     * These URLs are built once, when the class is initialised, from Server.project_server[0];
     * changing that entry later does not change the endpoints used here.
     */
    private static final String apiCurAcadYear = Server.project_server[0] + "andapi/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0] + "andapi/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "andapi/Class/getClassId.php";
    private static final String apiExamList = Server.project_server[0] + "andapi/Exam/list.php";
    private static final String apiGetExamId = Server.project_server[0] + "andapi/Exam/getExamId.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiCountRecord = Server.project_server[0] + "includes/countRecord.php";
    private static final String apiExamScheduleList = Server.project_server[0] + "andapi/ExamSchedule/list.php";
    private static final String apiSubjectList = Server.project_server[0] + "andapi/Subject/subjectlist.php";
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    private static final String apiExamScheduleCreate = Server.project_server[0] + "andapi/ExamSchedule/create.php";
    /**
     * acadYear, classId and examId are the values the three text watchers and the Save button
     * read. classId and examId are written by the id lookups that run when a spinner item is
     * picked, and each write can start a new schedule lookup through the watchers.
     */
    private EditText acadYear, classId, examId;
    private Spinner className, examName;
    private Button btnSave, btnPrint, btnClose;
    private ListView examScheduleList;
    /**
     * request and queue are shared across chained calls. examScheduleFound, getReportHeader and
     * runQuery each create a new queue, and getExamScheduleList, getSubjectList, getPrintLogo and
     * create add their requests to whatever queue is stored here. Those follow-up methods must
     * therefore run only after the first method of their chain has set the queue.
     */
    private StringRequest request;
    private RequestQueue queue;
    private View context;
    /**
     * popupDialog is first assigned in getCurAcadYear, which onCreate calls before any other
     * request. Because of that, the error listeners and list callbacks that dismiss it hold a
     * dialog reference even when they did not open the dialog themselves.
     */
    private PopupDialog popupDialog;
    /**
     * Used in runQuery to turn a row's exam_date_bs text into the Date that is posted as
     * exam_date_ad.
     */
    DateConverter dc = new DateConverter();
    /**
     * Only dates with exactly four, two and two digits separated by slashes are converted. For
     * example, 2080/05/12 matches but 2080/5/12 does not, and a row whose date does not match is
     * saved with an empty exam_date_ad.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";
    /**
     * length is the number of rows a Save submits and count is the number of create calls that
     * have succeeded so far. runQuery resets both to zero, and create shows the success message
     * when count reaches length.
     */
    private int length = 0;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_schedule_setup);
        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        btnSave = findViewById(R.id.btnSave);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        examScheduleList = findViewById(R.id.examScheduleList);

        // The three loads run at the same time. getCurAcadYear goes first because it opens the
        // progress dialog and assigns popupDialog, which the error listeners of the other two
        // dismiss.
        getCurAcadYear();
        getClassList();
        getExamList();

        // All three watchers run the same check, so whichever of year, class id or exam id is
        // filled last starts the lookup. Any later change that rewrites one of the ids, such as a
        // new spinner pick, runs the lookup again for the new combination.
        acadYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mAcadYear = acadYear.getText().toString();
                String mClassId = classId.getText().toString();
                String mExamId = examId.getText().toString();
                // No lookup runs until all three values are non-empty; an empty id at first load
                // simply waits for the next watcher call.
                if (!mAcadYear.isEmpty() && (!mClassId.isEmpty()) && (!mExamId.isEmpty())) {
                    String condition = " and acad_year=? and exam_id=?";
                    examScheduleFound(mAcadYear, mClassId, mExamId, condition);
                }
            }
        });

        // Same rule as the year watcher; it fires when the class id lookup writes classId.
        classId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mAcadYear = acadYear.getText().toString();
                String mClassId = classId.getText().toString();
                String mExamId = examId.getText().toString();
                if (!mAcadYear.isEmpty() && (!mClassId.isEmpty()) && (!mExamId.isEmpty())) {
                    String condition = " and acad_year=? and exam_id=?";
                    examScheduleFound(mAcadYear, mClassId, mExamId, condition);
                }
            }
        });

        // Same rule again; it fires when the exam id lookup writes examId.
        examId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mAcadYear = acadYear.getText().toString();
                String mClassId = classId.getText().toString();
                String mExamId = examId.getText().toString();
                if (!mAcadYear.isEmpty() && (!mClassId.isEmpty()) && (!mExamId.isEmpty())) {
                    String condition = " and acad_year=? and exam_id=?";
                    examScheduleFound(mAcadYear, mClassId, mExamId, condition);
                }
            }
        });


        // Save shows a non-cancelable progress dialog. It stays up until create has counted every
        // row, until a create reply reports failure, or until any request in the chain errors.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(ExamScheduleSetupActivity.this);
                popupDialog.getInstance(ExamScheduleSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                String mAcadYear = acadYear.getText().toString();
                String mClassId = classId.getText().toString();
                String mExamId = examId.getText().toString();
                // Stored rows for this year, class and exam are deleted first, and the list rows
                // are inserted only after this delete reports success. Saving therefore replaces
                // the stored schedule for the triple instead of adding to it.
                String queryString = "delete from exam_schedule where acad_year=? and class_id=? and exam_id=?";
                // The year, class and exam values are passed separately so runQuery can post them
                // as the delete parameters and again with each inserted row.
                ExamScheduleSetupActivity.this.runQuery(mAcadYear, mClassId, mExamId, queryString);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(ExamScheduleSetupActivity.this);
                popupDialog.getInstance(ExamScheduleSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                // reportHd is the spacer that gridToHtml places between the header and the table.
                ExamScheduleSetupActivity.reportHd = "<br />";
                // Starts the print chain getReportHeader, getPrintLogo, gridToHtml. Each step runs
                // from the previous step's success callback, so the HTML is built only after both
                // settings have been read.
                ExamScheduleSetupActivity.this.getReportHeader("Exam Schedule List");
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fetches the current academic year, writes it into acadYear, which fires that field's
     * watcher, and copies it into the shared Site.acadYear[0]. The progress dialog opened here is
     * not dismissed on success; it closes when a schedule or subject list arrives or when a
     * request fails.
     */
    private void getCurAcadYear() {
        popupDialog = PopupDialog.getInstance(ExamScheduleSetupActivity.this);
        popupDialog.getInstance(ExamScheduleSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        RequestQueue queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiCurAcadYear, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        String curacadYear = jObj.getString("acadyear");
                        acadYear.setText(curacadYear);
                        Site.acadYear[0] = curacadYear;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
//        setting time limit in milliseconds
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Fills the class spinner with the class_name values from the "class" array and attaches the
     * listener that resolves a picked name to its id. class_name_list is created for each call and
     * captured by the callback. A reply with success false leaves the spinner unchanged.
     */
    private void getClassList() {
        ArrayList<String> class_name_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiClassList, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        String classname = "";
                        JSONArray jsonArray = jObj.getJSONArray("class");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                classname = json.getString("class_name");
                                class_name_list.add(classname);
                            }
                            ArrayAdapter<String> class_name_list_adapter = new ArrayAdapter<>(ExamScheduleSetupActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                            class_name_list_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            className.setAdapter(class_name_list_adapter);
                        } else {
                            // When the class array is empty the spinner is left without items;
                            // classId is not cleared and keeps whatever id it already held.
                            className.setAdapter(null);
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
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
//        setting time limit in milliseconds
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // The listener is set right after the request is queued, before any adapter exists. It
        // runs for the first item once the response installs an adapter, as well as for later
        // picks by the user.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen name is stored in Site.className[0], and getParams reads it back from
                // there when Volley builds the request body.
                Site.className[0] = adapterView.getItemAtPosition(i).toString();
                if (!Site.className[0].isEmpty()) {
                    RequestQueue queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
                    StringRequest request = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                boolean success = jObj.getBoolean("success");
                                if (success) {
                                    String class_id = jObj.getString("class_id");
                                    // Writing classId fires its watcher, which runs the schedule
                                    // lookup once the year and exam id are also set.
                                    classId.setText(class_id);
                                    Site.classId[0] = class_id;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            popupDialog.dismissDialog();
                            Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("class_name", Site.className[0]);
                            return params;
                        }
                    };
//        setting time limit in milliseconds
                    request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(request);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Uses the same pattern as getClassList, but for exams. It reads exam_name from the "exams"
     * array into the exam spinner and, on selection, posts exam_name to resolve exam_id. Unlike
     * the other requests in this class, the list request keeps Volley's default retry policy.
     */
    private void getExamList() {
        ArrayList<String> exam_name_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiExamList, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        String exam_name = "";
                        JSONArray jsonArray = jObj.getJSONArray("exams");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                exam_name = json.getString("exam_name");
                                exam_name_list.add(exam_name);
                            }
                            ArrayAdapter<String> exam_name_list_adapter = new ArrayAdapter<>(ExamScheduleSetupActivity.this, android.R.layout.simple_spinner_item, exam_name_list);
                            exam_name_list_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            examName.setAdapter(exam_name_list_adapter);
                        } else {
                            examName.setAdapter(null);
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
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);

        examName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored in Site.examName[0] and read back by getParams below when the request
                // body is built.
                Site.examName[0] = adapterView.getItemAtPosition(i).toString();
                if (!Site.examName[0].isEmpty()) {
                    RequestQueue queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
                    StringRequest request = new StringRequest(Request.Method.POST, apiGetExamId, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                boolean success = jObj.getBoolean("success");
                                if (success) {
                                    String exam_id = jObj.getString("exam_id");
                                    // Setting examId fires its watcher, so picking an exam reloads
                                    // the list for the current year and class.
                                    examId.setText(exam_id);
                                    Site.examId[0] = exam_id;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            popupDialog.dismissDialog();
                            Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("exam_name", Site.examName[0]);
                            return params;
                        }
                    };
//        setting time limit in milliseconds
                    request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(request);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Asks the countRecord endpoint whether any exam_schedule row exists for the class, year and
     * exam. If one does, it loads the saved schedule; otherwise it loads a blank row for each
     * subject.
     */
    private void examScheduleFound(String mAcadYear, String mClassId, String mExamId, String condition) {
        // With the watchers' condition this becomes "select * from exam_schedule where class_id=?
        // and acad_year=? and exam_id=?". The params array below is therefore filled in class,
        // year, exam order so each value lands on its matching placeholder.
        String queryString = "select * from exam_schedule where class_id=? " + condition;
        // This queue is the one that getExamScheduleList or getSubjectList, called from the
        // response below, reuse through the queue field.
        queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiCountRecord, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        String found = jObj.getString("found");
                        // Only the exact string "1" counts as found. Any other value, for example
                        // "0", falls through to the blank subject list.
                        if (found.equals("1")) {
                            // Arguments are passed in the callee's year, exam, class order, which
                            // differs from this method's own year, class, exam parameter order.
                            getExamScheduleList(mAcadYear, mExamId, mClassId);
                        } else {
                            getSubjectList(mAcadYear, mExamId, mClassId);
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
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryString);
                params.put("params", new JSONArray().put(mClassId).put(mAcadYear).put(mExamId).toString());
                return params;
            }
        };
//        setting time limit in milliseconds
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Loads the saved schedule rows for the given year, exam and class and shows them in the list
     * with single choice mode. It adds its request to the queue field, so examScheduleFound must
     * have created that queue first. The progress dialog is dismissed only when a success reply
     * arrives.
     */
    private void getExamScheduleList(String acadYear, String examId, String classId) {
        ArrayList<ModelExamScheduleSetupList> examScheduleSetupLists = new ArrayList<>();
        examScheduleSetupLists.clear();
        request = new StringRequest(Request.Method.POST, apiExamScheduleList, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {

                        JSONArray jsonArray = jObj.getJSONArray("examschedules");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                // The values of sn, acad_year, exam_id, exam_name and faculty_id
                                // are read and discarded. getString throws JSONException when a
                                // key is missing, however, so each row must carry these keys;
                                // otherwise the catch below ends the parse, no adapter is set and
                                // the dialog is not dismissed.
                                json.getString("sn");
                                json.getString("acad_year");
                                json.getString("exam_id");
                                json.getString("exam_name");
                                String subjectId = json.getString("subject_id");
                                String subjectName = json.getString("subject_name");
                                String examDateBs = json.getString("exam_date_bs");
                                String fullMark = json.getString("full_mark");
                                String passMark = json.getString("pass_mark");
                                String creditHour = json.getString("credit_hour");
                                json.getString("faculty_id");
                                // Constructor order is subject id, name, date, credit hour, full
                                // mark, pass mark. This differs from the order in which the values
                                // are read from the JSON above.
                                examScheduleSetupLists.add(new ModelExamScheduleSetupList(
                                        subjectId,
                                        subjectName,
                                        examDateBs,
                                        creditHour,
                                        fullMark,
                                        passMark
                                ));

                            }
                            ExamScheduleSetupListAdapter examScheduleSetupListAdapter = new ExamScheduleSetupListAdapter(ExamScheduleSetupActivity.this, examScheduleSetupLists);
                            examScheduleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            examScheduleList.setAdapter(examScheduleSetupListAdapter);
                        } else {
                            examScheduleList.setAdapter(null);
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
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acadYear);
                params.put("exam_id", examId);
                params.put("class_id", classId);
                // subject_id and faculty_id are posted as empty strings together with the year,
                // exam and class.
                params.put("subject_id", "");
                params.put("faculty_id", "");
                return params;
            }
        };

//        setting time limit in milliseconds
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Builds a blank schedule when none is saved: one row per subject from the "examschedules"
     * array, with an empty date and "0" for credit hour, full mark and pass mark. Only the year,
     * class and the empty subject and faculty ids are posted; examId is accepted but not sent.
     */
    private void getSubjectList(String acadYear, String examId, String classId) {
        ArrayList<ModelExamScheduleSetupList> examScheduleSetupLists = new ArrayList<>();
        examScheduleSetupLists.clear();
        request = new StringRequest(Request.Method.POST, apiSubjectList, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jObj.getJSONArray("examschedules");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                String subjectId = json.getString("subject_id");
                                String subjectName = json.getString("subject_name");
                                // For example, a subject returned with id 7 and name Math becomes
                                // the row (7, Math, "", 0, 0, 0). If it is saved unchanged, its
                                // empty date does not match DATE_PATTERN, so exam_date_ad is
                                // posted empty.
                                examScheduleSetupLists.add(new ModelExamScheduleSetupList(
                                        subjectId,
                                        subjectName,
                                        "",
                                        "0",
                                        "0",
                                        "0"
                                ));

                            }
                            ExamScheduleSetupListAdapter examScheduleSetupListAdapter = new ExamScheduleSetupListAdapter(ExamScheduleSetupActivity.this, examScheduleSetupLists);
                            examScheduleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            examScheduleList.setAdapter(examScheduleSetupListAdapter);
                        } else {
                            examScheduleList.setAdapter(null);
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
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acadYear);
                params.put("class_id", classId);
                params.put("subject_id", "");
                params.put("faculty_id", "");
                return params;
            }
        };

//        setting time limit in milliseconds
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * First step of the print chain. It reads the newest admit_card_header_fontsize value from
     * app_setting through the getData endpoint into fontsize, then calls getPrintLogo with the
     * same report name. It also creates the queue that getPrintLogo reuses.
     */
    private void getReportHeader(final String reportName) {
        queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jObj.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            JSONObject json = jsonArray.getJSONObject(0);
                            // When no setting row comes back, fontsize keeps its previous static
                            // value, which starts out empty, and the chain still moves on to
                            // getPrintLogo.
                            ExamScheduleSetupActivity.fontsize = json.getString("value_txt");
                        }
                        ExamScheduleSetupActivity.this.getPrintLogo(reportName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return params;
            }
        };
//      setting time limit in milliseconds
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Second print step. It reads the print_logo setting, builds the header table in head, copies
     * it into reportHeader and calls gridToHtml. If the query returns no row, the header is not
     * built, gridToHtml is not called and the progress dialog stays open.
     */
    private void getPrintLogo(final String reportName) {
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jObj.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            JSONObject json = jsonArray.getJSONObject(0);
                            ExamScheduleSetupActivity.printLogo = json.getString("value_txt");
                            ExamScheduleSetupActivity.logopath = Server.project_server[0] + "resources/images/logo.png";
                            // The header is a three-cell row with widths of 15%, 70% and 15%. The
                            // organisation name, address and contact line are centred in the
                            // middle cell, which has a bottom border.
                            ExamScheduleSetupActivity.head = "<table width='100%' border='0px' align='center'><tr> ";
                            // Only a print_logo value of exactly "1" puts the 50 by 50 px logo in
                            // the left cell. Any other value leaves an empty cell 50 px high, so
                            // the centre column keeps its place.
                            if (ExamScheduleSetupActivity.printLogo.equals("1")) {
                                ExamScheduleSetupActivity.head += "<td width='15%' align='right'><img src='" + ExamScheduleSetupActivity.logopath + "' style='height:50px; width:50px' /></td>";
                            } else {
                                ExamScheduleSetupActivity.head += "<td width='15%' align='right' style='height:50px'></td>";
                            }

                            ExamScheduleSetupActivity.head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            // fontsize from getReportHeader is inserted as-is into the CSS
                            // font-size of the organisation name.
                            ExamScheduleSetupActivity.head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + ExamScheduleSetupActivity.fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                            ExamScheduleSetupActivity.head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                            String contact = "";
                            // contact joins whichever of phone and email are set. With both it
                            // reads "Contact No.: X, Email: Y", with only the email it reads
                            // "Email: Y", and with neither the span is empty.
                            if (!Site.orgContactNo[0].isEmpty()) {
                                contact = "Contact No.: " + Site.orgContactNo[0];
                            }
                            if (Site.orgEmail[0].isEmpty() == false) {
                                if (contact.isEmpty()) {
                                    contact = "Email: " + Site.orgEmail[0];
                                } else {
                                    contact = contact + ", Email: " + Site.orgEmail[0];
                                }
                            }
                            ExamScheduleSetupActivity.head += "<span height='15px' style='font-size:8;'>" + contact + "</span><br /></td>";
                            ExamScheduleSetupActivity.head += "<td width='15%' align='right'></td></tr></table>";
                            // The report name appears as a white-on-black label centred below the
                            // header table.
                            ExamScheduleSetupActivity.head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";
                            ExamScheduleSetupActivity.reportHeader = ExamScheduleSetupActivity.head;
                            gridToHtml();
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
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return params;
            }
        };
//      setting time limit in milliseconds
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Final print step. It turns every list row into an HTML table row, joins reportHeader,
     * reportHd and the table into preport, dismisses the progress dialog and opens
     * HtmlViewerActivity. Rows come from getViewByPosition, so rows scrolled out of sight are
     * rebuilt by the adapter instead of being read from views on screen.
     */
    private void gridToHtml() {
        ExamScheduleSetupActivity.tbl = "";
        ExamScheduleSetupActivity.tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        // With an empty list only the opening and closing table tags are written, so the report
        // shows the header with an empty table.
        for (int i = 0; i < this.examScheduleList.getCount(); i++) {
            View vi = this.getViewByPosition(i, this.examScheduleList);
            TextView subjectName = vi.findViewById(R.id.subjectName);
            EditText examDateBs = vi.findViewById(R.id.examDateBs);
            EditText creditHour = vi.findViewById(R.id.creditHour);
            EditText fullMark = vi.findViewById(R.id.fullMark);
            EditText passMark = vi.findViewById(R.id.passMark);
            // The first row also writes the header row. Each column width is the row widget's
            // share of the list width in whole percent; for example, a subjectName view 300 px
            // wide in a 1000 px list gives 300*100/1000 = 30%. Integer division truncates, so the
            // five widths can add up to less than 100. The list must already be laid out, because
            // a zero list width makes the division throw.
            if (i == 0) {
                ExamScheduleSetupActivity.tbl += "<tr>";
                ExamScheduleSetupActivity.tbl += "<th style='border:1px solid #CCC' width='" + (subjectName.getWidth() * 100 / examScheduleList.getWidth()) + "%' align='center'>Subject</th>";
                ExamScheduleSetupActivity.tbl += "<th style='border:1px solid #CCC' width='" + (examDateBs.getWidth() * 100 / examScheduleList.getWidth()) + "%' align='center'>Exam Date(BS)</th>";
                ExamScheduleSetupActivity.tbl += "<th style='border:1px solid #CCC' width='" + (creditHour.getWidth() * 100 / examScheduleList.getWidth()) + "%' align='center'>Credit Hour</th>";
                ExamScheduleSetupActivity.tbl += "<th style='border:1px solid #CCC' width='" + (fullMark.getWidth() * 100 / examScheduleList.getWidth()) + "%' align='center'>Full Mark</th>";
                ExamScheduleSetupActivity.tbl += "<th style='border:1px solid #CCC' width='" + (passMark.getWidth() * 100 / examScheduleList.getWidth()) + "%' align='center'>Pass Mark</th>";
                ExamScheduleSetupActivity.tbl += "</tr><tr>";
                ExamScheduleSetupActivity.tbl += "<td style='border:1px solid #CCC' align ='left'>" + subjectName.getText().toString() + "</td>";
                ExamScheduleSetupActivity.tbl += "<td style='border:1px solid #CCC' align ='right'>" + examDateBs.getText().toString() + "</td>";
                ExamScheduleSetupActivity.tbl += "<td style='border:1px solid #CCC' align ='right'>" + creditHour.getText().toString() + "</td>";
                ExamScheduleSetupActivity.tbl += "<td style='border:1px solid #CCC' align ='right'>" + fullMark.getText().toString() + "</td>";
                ExamScheduleSetupActivity.tbl += "<td style='border:1px solid #CCC' align ='right'>" + passMark.getText().toString() + "</td>";
                ExamScheduleSetupActivity.tbl += "</tr>";
            } else if (i > 0) {
                ExamScheduleSetupActivity.tbl += "<tr>";
                ExamScheduleSetupActivity.tbl += "<td style='border:1px solid #CCC' align ='left'>" + subjectName.getText().toString() + "</td>";
                ExamScheduleSetupActivity.tbl += "<td style='border:1px solid #CCC' align ='right'>" + examDateBs.getText().toString() + "</td>";
                ExamScheduleSetupActivity.tbl += "<td style='border:1px solid #CCC' align ='right'>" + creditHour.getText().toString() + "</td>";
                ExamScheduleSetupActivity.tbl += "<td style='border:1px solid #CCC' align ='right'>" + fullMark.getText().toString() + "</td>";
                ExamScheduleSetupActivity.tbl += "<td style='border:1px solid #CCC' align ='right'>" + passMark.getText().toString() + "</td>";
                ExamScheduleSetupActivity.tbl += "</tr>";
            }

        }
        ExamScheduleSetupActivity.tbl += "</table>";
        // reportHd sits between the header and the table; the Print button sets it to a single
        // line break before starting the chain.
        ExamScheduleSetupActivity.preport = ExamScheduleSetupActivity.reportHeader + ExamScheduleSetupActivity.reportHd + ExamScheduleSetupActivity.tbl;
        popupDialog.dismissDialog();
        // The page is passed through the shared Site.HTML_CONTENT[0] rather than inside the
        // intent, so it must be set before startActivity.
        Site.HTML_CONTENT[0] = ExamScheduleSetupActivity.preport;
        Intent sendBillIntent = new Intent(ExamScheduleSetupActivity.this, HtmlViewerActivity.class);
        sendBillIntent.putExtra("process", "GPA Ledger");
        startActivity(sendBillIntent);
    }

    /**
     * First step of Save. It resets length and count, then posts the delete query with parameters
     * ordered year, class, exam to match its placeholders. On success it submits one create call
     * per list row. It also creates the queue that create reuses.
     */
    private void runQuery(String acadYear, String classId, String examId, String queryString) {
        this.length = 0;
        this.count = 0;
        queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        // length is fixed before any create request is queued. Volley delivers
                        // responses on the main thread, where this loop is running, so no create
                        // reply can raise count until the loop has finished.
                        ExamScheduleSetupActivity.this.length = examScheduleList.getCount();
                        for (int i = 0; i < examScheduleList.getCount(); i++) {
                            View vi = getViewByPosition(i, examScheduleList);
                            TextView subjectId = vi.findViewById(R.id.subjectId);
                            TextView subjectName = vi.findViewById(R.id.subjectName);
                            EditText examDateBs = vi.findViewById(R.id.examDateBs);
                            EditText creditHour = vi.findViewById(R.id.creditHour);
                            EditText fullMark = vi.findViewById(R.id.fullMark);
                            EditText passMark = vi.findViewById(R.id.passMark);

                            String mSubjectId = subjectId.getText().toString();
                            String mExamDateBs = examDateBs.getText().toString();
                            String mCreditHour = creditHour.getText().toString();
                            String mFullMark = fullMark.getText().toString();
                            String mPassMark = passMark.getText().toString();
                            String mExamDateAd = "";
                            // Example: 2080/05/12 splits into 2080, 05 and 12 and is reassembled
                            // last part first as 12052080 before conversion. The returned Date is
                            // then formatted as yyyy/MM/dd for exam_date_ad.
                            if (mExamDateBs.matches(DATE_PATTERN)) {
                                String[] arrExamBsDays = mExamDateBs.split("/");
                                String reversedExamSysDate = (arrExamBsDays[2] + arrExamBsDays[1] + arrExamBsDays[0]);
                                Date date = dc.convertBsToAd(reversedExamSysDate);
                                mExamDateAd = new SimpleDateFormat("yyyy/MM/dd").format(date);
                            }
                            // Each row becomes its own create request, so a list of n rows sends n
                            // inserts whose replies may come back in any order.
                            ExamScheduleSetupActivity.this.create(acadYear, classId, examId, mSubjectId, mExamDateBs, mExamDateAd, mCreditHour, mFullMark, mPassMark);
                        }
                        // With no rows nothing is inserted and no create reply will arrive, so the
                        // dialog is closed here and no success message is shown.
                        if (ExamScheduleSetupActivity.this.length == 0) {
                            popupDialog.dismissDialog();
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
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryString);
                params.put("params", new JSONArray().put(acadYear).put(classId).put(examId).toString());
                return params;
            }
        };
//        setting time limit in milliseconds
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Posts one schedule row to the create endpoint. Every successful reply raises count, and the
     * reply that makes count equal length replaces the progress dialog with the success message. A
     * reply with success false closes the progress dialog without a message and leaves count short
     * of length, so the success message does not appear for that save.
     */
    private void create(String acadYear, String classId, String examId, String subjectId, String examDateBs, String examDateAd, String creditHour, String fullMark, String passMark) {
        request = new StringRequest(Request.Method.POST, apiExamScheduleCreate, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        ExamScheduleSetupActivity.this.count++;
                        if (ExamScheduleSetupActivity.this.count == ExamScheduleSetupActivity.this.length) {
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(ExamScheduleSetupActivity.this)
                                    .setStyle(Styles.SUCCESS)
                                    .setHeading("Message")
                                    .setDescription("Data saved successful.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }
                    } else {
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
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("acad_year", acadYear);
                param.put("class_id", classId);
                param.put("exam_id", examId);
                param.put("subject_id", subjectId);
                param.put("full_mark", fullMark);
                param.put("pass_mark", passMark);
                param.put("credit_hour", creditHour);
                param.put("exam_date_bs", examDateBs);
                param.put("exam_date_ad", examDateAd);
                param.put("faculty_id", "");
                return param;
            }
        };
//        setting time limit in milliseconds
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This request uses Volley's default timeout with zero retries, unlike the 500 ms,
        // default-retry policy on the other requests, so Volley does not re-send an insert that
        // times out.
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Returns the row view for any adapter position. A visible position yields the attached child
     * view that holds what the user typed; any other position yields a new view built by the
     * adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Example: first visible position 3 with 5 attached children gives a last visible position
        // of 7. pos 5 returns getChildAt(2), while pos 9 asks the adapter for a new view with a
        // null convertView. Such a view is not laid out, so its widths read as 0.
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

}
