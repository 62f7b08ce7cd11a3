/*
 * Shows the theory/practical subject setup for one academic year and class, and lets the user add,
 * edit, delete and print those rows. On start it fetches the current academic year and the class
 * list; picking a class resolves its id, and once both the year and class id fields hold text the
 * list is loaded from the server. Add and edit open TheoryPracticalSetupFromPopupWindow after
 * filling the shared static Site slots. Delete posts the row and then reruns the search. Print
 * chains three steps: getReportHeader, then getPrintLogo, then gridToHtml, which builds HTML from
 * the list rows and opens HtmlViewerActivity.
 */
package com.example.adminschool.examination.theorypracticalsetup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryPracticalSetupActivity extends AppCompatActivity {
    /**
     * Shared only by the print chain: getReportHeader creates this queue and getPrintLogo adds its
     * request to it, so getPrintLogo must never run before getReportHeader has set the field.
     */
    private RequestQueue queue;
    private StringRequest request;
    private EditText acadYear, classId;
    private Spinner className;
    private Button btnAdd, btnSearch, btnPrint, btnClose;
    private PopupDialog popupDialog;
    private View context;
    private ListView thPrList;
    private int length = 0;
    private int count = 0;
    /**
     * These report pieces are static, so they outlive the activity and carry over to the next
     * print. Each print rebuilds head, reportHeader, tbl and preport. printLogo and fontsize keep
     * their previous value when the settings query returns no rows.
     */
    private static String printLogo = "";
    private static String fontsize = "";
    private static String head = "";
    private static String logopath = "";
    private static String reportHeader = "";
    private static String tbl = "";
    private static String reportHd = "";
    private static String preport = "";
    /**
     * Every endpoint takes Server.project_server[0] as its base URL, and every request in this
     * class is sent as a POST.
     */
    private static final String apiCurAcadYear = Server.project_server[0] + "andapi/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0] + "andapi/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "andapi/Class/getClassId.php";
    private static final String apiTheoryPracticalList = Server.project_server[0] + "andapi/ThPrSetup/list.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiTheoryPracticalDelete = Server.project_server[0] + "andapi/ThPrSetup/delete.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory_practical_setup);
        // Holds the Add button, reached through the decor view. The edit path passes it to the
        // popup window as the anchor, because the context-menu callback has no clicked view of its
        // own to anchor on.
        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        thPrList = findViewById(R.id.thPrList);

        // Both requests run in parallel and their responses can arrive in either order. Volley
        // delivers responses on the main thread after onCreate returns, so the text watchers
        // registered below are already in place when these responses fill the fields.
        getCurAcadYear();
        getClassList();

        //TextChangeListener of acadYear
        acadYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers use the same rule and read both fields, whichever one changed. For
                // example, if the year arrives first, nothing loads; when the class id is set
                // later, the list loads. This path shows no progress dialog of its own, yet the
                // load still dismisses whichever popupDialog is current.
                String ay = acadYear.getText().toString();
                String cid = classId.getText().toString();
                if (!(ay.isEmpty()) && !(cid.isEmpty())) {
                    loadTheoryPracticalList(ay, cid);
                }
            }
        });
        //TextChangeListener of classId
        classId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ay = acadYear.getText().toString();
                String cid = classId.getText().toString();
                if (!(ay.isEmpty()) && !(cid.isEmpty())) {
                    loadTheoryPracticalList(ay, cid);
                }
            }
        });
        //OnClickListener of btnAdd
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the id and subject fields of the shared Site slots that the edit path
                // fills from a row. This keeps an earlier edit's values from staying beside a new
                // entry. The year, class id and class name are copied from the screen instead.
                Site.id[0] = "";
                Site.acadYear[0] = acadYear.getText().toString();
                Site.classId[0] = classId.getText().toString();
                // The spinner has no selection until the class list arrives, so a null item is
                // turned into an empty name rather than dereferenced.
                Site.className[0] = className.getSelectedItem() == null ? "" : className.getSelectedItem().toString();
                Site.theorySubjectName[0] = "";
                Site.practicalSubjectName[0] = "";
                Site.theoryPer[0] = "";
                Site.practicalPer[0] = "";
                TheoryPracticalSetupFromPopupWindow pw = new TheoryPracticalSetupFromPopupWindow();
                pw.showPopupWindow(v);
            }
        });
        //OnClickListener of btnPrint
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is not cancelable. It stays up until gridToHtml finishes or
                // one of the chained requests fails or reports success=false.
                popupDialog = PopupDialog.getInstance(TheoryPracticalSetupActivity.this);
                popupDialog.getInstance(TheoryPracticalSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // A line break that gridToHtml places between the organisation header and the
                // table.
                reportHd = "<br />";
                getReportHeader("Theory/Practical List");
            }
        });
        //OnClickListener of btnClose
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //OnClickListener of btnSearch
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shown here is dismissed by loadTheoryPracticalList's response or
                // error handler.
                popupDialog = PopupDialog.getInstance(TheoryPracticalSetupActivity.this);
                popupDialog.getInstance(TheoryPracticalSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                // Unlike the text watchers, the search button does not check for empty values;
                // blank year or class id are posted as they are.
                String ay = acadYear.getText().toString();
                String cid = classId.getText().toString();
                loadTheoryPracticalList(ay, cid);
            }
        });
    }

    private void getCurAcadYear() {
        // This is the first progress dialog of the screen. Later handlers that only call
        // dismissDialog act on whichever popupDialog instance the field holds at that moment.
        popupDialog = PopupDialog.getInstance(this);
        popupDialog.getInstance(TheoryPracticalSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiCurAcadYear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // Setting the text fires the acadYear watcher, which loads the list if a
                        // class id is already present. The same value is also stored in Site for
                        // the popup path.
                        String ay = jsonObject.getString("acadyear");
                        acadYear.setText(ay);
                        Site.acadYear[0] = ay;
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
                Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        // First attempt times out after 500 ms, with Volley's default retry count and backoff
        // multiplier. The same policy is used by every request in this class.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void getClassList() {
        // A raw ArrayList of class-name strings, filled only from the response. It is bound to the
        // spinner only when at least one class comes back.
        final ArrayList class_name_list = new ArrayList();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiClassList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("class");
                        // An empty class array leaves the spinner without an adapter, so nothing
                        // can be selected and no class id is ever resolved.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String cname = object.getString("class_name");
                                class_name_list.add(cname);
                            }
                            ArrayAdapter arrayAdapter = new ArrayAdapter(TheoryPracticalSetupActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            className.setAdapter(arrayAdapter);
                        } else {
                            popupDialog.dismissDialog();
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
                Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // Registered right after the request is queued, so the listener is in place before the
        // adapter arrives. Setting the adapter selects the first class, which then triggers this
        // listener.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Each selection, including the automatic first one, posts the class name to look
                // up its id. The name is stored in Site.className[0], which getParams reads when
                // the request is built.
                Site.className[0] = adapter.getItemAtPosition(position).toString();
                if (!Site.className[0].isEmpty()) {
                    RequestQueue queue = Volley.newRequestQueue(TheoryPracticalSetupActivity.this);
                    StringRequest request = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getBoolean("success")) {
                                    String cid = jsonObject.getString("class_id");
                                    // Writing the id fires the classId watcher, so choosing a
                                    // class reloads the list for the current year.
                                    classId.setText(cid);
                                    Site.classId[0] = cid;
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
                            Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> param = new HashMap<>();
                            param.put("class_name", Site.className[0]);
                            return param;
                        }
                    };
                    request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(request);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void loadTheoryPracticalList(String ay, String cid) {
        // A new list is created on each call, so every response builds its own adapter and never
        // appends to a previous result.
        final ArrayList<ModelTheoryPracticalSetupList> theoryPracticalSetupLists = new ArrayList<>();
        theoryPracticalSetupLists.clear();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiTheoryPracticalList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("thprsetups");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String sn = object.getString("sn");
                                String id = object.getString("id");
                                // The theory and practical subject ids are read and thrown away. A
                                // missing key still throws JSONException, which ends in the catch
                                // block that dismisses the dialog.
                                object.getString("sub_th_id");
                                String th = object.getString("subject_th");
                                object.getString("sub_pr_id");
                                String pr = object.getString("subject_pr");
                                String thPer = object.getString("th_per");
                                String prPer = object.getString("pr_per");

                                // Model arguments are in the order sn, id, theory, practical,
                                // theory percent, practical percent; the adapter and the row
                                // views' ids depend on this order.
                                ModelTheoryPracticalSetupList model = new ModelTheoryPracticalSetupList(sn, id, th, pr, thPer, prPer);
                                theoryPracticalSetupLists.add(model);
                            }
                            TheoryPracticalSetupListAdapter adapter = new TheoryPracticalSetupListAdapter(TheoryPracticalSetupActivity.this, theoryPracticalSetupLists);
                            // Single choice mode is set and the list is registered for the context
                            // menu on every non-empty load. Long-pressing a row therefore leads to
                            // onCreateContextMenu.
                            thPrList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            thPrList.setAdapter(adapter);
                            registerForContextMenu(thPrList);
                        } else {
                            // When the server returns success with no rows, clearing the adapter
                            // empties the list instead of leaving the previous class's rows on
                            // screen.
                            thPrList.setAdapter(null);
                        }
                        popupDialog.dismissDialog();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(TheoryPracticalSetupActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("acad_year", ay);
                param.put("class_id", cid);
                // faculty_id is always sent empty; only the year and class filter the list.
                param.put("faculty_id", "");
                return param;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the row's adapter position, which may differ from its child index when
        // the list is scrolled. getViewByPosition maps it.
        AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo());
        int listPosition = info.position;
        popupDialog = PopupDialog.getInstance(this);
        popupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        // Reads values from the row's view rather than from the model list, which is local to
        // loadTheoryPracticalList.
        View selectedView = getViewByPosition(listPosition, thPrList);
        View parent = (View) selectedView.getParent();
        TextView id = selectedView.findViewById(R.id.id);
        TextView theory = selectedView.findViewById(R.id.theory);
        TextView practical = selectedView.findViewById(R.id.practical);
        TextView theoryPer = selectedView.findViewById(R.id.theoryPer);
        TextView practicalPer = selectedView.findViewById(R.id.practicalPer);
        // Copies the pressed row and the current year/class into the shared Site slots, both for
        // delete and for edit.
        Site.id[0] = id.getText().toString();
        Site.acadYear[0] = acadYear.getText().toString();
        Site.classId[0] = classId.getText().toString();
        Site.className[0] = className.getSelectedItem() == null ? "" : className.getSelectedItem().toString();
        Site.theorySubjectName[0] = theory.getText().toString();
        Site.practicalSubjectName[0] = practical.getText().toString();
        Site.theoryPer[0] = theoryPer.getText().toString();
        Site.practicalPer[0] = practicalPer.getText().toString();

        // For delete the progress dialog stays open until the delete response or error dismisses
        // it.
        if (item.getItemId() == R.id.delete) {
            try {
                JSONObject object = new JSONObject();
                // The payload is one JSON object holding the row id and both percentages, sent as
                // a string under the thprsetups parameter.
                object.put("id", id.getText().toString());
                object.put("th_per", theoryPer.getText().toString());
                object.put("pr_per", practicalPer.getText().toString());
                delete(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            // Edit needs no request, so the dialog opened above is closed before the popup is
            // shown on the stored Add-button anchor.
            popupDialog.dismissDialog();
            TheoryPracticalSetupFromPopupWindow pw = new TheoryPracticalSetupFromPopupWindow();
            pw.showPopupWindow(context);
        }
        // Returns the superclass result instead of true, after handling the item here.
        return super.onContextItemSelected(item);
    }

    private void delete(String data) {
        // Each delete uses its own new request queue.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiTheoryPracticalDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        popupDialog.dismissDialog();
                        // Reruns the search button's handler. This shows a new progress dialog and
                        // reloads the list, so the deleted row disappears.
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(TheoryPracticalSetupActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("thprsetups", data);
                return param;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void getReportHeader(final String reportName) {
        // Assigns the shared queue field that getPrintLogo adds its request to next.
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // Only the first row's value_txt is used; it becomes the CSS font-size
                            // of the organisation name in the header.
                            fontsize = jsonArray.getJSONObject(0).getString("value_txt");
                        }
                        // The header step continues to the logo step only when the query succeeds,
                        // even if it returned no rows.
                        getPrintLogo(reportName);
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
                Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // The SQL text and its bound values are sent separately: params is a JSON array
                // with one setting name, matching the single placeholder. The query takes the
                // newest setting row by id.
                param.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                param.put("params", new JSONArray().put("admit_card_header_fontsize").toString());
                return param;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // Clears the queue's cache after queueing, so a later print does not get a stored
        // response.
        queue.getCache().clear();
    }

    private void getPrintLogo(final String reportTitle) {
        // Reuses the queue field created in getReportHeader instead of making a new one.
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            JSONObject object = jsonArray.getJSONObject(0);
                            printLogo = object.getString("value_txt");
                        }
                        // The logo path is fixed relative to the server base. It is included in
                        // the header only when the print_logo setting equals the string "1"; any
                        // other value leaves an empty 50px cell.
                        logopath = Server.project_server[0] + "resources/images/logo.png";
                        head = "<table width='100%' border='0px' align='center'><tr> ";
                        if (printLogo.equals("1")) {
                            head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                        } else {
                            head += "<td width='15%' align='right' style='height:50px'></td>";
                        }
                        head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                        // The organisation name, address, contact and email come from the static
                        // Site slots; this code only reads them.
                        head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                        head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                        // The contact line is built from whichever parts are non-empty. With both
                        // set it reads "Contact No.: N, Email: E". With only an email it is
                        // "Email: E". With neither, the span is left empty.
                        String contact = "";
                        if (!(Site.orgContactNo[0].isEmpty())) {
                            contact = "Contact No.: " + Site.orgContactNo[0];
                        }
                        if (!(Site.orgEmail[0].isEmpty())) {
                            contact = (contact.isEmpty()) ? "" + "Email: " + Site.orgEmail[0] : contact + ", Email: " + Site.orgEmail[0];
                        }
                        head += "<span height='15px' style='font-size:8;'>" + contact + "</span><br /></td>";
                        head += "<td width='15%' align='right'></td></tr></table>";
                        head += "<div align='center' width='100%'><div style='margin-bottom:2px'>"
                                + "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; "
                                + "color:#fff; "
                                + "border-top:1px solid #000;"
                                + "border-left:1px solid #000;"
                                + "border-right:1px solid #000; "
                                + "border-bottom:1px solid #000;"
                                + "padding:2px;border-radius:3px;'> " + reportTitle + "</label></div></div>";
                        // The finished header is kept in reportHeader for gridToHtml, which puts
                        // it in front of the table.
                        reportHeader = head;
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
                Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                param.put("params", new JSONArray().put("print_logo").toString());
                return param;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    private void gridToHtml() {
        // tbl is reset first because it is static and would otherwise still hold the table from an
        // earlier print.
        tbl = "";
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        // Loops over every adapter item through getCount, not only the visible rows. Off-screen
        // rows are rebuilt through getViewByPosition.
        for (int i = 0; i < thPrList.getCount(); i++) {
            View selectedView = getViewByPosition(i, thPrList);
            TextView sn = selectedView.findViewById(R.id.sn);
            TextView id = selectedView.findViewById(R.id.id);
            TextView theory = selectedView.findViewById(R.id.theory);
            TextView practical = selectedView.findViewById(R.id.practical);
            TextView theoryPer = selectedView.findViewById(R.id.theoryPer);
            TextView practicalPer = selectedView.findViewById(R.id.practicalPer);
            // The first row writes the header cells and then its own data cells, so the header is
            // emitted only when the list has at least one row. An empty list gives an empty table.
            if (i == 0) {//for head
                //thead
                tbl += "<tr>";
                // Each column width is the cell's pixel width as an integer percentage of the list
                // width. For example, a 90 px cell in a 1080 px list gives 90*100/1080 = 8, with
                // integer division dropping the remainder.
                tbl += "<th style='border:1px solid #CCC' width='" + (sn.getWidth() * 100 / thPrList.getWidth()) + "%' align='center'>SN</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (theory.getWidth() * 100 / thPrList.getWidth()) + "%' align='center'>TH</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (practical.getWidth() * 100 / thPrList.getWidth()) + "%' align='center'>PR</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (theoryPer.getWidth() * 100 / thPrList.getWidth()) + "%' align='center'>TH PER</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (practicalPer.getWidth() * 100 / thPrList.getWidth()) + "%' align='center'>PR PER</th>";
                tbl += "</tr><tr>";
                //tbody
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + theory.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + practical.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + theoryPer.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + practicalPer.getText().toString() + "</td>";
                tbl += "</tr>";
            } else if (i > 0) {
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + theory.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + practical.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + theoryPer.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + practicalPer.getText().toString() + "</td>";
                tbl += "</tr>";
            }
        }
        tbl += "</table>";
        // The report is assembled as organisation header, then the reportHd break, then the table.
        preport = reportHeader + "" + reportHd + "" + tbl;
        popupDialog.dismissDialog();
        // The HTML reaches the viewer through a static Site slot rather than the intent; only a
        // process label travels as an extra.
        Site.HTML_CONTENT[0] = preport;
        Intent intent = new Intent(this, HtmlViewerActivity.class);
        intent.putExtra("process", "GPA Ledger");
        startActivity(intent);
    }

    public View getViewByPosition(int position, ListView listView) {
        // Returns the live child for visible rows and a newly built view for the others. For
        // example, if the first visible position is 3 with 5 children, the last is 7. Position 5
        // then maps to child 2, while position 9 goes to the adapter.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition) {
            // Passing null as convertView makes the adapter inflate a new row, which is not
            // attached to the list.
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
