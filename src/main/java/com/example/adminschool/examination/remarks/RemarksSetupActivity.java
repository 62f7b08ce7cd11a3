/*
 * Shows the remarks list loaded from the server and lets the user add, edit, delete and print
 * entries. loadRemarksList posts to the list endpoint and fills the ListView. Add and edit open
 * RemarksSetupFromPopupWindow, which reads the prefilled values from the static Site.id,
 * Site.remarks and Site.status slots rather than from arguments. Delete posts the row as JSON,
 * then clicks btnSearch to reload the list. Printing is a chain of callbacks, getReportHeader then
 * getPrintLogo then gridToHtml, that builds HTML in static string fields and hands the result to
 * HtmlViewerActivity through Site.HTML_CONTENT.
 */
package com.example.adminschool.examination.remarks;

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

public class RemarksSetupActivity extends AppCompatActivity {

    /**
     * These endpoint URLs are built once, when the class is initialised, from
     * Server.project_server[0], so a later change to that value does not reach them.
     */
    private static final String apiRemarksList      = Server.project_server[0] + "andapi/remarks/list.php";
    private static final String apiRemarksListDelete= Server.project_server[0] + "andapi/remarks/delete.php";
    private static final String apiGetData          = Server.project_server[0] + "includes/getData.php";

    private Button btnAdd, btnPrint, btnClose, btnSearch;
    private ListView remarksList;
    private RequestQueue queue;
    private StringRequest request;
    /**
     * These static strings hold the pieces of the printed report and are shared by all instances.
     * fontsize and printLogo are only overwritten when a settings query returns a row, so a
     * missing row keeps the value from the previous print.
     */
    private static String reportHeader = "", logopath = "", printLogo = "", fontsize = "", head="", preport = "", reportHd = "", tbl = "";
    private int length = 0;
    private int count = 0;
    private PopupDialog popupDialog;

