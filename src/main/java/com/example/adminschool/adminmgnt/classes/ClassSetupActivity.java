/*
 * Lists school classes fetched from a server endpoint, lets the user add, edit or delete a class,
 * and prints the list as an HTML report. Loading posts to the list endpoint and fills the ListView
 * through ClassSetupListAdapter. A long-press context menu copies the row's values into the static
 * Site arrays, then either posts a delete and reloads, or opens ClassSetupFromPopupWindow.
 * Printing chains three callbacks: a font-size setting request, a logo setting request that builds
 * the page header, and a pass over the list rows that builds the table and hands the HTML to
 * HtmlViewerActivity through Site.HTML_CONTENT. A single progress dialog field, pd, is shown
 * before each flow and is dismissed from its response or error handlers.
 */
package com.example.adminschool.adminmgnt.classes;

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

/**
 * Screen for class setup; every server call is an asynchronous Volley POST whose callbacks run
 * after the click handler has returned.
 */
public class ClassSetupActivity extends AppCompatActivity {
    //Views
    private Button btnAdd, btnPrint, btnSearch, btnClose;
    /**
     * Rows come from ClassSetupListAdapter; the hidden and visible TextViews of each row are read
     * back later by the context menu and by the print step.
     */
    private ListView classesList;
    /**
     * Anchor view for the edit popup: the Add button, looked up through the window's decor view in
     * onCreate.
     */
    private View v;
    /**
     * Progress dialog shared by all flows; each flow fetches the instance again before showing it,
     * and that flow's handlers dismiss it.
     */
    private PopupDialog pd;

    //API
    private final static String api_class_setup_list = Server.project_server[0]+"andapi/Class/list.php";
    /**
     * Endpoint that receives one class as a JSON string in the form field "class".
     */
    private final static String api_class_setup_delete = Server.project_server[0] + "andapi/Class/delete.php";

