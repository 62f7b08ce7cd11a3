/*
 * Shows the list of examinations fetched from the server and lets the user add, edit, delete or
 * print them. Loading posts to the list endpoint and fills the ListView through
 * ExamSetupListAdapter. Add and edit open ExamSetupFromPopupWindow, with the chosen row passed
 * through the shared Site.id[0] and Site.examName[0] slots. Delete posts the row as JSON and then
 * reloads by clicking the search button. Printing is a chain of callbacks: getReportHeader fetches
 * a font size, getPrintLogo fetches the logo flag and builds the header, and gridToHtml renders
 * the rows, stores the page in Site.HTML_CONTENT[0] and opens HtmlViewerActivity.
 */
package com.example.adminschool.examination.examsetup;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSetupActivity extends AppCompatActivity {
    /**
     * Endpoint URLs are built from Server.project_server[0] once, when the class is initialised,
     * because they are static final.
     */
    private static final String apiExamList = Server.project_server[0] + "andapi/Exam/list.php";
    private static final String apiExamDelete = Server.project_server[0] + "andapi/Exam/delete.php";
    private static final String apiGetData = Server.project_server[0]+"includes/getData.php";
    private Button btnAdd, btnPrint, btnClose, btnSearch;
    private ListView examSetupList;
    private PopupDialog popupDialog;
    /**
     * Holds the add button view. It is the anchor for the edit popup, which climbs two parents
     * from its anchor to find btnSearch, so any replacement anchor must sit at the same depth in
     * the layout.
     */
    private View context;
    /**
     * queue and request are used only by the print chain. getPrintLogo adds its request to the
     * queue that getReportHeader created, so getReportHeader must run first.
     */
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Report pieces are static, so they outlive this activity instance. fontsize and printLogo
     * keep their previous values when the settings query returns no rows.
     */
    private static String reportHd="", reportHeader="", tbl="", fontsize = "", preport="";
    private static String printLogo = "", head="", logopath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_setup);

        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        examSetupList = findViewById(R.id.examSetupList);

        // Fills the list as soon as the screen opens; btnSearch repeats the same load later.
        loadExaminationList();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty Site.id[0] makes the popup's save take the create path instead of
                // update.
                Site.id[0]="";
                Site.examName[0]="";
                new ExamSetupFromPopupWindow().showPopupWindow(view);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The progress dialog stays up across the whole print chain and is dismissed in
                // gridToHtml or in a failure callback.
                popupDialog = PopupDialog.getInstance(ExamSetupActivity.this);
                popupDialog.getInstance(ExamSetupActivity.this).setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // reportHd is the spacer placed between the header block and the table in
                // gridToHtml.
                reportHd = "<br />";
                getReportHeader("Exam List");
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadExaminationList();
            }
        });
    }

    /**
     * Each call builds a new list and a new RequestQueue. A success response with an empty "exams"
     * array clears the adapter. A response with success false shows the server's "msg" text. A
     * parse failure or a network error only dismisses the dialog and leaves the old rows in place.
     */
    private void loadExaminationList(){
        popupDialog = PopupDialog.getInstance(this);
        popupDialog.getInstance(this).setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        ArrayList<ModelExamSetupList> examSetupLists = new ArrayList<>();
        examSetupLists.clear();
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest request = new StringRequest(Request.Method.POST, apiExamList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getBoolean("success")) {
                                JSONArray rows = obj.getJSONArray("exams");
                                JSONObject row;
                                if (rows.length() > 0) {
                                    // j is the 1-based serial number shown in the SN column,
                                    // separate from the server id; the third row, for example,
                                    // gets "3" whatever its id is.
                                    int i,j=0;
                                    String id, exam;
                                    for (i=0; i<rows.length(); i++) {
                                        row = rows.getJSONObject(i);
                                        j++;
                                        id = row.getString("id");
                                        exam = row.getString("exam_name");
                                        examSetupLists.add(new ModelExamSetupList(String.valueOf(j), id, exam));
                                    }
                                    ExamSetupListAdapter studentDetailAdapterList = new ExamSetupListAdapter(ExamSetupActivity.this, examSetupLists);
                                    examSetupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    examSetupList.setAdapter(studentDetailAdapterList);
                                    // Long-pressing a row now opens the context menu. Registration
                                    // happens only when rows exist.
                                    registerForContextMenu(examSetupList);
                                }
                                else{
                                    examSetupList.setAdapter(null);
                                }

                                popupDialog.dismissDialog();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(ExamSetupActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (JSONException e) {
                            popupDialog.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                popupDialog.dismissDialog();
                Toast.makeText(ExamSetupActivity.this,"Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        // The first attempt times out after 500 ms; the default retry count and backoff multiplier
        // decide how many further attempts follow and how much each timeout grows.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // The inflated menu must contain items with ids delete and edit, which
        // onContextItemSelected tests.
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // position is the adapter index of the long-pressed row, which may differ from its index
        // among the visible children.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;

        // The dialog is shown for either action. The edit branch dismisses it at once, while
        // delete leaves it for delete's callbacks to close.
        popupDialog = PopupDialog.getInstance(ExamSetupActivity.this);
        popupDialog.getInstance(ExamSetupActivity.this).setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // The row's id and name are read back from its TextViews rather than from the adapter
        // data.
        View view = getViewByPosition(listPosition, examSetupList);
        View parent = (View) view.getParent();
        TextView id = view.findViewById(R.id.id);
        TextView examName = view.findViewById(R.id.examination);

        // Storing the row in Site lets the edit popup prefill its fields; for a delete they are
        // set but not needed.
        Site.id[0] = id.getText().toString();
        Site.examName[0] = examName.getText().toString();

        if(item.getItemId() == R.id.delete){
            try{
                JSONObject exam = new JSONObject();
                exam.put("id", id.getText().toString());
                exam.put("exam_name", examName.getText().toString());
                String e_data = exam.toString();
                // The payload looks like {"id":"5","exam_name":"Final"} and is posted under the
                // "exams" key.
                delete(e_data);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(item.getItemId() == R.id.edit){
                popupDialog.dismissDialog();
                // The popup is anchored on the add button, not the list row, because the popup
                // looks for btnSearch two parents above its anchor.
                new ExamSetupFromPopupWindow().showPopupWindow(context);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * On success, clicking btnSearch runs loadExaminationList, so the deleted row disappears.
     * Failures keep the list unchanged and show the server message or a generic toast.
     */
    private void delete(String e_data){
        RequestQueue queue = Volley.newRequestQueue(ExamSetupActivity.this);

        StringRequest request = new StringRequest(Request.Method.POST, apiExamDelete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getBoolean("success")) {
                                popupDialog.dismissDialog();
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(ExamSetupActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e) {
                            popupDialog.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                popupDialog.dismissDialog();
                Toast.makeText(ExamSetupActivity.this,"Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("exams", e_data);

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Visible rows are reused from the list's children; other positions get a fresh view from the
     * adapter. For example, with the first visible position 3 and 5 children, positions 3 to 7 are
     * visible and pos 5 maps to child 2, while pos 10 goes to getView with no view to recycle.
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
     * First step of the print chain. It asks the generic getData endpoint for the newest
     * app_setting value named admit_card_header_fontsize, stores it in fontsize, and then calls
     * getPrintLogo. A response with success false dismisses the dialog and ends the chain.
     */
    private void getReportHeader(String rptName){
        String qry = "select value_txt from app_setting where setting_name=? order by id desc limit 1";
        // The queue is kept in a field so getPrintLogo can add its request to it.
        queue = Volley.newRequestQueue(this);

        request= new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject row;

                            if(obj.getBoolean("success")) {
                                JSONArray rows = obj.getJSONArray("data");
                                if (rows.length() > 0) {
                                    row = rows.getJSONObject(0);
                                    fontsize = row.getString("value_txt");
                                }
                                getPrintLogo(rptName);
                            } else {
                                popupDialog.dismissDialog();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                popupDialog.dismissDialog();
                Toast.makeText(ExamSetupActivity.this,"Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("queryString", qry);
                // The params field is a JSON array string holding one value per ? in queryString,
                // here ["admit_card_header_fontsize"].
                params.put("params", new JSONArray().put("admit_card_header_fontsize").toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // The queue's cache is cleared right after each request is added.
        queue.getCache().clear();
    }

    /**
     * Second step of the print chain. It reads the print_logo setting the same way, builds the
     * report header HTML into reportHeader, then calls gridToHtml. It relies on the queue field
     * that getReportHeader set.
     */
    private void getPrintLogo(String rptName){
        String qry = "select value_txt from app_setting where setting_name=? order by id desc limit 1";
        request= new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject row;

                            if(obj.getBoolean("success")) {
                                JSONArray rows = obj.getJSONArray("data");
                                if (rows.length() > 0) {
                                    row = rows.getJSONObject(0);
                                    printLogo = row.getString("value_txt");
                                }
                                // The logo is loaded from a fixed path under the server root, used
                                // only when printLogo is "1".
                                logopath = Server.project_server[0]+"resources/images/logo.png";
                                head = "<table width='100%' border='0px' align='center'><tr> ";
                                // Any value other than "1", including the empty default, gives an
                                // empty cell of the same 50px height, so the organisation block
                                // stays centred between two 15% columns.
                                if(printLogo.equals("1"))
                                    head +="<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                                else
                                    head +="<td width='15%' align='right' style='height:50px'></td>";

                                head +="<td width='70%' align='center' style='border-bottom:1px solid black'>";
                                // fontsize is inserted as stored, so whatever unit the setting
                                // holds is passed straight into the CSS.
                                head +="<span height='40px' style='font-family: Arial Narrow; font-size:"+ fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                                head +="<span height='15px' style='font-size:12'>"+ Site.orgAddress[0] +"</span><br />";
                                // The contact line joins only the non-empty parts. Contact "123"
                                // with email "a@b" gives "Contact No.: 123, Email: a@b"; email
                                // alone gives "Email: a@b"; neither gives an empty span.
                                String cn="";
                                if(!Site.orgContactNo[0].isEmpty()){
                                    cn ="Contact No.: " + Site.orgContactNo[0];
                                }
                                if(!Site.orgEmail[0].isEmpty()){
                                    if(cn.isEmpty())
                                        cn ="Email: " + Site.orgEmail[0];
                                    else
                                        cn +=", Email: " + Site.orgEmail[0];
                                }
                                head +="<span height='15px' style='font-size:8;'>"+cn+"</span><br />";
                                head +="</td>";
                                head +="<td width='15%' align='right'></td></tr></table>";
                                // The rptName passed in from the print button becomes a
                                // white-on-black title label under the header.
                                head +="<div align='center' width='100%'>" +
                                        "<div style='margin-bottom:2px'>" +
                                        "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " +
                                        rptName +
                                        "</label></div>" +
                                        "</div>";
                                reportHeader = head;
                                // gridToHtml is reached only after both settings requests have
                                // succeeded.
                                gridToHtml();
                            } else {
                                popupDialog.dismissDialog();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                popupDialog.dismissDialog();
                Toast.makeText(ExamSetupActivity.this,"Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("queryString", qry);
                params.put("params", new JSONArray().put("print_logo").toString());
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Builds a two-column SN and Examination table from the list rows. Header widths are each row
     * view's width as a percentage of the list's width, for example 108 px of 720 px gives 15%.
     */
    private void gridToHtml() {
        tbl = "";
        int i, width;
        View v;
        tbl+="<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        // getCount covers every adapter row, including those scrolled off screen, and
        // getViewByPosition supplies a view for each.
        for (i=0; i<examSetupList.getCount(); i++) {
            v= getViewByPosition(i, examSetupList);
            TextView sn = v.findViewById(R.id.sn);
            TextView id = v.findViewById(R.id.id);
            TextView examName = v.findViewById(R.id.examination);

            // The header row is emitted together with the first data row, so an empty list
            // produces a bare table with no header.
            if (i == 0) {
                // The float division keeps the fraction before scaling; truncation to int drops
                // the decimal part, so 0.159 becomes 15.
                width = (int) ((sn.getWidth()/((float) examSetupList.getWidth())) * 100);
                tbl += "<tr>";
                tbl += "<th style='border:1px solid #CCC' width='" + width + "%' align='center'>SN</th>";
                width = (int) ((examName.getWidth()/((float) examSetupList.getWidth())) * 100);
                tbl += "<th style='border:1px solid #CCC' width='" + width + "%' align='center'>Examination</th>";
                tbl += "</tr><tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + examName.getText().toString() + "</td>";
                tbl += "</tr>";
            }
            else if (i > 0) {
                tbl += "<tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + examName.getText().toString() + "</td>";
                tbl += "</tr>";
            }
        }
        tbl+="</table>";

        // The page is assembled in this order: organisation header, spacer, table.
        preport = reportHeader +
                reportHd +
                tbl;
        popupDialog.dismissDialog();
        // The HTML goes through the shared Site.HTML_CONTENT[0] slot; the intent carries only the
        // "process" label.
        Site.HTML_CONTENT[0]=preport;
        Intent intent = new Intent(ExamSetupActivity.this, HtmlViewerActivity.class);
        intent.putExtra("process", "GPA Ledger");
        startActivity(intent);
    }
}