    /**
     * This is the add button, kept as the anchor for the edit popup. A context-menu selection
     * provides no clicked view, and the popup climbs two parents from this view to find btnSearch.
     */
    private View context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_setup);

        context = getWindow().getDecorView().findViewById(R.id.btnAdd);

        btnAdd          = findViewById(R.id.btnAdd);
        btnPrint        = findViewById(R.id.btnPrint);
        btnClose        = findViewById(R.id.btnClose);
        btnSearch       = findViewById(R.id.btnSearch);
        remarksList        = findViewById(R.id.remarksList);

        // Loads the list once on creation. Search and every successful create, update or delete
        // reload it through btnSearch.
        loadRemarksList();

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRemarksList();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanking the shared Site slots makes the popup open an empty form. The empty id
                // is what sends Save down the create path, and status "1" preselects Active.
                Site.id[0]              = "";
                Site.remarks[0]   = "";
                Site.status[0]          = "1";
                RemarksSetupFromPopupWindow pwOrganizationForm = new RemarksSetupFromPopupWindow();
                pwOrganizationForm.showPopupWindow(v);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = popupDialog.getInstance(RemarksSetupActivity.this);
                // The progress dialog stays open across the whole print chain. It is dismissed in
                // gridToHtml or in a failure branch of the chain.
                popupDialog.getInstance(RemarksSetupActivity.this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();

                // reportHd is placed between the header HTML and the table in gridToHtml.
                reportHd = "<br />";
                getReportHeader("Remarks List");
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
     * Posts to the list endpoint with no parameters and expects {success, remarks:[{id, remarks,
     * status}]} or {success:false, msg}. Each call builds a new list and a new adapter, so rows
     * are replaced, not appended.
     */
    private void loadRemarksList(){
        popupDialog = popupDialog.getInstance(this);
        popupDialog.getInstance(this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();

        final ArrayList<ModelRemarksSetupList> remarksSetupLists = new ArrayList<ModelRemarksSetupList>();
        remarksSetupLists.clear();

        // A new RequestQueue is created for every load.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiRemarksList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray;
                    if(object.getBoolean("success")){
                        jsonArray=object.getJSONArray("remarks");
                        if(jsonArray.length()>0){
                            String id, name, status;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                id                    = jsonObject.getString("id");
                                name                  = jsonObject.getString("remarks");
                                status                = jsonObject.getString("status");
                                // The raw status is turned into a display label: "1" gives
                                // "Active" and any other value gives "Passive".
                                // onContextItemSelected later reverses this by mapping "Active" to
                                // "1" and everything else to "0".
                                remarksSetupLists.add(new ModelRemarksSetupList(id,name, status.equals("1")?"Active":"Passive"));
                            }

                            RemarksSetupListAdapter remarksSetupListAdapter = new RemarksSetupListAdapter(RemarksSetupActivity.this, remarksSetupLists);
                            remarksList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            remarksList.setAdapter(remarksSetupListAdapter);
                            // Registering here means the long-press menu is only attached once a
                            // non-empty list has loaded at least once.
                            registerForContextMenu(remarksList);
                        }else{
                            // An empty array clears the adapter so no stale rows remain. A later
                            // print then yields a table with no rows.
                            remarksList.setAdapter(null);
                        }
                        popupDialog.dismissDialog();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(RemarksSetupActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(RemarksSetupActivity.this, "Fail to get response..",Toast.LENGTH_SHORT).show();
            }
        });
        // The initial timeout is 500 ms, with Volley's default retry count and a timeout that
        // grows by the default backoff multiplier on each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the long-pressed row. Its id, remarks and status TextViews are read
        // back from the row view, not from the adapter's model objects.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;
        View parentView;
        View view;
        TextView id, remarks, status;
        popupDialog = popupDialog.getInstance(this);
        popupDialog.getInstance(this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();

        // If the row is visible, this returns the on-screen child; if it is off-screen, it returns
        // a view newly built by the adapter.
        view    = getViewByPosition(listPosition, remarksList);
        parentView  = (View) view.getParent();

        id       = view.findViewById(R.id.id);
        remarks     = view.findViewById(R.id.remarks);
        status  = view.findViewById(R.id.status);

        // Both edit and delete fill the Site slots first. The edit popup reads them to prefill its
        // form.
        Site.id[0]              = id.getText().toString();
        Site.remarks[0]   = remarks.getText().toString();
        Site.status[0]          = status.getText().toString().equals("Active")?"1":"0";

        if (item.getItemId() == R.id.delete) {
            try{
                JSONObject object = new JSONObject();
                object.put("id", id.getText().toString());
                object.put("remarks", remarks.getText().toString());
                object.put("status", status.getText().toString().equals("Active")?"1":"0");
                // The row is serialised to JSON and sent as one form field. The progress dialog
                // shown above is dismissed by delete's callbacks.
                delete(object.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        if (item.getItemId() == R.id.edit) {
            // For edit, the progress dialog is dismissed at once because no request is made before
            // the popup opens.
            popupDialog.dismissDialog();
            RemarksSetupFromPopupWindow pwOrganizationForm = new RemarksSetupFromPopupWindow();
            pwOrganizationForm.showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }
    /**
     * Posts the JSON row in the "remarks" form field. On success, clicking btnSearch reloads the
     * list, and that reload shows its own progress dialog. On failure, the server's msg or a
     * generic toast is shown and the list is left as it is.
     */
    private void delete(final String remarks){
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiRemarksListDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getBoolean("success")){
                        popupDialog.dismissDialog();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(RemarksSetupActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(RemarksSetupActivity.this, "Fail to get response..",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("remarks",remarks);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * First step of the print chain. It fetches the admit_card_header_fontsize setting, then calls
     * getPrintLogo even when no row came back. When success is false, the dialog is dismissed and
     * the chain stops.
     */
    private void getReportHeader(final String reportName){
        // queue and request are stored in fields because getPrintLogo adds its request to this
        // same queue, so it has to run after this method.
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray;
                    if(object.getBoolean("success")){
                        jsonArray=object.getJSONArray("data");
                        if(jsonArray.length()>0){
                            JSONObject jsonObject   = jsonArray.getJSONObject(0);
                            fontsize            = jsonObject.getString("value_txt");
                        }
                        getPrintLogo(reportName);
                    } else {
                        popupDialog.dismissDialog();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(RemarksSetupActivity.this, "Fail to get response..",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                // The query has one "?" placeholder. Its value is sent separately as a one-element
                // JSON array in "params".
                params.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                params.put("params", new JSONArray().put("admit_card_header_fontsize").toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Second step of the print chain. It fetches the print_logo setting, then builds the report
     * header as a three-column table: an optional logo cell, a centred block with the organisation
     * name, address and contact line, and an empty cell. The report name is shown in a label
     * below. It ends by calling gridToHtml.
     */
    private void getPrintLogo(final String reportName){
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray;
                    if(object.getBoolean("success")){
                        jsonArray=object.getJSONArray("data");
                        if(jsonArray.length()>0){
                            JSONObject jsonObject   = jsonArray.getJSONObject(0);
                            printLogo                   = jsonObject.getString("value_txt");
                        }

                        // The logo is always loaded from a fixed path under the server root,
                        // whatever the setting row contains.
                        logopath    = Server.project_server[0]+"resources/images/logo.png";
                        head="<table width='100%' border='0px' align='center'><tr> ";
                        // Only the exact value "1" shows the logo. Otherwise an empty 50px-high
                        // cell keeps the same header height.
                        if(printLogo.equals("1")){
                            head=head+"<td width='15%' align='right'><img src='"+logopath+"' style='height:50px; width:50px' /></td>";
                        }else{
                            head=head+"<td width='15%' align='right' style='height:50px'></td>";
                        }

                        head=head+"<td width='70%' align='center' style='border-bottom:1px solid black'>";
                        // fontsize is inserted exactly as it is stored. It is an empty string if
                        // the setting has never been returned.
                        head                        =head+"<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>"+Site.orgName[0] +"</b></span><br />";
                        head                        =head+"<span height='15px' style='font-size:12'>"+Site.orgAddress[0]+"</span><br />";
                        String contactEmail = "";
                        // The contact line is only built when a contact number exists. When an
                        // email also exists, it is appended as ", Email: ..." because contactEmail
                        // already holds the number at that point. With no contact number, the line
                        // stays empty even if an email is set.
                        if(!(Site.orgContactNo[0].isEmpty())){
                            contactEmail    = "Contact No.: "+Site.orgContactNo[0];
                            if(!(Site.orgEmail[0]).isEmpty()){
                                if(contactEmail=="")
                                    contactEmail=contactEmail+"Email: "+Site.orgEmail[0];
                                else
                                    contactEmail=contactEmail+", Email: "+Site.orgEmail[0];
                            }
                        }
                        head                        =head+"<span height='15px' style='font-size:8;'>"+contactEmail+"</span><br />";
                        head                        =head+"</td><td width='15%' align='right'></td></tr></table>";
                        head                        =head+"<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> "+reportName+"</label></div></div>";

                        // reportHeader is read by gridToHtml, which must run after this
                        // assignment.
                        reportHeader=head;
                        gridToHtml();
                    } else {
                        popupDialog.dismissDialog();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(RemarksSetupActivity.this, "Fail to get response..",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                params.put("params", new JSONArray().put("print_logo").toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Builds the HTML table from the row views, not from model data. It joins reportHeader,
     * reportHd and the table, stores the result in Site.HTML_CONTENT and opens HtmlViewerActivity,
     * which reads the HTML from there.
     */
    private void gridToHtml() {
        TextView id, remarks, status;
        tbl = "";
        tbl = tbl + "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        // getCount covers every row, off-screen rows included. With zero rows, only the opening
        // and closing table tags are emitted, with no header row.
        for (int i = 0; i < remarksList.getCount(); i++) {
            View vi = null;
            vi = getViewByPosition(i, remarksList);
            id          = vi.findViewById(R.id.id);
            remarks        = vi.findViewById(R.id.remarks);
            status     = vi.findViewById(R.id.status);

            if (i == 0) {
                tbl = tbl + "<tr>";
                // Column widths are percentages of the list width, taken from the first row's
                // TextViews, with integer division. For example, an id view 130 px wide in a 600
                // px list gives 13000/600 = 21%. A row built off-screen has not been laid out, so
                // its widths read as 0.
                tbl = tbl + "<th style='border:1px solid #CCC' width='" + (id.getWidth() * 100 / remarksList.getWidth()) + "%' align='center'>ID</th>";
                tbl = tbl + "<th style='border:1px solid #CCC' width='" + (remarks.getWidth() * 100 / remarksList.getWidth()) + "%' align='center'>Remarks</th>";
                tbl = tbl + "<th style='border:1px solid #CCC' width='" + (status.getWidth() * 100 / remarksList.getWidth()) + "%' align='center'>Status</th>";
                tbl = tbl + "</tr>";

                tbl = tbl + "<tr>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + id.getText().toString() + "</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + remarks.getText().toString() + "</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + status.getText().toString() + "</td>";
                tbl = tbl + "</tr>";
            } else if (i > 0) {
                tbl = tbl + "<tr>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + id.getText().toString() + "</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + remarks.getText().toString() + "</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + status.getText().toString() + "</td>";
                tbl = tbl + "</tr>";
            }
        }
        tbl = tbl + "</table>";

        // The report header comes first, then the line break, then the table.
        preport = reportHeader + reportHd + tbl;
        popupDialog.dismissDialog();
        // The HTML goes through the shared static slot, not through an Intent extra.
        Site.HTML_CONTENT[0] = preport;
        Intent intent = new Intent(this, HtmlViewerActivity.class);
        intent.putExtra("process", "GPA Ledger");
        startActivity(intent);
    }

    /**
     * Reuses a visible child when possible. For example, with first visible position 5 and 4
     * children the visible range is 5 to 8, so pos 7 gives child index 2. Positions outside that
     * range are built by the adapter with no convertView, so they are not the views on screen.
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
}