    //HTML Printing variables
    private final static String api_get_data = Server.project_server[0]+"includes/getData.php";
    /**
     * Static report pieces shared across activity instances; fontsize and printLogo keep their
     * earlier value (initially empty) when a settings query returns no rows.
     */
    private static String printLogo = "", fontsize = "", preport = "", head = "", reportHeader = "", reportHd = "", logopath = "", tbl = "";
    /**
     * Queue and request shared by the two print steps; getPrintLogo adds to the queue created in
     * getReportHeader, so it must run after that method.
     */
    private RequestQueue queue;
    private StringRequest request;
    private int count = 0, length = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_setup);

        // Keeps the Add button as the anchor used when the edit action opens the popup from the
        // context menu.
        v = getWindow().getDecorView().findViewById(R.id.btnAdd);

        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);

        classesList = findViewById(R.id.classesList);

        // Loads the list as soon as the screen opens; the Search button repeats the same call.
        loadClassesList();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //reset static variables
                Site.id[0] = "";
                Site.className[0] = "";
                Site.levelId[0] = "";
                Site.levelName[0] = "";
                Site.marksheetTypeId[0] = "";
                Site.marksheetType[0] = "";
                Site.orgId_[0] = "";
                Site.useSemesterSystem[0] = "";
                Site.maintainFaculty[0] = "";

                // The clicked Add button serves as the popup's anchor.
                new ClassSetupFromPopupWindow().showPopupWindow(view);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-cancelable progress dialog that stays up through the whole print chain until
                // gridToHtml or a failure handler dismisses it.
                pd = PopupDialog.getInstance(ClassSetupActivity.this);
                pd.getInstance(ClassSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // Spacer placed between the organisation header and the table when gridToHtml
                // joins the report.
                reportHd = "<br />";

                // Starts the print chain; the title passed here is shown as the black label under
                // the organisation header.
                getReportHeader("Class List");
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
                // Reloads the list; delete also triggers this after a successful delete by calling
                // callOnClick on this button.
                loadClassesList();
            }
        });
    }


    /**
     * Posts to the list endpoint with no parameters and rebuilds the adapter from the class array
     * in the JSON reply. A reply with success false shows the server's msg; malformed JSON only
     * dismisses the dialog, and a network error dismisses it and shows a generic toast.
     */
    private void loadClassesList() {
        pd = PopupDialog.getInstance(ClassSetupActivity.this);
        pd.getInstance(ClassSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // A new list per load, so rows from an earlier load are never appended to.
        ArrayList<ModelClassSetupList> classSetupLists = new ArrayList<>();
        classSetupLists.clear();

        // Each load creates its own request queue.
        RequestQueue queue = Volley.newRequestQueue(ClassSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, api_class_setup_list, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");
                    if (success) {

                        JSONArray classes = object.getJSONArray("class");

                        // A successful reply with zero classes takes the else branch and empties
                        // the view.
                        if (classes.length()>0) {

                            for (int i=0; i<classes.length(); i++) {

                                JSONObject jsonObject = classes.getJSONObject(i);

                                String sn = jsonObject.getString("sn");
                                String id = jsonObject.getString("id");
                                String className = jsonObject.getString("class_name");
                                String levelId = jsonObject.getString("level_id");
                                String levelName = jsonObject.getString("level_name");
                                String marksheetTypeId = jsonObject.getString("marksheet_type_id");
                                String marksheetTypeName = jsonObject.getString("marksheet_type");
                                String orgId = jsonObject.getString("orgId");
                                String semesterSystem = jsonObject.getString("use_semester_system");
                                String maintainFaculty = jsonObject.getString("maintain_faculty");

                                // Flags arrive as strings; "1" is shown as Yes and any other
                                // value, for example "0", as No. onContextItemSelected turns Yes
                                // back into "1" when copying to Site.
                                ModelClassSetupList model = new ModelClassSetupList(sn,id,className,levelId,levelName,marksheetTypeId,marksheetTypeName,orgId, semesterSystem.equals("1") ? "Yes" : "No", maintainFaculty.equals("1") ? "Yes" : "No");
                                classSetupLists.add(model);
                            }

                            ClassSetupListAdapter adapter = new ClassSetupListAdapter(ClassSetupActivity.this, classSetupLists);
                            // Single choice mode plus registration below makes a long-press on a
                            // row open the context menu built in onCreateContextMenu.
                            classesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            classesList.setAdapter(adapter);
                            registerForContextMenu(classesList);
                        } else {
                            // Removing the adapter clears rows left over from the previous load.
                            classesList.setAdapter(null);
                        }

                        // Dismissed only after the adapter is set, so the dialog covers the whole
                        // rebuild.
                        pd.dismissDialog();
                    } else {
                        pd.dismissDialog();
                        Toast.makeText(ClassSetupActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pd.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismissDialog();
                Toast.makeText(ClassSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        // Initial timeout of 500 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Reuses the bill_detail_options menu resource; onContextItemSelected acts on its delete and
     * edit item ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Adapter position of the long-pressed row, which can differ from its index among the
        // visible children; getViewByPosition maps it to a view.
        int index = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;

        // Shown for every menu item; the delete path leaves it open until the delete response
        // dismisses it, while edit dismisses it at once.
        pd = PopupDialog.getInstance(this);
        pd.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // Values are read from the row's view rather than from the model list, so the text here is
        // what the row displays, for example Yes or No for the flags.
        View itemView = getViewByPosition(index, classesList);

        View parent = (View) itemView.getParent();

        TextView sn = itemView.findViewById(R.id.sn);
        final TextView id = itemView.findViewById(R.id.id);
        final TextView className = itemView.findViewById(R.id.className);
        final TextView levelId = itemView.findViewById(R.id.levelId);
        final TextView levelName = itemView.findViewById(R.id.levelName);
        final TextView marksheetTypeId = itemView.findViewById(R.id.marksheetTypeId);
        final TextView marksheetTypeName = itemView.findViewById(R.id.marksheetTypeName);
        final TextView orgId = itemView.findViewById(R.id.orgId);
        final TextView semesterSystem = itemView.findViewById(R.id.semesterSystem);
        final TextView maintainFaculty = itemView.findViewById(R.id.maintainFaculty);

        //Passing values to static class
        Site.id[0] = id.getText().toString();
        Site.className[0] = className.getText().toString();
        Site.levelId[0] = levelId.getText().toString();
        Site.levelName[0] = levelName.getText().toString();
        Site.marksheetTypeId[0] = marksheetTypeId.getText().toString();
        Site.marksheetType[0] = marksheetTypeName.getText().toString();
        Site.orgId_[0] = orgId.getText().toString();
        // Reverse of the load conversion: "Yes" becomes "1" and any other text "0".
        Site.useSemesterSystem[0] = semesterSystem.getText().toString().equals("Yes") ? "1" : "0";
        Site.maintainFaculty[0] = maintainFaculty.getText().toString().equals("Yes") ? "1" : "0";

        if (item.getItemId()==R.id.delete){

            // Packs the row into one JSON object that delete sends as a single form field.
            JSONObject class_params = new JSONObject();

            try {

                class_params.put("id", id.getText().toString());
                class_params.put("class_name", className.getText().toString());
                class_params.put("level_id", levelId.getText().toString());
                class_params.put("marksheet_type_id", marksheetTypeId.getText().toString());
                class_params.put("use_semester_system", semesterSystem.getText().toString());
                class_params.put("maintain_faculty", maintainFaculty.getText().toString());
                class_params.put("orgId", orgId.getText().toString());

                // The progress dialog stays open; delete's handlers dismiss it.
                delete(class_params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(item.getItemId()==R.id.edit){
            // Edit sends no request, so the dialog is dismissed before the popup opens, anchored
            // to the Add button saved in onCreate.
            pd.dismissDialog();

            new ClassSetupFromPopupWindow().showPopupWindow(v);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Posts the row JSON as the form field "class". On success the dialog is dismissed and the
     * list reloads through btnSearch, which shows a fresh progress dialog; a success false reply
     * shows the server's msg, and a network error shows a generic toast.
     */
    private void delete(final String classes) {
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest request = new StringRequest(Request.Method.POST, api_class_setup_delete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");

                    if(success) {
                        pd.dismissDialog();
                        btnSearch.callOnClick();
                    } else {
                        pd.dismissDialog();
                        Toast.makeText(ClassSetupActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pd.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismissDialog();
                Toast.makeText(ClassSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // The whole row travels as one JSON string rather than as separate form fields.
                params.put("class", classes);

                return params;
            }
        };

        // Same 500 ms initial timeout and default retry settings as the list request.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    //HTML Printing
    private void getReportHeader(final String rh) {

        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST,api_get_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Check if successfully received data from php file
                        try {
                            JSONObject objResult = new JSONObject(response);
                            if (objResult.getBoolean("success")) {
                                //JSON array
                                JSONArray jsonArray = objResult.getJSONArray("data");

                                if (jsonArray.length()>0) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    // Used as the CSS font-size of the organisation name in the
                                    // header built by getPrintLogo.
                                    fontsize = jsonObject.getString("value_txt");

                                }
                                // Called on success even when no row came back; the header then
                                // uses the fontsize left from an earlier print, or an empty one.
                                getPrintLogo(rh);

                            } else {
                                pd.dismissDialog();
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            pd.dismissDialog();
                            Toast.makeText(ClassSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismissDialog();
                        Toast.makeText(ClassSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                // The SQL text and its values are sent separately; params is a JSON array with one
                // value per question-mark placeholder, here a single setting name.
                String queryString = "select value_txt from app_setting where setting_name=? order by id desc limit 1";
                params.put("queryString", queryString);
                params.put("params", new JSONArray().put("admit_card_header_fontsize").toString());
                return params;
            }
        };

        // Same timeout and retry settings as the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // Clears Volley's response cache right after the request is queued.
        queue.getCache().clear();
    }
    /**
     * Second print step: reads the print_logo setting the same way, builds the header HTML into
     * head and reportHeader, then calls gridToHtml. It reuses the queue field set by
     * getReportHeader instead of creating its own.
     */
    private void getPrintLogo(final String rh) {

        request = new StringRequest(Request.Method.POST,api_get_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Check if successfully received data from php file
                        try {
                            JSONObject objResult = new JSONObject(response);
                            if (objResult.getBoolean("success")) {
                                //JSON array
                                JSONArray jsonArray = objResult.getJSONArray("data");

                                if (jsonArray.length()>0) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    // Kept in the static field, so an empty result falls back to
                                    // the value from an earlier print.
                                    printLogo = jsonObject.getString("value_txt");
                                }
                                // The logo is loaded from the same server base as the APIs.
                                logopath = Server.project_server[0] + "resources/images/logo.png";
                                // Header is a three-cell table of 15%, 70% and 15% width with the
                                // organisation details in the middle cell.
                                head = "<table width='100%' border='0px' align='center'><tr> ";
                                // Only the exact value "1" shows the logo; any other value keeps
                                // an empty 50px-high cell so the three-cell layout stays the same.
                                if (printLogo.equals("1")) {
                                    head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                                } else {
                                    head += "<td width='15%' align='right' style='height:50px'></td>";
                                }
                                head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                                // Organisation name, address, phone and email come from the static
                                // Site arrays, which this class reads but does not fill.
                                head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                                head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                                // Builds the contact line; with contact number N and email E it
                                // reads "Contact No.: N, Email: E", and with no contact number the
                                // line stays empty.
                                String cont = "";
                                String contactAddr = "";
                                if (!Site.orgContactNo[0].isEmpty()) {
                                    cont = "Contact No.: " + Site.orgContactNo[0];
                                    contactAddr = cont;
                                    if (!Site.orgEmail[0].isEmpty()) {
                                        if (cont == "") {
                                            contactAddr = "Email: " + Site.orgEmail[0];
                                        } else {
                                            contactAddr = cont + ", Email: " + Site.orgEmail[0];
                                        }
                                    }
                                }
                                head += "<span height='15px' style='font-size:8;'>" + contactAddr +"</span><br /></td>";
                                head += "<td width='15%' align='right'></td></tr></table>";
                                // Adds the report title rh as a white-on-black label centred under
                                // the header table.
                                head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + rh + "</label></div></div>";
                                // Saved separately so gridToHtml can join it with reportHd and the
                                // table.
                                reportHeader = head;

                                // Volley delivers responses on the main thread, so gridToHtml can
                                // read the ListView's row views from here.
                                gridToHtml();

                            } else {
                                pd.dismissDialog();
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            pd.dismissDialog();
                            Toast.makeText(ClassSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismissDialog();
                        Toast.makeText(ClassSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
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
     * Last print step: walks every adapter position, reads each row's TextViews and appends HTML
     * cells, with the first row also emitting the column header row. Joins reportHeader, reportHd
     * and the table, stores the page in Site.HTML_CONTENT, dismisses the dialog and opens
     * HtmlViewerActivity.
     */
    private void gridToHtml() {
        // Reset first because tbl is static and would otherwise still hold the previous report.
        tbl = "";
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";

        // getCount covers all rows, not only visible ones; off-screen rows are built by the
        // adapter through getViewByPosition.
        for (int i = 0; i < classesList.getCount(); i++) {
            View v = getViewByPosition(i, classesList);

            TextView sn = v.findViewById(R.id.sn);
            TextView id = v.findViewById(R.id.id);
            TextView className = v.findViewById(R.id.className);
            TextView levelId = v.findViewById(R.id.levelId);
            TextView levelName = v.findViewById(R.id.levelName);
            TextView marksheetTypeId = v.findViewById(R.id.marksheetTypeId);
            TextView marksheetTypeName = v.findViewById(R.id.marksheetTypeName);
            TextView orgId = v.findViewById(R.id.orgId);
            TextView semesterSystem = v.findViewById(R.id.semesterSystem);
            TextView maintainFaculty = v.findViewById(R.id.maintainFaculty);

            // Column headers are emitted once, together with the first data row; an empty list
            // produces only the opening and closing table tags.
            if(i==0){
                tbl += "<tr>";
                // Each column width is the TextView's width divided by the list's width, times
                // 100, cast to int.
                tbl += "<th style='border:1px solid #CCC' width='"+(int)(sn.getWidth()/classesList.getWidth()*100)+"%' align='center'>SN</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+(int)(className.getWidth()/classesList.getWidth()*100)+"%' align='center'>Class Name</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+(int)(levelName.getWidth()/classesList.getWidth()*100)+"%' align='center'>Level Name</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+(int)(marksheetTypeName.getWidth()/classesList.getWidth()*100)+"%' align='center'>Evaluation System</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+(int)(semesterSystem.getWidth()/classesList.getWidth()*100)+"%' align='center'>Semester System</th>";
                tbl += "<th style='border:1px solid #CCC' width='"+(int)(maintainFaculty.getWidth()/classesList.getWidth()*100)+"%' align='center'>Maintain Faculty?</th>";
                tbl += "</tr><tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+sn.getText().toString()+"</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+className.getText().toString()+"</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+levelName.getText().toString()+"</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+marksheetTypeName.getText().toString()+"</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+semesterSystem.getText().toString()+"</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+maintainFaculty.getText().toString()+"</td>";

                tbl += "</tr>";
            }
            else if (i>0) {
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+sn.getText().toString()+"</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+className.getText().toString()+"</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+levelName.getText().toString()+"</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+marksheetTypeName.getText().toString()+"</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+semesterSystem.getText().toString()+"</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>"+maintainFaculty.getText().toString()+"</td>";
                tbl += "</tr>";
            }

        }
        // With zero rows the table ends up as just its opening and closing tags.
        tbl += "</table>";
        // Final page: organisation header, then the spacer, then the table.
        preport = (reportHeader + reportHd + tbl);

        pd.dismissDialog();
        // The page is handed over in the static Site field; the Intent carries only the process
        // extra.
        Site.HTML_CONTENT[0] = preport;

        Intent htmlViewer = new Intent(ClassSetupActivity.this, HtmlViewerActivity.class);
        htmlViewer.putExtra("process","GPA Ledger");
        startActivity(htmlViewer);
    }

    //Used for ListView Contextual actions that is called inside class
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // Last adapter position that currently has an on-screen child.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            // Converts the adapter position to an index among the ListView's current children.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
