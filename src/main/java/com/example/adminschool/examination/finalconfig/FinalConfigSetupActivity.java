/*
 * Android screen that lists, adds, edits, deletes and prints rows pairing a class and an exam with
 * a per value for an academic year, using Volley POST requests to a server. On creation it loads
 * the current year and fills the class and exam spinners. Choosing a spinner item looks up that
 * item's id, and a change to the year, class id or exam id field reloads the list once all three
 * are filled. Add and edit copy values into Site's static one-element arrays and then open
 * FinalConfigSetupFromPopupWindow. Printing chains two setting lookups, builds an HTML header and
 * table, and passes the result to HtmlViewerActivity through Site.HTML_CONTENT.
 */
package com.example.adminschool.examination.finalconfig;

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

/**
 * Most state here is view references; the progress dialog in popupDialog is shared by the request
 * callbacks, many of which dismiss it when they finish or fail.
 */
public class FinalConfigSetupActivity extends AppCompatActivity {

    /**
     * Found through btnAdd's id, so it is the same view stored in btnAdd below; the edit path in
     * onContextItemSelected passes it to showPopupWindow as the anchor, because that callback has
     * no clicked view of its own.
     */
    private View context;
    private EditText acadYear;
    private EditText classId;
    private Spinner className;
    private EditText examId;
    private Spinner examName;
    private EditText per;
    private Button btnAdd;
    private Button btnPrint;
    private Button btnClose;
    private ImageButton btnSearch;
    private ListView finalConfigList;
    private int length = 0;
    private int count = 0;
    private RequestQueue queue;
    /**
     * These report pieces are static, so they outlive any one instance of the activity; each print
     * run overwrites reportHeader, tbl, head and preport, but fontsize and printLogo keep their
     * earlier values when a setting lookup returns no rows.
     */
    private static String reportHeader = "";
    private static String tbl = "";
    private static String reportHd = "";
    private static String head = "";
    private static String logopath = "";
    private static String fontsize = "";
    private static String printLogo = "";
    private static String preport = "";
    /**
     * Reassigned by getInstance each time a progress dialog is shown; callbacks dismiss the dialog
     * through this field.
     */
    private PopupDialog popupDialog;

    /**
     * Every endpoint starts from Server.project_server[0], which is read once when the class is
     * initialised.
     */
    private static final String api_cur_acad_year = Server.project_server[0]+"andapi/AcadYear/getCurAcadYear.php";
    private static final String api_class_list = Server.project_server[0]+"andapi/Class/list.php";
    private static final String api_get_class_id = Server.project_server[0]+"andapi/Class/getClassId.php";
    private static final String api_exam_list = Server.project_server[0]+"andapi/Exam/list.php";
    private static final String api_get_exam_id = Server.project_server[0]+"andapi/Exam/getExamId.php";
    private static final String api_final_config_list = Server.project_server[0]+"andapi/finalc/list.php";
    private static final String api_final_config_list_delete = Server.project_server[0]+"andapi/finalc/delete.php";
    /**
     * Generic query endpoint: the caller posts an SQL string with ? placeholders and a JSON array
     * of parameters. Here it reads app_setting values.
     */
    private static final String api_get_data = Server.project_server[0] +"includes/getData.php";

