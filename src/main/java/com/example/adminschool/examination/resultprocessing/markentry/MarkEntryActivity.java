/*
 * Handles mark entry for one subject of a class, section and exam that arrive as Intent extras,
 * and prints a blank mark collection form for the same class. Saving chains two Volley POSTs: a
 * parameterised delete of the subject's existing mark rows, then, only if that succeeds, an upload
 * of every list row's admission id, roll number and mark. Printing chains three steps: read the
 * header font-size setting, read the print-logo setting and build the HTML header, then add the
 * class table and hand the HTML to a viewer through Site.HTML_CONTENT. Each chain opens a progress
 * dialog held in popupDialog, which the callbacks dismiss when the chain ends or fails.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkEntryActivity extends AppCompatActivity {
    /**
     * Login preferences, read only to show the organisation and user names in the title bar.
     */
    SharedPreferences pref;
    ImageView schoolLogo, userLogo, imageViewThreeDot;
    /**
     * Set by the Save and Print clicks before their request chains start, so the callbacks of
     * those chains can dismiss the progress dialog; it stays null until one of them is clicked.
     */
    private PopupDialog popupDialog;
    /**
     * Supplies today's Nepali calendar date shown in the header.
     */
    private DateConverter converter = new DateConverter();
    /**
     * All four endpoints hang off the first configured server; runQuery posts the delete to
     * apiRunQuery, update posts the grid to apiGridEntry, and the two print steps read settings
     * through apiGetData.
     */
    private static final String apiGridEntry = Server.project_server[0]+"andapi/MarkEntry/grid_entry.php";
    private static final String apiRunQuery = Server.project_server[0]+"includes/runQuery.php";
    private static final String apiStaffwiseSubjectIds = Server.project_server[0]+"andapi/staffwisesubject/getSubjectIds.php";
    private static final String apiGetData = Server.project_server[0]+"includes/getData.php";
    /**
     * Shared by getReportHeader and getPrintLogo: getPrintLogo adds its request to the queue
     * created in getReportHeader, so it must only run after that method.
     */
    private RequestQueue queue;
    private StringRequest request;
    private EditText acadYear, examId, examName, classId, className, section, sortBy, subId, subName,
            fullMark, passMark;
    private ImageButton btnSub;
    private Button btnPrintCollectionFrom, btnSave, btnClose;
    private  ListView markEntryList;
    /**
     * These static fields carry pieces of the printed report between asynchronous callbacks;
     * fontsize and printLogo keep their previous value, initially empty, when a settings query
     * returns no rows.
     */
    private static String fontsize="";
    private static String printLogo="";
    private static String logopath="";
    private static String head = "";
    private static String reportHeader = "";
    private static String hd = "";
    private static String tbldtl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_entry);

        // Mode 0 is MODE_PRIVATE; "loginDetails" must already hold orgName and userName written at
        // login.
        pref = getSharedPreferences("loginDetails", 0);
        schoolLogo = findViewById(R.id.schoolLogo);
        userLogo = findViewById(R.id.imageViewUser);
        imageViewThreeDot = findViewById(R.id.imageViewThreeDot);
        imageViewThreeDot.setClickable(true);
        TextView schoolName = findViewById(R.id.schoolName);
        TextView dt = findViewById(R.id.txtDateBs);
        TextView txtUserName = findViewById(R.id.txtUserName);
        TextView txtTitle = findViewById(R.id.txtPageTitle);


        userLogo.setImageBitmap(Site.userImage);
        schoolLogo.setImageBitmap(Site.logoImage);
        schoolName.setText(pref.getString("orgName", null));
        txtUserName.setText(pref.getString("userName", null));
        txtTitle.setText("Mark Entry");
        registerForContextMenu(imageViewThreeDot);

        try {
            converter.setCurrentDate();

            // Each part is prefixed with "0" and then cut from the right, so month 4 becomes "04"
            // while month 12 gives "012" and keeps "12"; the year keeps its last four characters,
            // which drops the added zero from a four-digit year.
            String month = "0" + converter.getNepaliMonth();
            String date = "0" + converter.getNepaliDate();
            String year = "0" + converter.getNepaliYear();

            month = month.substring(month.length() - 2);
            date = date.substring(date.length() - 2);
            year = year.substring(year.length() - 4);

            String currentDate = year + "/" + month + "/" + date;

            dt.setText("DT: " + currentDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        acadYear  = findViewById(R.id.acadYear);
        examId    = findViewById(R.id.examId);
        examName   = findViewById(R.id.examName);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        section  = findViewById(R.id.section);
        sortBy  = findViewById(R.id.sortBy);
        subId  = findViewById(R.id.subId);
        subName  = findViewById(R.id.subName);
        btnSub  = findViewById(R.id.btnSub);
        fullMark = findViewById(R.id.fullMark);
        passMark = findViewById(R.id.passMark);
        markEntryList = findViewById(R.id.markEntryList);
        btnPrintCollectionFrom = findViewById(R.id.btnPrintCollectionFrom);
        btnSave = findViewById(R.id.btnSave);
        btnClose = findViewById(R.id.btnClose);

        final Intent intent=getIntent();

        // The selection fields are filled from extras set by the launching screen; the subject,
        // full mark and pass mark fields are not filled here.
        acadYear.setText(intent.getStringExtra("acad_year"));
        examId.setText(intent.getStringExtra("exam_id"));
        examName.setText(intent.getStringExtra("exam_name"));
        classId.setText(intent.getStringExtra("class_id"));
        className.setText(intent.getStringExtra("class_name"));
        section.setText(intent.getStringExtra("sec"));
        sortBy.setText(intent.getStringExtra("sort_by"));
        // Print and Save start disabled and are only switched by the subId watcher below.
        btnPrintCollectionFrom.setEnabled(false);
        btnSave.setEnabled(false);

        subId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty subject id enables both buttons and clearing it disables them
                // again, so a subject must be chosen before saving or printing.
                if(!subId.getText().toString().isEmpty()){
                    btnPrintCollectionFrom.setEnabled(true);
                    btnSave.setEnabled(true);
                }
                else{
                    btnPrintCollectionFrom.setEnabled(false);
                    btnSave.setEnabled(false);
                }
            }
        });

        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new request queue is created for each click rather than reusing the queue
                // field.
                RequestQueue queue= Volley.newRequestQueue(MarkEntryActivity.this);
                StringRequest request=new StringRequest(Request.Method.POST, apiStaffwiseSubjectIds, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject obj=new JSONObject(response);
                            // When success is false nothing is shown; an empty "subj" string is
                            // taken to mean no subjects are assigned to this staff member, so an
                            // alert is shown instead of the picker.
                            if(obj.getBoolean("success")){
                                if(obj.getString("subj").equals("")){
                                    PopupDialog.getInstance(MarkEntryActivity.this).setStyle(Styles.ALERT).setHeading("Message").setDescription("Routine has not been finalized for you....").setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                                }else{
                                    final ExamScheduleListPopupWindow examScheduleListPopupWindow = new ExamScheduleListPopupWindow();
                                    // The schedule popup is anchored to the clicked subject
                                    // button.
                                    examScheduleListPopupWindow.showPopupWindow(v);
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Null-checked because this click can come before any Save or
                                // Print click has set popupDialog.
                                if (popupDialog != null)
                                    popupDialog.dismissDialog();
                                Toast.makeText(MarkEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params=new HashMap<String, String>();
                        // Parameters come from the original Intent extras, not from the editable
                        // fields, so edits to those fields do not change this lookup.
                        params.put("acad_year",intent.getStringExtra("acad_year"));
                        params.put("class_id", intent.getStringExtra("class_id"));
                        params.put("staff_id", Site.userId[0]);
                        return params;
                    }
                };
                // A 500 ms timeout with the default retry count and backoff.
                request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            }
        });

        btnPrintCollectionFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The singleton instance is stored before it is shown so that the print chain can
                // dismiss it later.
                popupDialog = PopupDialog.getInstance(MarkEntryActivity.this);
                PopupDialog.getInstance(MarkEntryActivity.this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();
                String _class_name = className.getText().toString();
                String _sec = section.getText().toString();
                String _exam_name = examName.getText().toString();
                String _sub_name = subName.getText().toString();
                String _fullMark = fullMark.getText().toString();
                String _passMark = passMark.getText().toString();

                String reportName = "MARK COLLECTION FORM";
                // Starts the print chain: getReportHeader, then getPrintLogo, then printReport and
                // getListViewItems.
                getReportHeader(_class_name, _sec, _exam_name, _sub_name, _fullMark, _passMark, reportName);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(MarkEntryActivity.this);
                PopupDialog.getInstance(MarkEntryActivity.this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();

                final String _acadYear = acadYear.getText().toString();
                final String _examId   = examId.getText().toString();
                final String _classId  = classId.getText().toString();
                final String _sec = section.getText().toString();
                final String _subId = subId.getText().toString();
                final String _subName = subName.getText().toString();

                // An empty section matches rows with a null section_id; otherwise one more
                // placeholder is added, which runQuery fills by appending the section only when it
                // is non-empty, keeping placeholders and values equal in number. Example: section
                // "A" gives five placeholders and values [classId, acadYear, examId, subjectId,
                // "A"].
                String sec = "";
                if(_sec.isEmpty()){
                    sec = " and section_id is null";
                }
                else{
                    sec = " and section_id=?";
                }
                // Existing marks for this subject are cleared before the grid is saved again;
                // the progress dialog stays up until the save answers
                String queryString = "delete from mark_entry where class_id=? and acad_year=? and exam_id=?"+
                        " and subject_id=?"+sec;

                // The staff id is passed as an empty string, so update sends an empty faculty_id.
                runQuery(_acadYear, _examId, _classId, _sec, "", _subId, _subName, queryString);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the SQL text and its JSON parameter list to the query endpoint; on success it reads
     * the grid and calls update, which then owns the progress dialog, and on any failure it
     * dismisses the dialog here and shows a toast.
     */
    private void runQuery(final String acadYear, final String examId, final String classId, final String sectionId, final String staffId,
                          final String subjectId, final String subjectName, final String queryString){
        RequestQueue queue=Volley.newRequestQueue(this);
        StringRequest request=new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj=new JSONObject(response);
                    if(obj.getBoolean("success")){
                        // The grid is read only after the delete has succeeded, so the values sent
                        // are those in the list when the server answers, not when Save was
                        // clicked.
                        JSONArray jObject = getListItems();
                        String jdata = jObject.toString();
                        update(acadYear, examId, classId, sectionId, staffId, subjectId, subjectName, jdata);
                    } else {
                        popupDialog.dismissDialog();
                        // The server's "msg" text is shown as given; if "msg" is absent the
                        // JSONException path shows the generic toast instead.
                        Toast.makeText(MarkEntryActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    Toast.makeText(MarkEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(MarkEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params=new HashMap<String, String>();
                params.put("queryString", queryString);
                // The order must match the placeholders in the delete statement: class_id,
                // acad_year, exam_id, subject_id, and then section_id when present.
                JSONArray values = new JSONArray().put(classId).put(acadYear).put(examId).put(subjectId);
                // JSONArray.put adds to the same array and returns it, so both branches send the
                // one list, with or without the section.
                params.put("params", (sectionId.isEmpty() ? values : values.put(sectionId)).toString());
                return params;
            }
        };
        // Zero retries keeps the delete from being sent more than once by the retry policy.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Builds one JSON object per adapter position with adm_id, roll_no and obt_mark, read from the
     * row views that getViewByPosition returns.
     */
    private JSONArray getListItems() throws JSONException {
        JSONArray jArray = new JSONArray();

        for (int i = 0; i < markEntryList.getCount(); i++) {
            JSONObject jObject = new JSONObject();
            View listItem = getViewByPosition(i, markEntryList);
            TextView admId = listItem.findViewById(R.id.adm_id);
            TextView rollNo = listItem.findViewById(R.id.roll_no);
            TextView studentName = listItem.findViewById(R.id.std_name);
            EditText obtMark = listItem.findViewById(R.id.obt_mark);
            // The letter codes A and E are sent as -1 and -2
            String getObtMark = "";
            // Only the exact uppercase texts "A" and "E" are translated, to "-1" and "-2"; any
            // other text, including an empty field or a lowercase letter, is sent unchanged.
            if(obtMark.getText().toString().equals("A"))
                getObtMark = "-1";
            else if(obtMark.getText().toString().equals("E"))
                getObtMark = "-2";
            else
                getObtMark = obtMark.getText().toString();
            jObject.put("adm_id", admId.getText().toString());
            jObject.put("roll_no", rollNo.getText().toString());
            jObject.put("obt_mark", getObtMark);
            jArray.put(jObject);
        }

        return jArray;
    }

    /**
     * Returns the live child view for a row on screen and asks the adapter for a freshly built
     * view for any other row. Example: first visible position 10 with 6 children gives a last
     * position of 15, so position 12 returns child 2 and position 3 comes from the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Posts the mark grid with its class, exam, section, staff and subject keys; success replaces
     * the progress dialog with an alert naming the subject, while a server failure shows its "msg"
     * in a toast.
     */
    private void update(final String acadYear, final String examId, final String classId, final String sectionId, final String staffId,
                        final String subjectId, final String subjectName, final String jsonData){
        RequestQueue queue=Volley.newRequestQueue(this);
        StringRequest request=new StringRequest(Request.Method.POST, apiGridEntry, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj=new JSONObject(response);
                    if(obj.getBoolean("success")){
                        // The progress dialog is dismissed before the same singleton is restyled
                        // as an alert.
                        popupDialog.dismissDialog();
                        PopupDialog.getInstance(MarkEntryActivity.this).setStyle(Styles.ALERT).setHeading("Message").setDescription("Mark Successfully updated for "+subjectName).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onDismissClicked(Dialog dialog) {
                                super.onDismissClicked(dialog);
                            }
                        });

                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(MarkEntryActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    Toast.makeText(MarkEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(MarkEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params=new HashMap<String, String>();
                params.put("acad_year", acadYear);
                params.put("class_id", classId);
                params.put("exam_id", examId);
                params.put("section_id", sectionId);
                params.put("faculty_id", staffId);
                params.put("subject_id", subjectId);
                params.put("jdata", jsonData);
                return params;
            }
        };
        // Zero retries so the grid upload is not sent more than once by the retry policy.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * First print step: reads the newest admit_card_header_fontsize setting into fontsize and,
     * when success is true, moves on to getPrintLogo even if no row came back; when success is
     * false it only closes the progress dialog.
     */
    private void getReportHeader(final String className, final String sectionId, final String examName, final String subjectName, final String fullMark,
                                 final String passMark, final String reportName){
        // Assigns the shared queue field that getPrintLogo reuses for the next request.
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")) {
                        JSONArray jsonArray = obj.getJSONArray("data");

                        if(jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            // The setting value is later inserted as is into the CSS font-size of
                            // the organisation name.
                            fontsize = jsonObject.getString("value_txt");
                        }

                        getPrintLogo(className, sectionId, examName, subjectName, fullMark, passMark, reportName);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    // A malformed response only logs the trace, so the progress dialog stays open
                    // on this path.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(MarkEntryActivity.this,"Fail to get response..",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params=new HashMap();
                // Ordering by id descending with limit 1 picks the most recently added row for the
                // setting name.
                String queryString = "select value_txt from app_setting where setting_name=? order by id desc limit 1";
                params.put("queryString",queryString);
                params.put("params", new JSONArray().put("admit_card_header_fontsize").toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // The queue's response cache is cleared right after the request is added.
        queue.getCache().clear();
    }

    /**
     * Second print step: reads the print_logo setting, builds the HTML letterhead into head and
     * reportHeader, then calls printReport with the same form values.
     */
    private void getPrintLogo(final String className, final String sectionId, final String examName, final String subjectName, final String fullMark,
                              final String passMark, final String reportName){
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    if (obj.getBoolean("success")) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            printLogo = jsonObject.getString("value_txt");
                        }

                        // The logo is always taken from a fixed path on the first configured
                        // server; only printLogo decides whether it is shown.
                        logopath = Server.project_server[0]+"resources/images/logo.png";

                        head = "<table width='100%' border='0px' align='center'><tr> ";

                        // Only the exact value "1" shows the logo; otherwise an empty cell of the
                        // same 50px height keeps the 15/70/15 percent column layout.
                        if(printLogo.equals("1"))
                            head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                        else
                            head += "<td width='15%' align='right' style='height:50px'></td>";

                        head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";

                        // If fontsize is still empty the style reads "font-size:" with no value.
                        head += "<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>" + Site.orgName[0] + "</b></span><br />";

                        head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";

                        String schoolAddr = "";

                        // The contact line is built only when a contact number exists, and the
                        // email is added after it, giving "Contact No.: <number>, Email: <email>";
                        // with no contact number the line is empty and the email is not shown.
                        if(!Site.orgContactNo[0].isEmpty()){
                            String contactNo = "";

                            contactNo = "Contact No.: " + Site.orgContactNo[0];

                            if(!Site.orgEmail[0].isEmpty()){

                                if(contactNo == "")
                                    contactNo = "Email: " + Site.orgEmail[0];
                                else
                                    contactNo = contactNo + ", Email: " + Site.orgEmail[0];
                            }
                            schoolAddr = contactNo;
                        }

                        head += "<span height='15px' style='font-size:8;'>" + schoolAddr + "</span>" + "<br /></td>";

                        head += "<td width='15%' align='right'></td>" + "</tr></table>";

                        // The report name is shown as a black label below the letterhead table.
                        head += "<div align='center' width='100%'><div style='margin-bottom:2px'>" + "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";

                        // Kept in a static field because getListViewItems assembles the final page
                        // from it.
                        reportHeader = head;

                        printReport(className, sectionId, examName, subjectName, fullMark, passMark);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    // A malformed response only logs the trace, so the progress dialog stays open
                    // on this path.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(MarkEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                String queryString = "select value_txt from app_setting where setting_name=? order by id desc limit 1";
                params.put("queryString", queryString);
                params.put("params", new JSONArray().put("print_logo").toString());
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Third print step: builds the exam, class, section, subject and full/pass mark table into hd
     * and restarts tbldtl with the column header row, then fills the student rows.
     */
    private void printReport(final String className, final String sectionId, final String examName, final String subjectName, final String fullMark,
                             final String passMark){
        // Values such as class and subject names are placed into the HTML without escaping.
        hd =      "<table width='100%' style='border:1px solid; border-collapse:collapse;padding-top:1px; font-family:Times New Roman; font-size:12'>";
        hd += "<tr><td colspan='4' align='center' style='border:1px solid #CCC'><b>" + examName + "</b></td></tr>";
        hd += "<tr><td width='20%' style='border:1px solid #CCC'> Class : </td><td width='30%' style='border:1px solid #CCC'><b>" + className + "</b></td><td width='20%' style='border:1px solid #CCC'>Section :</td>" +
                "<td width='30%' style='border:1px solid #CCC'><b>" + sectionId + "</b></td></tr>";
        hd += "<tr><td style='border:1px solid " +
                "#CCC'>Subject : </td><td width='30%' style='border:1px solid #CCC'><b>" + subjectName + "</b></td><td width='20%' style='border:1px solid #CCC'>Mark" +
                "</td><td width='30%' style='border:1px solid #CCC'><b>Full : " + fullMark +
                "   Pass : " + passMark + "</b></td></tr>";
        hd += "</table>";

        // The assignment, not an append, resets tbldtl so rows from an earlier print are not
        // carried over.
        tbldtl =    "<table width='100%' style='border:1px solid; border-collapse:collapse;" +
                "padding-top:1px; font-family:Times New Roman; font-size:12'>" +
                "<tr align='center' height='25px' style='font-weight:bold; background-color: #CCC'><td width='10%'  style='border:1px solid #CCC'>" +
                "Roll No</td><td width='50%' style='border:1px solid #CCC'>Student Name</td><td width='15%' style='border:1px solid #CCC'>Th</td><td width='15%' style='border:1px solid #CCC'>Pr</td>" +
                "<td width='10%' style='border:1px solid #CCC'>Remarks</td></tr>";

        getListViewItems();
    }

    /**
     * Adds one row per list position with roll number and name and blank Th, Pr and Remarks cells,
     * closes the progress dialog, and opens the HTML viewer with the assembled page.
     */
    private void getListViewItems(){
        for (int i = 0; i < markEntryList.getCount(); i++) {
            View listItem = getViewByPosition(i, markEntryList);
            TextView rollNo = listItem.findViewById(R.id.roll_no);
            TextView studentName = listItem.findViewById(R.id.std_name);
            String rollNo1 = rollNo.getText().toString();
            String studentName1 = studentName.getText().toString();

            tbldtl += "<tr height='25px'><td style='border:1px solid #CCC'>" + rollNo1 +
                    "</td><td style='border:1px solid #CCC'>" + studentName1 +
                    "</td><td style='border:1px solid #CCC'>" +
                    "</td><td style='border:1px solid #CCC'>" +
                    "</td><td style='border:1px solid #CCC'>" +
                    "</td></tr>";
        }
        popupDialog.dismissDialog();
        tbldtl += "</table>";

        String reportData = reportHeader + hd  + "<br />" + tbldtl;

        // The page is passed to HtmlViewerActivity through the shared Site.HTML_CONTENT slot
        // rather than through the Intent, so it must be set before startActivity.
        Site.HTML_CONTENT[0] = reportData;
        Intent htmlViewer = new Intent(MarkEntryActivity.this, HtmlViewerActivity.class);
        startActivity(htmlViewer);
    }
}
