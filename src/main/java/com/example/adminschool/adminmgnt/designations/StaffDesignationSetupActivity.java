/*
 * Lists staff designations, filters them by name text and status, and lets the user add, edit,
 * delete or print them. A search posts the name and a status code ("1", "0" or empty) and rebuilds
 * the ListView from the JSON that comes back; both the status spinner and the search button lead
 * there. Printing is a fixed chain: a font-size setting request, then a logo setting request, then
 * a pass over the list rows, each step started only from the previous step's success callback. Row
 * values reach the add/edit popup through the shared Site arrays, and the finished report reaches
 * HtmlViewerActivity through Site.HTML_CONTENT. One PopupDialog progress spinner is shown before
 * each request and dismissed in that request's callbacks.
 */
package com.example.adminschool.adminmgnt.designations;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffDesignationSetupActivity extends AppCompatActivity {

    /**
     * All endpoints hang off the first configured server base; search and delete are
     * designation-specific, while getData runs whatever parameterized query the request body
     * carries.
     */
    private final static String apiDesignationSearch = Server.project_server[0] + "andapi/Designation/search.php";
    private final static String apiGetData = Server.project_server[0] + "includes/getData.php";
    private final static String apiDesignationDelete = Server.project_server[0] + "andapi/Designation/delete.php";

    private Button btnAdd, btnPrint, btnClose;
    private ImageButton btnSearch;
    private EditText designation, statusId;
    private Spinner statusName;
    private ListView designationsList;
    private StringRequest request;
    private RequestQueue queue;
    /**
     * Holds the add button, passed later as the popup's anchor from the context menu path, where
     * no clicked view is at hand.
     */
    private View context;
    private PopupDialog popupDialog;
    /**
     * Report fragments shared by the three print steps; being static they outlive this activity,
     * so fontsize and printLogo keep the last fetched value when a later lookup returns no rows.
     */
    private static String fontsize = "", preport = "", head = "", logopath = "", printLogo = "", tbl = "";
    private static String reportHeader = "";
    private static String reportHd = "";
    private int length = 0, count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_designation_setup);

        // Looked up once so the edit action can open the popup over the same view the add button
        // uses.
        context = getWindow().getDecorView().findViewById(R.id.btnAdd);

        designation = findViewById(R.id.designation);
        statusId = findViewById(R.id.statusId);
        statusName = findViewById(R.id.statusName);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        designationsList = findViewById(R.id.designationsList);

        // Filling the spinner selects position 0 ("Both"), and that selection event triggers the
        // first list load.
        getStatusList();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared Site values that the edit path fills from a selected row,
                // before opening the same popup.
                Site.id[0] = "";
                Site.designation[0] = "";
                Site.status[0] = "";
                new StaffDesignationSetupFromPopupWindow().showPopupWindow(v);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays up through all three print steps and is dismissed in
                // gridToHtml or in a failing callback.
                popupDialog = PopupDialog.getInstance(StaffDesignationSetupActivity.this);
                PopupDialog.getInstance(StaffDesignationSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                // Reset on each print so repeated prints do not pile up line breaks; it sits
                // between the header block and the table.
                reportHd = "";
                reportHd += "<br />";
                // Starts the chain getReportHeader, then getPrintLogo, then gridToHtml.
                getReportHeader("Staff Designation List");
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // statusId holds the code the spinner last wrote, so a search keeps the current
                // status filter along with the typed name.
                String ls_designation = designation.getText().toString();
                String ls_statusId = statusId.getText().toString();

                loadDesignationsList(ls_designation, ls_statusId);
            }
        });
    }

    /**
     * Item order matters only through the text, since the listener maps by label, not by position.
     */
    private void getStatusList() {
        final ArrayList<String> statusLst = new ArrayList<String>();
        statusLst.add("Both");
        statusLst.add("Active");
        statusLst.add("Passive");

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statusLst);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusName.setAdapter(statusAdapter);
        statusName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String item = parent.getItemAtPosition(position).toString();
                String ls_id = "";
                // "Active" sends "1", "Passive" sends "0", and "Both" or anything else sends an
                // empty status.
                switch (item) {
                    case "Active":
                        ls_id = "1";
                        break;
                    case "Passive":
                        ls_id = "0";
                        break;
                    default:
                        ls_id = "";
                        break;
                }
                // Stored in the text field so the search button, and the refresh after a delete,
                // reuse the same code.
                statusId.setText(ls_id);

                // Every selection, including the initial one, reloads the list with the current
                // name text.
                loadDesignationsList(designation.getText().toString(), ls_id);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Posts the filters, turns each returned designation into a row model and replaces the
     * ListView adapter; on failure the old list is left in place.
     */
    private void loadDesignationsList(String designation_value, String statusId_value) {
        // Final copies are needed because getParams runs later, inside the request.
        final String designation_db = designation_value, status_db = statusId_value;
        popupDialog = PopupDialog.getInstance(StaffDesignationSetupActivity.this);
        PopupDialog.getInstance(StaffDesignationSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        final ArrayList<ModelStaffDesignationSetupList> modelStaffDesignationSetupLists = new ArrayList<>();
        modelStaffDesignationSetupLists.clear();

        // A fresh queue is made per call, so each search runs on its own queue.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiDesignationSearch,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");

                            if(success){
                                JSONArray jsonArray = jsonObject.getJSONArray("designations");
                                if(jsonArray.length()>0){
                                    for(int i=0; i<jsonArray.length(); i++){
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        // Serial numbers are 1-based and follow the server's
                                        // order: the third element (i = 2) is shown as "3".
                                        int sn = i + 1;
                                        String id = json.getString("id");
                                        String designation = json.getString("designation");
                                        String status = json.getString("status");
                                        String status_txt = "Passive";
                                        // Only the string "1" counts as Active; "0" or any other
                                        // value is shown as Passive.
                                        if(status.equals("1")){status_txt = "Active";}

                                        modelStaffDesignationSetupLists.add(new ModelStaffDesignationSetupList(
                                                sn + "", id, designation, status_txt
                                        ));

                                    }

                                    StaffDesignationSetupListAdapter staffDesignationSetupListAdapter = new StaffDesignationSetupListAdapter(StaffDesignationSetupActivity.this, modelStaffDesignationSetupLists);
                                    // Single choice plus context-menu registration lets a long
                                    // press on a row open the edit/delete menu.
                                    designationsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    designationsList.setAdapter(staffDesignationSetupListAdapter);
                                    registerForContextMenu(designationsList);

                                }else{
                                    // An empty result clears the list, so getCount becomes 0 and a
                                    // later print emits only the table frame.
                                    designationsList.setAdapter(null);
                                }

                                popupDialog.dismissDialog();
                            } else {
                                popupDialog.dismissDialog();
                                // When success is false, the server's msg is shown and the current
                                // list stays unchanged.
                                Toast.makeText(StaffDesignationSetupActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A malformed response is only logged; the spinner is still dismissed
                            // so the screen is not blocked.
                            popupDialog.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(StaffDesignationSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as POST form fields; an empty status is sent as an empty string, not left
                // out.
                params.put("designation", designation_db);
                params.put("status", status_db);
                return params;
            }
        };

        // 500 ms timeout per attempt, with the library's default retry count and backoff
        // multiplier; every request here uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // The menu supplies the delete and edit item ids that onContextItemSelected checks.
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position is valid because registerForContextMenu was called on the ListView after
        // the adapter was set.
        int listPosition = adapterContextMenuInfo.position;
        popupDialog = PopupDialog.getInstance(StaffDesignationSetupActivity.this);
        PopupDialog.getInstance(StaffDesignationSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // The row may be off-screen, in which case getViewByPosition builds a detached copy from
        // the adapter.
        final View itemView = getViewByPosition(listPosition, designationsList);
        final View parentView = (View) itemView.getParent();

        TextView id = itemView.findViewById(R.id.id);
        TextView designation = itemView.findViewById(R.id.designation);
        TextView status = itemView.findViewById(R.id.status);

        // The shown status text is turned back into its code: "Active" gives "1", anything else
        // "0".
        Site.id[0] = id.getText().toString();
        Site.designation[0] = designation.getText().toString();
        Site.status[0] = status.getText().toString().equals("Active") ? "1" : "0";

        // On delete the spinner stays up until the delete request's callback dismisses it.
        if (item.getItemId() == R.id.delete) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("id", id.getText().toString());
                json.put("designation", designation.getText().toString());
                json.put("status", status.getText().toString().equals("Active") ? "1" : "0");

                // The whole row goes as one JSON string, for example
                // {"id":"7","designation":"Clerk","status":"1"}.
                delete(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (item.getItemId() == R.id.edit) {
            // Edit needs no request, so the spinner shown above is closed before the popup opens.
            popupDialog.dismissDialog();
            new StaffDesignationSetupFromPopupWindow().showPopupWindow(context);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Posts the row JSON under the single field "designations" and refreshes the list on success.
     */
    private void delete(String designations) {
        final String designations_db = designations;
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiDesignationDelete,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if(success){
                                popupDialog.dismissDialog();
                                // Re-runs the search with the current name and status fields, so
                                // the deleted row disappears without losing the filter.
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(StaffDesignationSetupActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            popupDialog.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(StaffDesignationSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("designations", designations_db);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * First print step: reads the header font size setting, then hands the title on to
     * getPrintLogo.
     */
    private void getReportHeader(String title) {
        final String ls_reportHd = title;
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    JSONObject json = jsonArray.getJSONObject(0);
                                    // With no matching row, fontsize keeps its previous value,
                                    // which is "" before any successful fetch.
                                    fontsize = json.getString("value_txt");
                                }

                                // The next step starts only after a successful response; a false
                                // success ends the chain and closes the spinner.
                                getPrintLogo(ls_reportHd);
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
                Toast.makeText(StaffDesignationSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The SQL text and its bound values (a JSON array) are both sent to the server,
                // which fills the ? placeholder.
                params.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                params.put("params", new JSONArray().put("admit_card_header_fontsize").toString());
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // The cache is cleared right after queuing, so no stored response is kept in this queue's
        // cache.
        queue.getCache().clear();
    }

    /**
     * Second print step; it must run only after getReportHeader, because it posts on the queue
     * that method created.
     */
    private void getPrintLogo(String title) {
        final String ls_reportHd = title;
        // reuses the queue created in getReportHeader
        request = new StringRequest(Request.Method.POST, apiGetData,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    JSONObject json = jsonArray.getJSONObject(0);
                                    printLogo = json.getString("value_txt");
                                }

                                // The logo is always taken from this fixed path under the server
                                // base; printLogo only decides whether it is shown.
                                logopath = Server.project_server[0] + "resources/images/logo.png";
                                head = "<table width='100%' border='0px' align='center'><tr> ";
                                // The logo appears only when the setting is exactly "1"; otherwise
                                // an empty 50px cell keeps the same row height.
                                if (printLogo.equals("1")) {
                                    head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                                } else {
                                    head += "<td width='15%' align='right' style='height:50px'></td>";
                                }

                                // The layout is three cells of 15%, 70% and 15%; only the middle
                                // one carries the organization text.
                                head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";

                                // fontsize is placed into the CSS as fetched, so a value such as
                                // "20px" must already carry its unit.
                                head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                                head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                                String contact = "";
                                // Email is added only when a contact number exists; with no number
                                // the contact span is empty even if an email is set.
                                if (!Site.orgContactNo[0].isEmpty()) {
                                    contact = "Contact No.: " + Site.orgContactNo[0];
                                    if (!Site.orgEmail[0].isEmpty()) {
                                        contact += contact == "" ? "Email: " + Site.orgEmail[0] : ", Email: " + Site.orgEmail[0];
                                    }
                                }
                                head += "<span height='15px' style='font-size:8;'>" + contact + "</span><br />";
                                head += "</td>";

                                head += "<td width='15%' align='right'></td>";

                                head += "</tr></table>";
                                // The report title passed down from the print button is shown as a
                                // black label under the header table.
                                head += "<div align='center' width='100%'>" +
                                        "<div style='margin-bottom:2px'>" +
                                        "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;" +
                                        "border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + ls_reportHd + "</label>" +
                                        "</div>" +
                                        "</div>";
                                // Kept in the static field so gridToHtml can put the header first.
                                reportHeader = head;

                                // Third step runs only after both settings requests have
                                // succeeded.
                                gridToHtml();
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
                Toast.makeText(StaffDesignationSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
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
     * Builds the table from the row views' text rather than from the model list, so it prints what
     * the rows display.
     */
    private void gridToHtml() {

        tbl = "";
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";

        // getCount is 0 when the adapter is null, so only the table frame is written.
        for(int i=0; i<designationsList.getCount(); i++) {

            final View itemView = getViewByPosition(i, designationsList);

            TextView sn = itemView.findViewById(R.id.sn);
            TextView id = itemView.findViewById(R.id.id);
            TextView designations = itemView.findViewById(R.id.designation);
            TextView status = itemView.findViewById(R.id.status);

            // The first row also writes the header row, so header cell widths are taken from the
            // first item's views.
            if (i == 0) {
                tbl += "<tr>";
                // Widths are integer percentages of the list width: an SN view 120px wide in a
                // 1080px list gives 120*100/1080 = 11%.
                tbl += "<th style='border:1px solid #CCC' width='"+(sn.getWidth() * 100 / designationsList.getWidth())+"%' align='center'>SN</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+ (designations.getWidth() * 100 / designationsList.getWidth()) +"%' align='center'>Designation</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+(status.getWidth() * 100 / designationsList.getWidth())+"%' align='center'>Status</th>";
                tbl += "</tr><tr>";

                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + designations.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + status.getText().toString() + "</td>";

                tbl += "</tr>";
            } else if (i > 0) {
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + designations.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + status.getText().toString() + "</td>";

                tbl += "</tr>";
            }
        }
        tbl += "</table>";

        // Order is header block, line break, then table.
        preport = reportHeader + reportHd + tbl;

        popupDialog.dismissDialog();

        // The HTML travels through the shared Site field, not the Intent; the intent only carries
        // a "process" label.
        Site.HTML_CONTENT[0] = preport;
        Intent intent = new Intent(StaffDesignationSetupActivity.this, HtmlViewerActivity.class);
        intent.putExtra("process","GPA Ledger");
        startActivity(intent);

    }

    /**
     * Returns the live child for a visible position, and otherwise asks the adapter for a new view
     * with no recycled view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // For example, a first visible position of 5 with 8 children gives a last visible position
        // of 12.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            // Child indexes count from the first visible row, so position 7 in that example maps
            // to child 2.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
