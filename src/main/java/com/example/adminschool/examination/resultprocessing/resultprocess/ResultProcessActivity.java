/*
 * Shows processed exam results for one academic year, exam, class and optional section, and reruns
 * result processing when asked. Loading is a chain of POSTs: loadResultList goes on only when the
 * list endpoint returns a non-empty resultprocess array, findResultProcess checks for
 * result_process rows, and loadResult fills the ListView. Processing runs a longer chain: runQuery
 * deletes the matching result_process rows, findExamList chooses the single or multi processing
 * endpoint from final_config, and findPassStudent reads the rows by descending total and sends one
 * rank update for each passed student. Each step starts the next only from its success callback,
 * so the order comes from nesting. The static counters sn and looping tell the callbacks when
 * every rank update has answered, and then the list is reloaded with status DONE.
 */
package com.example.adminschool.examination.resultprocessing.resultprocess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.example.adminschool.MySingleton;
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

/**
 * One non-cancelable progress dialog, opened by loadResultList or startProcessing, stays up across
 * a whole chain of requests. A branch that ends a chain has to dismiss it through popupDialog, or
 * the dialog keeps covering the screen.
 */
public class ResultProcessActivity extends AppCompatActivity {

    /**
     * Every endpoint URL is built once from the first entry of Server.project_server, so all
     * requests in this class go to that server.
     */
    private static final String apiResultProcessList = Server.project_server[0] + "andapi/ResultProcess/list.php";
    private static final String apiResultProcessLoadResult = Server.project_server[0] + "andapi/ResultProcess/loadResult.php";
    /**
     * getData, countRecord and runQuery take a queryString with ? placeholders plus a JSON array
     * "params" whose values fill the placeholders in order. As used here, getData answers with a
     * "data" array, countRecord with "found", and runQuery with "success" and, on failure, "msg".
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiCountRecord = Server.project_server[0] + "includes/countRecord.php";
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    private static final String apiProcessResult = Server.project_server[0] + "andapi/ResultProcess/processresult.php";
    private static final String apiProcessResultMulti = Server.project_server[0] + "andapi/ResultProcess/processresultmulti.php";

    /**
     * Filled from the launching intent in onCreate. The reload and processing buttons read
     * whatever text the fields hold when they are pressed.
     */
    private EditText acadYear,examId,examName,classId, className, section,rankBy,orderBy;
    private Button reloadResult, startProcessing;
    private PopupDialog popupDialog;

    private ListView rpList;

    /**
     * sn counts the passed students ranked in the current run and looping counts the rank-update
     * responses received. Both are static, so every callback in this class and any other instance
     * of this activity share them.
     */
    private static int sn = 0;
    /**
     * Holds the rank string last given out, which is sn as text.
     */
    private static String rank = "";
    private static int looping = 0;
    private static int passStudentLength = 0;


