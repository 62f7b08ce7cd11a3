/*
 * Shows a full-screen popup listing the exam-scheduled subjects that the logged-in staff member is
 * assigned for the class, year and exam typed on the mark-entry screen, then loads that subject's
 * marks into the screen's list. showPopupWindow reads the form fields from the view three parents
 * above the anchor, opens the popup and starts two chained POST requests: the staff member's
 * subject ids first, then the exam schedule filtered by them. Picking a row writes its subject and
 * marks into the form and into Site, closes the popup and calls searchMark. searchMark checks that
 * marks are set, studentFound asks the server whether matching students exist, and only on a found
 * value of "1" does loadStudentMarkList fill the screen's mark list. All network work runs in
 * Volley callbacks, and the fields carry views and lists from one step to the next.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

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

public class ExamScheduleListPopupWindow {

    /**
     * Endpoint URLs are built once, when the class loads, from the first server base in
     * Server.project_server.
     */
    private static final String apiExamScheduleList = Server.project_server[0]+"andapi/ExamSchedule/list.php";
    private static final String apiStaffwiseSubjectIds = Server.project_server[0]+"andapi/staffwisesubject/getSubjectIds.php";
    private static final String apiGetData = Server.project_server[0]+"includes/getData.php";
    private static final String apiCountRecord = Server.project_server[0]+"includes/countRecord.php";
    private static final String apiMarkEntryList = Server.project_server[0]+"andapi/MarkEntry/marklist.php";

    /**
     * context is the anchor View passed to showPopupWindow, not an Android Context; its
     * getContext() backs the toasts and the mark-list request queue. parentView is the screen view
     * that holds the form fields.
     */
    View context, parentView;
    SharedPreferences pref;
    PopupDialog popupDialog;
    /**
     * listView is the popup's schedule list and is assigned only inside studentListSearch;
     * markListView is the screen's list that loadStudentMarkList fills.
     */
    ListView listView, markListView;

    //main
    EditText acadYear, classId, sectionId, examId, subjectId, subjectName, fullMark, passMark;

    //popup
    ArrayList<ModelExamScheduleList> examScheduleLists;
    /**
     * Rebuilt on every mark load and handed to MarkEntryListAdapter, so the adapter and this field
     * refer to the same list.
     */
    ArrayList<ModelMarkEntryList> markEntryLists;
    ImageView windowClose;

    /**
     * The given view must sit exactly three levels below the screen that holds acadYear, classId
     * and the other form fields, or the lookups below find nothing.
     */
    public void showPopupWindow(View refActivity){

        LayoutInflater inflater = (LayoutInflater) refActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.exam_schedule_list_popup_window, null);

        context = refActivity;

        // Climbs exactly three parents, so any change to how deeply the calling view is nested
        // changes which view this reaches.
        parentView = (View)(refActivity.getParent().getParent().getParent());

        acadYear = parentView.findViewById(R.id.acadYear);
        classId = parentView.findViewById(R.id.classId);
        examId = parentView.findViewById(R.id.examId);
        sectionId = parentView.findViewById(R.id.section);
        subjectId = parentView.findViewById(R.id.subId);
        subjectName = parentView.findViewById(R.id.subName);
        fullMark = parentView.findViewById(R.id.fullMark);
        passMark = parentView.findViewById(R.id.passMark);
        markListView = parentView.findViewById(R.id.markEntryList);

        //popup
        windowClose = popupView.findViewById(R.id.window_close);

        // The popup fills the window, and focusable true lets it take touches and key events away
        // from the screen beneath.
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                true
        );

        popupWindow.showAtLocation(refActivity, Gravity.CENTER, 0, 0);

        // Must run before the click listener is attached, because this call is what assigns
        // listView.
        studentListSearch(popupView, acadYear.getText().toString(), classId.getText().toString(), examId.getText().toString());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes examScheduleLists directly; this holds because the adapter
                // was built from that same list in row order.
                ModelExamScheduleList model = examScheduleLists.get(i);
                subjectId.setText(model.getSubjectId());
                subjectName.setText(model.getSubjectName());
                fullMark.setText(model.getFullMark());
                passMark.setText(model.getPassMark());
                // The popup closes before the mark search, but popupView still supplies the
                // Context for the dialogs and requests that follow.
                popupWindow.dismiss();

                // Copies the chosen limits into Site's static one-element arrays, where they stay
                // after the popup is gone.
                Site.fullMark[0] = model.getFullMark();
                Site.passMark[0] = model.getPassMark();

                // The form's year, exam, class and section are read again at click time, while
                // subject id, name and marks come from the chosen row.
                searchMark(popupView, acadYear.getText().toString(), examId.getText().toString(), classId.getText().toString(), sectionId.getText().toString(),
                        model.getSubjectId(), model.getSubjectName(), model.getFullMark(), model.getPassMark());

            }
        });

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Sends year, class and the user id from Site.userId to get the staff member's subject ids as
     * one string; only when that string is non-empty does a second POST ask for the schedule rows
     * of those subjects for the given year, class and exam.
     */
    private void studentListSearch(View view, final String acadYear, final String classId, final String examId) {

        // The progress dialog shown here stays up until the first reply parses or the first
        // request fails.
        popupDialog = PopupDialog.getInstance(view.getContext());
        PopupDialog.getInstance(view.getContext())
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // Binds listView to the popup's list and starts a fresh backing list, so rows from an
        // earlier popup never carry over.
        listView = view.findViewById(R.id.exam_schedule_list);
        examScheduleLists = new ArrayList<ModelExamScheduleList>();
        examScheduleLists.clear();

        RequestQueue requestQueue = Volley.newRequestQueue(view.getContext());

        // first fetch the subject ids assigned to the staff, then the schedules of those subjects
        StringRequest subjectIdsRequest = new StringRequest(Request.Method.POST, apiStaffwiseSubjectIds,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Once the first reply parses as JSON, the spinner is cleared before
                            // the success flag is read, so the checks that follow can return
                            // without further UI work.
                            popupDialog.dismissDialog();

                            if (jsonObject.getBoolean("success")){
                                String subj = jsonObject.getString("subj");
                                // An empty subj string sends no second request, and the popup list
                                // stays empty.
                                if (!subj.equals("")){

                                    // A second queue is created inside the callback; the whole
                                    // subj string is passed on unchanged as subject_id.
                                    RequestQueue requestQueue = Volley.newRequestQueue(view.getContext());
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, apiExamScheduleList,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {

                                                    try {
                                                        JSONObject replyObject = new JSONObject(response);
                                                        if (replyObject.getBoolean("success")){

                                                            JSONArray rows = replyObject.getJSONArray("examschedules");
                                                            // Each row becomes one model whose fields stay
                                                            // strings; a row with full_mark 100 and pass_mark 40
                                                            // yields fullMark "100" and passMark "40".
                                                            if (rows.length() > 0){
                                                                for (int i=0; i<rows.length(); i++){

                                                                    JSONObject data = rows.getJSONObject(i);
                                                                    String subId = data.getString("subject_id");
                                                                    String subName = data.getString("subject_name");
                                                                    String fullMark = data.getString("full_mark");
                                                                    String passMark = data.getString("pass_mark");

                                                                    examScheduleLists.add(new ModelExamScheduleList(subId, subName, fullMark, passMark));

                                                                }

                                                                ExamScheduleListPopupWindowAdapter adapter = new ExamScheduleListPopupWindowAdapter(view.getContext(), examScheduleLists);
                                                                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                                                listView.setAdapter(adapter);

                                                                popupDialog.dismissDialog();
                                                            }
                                                            else{
                                                                // With zero schedule rows the list is left with no
                                                                // adapter, so it shows nothing.
                                                                listView.setAdapter(null);
                                                            }

                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    popupDialog.dismissDialog();
                                                    Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                                                }
                                            })
                                    {
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("acad_year", acadYear);
                                            params.put("class_id", classId);
                                            params.put("exam_id", examId);
                                            // faculty_id is always sent as an empty string.
                                            params.put("faculty_id", "");
                                            params.put("subject_id", subj);

                                            return params;
                                        }
                                    };
                                    // Initial timeout of 500 ms, with Volley's default retry count
                                    // and backoff multiplier.
                                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                    requestQueue.add(stringRequest);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acadYear);
                params.put("class_id", classId);
                // The staff id comes from the shared Site.userId slot, not from the form.
                params.put("staff_id", Site.userId[0]);

                return params;
            }
        };
        subjectIdsRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(subjectIdsRequest);

    }

    /**
     * Stops with an alert only when both full and pass marks are empty; a row with just one of
     * them set still goes on. Otherwise it builds the extra SQL filter that studentFound appends
     * to its query.
     */
    private void searchMark(View view, String acadYear, String examId, String classId, String sectionId, String subjectId,
                            String subjectName, String fullMark, String passMark) {

        popupDialog = PopupDialog.getInstance(view.getContext());
        PopupDialog.getInstance(view.getContext())
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        if(fullMark.isEmpty() && passMark.isEmpty()){

            popupDialog.dismissDialog();

            PopupDialog.getInstance(view.getContext())
                    .setStyle(Styles.ALERT)
                    .setHeading("Message")
                    .setDescription("Please Set Up Full Mark and Pass Mark for this "+subjectName+" from Full Mark/Pass Mark setup menu.")
                    .setCancelable(false)
                    .showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                        }
                    });

        }
        else{

            // The filter always includes acad_year; the section clause is added only for a
            // non-empty section, so section "A" gives " and acad_year=?  and section=?", matching
            // the three values studentFound sends.
            String condition = " and acad_year=?";
            final String studentCondition;

            if((!sectionId.isEmpty()) && (sectionId!= "")) {
                studentCondition = condition + "  and section=?";
            }else{
                studentCondition = " and acad_year=?";
            }

            // The spinner is closed here; the student check and the mark load run with no new
            // progress dialog.
            popupDialog.dismissDialog();
            studentFound(view,acadYear,examId,classId,sectionId,subjectId,studentCondition);

        }

    }

    /**
     * Asks the count endpoint whether any student_acad row matches the class, year and optional
     * section, sending the SQL text with ? placeholders plus a JSON array of values. Only a found
     * value of "1" continues to loadStudentMarkList; any other value shows a no-student alert, and
     * a reply without success true does nothing.
     */
    private void studentFound(final View view, final String acadYear, final String examId, final String classId,final String sectionId,
            final String subjectId, final String studentCondition){

        // The placeholders must stay in the order class_id, acad_year, section, since the values
        // array below is built positionally.
        final String queryString = "select * from student_acad where class_id=?"+studentCondition;
        RequestQueue requestQueue = Volley.newRequestQueue(view.getContext());
        StringRequest countRequest = new StringRequest(Request.Method.POST, apiCountRecord,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")){

                                if(jsonObject.getString("found").equals("1")){
                                    loadStudentMarkList(view, acadYear, examId, classId, sectionId, subjectId);
                                }else{
                                    popupDialog.dismissDialog();
                                    PopupDialog.getInstance(view.getContext())
                                            .setStyle(Styles.ALERT)
                                            .setHeading("Message")
                                            .setDescription("No student found in this class.")
                                            .setCancelable(false)
                                            .showDialog(new OnDialogButtonClickListener() {
                                                @Override
                                                public void onDismissClicked(Dialog dialog) {
                                                    super.onDismissClicked(dialog);
                                                }
                                            });

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(view.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryString);
                // Values go in placeholder order: class "5", year "Y" and section "A" give
                // ["5","Y","A"], while an empty section gives ["5","Y"], matching the query
                // without the section clause.
                JSONArray values = new JSONArray().put(classId).put(acadYear);
                params.put("params", (sectionId.isEmpty() ? values : values.put(sectionId)).toString());
                return params;
            }
        };
        countRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(countRequest);

    }

    /**
     * Posts year, exam, class, section and subject to the mark-list endpoint and fills the
     * screen's markListView with one row per student.
     */
    private void loadStudentMarkList(final View view, final String acadYear, final String examId, final String classId,
                                     final String sectionId, final String subjectId) {

        markEntryLists = new ArrayList<ModelMarkEntryList>();
        markEntryLists.clear();

        RequestQueue requestQueue = Volley.newRequestQueue(context.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiMarkEntryList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject replyObject = new JSONObject(response);
                            if (replyObject.getBoolean("success")){

                                JSONArray rows = replyObject.getJSONArray("markentries");
                                if (rows.length() > 0){
                                    for (int i=0; i<rows.length(); i++){

                                        JSONObject data = rows.getJSONObject(i);
                                        String roll = data.getString("roll_no");
                                        String admId = data.getString("adm_id");
                                        String studentName = data.getString("student_name");
                                        String obtMark = data.getString("obt_mark");
                                        // A JSON null comes back from getString as the text "null"
                                        // and is shown as mark 0.
                                        if(obtMark.equals("null")){
                                            obtMark = "0";
                                        }

                                        // Keeps only the whole part by cutting at the first dot,
                                        // so "45.75" becomes "45"; no rounding is done.
                                        if(obtMark.contains(".")){
                                            String[] mark = obtMark.split("\\.");
                                            obtMark = mark[0];
                                        }

                                        markEntryLists.add(new ModelMarkEntryList(roll, admId, studentName,obtMark));

                                    }

                                    // A new adapter over the just-built list replaces whatever the
                                    // screen list showed before.
                                    MarkEntryListAdapter adapter = new MarkEntryListAdapter(view.getContext(), markEntryLists);
                                    markListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    markListView.setAdapter(adapter);

                                    popupDialog.dismissDialog();
                                }
                                else{
                                    // With no mark rows the screen list is cleared by removing its
                                    // adapter.
                                    markListView.setAdapter(null);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(view.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acadYear);
                params.put("exam_id", examId);
                params.put("class_id", classId);
                // section_id is sent as typed, so it may be empty, unlike the count query, which
                // drops the section when empty.
                params.put("section_id", sectionId);
                params.put("faculty_id", "");
                params.put("subject_id", subjectId);

                return params;
            }
        };
        // This request waits 10000 ms before its first timeout, far longer than the 500 ms used by
        // the other requests here.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

}
