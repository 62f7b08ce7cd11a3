/*
 * Shows the school's subject list fetched from the server, lets the user add, edit or delete
 * subjects, and prints the list as an HTML report. Add and edit both open
 * SubjectSetupFromPopupWindow after filling the shared static Site fields, empty for add and
 * copied from the pressed row for edit. Delete posts the row as JSON and reloads the list on
 * success. Printing runs a fixed chain of server calls: getReportHeader, then getPrintLogo, then
 * gridToHtml, which stores the page in Site.HTML_CONTENT and opens HtmlViewerActivity. A single
 * progress dialog is shown before each network action and dismissed in its callbacks.
 */
package com.example.adminschool.examination.subjectsetup;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectSetupActivity extends AppCompatActivity {
    private Button btnAdd, btnPrint, btnClose,btnSearch;
    /**
     * Shared progress dialog; each action shows it before its request and the response or error
     * callbacks dismiss it.
     */
    private PopupDialog popupDialog;
    private ListView subjectSetupList;
    /**
     * Anchor view for the edit popup, since onContextItemSelected has no clicked button to pass;
     * it is looked up from the decor view by the btnAdd id.
     */
    private View context;
    /**
     * Field queue and request are set by getReportHeader and reused by getPrintLogo, so
     * getPrintLogo depends on getReportHeader having created the queue first.
     */
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Each endpoint is built from Server.project_server[0] when the class loads.
     */
    private static final String apiSubjectList = Server.project_server[0] + "andapi/Subject/list.php";
    private static final String apiSubjectDelete = Server.project_server[0] + "andapi/Subject/delete.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    /**
     * Report fragments are static, so they outlive the activity; fontsize and printLogo keep an
     * earlier run's value if the server later returns an empty data array.
     */
    private static String reportHd = "";
    private static String fontsize = "";
    private static String printLogo = "";
    private static String logopath = "";
    private static String head = "";
    private static String reportHeader = "";
    private static String tbl = "";
    private static String preport = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_setup);
        // Kept as the popup anchor for edits.
        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        subjectSetupList = findViewById(R.id.subjectSetupList);

        // Loads the list on first display; the buttons are wired afterwards, but the load is
        // asynchronous, so its result arrives later anyway.
        loadSubjectList();
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank Site fields before opening the popup so it starts as a new record rather
                // than showing the last edited subject.
                Site.id[0] = "";
                Site.code[0] = "";
                Site.subjectName[0] = "";
                Site.shortName[0] = "";
                Site.isPrimary[0] = "";
                SubjectSetupFromPopupWindow subjectSetupFromPopupWindow = new SubjectSetupFromPopupWindow();
                subjectSetupFromPopupWindow.showPopupWindow(v);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up through the whole print chain and is dismissed in gridToHtml
                // or by an error path.
                popupDialog = popupDialog.getInstance(SubjectSetupActivity.this);
                popupDialog.getInstance(SubjectSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                    // A line break placed between the organisation header and the table in the
                    // final report.
                    reportHd = "<br />";
                getReportHeader("Subject List");
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });

        // Search reloads the whole list; no filter values are sent with the request.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { loadSubjectList(); }
        });

    }

    /**
     * Posts page 1 with limit 100 and turns each object in "subjects" into a ModelSubjectSetupList
     * with a running serial number. An empty array clears the adapter, a false success shows the
     * server's msg, and bad JSON or a network error shows a generic toast; every path dismisses
     * the dialog.
     */
    private void loadSubjectList(){
        popupDialog = popupDialog.getInstance(SubjectSetupActivity.this);
        popupDialog.getInstance(SubjectSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        // A new list on every call, so reloading replaces the rows instead of appending to the old
        // ones.
        final List<ModelSubjectSetupList> subjectSetupLists = new ArrayList<>();
        subjectSetupLists.clear();
        // A new request queue is created for each load.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiSubjectList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("success");
                    if(success){
                        JSONArray subject = jsonObject.getJSONArray("subjects");
                        if(subject.length() > 0) {
                            // Serial numbers count from 1 in response order, independent of the
                            // id; three subjects become "1", "2", "3".
                            int sn = 0;
                            for (int i = 0; i < subject.length(); i++) {
                                JSONObject subjectObject = subject.getJSONObject(i);
                                sn++;
                                // getString throws if a key is absent, which drops the whole
                                // response into the catch block, so no partial list is shown.
                                String id = subjectObject.getString("id");
                                String code = subjectObject.getString("code");
                                String subjectName = subjectObject.getString("subject_name");
                                String shortName = subjectObject.getString("short_name");
                                String isPrimary = subjectObject.getString("is_primary");
                                subjectSetupLists.add(new ModelSubjectSetupList(String.valueOf(sn), id, code, subjectName, shortName, isPrimary));
                            }
                            SubjectSetupListAdapter subjectSetupListAdapter = new SubjectSetupListAdapter(SubjectSetupActivity.this, subjectSetupLists);
                            // Single choice mode plus context-menu registration, done once an
                            // adapter exists, is what makes a long press offer edit and delete.
                            subjectSetupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            subjectSetupList.setAdapter(subjectSetupListAdapter);
                            registerForContextMenu(subjectSetupList);
                        } else{ subjectSetupList.setAdapter(null); }
                        popupDialog.dismissDialog();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(SubjectSetupActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                    Toast.makeText(SubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(SubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Only the first page of up to 100 subjects is requested.
                params.put("page", "1");
                params.put("limit", "100");
                return params;
            }
        };
        // 500 ms initial timeout with Volley's default retry count and backoff multiplier; the
        // same policy is used by every request here.
        request.setRetryPolicy(new DefaultRetryPolicy(500,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // Inflates the bill_detail_options menu; onContextItemSelected acts only on its delete and
        // edit ids.
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast works because the menu was registered on a ListView, which supplies
        // AdapterContextMenuInfo with the pressed position.
        int listPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        // The dialog is shown for both actions; edit dismisses it at once, while delete leaves it
        // up until the server replies.
        popupDialog = popupDialog.getInstance(SubjectSetupActivity.this);
        popupDialog.getInstance(SubjectSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        // Values are read back from the row's TextViews, not from the model list;
        // getViewByPosition rebuilds the row if it has scrolled off screen.
        View view = getViewByPosition(listPosition, subjectSetupList);
        TextView id = view.findViewById(R.id.id);
        TextView code = view.findViewById(R.id.code);
        TextView subjectName = view.findViewById(R.id.subjectName);
        TextView shortName = view.findViewById(R.id.shortName);
        TextView isPrimary = view.findViewById(R.id.isPrimary);
        // The Site fields are filled for both actions, so the popup opened by edit sees the
        // pressed row.
        Site.id[0] = id.getText().toString();
        Site.code[0] = code.getText().toString();
        Site.subjectName[0] = subjectName.getText().toString();
        Site.shortName[0] = shortName.getText().toString();
        // The displayed "Yes" becomes "1"; any other text, such as "No", becomes "0".
        Site.isPrimary[0] = isPrimary.getText().toString().equals("Yes") ? "1" : "0";

        // Delete sends the row as a JSON object using the server's field names, serialized into a
        // single string parameter.
        if(item.getItemId() == R.id.delete){
            try {
                JSONObject subjects = new JSONObject();
                subjects.put("id", id.getText().toString());
                subjects.put("code", code.getText().toString());
                subjects.put("subject_name", subjectName.getText().toString());
                subjects.put("short_name", shortName.getText().toString());
                subjects.put("is_primary", isPrimary.getText().toString().equals("Yes") ? "1" : "0");
                delete(subjects.toString());
            } catch (JSONException e) { e.printStackTrace(); }
        }else if(item.getItemId() == R.id.edit){
            popupDialog.dismissDialog();
            SubjectSetupFromPopupWindow subjectSetupFromPopupWindow = new SubjectSetupFromPopupWindow();
            // The stored context view anchors the popup, because the context-menu callback has no
            // button view.
            subjectSetupFromPopupWindow.showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the JSON string under "subjects". On success it reloads through the search button,
     * which shows its own dialog and rebuilds the list; a false success shows the server's msg.
     */
    private void delete(final String subject){
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiSubjectDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("success");
                    if(success){
                        popupDialog.dismissDialog();
                        // callOnClick runs the search listener, which calls loadSubjectList.
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(SubjectSetupActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                    Toast.makeText(SubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(SubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("subjects", subject);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Returns the on-screen child for visible positions; for others it asks the adapter for a
     * fresh view with no convertView. For example, with first visible position 5 and 4 children,
     * visible positions are 5 to 8: pos 7 gives child index 2, and pos 10 goes to the adapter.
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

    /*Get Report Header*/
    private void getReportHeader(final String reportName){
        // Stored in the field so getPrintLogo can add its request to the same queue.
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("success");
                    if(success){
                        // Only the first row's value_txt is used as the header font size; an empty
                        // array keeps the previous value.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length() > 0) {
                            JSONObject jsonData = jsonArray.getJSONObject(0);
                            fontsize = jsonData.getString("value_txt");
                        }
                        // Chains to the logo lookup only after the font size is known; a false
                        // success ends the chain by dismissing the dialog.
                        getPrintLogo(reportName);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(SubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The generic getData endpoint takes a parameterized query and a JSON array of its
                // bound values, here a single setting name.
                params.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                params.put("params", new JSONArray().put("admit_card_header_fontsize").toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // Clears the queue's response cache right after enqueuing.
        queue.getCache().clear();
    }

    /**
     * Uses the field queue from getReportHeader rather than creating a new one.
     */
    private void getPrintLogo(final String reportName){
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("success");
                    if(success){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length() > 0) {
                            JSONObject jsonData = jsonArray.getJSONObject(0);
                            // Stores the print_logo setting; only the value "1" is checked below.
                            printLogo = jsonData.getString("value_txt");
                        }
                        // The logo is referenced by URL on the project server, so the viewer loads
                        // it over the network.
                        logopath = Server.project_server[0] + "resources/images/logo.png";
                        head="<table width='100%' border='0px' align='center'>";
                        head += "<tr> ";
                        // When printLogo is "1", the left cell holds a 50x50 logo; otherwise an
                        // empty cell of the same height keeps the header layout aligned.
                        if (printLogo.equals("1")) {
                            head += "<td width='15%' align='right'><img src='"+logopath+"' style='height:50px; width:50px' /></td>";
                        } else {
                            head += "<td width='15%' align='right' style='height:50px'></td>";
                        }

                        head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                        // The organisation name uses the font size fetched by getReportHeader.
                        head += "<span height='40px' style='font-family: Arial Narrow; font-size:"+ fontsize + "'><b>"+ Site.orgName[0] + "</b></span><br />";
                        head += "<span height='15px' style='font-size:12'>"+ Site.orgAddress[0] + "</span><br />";

                        // Combines contact and email: both give "Contact No.: X, Email: Y", only
                        // email gives "Email: Y", and neither leaves the span empty.
                        String contactAndEmail = "";
                        if (!Site.orgContactNo[0].isEmpty()) { contactAndEmail = "Contact No.: " + Site.orgContactNo[0]; }
                        if (!Site.orgEmail[0].isEmpty()) {
                            if(contactAndEmail.isEmpty()){ contactAndEmail ="Email: "+ Site.orgEmail[0]; }
                            else { contactAndEmail += ", Email: "+ Site.orgEmail[0]; }
                        }
                        head += "<span height='15px' style='font-size:8;'>"+ contactAndEmail + "</span><br />";
                        head += "</td>";
                        head += "<td width='15%' align='right'></td>";
                        head += "</tr>";
                        head += "</table>";
                        // The report name passed from the print button, "Subject List", is shown
                        // as a dark label under the header.
                        head += "<div align='center' width='100%'>" +
                                "<div style='margin-bottom:2px'>" +
                                "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> "+ reportName +"</label>" +
                                "</div>" +
                                "</div>";

                        reportHeader = head;
                        // Builds the table only after the header is complete.
                        gridToHtml();
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(SubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                params.put("params", new JSONArray().put("print_logo").toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Walks every adapter row, including off-screen ones rebuilt by getViewByPosition, and reads
     * the cell text from the row views. The first iteration also writes the header row before its
     * data.
     */
    private void gridToHtml(){
        tbl = ""; View row; TextView sn, id, code, subjectName, shortName, isPrimary;
        tbl +="<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        // getCount comes from the adapter, so a list cleared to a null adapter yields 0 rows and
        // an empty table.
        for (int i = 0; i < subjectSetupList.getCount(); i++) {
            row = getViewByPosition(i, subjectSetupList);
            sn = row.findViewById(R.id.sn);
            id = row.findViewById(R.id.id);
            code = row.findViewById(R.id.code);
            subjectName = row.findViewById(R.id.subjectName);
            shortName = row.findViewById(R.id.shortName);
            isPrimary = row.findViewById(R.id.isPrimary);

            if (i == 0) {
                tbl += "<tr>";
                tbl += "<th style='border:1px solid #CCC' width='"+ (int)(code.getWidth() / subjectSetupList.getWidth())*100 +"%' align='center'>SN</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+ (int)(code.getWidth() / subjectSetupList.getWidth())*100 +"%' align='center'>Code</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+ (int)(subjectName.getWidth() / subjectSetupList.getWidth())*100 +"%' align='center'>Subject</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+ (int)(shortName.getWidth() / subjectSetupList.getWidth())*100 +"%' align='center'>Short Name</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+ (int)(isPrimary.getWidth() / subjectSetupList.getWidth())*100 +"%' align='center'>Primary</th>";
                tbl += "</tr>";
                tbl += "<tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + code.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + subjectName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + shortName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + isPrimary.getText().toString() + "</td>";
                tbl += "</tr>";
            }
            else if(i > 0){
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + code.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + subjectName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + shortName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + isPrimary.getText().toString() + "</td>";
                tbl += "</tr>";
            }
        }
        tbl += "</table>";
        // Final page order: organisation header, line break, table.
        preport = reportHeader + reportHd + tbl;
        popupDialog.dismissDialog();
        // The HTML goes through the static Site.HTML_CONTENT before the viewer starts; the intent
        // carries only a process label.
        Site.HTML_CONTENT[0] = preport;
        Intent intent = new Intent(SubjectSetupActivity.this, HtmlViewerActivity.class);
        intent.putExtra("process", "GPA Ledger");
        startActivity(intent);
    }
}