    /**
     * Fills the fields from the extras acad_year, exam_id, exam_name, class_id, class_name, sec,
     * rank_by and order_by. It then loads the list at once with an empty status, so the rows are
     * built before any processing has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_process);

        acadYear = findViewById(R.id.acadYear);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        section = findViewById(R.id.section);
        rankBy = findViewById(R.id.rankBy);
        orderBy = findViewById(R.id.orderBy);
        reloadResult = findViewById(R.id.reloadResult);
        startProcessing = findViewById(R.id.startProcessing);

        rpList = findViewById(R.id.rpList);

        Intent intent = getIntent();

        acadYear.setText(intent.getStringExtra("acad_year"));
        examId.setText(intent.getStringExtra("exam_id"));
        examName.setText(intent.getStringExtra("exam_name"));
        classId.setText(intent.getStringExtra("class_id"));
        className.setText(intent.getStringExtra("class_name"));
        section.setText(intent.getStringExtra("sec"));
        rankBy.setText(intent.getStringExtra("rank_by"));
        orderBy.setText(intent.getStringExtra("order_by"));

        // Reads the extras directly instead of the fields. The two hold the same values at this
        // point because the fields were just set from them.
        loadResultList(intent.getStringExtra("acad_year"), intent.getStringExtra("exam_id"), intent.getStringExtra("class_id"),
                intent.getStringExtra("sec"),intent.getStringExtra("order_by"),"");

        // Reloads with the values currently in the fields, so edits made on screen change the
        // query.
        reloadResult.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String acadYearStr = acadYear.getText().toString();
                        String examIdStr = examId.getText().toString();
                        String classIdStr = classId.getText().toString();
                        String sectionIdStr = section.getText().toString();
                        String orderByStr = orderBy.getText().toString();

                        loadResultList(acadYearStr,examIdStr,classIdStr,sectionIdStr,orderByStr,"");
                    }
                }
        );

        startProcessing.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startProcessing();
                    }
                }
        );


    }


    /**
     * Starts the loading chain. Only acad_year, exam_id and class_id (with an empty faculty_id)
     * are posted here. The section si decides the extra condition, and odby and stat are carried
     * on to loadResult, where stat is stored in every row model.
     */
    private void loadResultList(String yr, String ei, String ci, String si, String odby, String stat) {

        // The instance is kept in popupDialog so that each later callback in the chain can dismiss
        // the same dialog it shows.
        popupDialog = PopupDialog.getInstance(ResultProcessActivity.this);
        PopupDialog.getInstance(ResultProcessActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        final String acadYearStr =  yr;
        final String examIdStr =  ei;
        final String classIdStr = ci;
        final String sectionIdStr = si;
        final String status = stat;

        // A one-element array lets the anonymous listener assign the value, since local variables
        // captured by it must be effectively final.
        final String[] addition = {""};

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResultProcessActivity.apiResultProcessList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean success = responseObj.getBoolean("success");

                    if (success) {
                        JSONArray responseData = responseObj.getJSONArray("resultprocess");

                        // An empty array ends the chain at this step. Only the dialog is
                        // dismissed, so any rows already on screen stay there.
                        if (responseData.length() > 0) {
                            for (int i = 0; i < responseData.length(); i++) {
                                JSONObject object = responseData.getJSONObject(i);
                                String subjectName = object.getString("subject_name");
                                String fullMark = object.getString("full_mark");
                                String passMark = object.getString("pass_mark");


                            }
                            addition[0] = ""; //aditional condition

                            // The placeholders must match the order findResultProcess binds. With
                            // an empty section the query becomes "select * from result_process
                            // where exam_id=? and acad_year =? and class_id=?" with params [ei,
                            // yr, ci]. With section "A" it gets a fourth placeholder and params
                            // [ei, yr, ci, "A"].
                            if (sectionIdStr.isEmpty()) {
                                addition[0] = " and acad_year =? and class_id=?";
                            } else {
                                addition[0] = " and acad_year =? and class_id=? and section_id=?";
                            }

                            findResultProcess(yr, ei, ci, si, odby, addition[0], status);

                        } else {
                            popupDialog.dismissDialog();
                        }

                    } else {
                        popupDialog.dismissDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                            Toast.LENGTH_SHORT).show();

                    popupDialog.dismissDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                        Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadYearStr);
                params.put("exam_id", examIdStr);
                params.put("class_id", classIdStr);
                params.put("faculty_id", "");
                return params;
            }
        };

        // DefaultRetryPolicy takes the initial timeout in milliseconds, so each attempt here waits
        // 500 ms. The retry count and backoff are Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);


    }

    /**
     * Asks countRecord about result_process rows for the exam, year, class and optional section.
     * It calls loadResult only when the answer says found is "1".
     */
    private void findResultProcess(String yr, String ei, String ci, String si, String odby, String ac, String stat){

        final String examIdStr =  ei;
        final String addition = ac;

        String queryString = "select * from result_process where exam_id=? "+addition;

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResultProcessActivity.apiCountRecord, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean success = responseObj.getBoolean("success");

                    if (success) {
                        String records = responseObj.getString("found");

                        // The check compares strings exactly, so only the text "1" lets the chain
                        // continue. Any other value dismisses the dialog and leaves the list as it
                        // is.
                        if (records.equals("1")) {
                            loadResult(yr,ei,ci,si,odby,stat);
                        } else {
                            popupDialog.dismissDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                            Toast.LENGTH_SHORT).show();

                    popupDialog.dismissDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                        Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", queryString);
                // JSONArray.put returns the same array, so values.put(si) adds the section as a
                // fourth value only when one is given. The value order has to follow the
                // placeholder order in queryString.
                JSONArray values = new JSONArray().put(ei).put(yr).put(ci);
                params.put("params", (si.isEmpty() ? values : values.put(si)).toString());

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Fetches per-student marks and rebuilds the ListView from them. Each row gets roll_no,
     * studentName, per and ranked from the response plus the status passed in, which is "" on
     * plain loads and "DONE" after processing.
     */
    private void loadResult(String yr, String ei, String ci, String si, String odby, String stat){

        final String acadYearStr =  yr;
        final String examIdStr =  ei;
        final String classIdStr = ci;
        final String sectionIdStr = si;
        final String orderByStr = odby;
        final String status = stat;

        // A new list is built on each call, so a reload replaces the rows rather than adding to
        // them.
        ArrayList<ModelResultProcessList> resultProcessLists = new ArrayList<>();
        resultProcessLists.clear();

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResultProcessActivity.apiResultProcessLoadResult, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean success = responseObj.getBoolean("success");

                    if (success) {
                        JSONArray responseData = responseObj.getJSONArray("marks");

                        // With no marks the adapter is set to null, so rows from an earlier load
                        // do not stay on screen.
                        if (responseData.length() > 0) {
                            for (int i = 0; i < responseData.length(); i++) {
                                JSONObject object = responseData.getJSONObject(i);
                                String studentId = object.getString("roll_no");
                                String studentName = object.getString("studentName");
                                String per = object.getString("per");
                                String ranked = object.getString("ranked");

                                resultProcessLists.add(new ModelResultProcessList(studentId,studentName,per,ranked,status));

                            }

                            ResultProcessListAdapter resultProcessListAdapter = new ResultProcessListAdapter(ResultProcessActivity.this, resultProcessLists);
                            // Multiple choice mode is set before the adapter, on each load that
                            // has rows.
                            rpList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            rpList.setAdapter(resultProcessListAdapter);
                            popupDialog.dismissDialog();
                        }else{
                            rpList.setAdapter(null);
                            popupDialog.dismissDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                        Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadYearStr);
                params.put("exam_id", examIdStr);
                params.put("class_id", classIdStr);
                params.put("faculty_id", "");
                // Unlike the earlier steps, this request also posts section_id and orderby, along
                // with subject_group_id fixed at "0".
                params.put("section_id",sectionIdStr);
                params.put("orderby",orderByStr);
                params.put("subject_group_id", "0");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Starts processing from the current field values and opens the progress dialog that stays up
     * until the final reload or a failure.
     */
    private void startProcessing(){

        popupDialog = PopupDialog.getInstance(ResultProcessActivity.this);
        PopupDialog.getInstance(ResultProcessActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        final String acadYearStr =  acadYear.getText().toString();
        final String examIdStr =  examId.getText().toString();
        final String classIdStr = classId.getText().toString();
        final String sectionIdStr = section.getText().toString();
        final String orderByStr = orderBy.getText().toString();
        final String rankByStr = rankBy.getText().toString();

        final String[] addition = {""};
        final String[] deleteQuery = {""};

        // This text becomes the tail of findPassStudent's select, giving "select * from
        // result_process where acad_year=? and class_id=? and exam_id=?  order by total desc"
        // bound as [yr, ci, ei]. Descending total is what puts the rows in ranking order.
        addition[0] = " and class_id=? and exam_id=?  order by total desc";

        // The delete is limited to the section only when one is entered. With an empty section it
        // removes the rows of every section of that class for the exam and year.
        deleteQuery[0] = "delete from result_process where acad_year=? and exam_id=? and class_id=?";

        if (!sectionIdStr.isEmpty()) {
            deleteQuery[0] = "delete from result_process where acad_year=? and exam_id=? and class_id=? and section_id=?";
        }

        // The addition is passed through runQuery and findExamList untouched until findPassStudent
        // uses it.
        runQuery(acadYearStr,examIdStr,classIdStr,sectionIdStr,orderByStr,deleteQuery[0], addition[0]);

    }

    /**
     * This seven-argument overload runs the delete with bound parameters [yr, ei, ci] plus si when
     * it is not empty. On success it moves on to findExamList, and on failure it only dismisses
     * the dialog.
     */
    private void runQuery(String yr, String ei, String ci, String si, String odby, String queryString, String additionalCr){

        final String addition = additionalCr;

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResultProcessActivity.apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean success = responseObj.getBoolean("success");

                    if (success) {
                        findExamList(yr,ei,ci,si,odby, addition);
                    } else {
                        popupDialog.dismissDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", queryString);
                JSONArray values = new JSONArray().put(yr).put(ei).put(ci);
                params.put("params", (si.isEmpty() ? values : values.put(si)).toString());

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Looks up final_config rows for the class, exam (as main_exam_id) and year, bound as
     * [classIdStr, examIdStr, acadYearStr] to match the placeholders. Any matching row sends the
     * run to processResultMulti, and none sends it to processResult.
     */
    private void findExamList(String yr, String ei, String ci, String si, String odby, String additionalCr){

        final String acadYearStr =  yr;
        final String examIdStr =  ei;
        final String classIdStr = ci;
        final String addition = additionalCr;

        String queryCr = " and main_exam_id=? and acad_year=?";
        String queryString = "select * from final_config where class_id=? "+queryCr;

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResultProcessActivity.apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean success = responseObj.getBoolean("success");

                    if (success) {
                        JSONArray responseData = responseObj.getJSONArray("data");

                            if (responseData.length() > 0) {
                                processResultMulti(yr, ei, ci, si, odby, addition);
                            } else {
                                processResult(yr,ei,ci,si,odby, addition);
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
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", queryString);
                params.put("params", new JSONArray().put(classIdStr).put(examIdStr).put(acadYearStr).toString());

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Asks the server to compute the results for the year, exam, class and section, then goes on
     * to ranking. It has the same parameters as processResultMulti and differs only in the
     * endpoint.
     */
    private void processResult(String yr, String ei, String ci, String si, String odby, String additionalCr){

        final String acadYearStr =  yr;
        final String examIdStr =  ei;
        final String classIdStr = ci;
        final String sectionIdStr = si;
        final String addition = additionalCr;

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResultProcessActivity.apiProcessResult, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject responseObj = new JSONObject(response);
                    boolean success = responseObj.getBoolean("success");

                    if (success) {
                        findPassStudent(yr,ei,ci,si,odby, addition);
                    } else {
                        popupDialog.dismissDialog();
                        // A reply with success false ends the chain and shows the server's msg
                        // text.
                        Toast.makeText(ResultProcessActivity.this, responseObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed as JSON still goes on to ranking, the same as
                    // a successful one.
                    findPassStudent(yr,ei,ci,si,odby, addition);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadYearStr);
                params.put("exam_id", examIdStr);
                params.put("class_id", classIdStr);
                params.put("faculty_id", "");
                params.put("section_id", sectionIdStr);

                return params;
            }
        };
        // Each attempt may wait 500000 ms (over eight minutes), compared with 500 ms for the other
        // requests, so a long server-side computation is not cut off by the timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Same request and follow-up as processResult, but sent to the multi-exam endpoint.
     * findExamList picks this one when final_config has rows for the class and exam.
     */
    private void processResultMulti(String yr, String ei, String ci, String si, String odby, String additionalCr){

        final String acadYearStr =  yr;
        final String examIdStr =  ei;
        final String classIdStr = ci;
        final String sectionIdStr = si;
        final String addition = additionalCr;

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResultProcessActivity.apiProcessResultMulti, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject responseObj = new JSONObject(response);
                    boolean success = responseObj.getBoolean("success");

                    if (success) {
                        findPassStudent(yr,ei,ci,si,odby, addition);
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(ResultProcessActivity.this, responseObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    findPassStudent(yr,ei,ci,si,odby, addition);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadYearStr);
                params.put("exam_id", examIdStr);
                params.put("class_id", classIdStr);
                params.put("faculty_id", "");
                params.put("section_id", sectionIdStr);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Gives ranks to passed students. The counters are reset first so counts from an earlier run
     * cannot trigger an early reload. For example, rows in total order with result 1, 0, 1 send
     * rank "1" to the first row's id and rank "2" to the third's, leaving sn at 2. The list is
     * then reloaded once the second update has answered.
     */
    private void findPassStudent(String yr, String ei, String ci, String si, String odby, String additionalCr){

        sn = 0;
        rank = "";
        looping = 0;

        final String acadYearStr =  yr;
        final String addition = additionalCr;

        String queryString = "select * from result_process where acad_year=? "+addition;

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResultProcessActivity.apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean success = responseObj.getBoolean("success");

                    if (success) {
                        JSONArray responseData = responseObj.getJSONArray("data");

                        if (responseData.length() > 0) {
                            for (int j = 0; j < responseData.length(); j++) {
                                JSONObject object = responseData.getJSONObject(j);
                                // getInt throws JSONException when result or id is missing or not
                                // numeric. That jumps to the catch, which dismisses the dialog,
                                // and updates already sent still run.
                                int resultStat = object.getInt("result");
                                int id = object.getInt("id");

                                // passed students get consecutive ranks in the returned order
                                if (resultStat == 1){
                                    sn = sn + 1;
                                    rank = String.valueOf(sn);

                                    // The rank and id are written into the query text itself
                                    // because the six-argument runQuery posts no params array.
                                    String queryString = "update result_process set ranked='"+rank+"' where id="+id;

                                    // With six arguments this resolves to the rank-update
                                    // overload, not the seven-argument delete overload, so the
                                    // chain does not restart.
                                    runQuery(yr,ei,ci,si,odby, queryString);

                                }

                            }

                        }
                        // with no student passed there is no rank to wait for
                        if (sn == 0) {
                            popupDialog.dismissDialog();
                            loadResultList(yr,ei,ci,si,odby,"DONE");
                        }
                    } else {
                        popupDialog.dismissDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", queryString);
                // The order acad_year, class_id, exam_id matches the placeholders built from the
                // addition set in startProcessing.
                params.put("params", new JSONArray().put(acadYearStr).put(ci).put(ei).toString());

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Sends one rank update and counts its answer. Volley delivers responses on the main thread,
     * so findPassStudent's loop finishes raising sn before any of these callbacks runs. Each
     * request ends in exactly one of the three paths below, and each path adds one to looping, so
     * the reload happens once, when the last answer arrives.
     */
    private void runQuery(String yr, String ei, String ci, String si, String odby, String queryString){
        final String rankQuery = queryString;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResultProcessActivity.apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean success = responseObj.getBoolean("success");

                    if (!success) {
                        // A failed update only shows the server's msg. It still counts toward
                        // looping, so one failure does not stop the final reload.
                        Toast.makeText(ResultProcessActivity.this, responseObj.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                    }
                    // reload the list once every rank update has answered, a failed one too
                    looping = looping + 1;
                    if (looping == sn) {
                        popupDialog.dismissDialog();
                        loadResultList(yr,ei,ci,si,odby,"DONE");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                            Toast.LENGTH_SHORT).show();
                    // An unreadable reply is counted like any other answer, so the total can still
                    // reach sn.
                    looping = looping + 1;
                    if (looping == sn) {
                        popupDialog.dismissDialog();
                        loadResultList(yr,ei,ci,si,odby,"DONE");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..",
                        Toast.LENGTH_SHORT).show();
                // Network errors are counted too. Without this, a single failed request would
                // leave looping below sn and the dialog open.
                looping = looping + 1;
                if (looping == sn) {
                    popupDialog.dismissDialog();
                    loadResultList(yr,ei,ci,si,odby,"DONE");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", rankQuery);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // These updates go through MySingleton's shared queue, while every other request in this
        // class creates its own queue with Volley.newRequestQueue.
        MySingleton.getInstance(ResultProcessActivity.this).addToRequestQueue(stringRequest);

    }

}