    /**
     * Shared with the queue field by the print chain; getReportHeader and getPrintLogo each assign
     * a new request here before queuing it.
     */
    private StringRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_config_setup);

        context = getWindow().getDecorView().findViewById(R.id.btnAdd);

        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        per = findViewById(R.id.percentage);

        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);

        finalConfigList = findViewById(R.id.finalConfigList);

        // These three requests run at the same time and none waits for another, so their responses
        // can arrive in any order.
        getCurAcadYear();
        getClassList();
        getExamList();

        // Each of the three id fields gets the same watcher. When its text changes, whether typed
        // or set by a server response, the list reloads if year, class id and exam id are all
        // non-empty. The per field is sent even when empty and does not decide whether the reload
        // happens.
        acadYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String exam_id = examId.getText().toString();
                String percentage = per.getText().toString();

                // For example, if the year arrives before the class id lookup answers, class_id is
                // still empty and no request is sent; the later class id response fires its own
                // watcher, which then loads the list.
                if(!acad_year.isEmpty() && !class_id.isEmpty() && !exam_id.isEmpty() ){
                    loadFinalConfigList(acad_year, class_id, exam_id, percentage);
                }
            }
        });

        // Fires when the class spinner lookup writes the class id into this field.
        classId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String exam_id = examId.getText().toString();
                String percentage = per.getText().toString();

                if(!acad_year.isEmpty() && !class_id.isEmpty() && !exam_id.isEmpty() ){
                    loadFinalConfigList(acad_year, class_id, exam_id, percentage);
                }
            }
        });

        // Same check as above; this one is driven by the exam spinner lookup writing the exam id.
        examId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String exam_id = examId.getText().toString();
                String percentage = per.getText().toString();

                if(!acad_year.isEmpty() && !class_id.isEmpty() && !exam_id.isEmpty() ){
                    loadFinalConfigList(acad_year, class_id, exam_id, percentage);
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String exam_id = examId.getText().toString();
                String percentage = per.getText().toString();

                // Unlike the watchers, search sends the request even when fields are empty and
                // leaves the answer to the server. Delete also clicks this button to refresh the
                // list.
                loadFinalConfigList(acad_year, class_id, exam_id, percentage);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id and percentage are cleared here, unlike the edit path in
                // onContextItemSelected, which fills them from the chosen row. A spinner with no
                // items gives an empty name instead of a NullPointerException.
                Site.id[0] = "";
                Site.acadYear[0] = acadYear.getText().toString();
                Site.classId[0] = classId.getText().toString();
                Site.className[0] = className.getSelectedItem() == null ? "" : className.getSelectedItem().toString();
                Site.examId[0] = examId.getText().toString();
                Site.examName[0] = examName.getSelectedItem() == null ? "" : examName.getSelectedItem().toString();
                Site.percentage[0] = "";

                FinalConfigSetupFromPopupWindow finalConfigSetupFromPopupWindow = new FinalConfigSetupFromPopupWindow();
                finalConfigSetupFromPopupWindow.showPopupWindow(v);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until gridToHtml finishes, or until one of the chain's error
                // or unsuccessful-response branches dismisses it.
                popupDialog = PopupDialog.getInstance(FinalConfigSetupActivity.this);
                PopupDialog.getInstance(FinalConfigSetupActivity.this).setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // Spacer that gridToHtml places between the header and the table when it joins the
                // report.
                reportHd = "<br />";
                // Starts the print chain. getReportHeader calls getPrintLogo from its success
                // response, and getPrintLogo then calls gridToHtml.
                getReportHeader("Final Config List");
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
     * Shows the progress dialog and fetches the current academic year. On success it writes the
     * year into the year field, which fires that field's watcher, and into Site.acadYear. This is
     * also where popupDialog first gets a value, and the other startup callbacks dismiss that same
     * dialog. The success path here leaves the dialog up; the list load's callbacks dismiss it.
     */
    private void getCurAcadYear() {
        popupDialog = PopupDialog.getInstance(FinalConfigSetupActivity.this);
        PopupDialog.getInstance(FinalConfigSetupActivity.this).setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        RequestQueue queue = Volley.newRequestQueue(FinalConfigSetupActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api_cur_acad_year,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String acad_year = jsonObject.getString("acadyear");

                                // Setting the text fires the year watcher, which loads the list
                                // only if the class and exam ids are already filled.
                                acadYear.setText(acad_year);
                                Site.acadYear[0] = acad_year;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt has a 500 ms initial timeout, with Volley's default retry count and backoff
        // multiplier; every request in this class uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Fills the class spinner from the server's class array and installs a selection listener that
     * turns the chosen class name into its id. If any entry lacks class_name, getString throws,
     * the catch takes over, and no adapter is set from that response.
     */
    private void getClassList() {
        ArrayList class_name_list = new ArrayList();
        RequestQueue queue = Volley.newRequestQueue(FinalConfigSetupActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api_class_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray classArray = jsonObject.getJSONArray("class");

                                if (classArray.length() > 0) {
                                    for (int i = 0; i < classArray.length(); i++) {
                                        JSONObject jsonObjectClassObj = classArray.getJSONObject(i);
                                        String class_name = jsonObjectClassObj.getString("class_name");
                                        class_name_list.add(class_name);
                                    }
                                    // Raw ArrayAdapter over the name strings: simple_spinner_item
                                    // is used for the closed spinner and the dropdown layout for
                                    // the open list.
                                    ArrayAdapter arrayAdapter = new ArrayAdapter(FinalConfigSetupActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    className.setAdapter(arrayAdapter);
                                } else {
                                    // An empty array clears the spinner instead of keeping an
                                    // earlier list.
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
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

        // Setting an adapter on a Spinner selects its first item, so this listener also runs once
        // after the list arrives and starts the class id lookup without any user input.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getParams reads Site.className when the request is sent, not a local copy, so
                // the posted name is whatever Site holds at that moment.
                Site.className[0] = parent.getItemAtPosition(position).toString();

                // An empty name skips the lookup, and classId keeps its earlier value.
                if (!Site.className[0].isEmpty()) {
                    RequestQueue queue = Volley.newRequestQueue(FinalConfigSetupActivity.this);
                    StringRequest request = new StringRequest(Request.Method.POST, api_get_class_id,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        boolean success = jsonObject.getBoolean("success");
                                        if (success) {

                                            String class_id = jsonObject.getString("class_id");
                                            // Writing the id fires the classId watcher, which may
                                            // load the list.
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
                            Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        //getParams is overridden to send the values to the server side
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            //Creating maps for String
                            Map<String, String> params = new HashMap<String, String>();
                            //passing the key as a parameter and value as string

                            params.put("class_name", Site.className[0]);
                            return params;
                        }
                    };
                    //It is used for retry the request for 1 time
                    request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    //It is used for sending the request to the server side using queue
                    queue.add(request);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Works like getClassList but for exams. It fills the exam spinner from the exams array, and a
     * selection is turned into an exam id that is written to examId and Site.examId.
     */
    private void getExamList() {
        ArrayList exam_name_list = new ArrayList();
        RequestQueue queue = Volley.newRequestQueue(FinalConfigSetupActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api_exam_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray examArray = jsonObject.getJSONArray("exams");

                                if (examArray.length() > 0) {
                                    for (int i = 0; i < examArray.length(); i++) {
                                        JSONObject jsonObjectExamObj = examArray.getJSONObject(i);
                                        String exam_name = jsonObjectExamObj.getString("exam_name");
                                        exam_name_list.add(exam_name);
                                    }
                                    ArrayAdapter arrayAdapter = new ArrayAdapter(FinalConfigSetupActivity.this, android.R.layout.simple_spinner_item, exam_name_list);
                                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    examName.setAdapter(arrayAdapter);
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
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

        examName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Site.examName[0] = parent.getItemAtPosition(position).toString();

                // An empty name skips the lookup, and examId keeps its earlier value.
                if (!Site.examName[0].isEmpty()) {
                    RequestQueue queue = Volley.newRequestQueue(FinalConfigSetupActivity.this);
                    StringRequest request = new StringRequest(Request.Method.POST, api_get_exam_id,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        boolean success = jsonObject.getBoolean("success");
                                        if (success) {

                                            String exam_id = jsonObject.getString("exam_id");
                                            // Writing the id fires the examId watcher, which may
                                            // load the list.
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
                            Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        //getParams is overridden to send the values to the server side
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            //Creating maps for String
                            Map<String, String> params = new HashMap<String, String>();
                            //passing the key as a parameter and value as string

                            params.put("exam_name", Site.examName[0]);
                            return params;
                        }
                    };
                    //It is used for retry the request for 1 time
                    request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    //It is used for sending the request to the server side using queue
                    queue.add(request);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Posts the year, class id, exam id and per filters, then rebuilds the list from the
     * finalconfigs array with a new adapter on each call. Each entry becomes a
     * ModelFinalConfigSetupList holding id, class id and name, exam id and name, and per. Every
     * response path, including the JSON catch and the error listener, dismisses popupDialog, and
     * an unsuccessful response shows the server's msg text.
     */
    private void loadFinalConfigList(String acad_year,
                                     String class_id,
                                     String exam_id,
                                     String percentage) {
        ArrayList finalConfigSetupLists = new ArrayList();
        finalConfigSetupLists.clear();

        RequestQueue queue = Volley.newRequestQueue(FinalConfigSetupActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api_final_config_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray finalConfigArray = jsonObject.getJSONArray("finalconfigs");

                                if (finalConfigArray.length() > 0) {
                                    for (int i = 0; i < finalConfigArray.length(); i++) {
                                        JSONObject jsonObjectConfigObj = finalConfigArray.getJSONObject(i);
                                        // An entry missing any of these keys throws, so the catch
                                        // below dismisses the dialog and no adapter is set from
                                        // that response.
                                        String id = jsonObjectConfigObj.getString("id");
                                        String class_id = jsonObjectConfigObj.getString("class_id");
                                        String class_name = jsonObjectConfigObj.getString("class_name");
                                        String exam_id = jsonObjectConfigObj.getString("exam_id");
                                        String exam_name = jsonObjectConfigObj.getString("exam_name");
                                        String per = jsonObjectConfigObj.getString("per");

                                        finalConfigSetupLists.add(new ModelFinalConfigSetupList(id, class_id, class_name, exam_id, exam_name, per));
                                    }
                                    FinalConfigSetupListAdapter finalConfigSetupListAdapter = new FinalConfigSetupListAdapter(FinalConfigSetupActivity.this, finalConfigSetupLists);
                                    // Single-choice mode and context menu registration happen only
                                    // when rows come back; an empty array just removes the
                                    // adapter.
                                    finalConfigList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    finalConfigList.setAdapter(finalConfigSetupListAdapter);

                                    // A long press on a row now opens the menu built in
                                    // onCreateContextMenu.
                                    registerForContextMenu(finalConfigList);
                                } else {
                                    finalConfigList.setAdapter(null);
                                }

                                popupDialog.dismissDialog();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(FinalConfigSetupActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
            //getParams is overridden to send the values to the server side
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating maps for String
                Map<String, String> params = new HashMap<String, String>();
                //passing the key as a parameter and value as string

                params.put("acad_year", acad_year);
                params.put("class_id", class_id);
                params.put("exam_id", exam_id);
                // The per value is sent as typed and may be empty.
                params.put("per", percentage);

                return params;
            }
        };
        //It is used for retry the request for 1 time
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //It is used for sending the request to the server side using queue
        queue.add(stringRequest);
    }

    /**
     * Builds the row menu from the bill_detail_options resource; onContextItemSelected handles its
     * delete and edit items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    /**
     * Reads the long-pressed row's values back out of its item view and copies them, with the
     * current year, into Site. It then either deletes the row or opens the edit popup. The
     * progress dialog is shown first; the delete callbacks dismiss it, or the edit branch
     * dismisses it just before the popup opens.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // With the menu registered on a ListView, info.position is the adapter position of the
        // long-pressed row.
        int index = info.position;

        popupDialog = PopupDialog.getInstance(FinalConfigSetupActivity.this);
        PopupDialog.getInstance(FinalConfigSetupActivity.this).setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // The row may be scrolled off screen, in which case getViewByPosition builds a new view
        // from the adapter instead of returning a visible child.
        View view = getViewByPosition(index, finalConfigList);

        final TextView txtId = view.findViewById(R.id.id);
        final TextView txtClassId = view.findViewById(R.id.classId);
        final TextView txtClassName = view.findViewById(R.id.className);
        final TextView txtExamId = view.findViewById(R.id.examId);
        final TextView txtExamName = view.findViewById(R.id.examName);
        final TextView txtPer = view.findViewById(R.id.percentage);

        Site.id[0] = txtId.getText().toString();
        Site.acadYear[0] = acadYear.getText().toString();
        Site.classId[0] = txtClassId.getText().toString();
        Site.className[0] = txtClassName.getText().toString();
        Site.examId[0] = txtExamId.getText().toString();
        Site.examName[0] = txtExamName.getText().toString();
        Site.percentage[0] = txtPer.getText().toString();

        if (item.getItemId() == R.id.delete) {
            try {
                JSONObject obj = new JSONObject();

                // The row is sent as one JSON string with keys id, class_id, exam_id and per, for
                // example id 7, class_id 3, exam_id 2 and per 40, posted under the finalconfigs
                // key by delete.
                obj.put("id", txtId.getText().toString());
                obj.put("class_id", txtClassId.getText().toString());
                obj.put("exam_id", txtExamId.getText().toString());
                obj.put("per", txtPer.getText().toString());

                delete(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();
            FinalConfigSetupFromPopupWindow finalConfigSetupFromPopupWindow = new FinalConfigSetupFromPopupWindow();
            // The stored context view is the anchor here, the same button that Add passes on a
            // normal click.
            finalConfigSetupFromPopupWindow.showPopupWindow(context);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Posts the row JSON to the delete endpoint. On success it dismisses the dialog and clicks
     * btnSearch, which reloads the list from the current field values, so the deleted row
     * disappears only after that second round trip.
     */
    private void delete(String finalconfig) {
        RequestQueue queue = Volley.newRequestQueue(FinalConfigSetupActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api_final_config_list_delete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                popupDialog.dismissDialog();
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(FinalConfigSetupActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            //getParams is overridden to send the values to the server side
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating maps for String
                Map<String, String> params = new HashMap<String, String>();
                //passing the key as a parameter and value as string

                params.put("finalconfigs", finalconfig);

                return params;
            }
        };
        //It is used for retry the request for 1 time
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //It is used for sending the request to the server side using queue
        queue.add(stringRequest);
    }

    /**
     * First step of the print chain. It creates the queue field that getPrintLogo reuses, so
     * getPrintLogo must run only after this method. It reads the newest admit_card_header_fontsize
     * setting into fontsize, then calls getPrintLogo with the same report name even when no
     * setting row exists.
     */
    private void getReportHeader(final String reportName) {
        queue = Volley.newRequestQueue(FinalConfigSetupActivity.this);
        request = new StringRequest(Request.Method.POST, api_get_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                if (dataArray.length() > 0) {
                                    // Only the first row is read; the query orders by id
                                    // descending and limits the result to one row.
                                    JSONObject jsonObjectReportObj = dataArray.getJSONObject(0);
                                    fontsize = jsonObjectReportObj.getString("value_txt");
                                }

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
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            //getParams is overridden to send the values to the server side
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating maps for String
                Map<String, String> params = new HashMap<String, String>();
                //passing the key as a parameter and value as string

                params.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                // A one-element JSON array that fills the single ? in the query string.
                params.put("params", new JSONArray().put("admit_card_header_fontsize").toString());
                return params;
            }
        };
        //It is used for retry the request for 1 time
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //It is used for sending the request to the server side using queue
        queue.add(request);

        // Clears Volley's cache right after queuing; the request is already queued and still runs.
        queue.getCache().clear();
    }

    /**
     * Second print step. It fetches the print_logo setting, then builds the header HTML in head: a
     * three-column table with an optional logo on the left, the organisation's name, address and
     * contact line in the middle and an empty right cell, followed by the report name as a black
     * title label. The finished header is stored in reportHeader before gridToHtml is called.
     */
    private void getPrintLogo(final String reportName) {
        request = new StringRequest(Request.Method.POST, api_get_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                if (dataArray.length() > 0) {
                                    JSONObject jsonObjectReportObj = dataArray.getJSONObject(0);
                                    printLogo = jsonObjectReportObj.getString("value_txt");
                                }

                                // The logo URL is built from the same server base as the API
                                // endpoints.
                                logopath = Server.project_server[0] + "resources/images/logo.png";

                                head = "<table width='100%' border='0px' align='center'><tr> ";

                                // Only the exact text 1 shows the logo. Any other value, including
                                // one left from an earlier run when no row came back, gives an
                                // empty 50px cell that keeps the centre column in place.
                                if (printLogo.equals("1")) {
                                    head = head + "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                                } else {
                                    head = head + "<td width='15%' align='right' style='height:50px'></td>";
                                }
                                head = head + "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                                // fontsize is placed verbatim in the font-size style, exactly as
                                // stored in the setting.
                                head = head + "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                                head = head + "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";

                                // The contact line holds the phone number, followed by the email
                                // only when a phone number exists. For example, contact 555 plus
                                // an email gives Contact No.: 555, Email: and then the email; an
                                // empty contact leaves the line blank even when an email is set.
                                String ln3 = "";
                                if (!Site.orgContactNo[0].isEmpty()) {
                                    ln3 = "Contact No.: " + Site.orgContactNo[0];
                                    if (!Site.orgEmail[0].isEmpty()) {
                                        ln3 = (ln3 == "" ? "Email: " + Site.orgEmail[0] : ln3 + ", Email: " + Site.orgEmail[0]);
                                    }
                                }

                                head = head + "<span height='15px' style='font-size:8;'>" + ln3 + "</span><br /></td>";
                                head = head + "<td width='15%' align='right'></td></tr></table>";
                                // The reportName passed down from the Print button is shown here
                                // as the title.
                                head = head + "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";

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
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            //getParams is overridden to send the values to the server side
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating maps for String
                Map<String, String> params = new HashMap<String, String>();
                //passing the key as a parameter and value as string

                params.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                params.put("params", new JSONArray().put("print_logo").toString());
                return params;
            }
        };
        //It is used for retry the request for 1 time
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //It is used for sending the request to the server side using queue
        queue.add(request);

        queue.getCache().clear();
    }

    /**
     * Renders the list rows into an HTML table with Exam Name and Per columns, reading text from
     * each row's item view rather than from the adapter's model objects; row 0 also writes the
     * header row. The result is joined after reportHeader and reportHd into preport and stored in
     * Site.HTML_CONTENT. The viewer is then started with the process extra set to GPA Ledger.
     */
    private void gridToHtml() {
        // Reset so a second print does not append to the previous table.
        tbl = "";

        tbl = tbl + "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        // getCount covers every adapter row, including those off screen; with no adapter set it
        // returns 0 and the table has no rows.
        for (int i = 0; i < finalConfigList.getCount(); i++) {
            View view = getViewByPosition(i, finalConfigList);
            final TextView txtId = view.findViewById(R.id.id);
            final TextView txtClassName = view.findViewById(R.id.className);
            final TextView txtExamName = view.findViewById(R.id.examName);
            final TextView txtPer = view.findViewById(R.id.percentage);

            if (i == 0) {
                tbl = tbl + "<tr>";
                tbl = tbl + "<th style='border:1px solid #CCC' width='" + ((txtExamName.getWidth() / finalConfigList.getWidth()) * 100) + "%' align='center'>Exam Name</th>";
                tbl = tbl + "<th style='border:1px solid #CCC' width='" + ((txtPer.getWidth() / finalConfigList.getWidth()) * 100) + "%' align='center'>Per</th>";
                tbl = tbl + "</tr><tr>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + txtExamName.getText().toString() + "</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='right'>" + txtPer.getText().toString() + "</td>";
                tbl = tbl + "</tr>";
            } else if (i > 0) {
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + txtExamName.getText().toString() + "</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='right'>" + txtPer.getText().toString() + "</td>";
                tbl = tbl + "</tr>";
            }
        }
        tbl = tbl + "</table>";

        preport = reportHeader + reportHd + tbl;
        // Ends the progress dialog shown when Print was pressed, just before the viewer starts.
        popupDialog.dismissDialog();

        Site.HTML_CONTENT[0] = preport;
        Intent i = new Intent(FinalConfigSetupActivity.this, HtmlViewerActivity.class);
        i.putExtra("process", "GPA Ledger");
        startActivity(i);
    }

    /**
     * Returns the item view for a list position: a visible child when the position is on screen,
     * otherwise a new view from the adapter's getView with no recycled view. For example, with
     * first visible position 3 and 5 children, positions 3 to 7 map to child indexes 0 to 4, so
     * position 5 gives child 2 and position 9 goes to the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // This view is not attached to the list or laid out, so its width and height read as
            // 0.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
