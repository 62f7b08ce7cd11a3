/*
 * Lets a user pick a class, a set of months, a set of fee heads and a bill date, then asks a
 * server to generate bills for them. On creation it fills the date field with today's date run
 * through DateConverter and loads the current academic year and the fee-head list; the year reply
 * then loads the class list, and each class selection resolves the class id and reloads the month
 * list. The Generate button checks the date, collects the checked months and fee heads into
 * comma-joined strings held in static fields, sends "SET AUTOCOMMIT = 0" and "START TRANSACTION"
 * through runQuery, then posts the billing request and sends COMMIT or ROLLBACK depending on its
 * reply. State is shared between callbacks through those static strings and through the
 * one-element arrays in Site.
 */
package com.example.adminschool.billing.billgenerate;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.example.adminschool.converters.date.nepali.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network call builds its own Volley request queue and answers on the main thread, so the
 * callbacks below may update views and the shared static fields directly.
 */
public class BillGenerateActivity extends AppCompatActivity {
    /**
     * Each endpoint is the first entry of Server.project_server used as a base prefix; being
     * static final, the URLs are fixed once when the class loads.
     */
    private static final String apiCurAcadYear = Server.project_server[0] + "andapi/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0] + "andapi/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "andapi/Class/getClassId.php";
    private static final String apiUnbilledMonth = Server.project_server[0] + "andapi/BillingMahina/getUnbilledMonth.php";
    private static final String apiBilledMonth = Server.project_server[0] + "andapi/BillingMahina/getBilledMonth.php";
    private static final String apiDoMahinaBilling = Server.project_server[0] + "andapi/BillingMahina/doMahinaBilling.php";
    private static final String apiFeeHeadList = Server.project_server[0] + "andapi/FeeHead/feeHeadList.php";
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    /**
     * String.matches must match the whole text, so "2080/03/07" passes while "2080/3/07" or a
     * trailing space fails and leads to the date-pattern alert.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";
    /**
     * These are static, so they are shared by every instance of the activity and keep their last
     * values; getMonthListItems and getFeeHeadListItems reset and refill the month and fee strings
     * before each billing request reads them.
     */
    private static String acad_year = "",   class_id = "", unbilled_billed_month = "", month_id = "", month_name = "",
            month_no = "", last_month_no = "", FeeHeads="", entryDateBs = "", entryDateAd = "";
    /**
     * Counts of truly checked rows from the most recent collection pass; mahinaLength is the value
     * sent as a string to the billing request.
     */
    private static  int mahinaLength = 0, feeHeadLength = 0;
    DateConverter dc = new DateConverter();
    /**
     * Reassigned from PopupDialog.getInstance before each progress dialog is shown, and dismissed
     * later from whichever callback finishes that step.
     */
    PopupDialog popupDialog;
    Button btnGenerate, btnCancel;
    EditText acadYear, classId, billDateBs;
    Spinner className;
    ListView mahinaList, feeHeadList;
    CheckBox unbilledBilledMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_generate);

        // The screen is locked to portrait, so a rotation does not recreate the activity and drop
        // the loaded lists and checks.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        billDateBs = findViewById(R.id.billDateBs);
        unbilledBilledMonth = findViewById(R.id.unbilledBilledMonth);
        btnGenerate = findViewById(R.id.btnGenerate);
        btnCancel = findViewById(R.id.btnCancel);
        mahinaList = findViewById(R.id.mahinaList);
        feeHeadList = findViewById(R.id.feeHeadList);

        // Builds today's date for the bill field: the device date is formatted as dd-MM-yyyy,
        // convertAdToBs returns a dash-separated string whose first, second and third parts are
        // used as year, month and day, and each part gets one "0" in front before only its last 4
        // or 2 characters are kept. For parts "2080", "3", "7" this yields "02080"→"2080", "03",
        // "07" and the text "2080/03/07"; a part longer than its width keeps only its trailing
        // digits.
        try {
            Date todayDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String todayAdDate = sdf.format(todayDate);
            String bsParts[] = dc.convertAdToBs(todayAdDate).split("-");
            String paddedYear = "0"+bsParts[0];
            String bsYear = paddedYear.substring(paddedYear.length()-4);
            String paddedMonth = "0"+bsParts[1];
            String bsMonth = paddedMonth.substring(paddedMonth.length()-2);
            String paddedDay = "0"+bsParts[2];
            String bsDay = paddedDay.substring(paddedDay.length()-2);
            billDateBs.setText(bsYear+"/"+bsMonth+"/"+bsDay);
        } catch (ParseException e) {
            // A parse failure from the converter is rethrown unchecked, which ends the activity
            // instead of leaving the date field empty.
            throw new RuntimeException(e);
        }

        // getCurAcadYear starts the year → class list → class id → month list chain, while
        // loadFeeHeadList runs independently at the same time; both show a progress dialog.
        getCurAcadYear();
        loadFeeHeadList();

        // Toggling the checkbox reloads the month list from the other endpoint, using the year and
        // class id last stored in Site rather than the text fields, so any month checks made
        // earlier are replaced by the new list.
        unbilledBilledMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUnbilledMahina(Site.acadYear[0], Site.classId[0]);
            }
        });

        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog = PopupDialog.getInstance(BillGenerateActivity.this);
                PopupDialog.getInstance(BillGenerateActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // The values are read from the screen at click time; classId is the field the
                // class-selection callback fills, and acadYear the field filled by getCurAcadYear.
                acad_year = acadYear.getText().toString();
                class_id = classId.getText().toString();
                entryDateBs = billDateBs.getText().toString();

                // The same checkbox that chose the month endpoint is passed to the server as the
                // string "true" or "false".
                if(unbilledBilledMonth.isChecked()){
                    unbilled_billed_month = "true";
                }else{
                    unbilled_billed_month = "false";
                }

                if(entryDateBs.matches(DATE_PATTERN)) {
                    // Splitting "YYYY/MM/DD" gives year, month and day, which are joined in
                    // reverse without separators, so "2080/03/07" becomes "07032080" before
                    // convertBsToAd turns it into a Date.
                    String[] bsDateArr = entryDateBs.split("/");
                    String bsDate = bsDateArr[2] + bsDateArr[1] + bsDateArr[0];
                    Date date = dc.convertBsToAd(bsDate);

                    // entryDateAd combines the converted date with the device's current clock
                    // time, for example "2023/06/21 14:05:09"; the formatters use the default
                    // locale and time zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm:ss");
                    entryDateAd = dateFormat.format(date) + " " + timeFormat.format(new Date());

                    try {
                        // Both collectors run before any check so that the static month and
                        // fee-head strings always reflect the current checks when the billing
                        // request is built.
                        int checkedMonthsCount = getMonthListItems();
                        int checkedFeeHeadsCount = getFeeHeadListItems();

                        // The three alert cases are tested in this order so that the combined
                        // message wins when nothing at all is checked; each one dismisses the
                        // progress dialog before showing its alert.
                        if(checkedMonthsCount == 0 && checkedFeeHeadsCount == 0){
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(BillGenerateActivity.this)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("No. Month and No. Fee Head is selected for billing.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }else if(checkedMonthsCount == 0){
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(BillGenerateActivity.this)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("No. Month selected for billing.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }else if(checkedFeeHeadsCount == 0){
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(BillGenerateActivity.this)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("No. Fee Head is selected for billing.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }else{
                            // Each runQuery call only queues a request and returns, so the two
                            // statements and doMahinaBilling are sent one after another without
                            // waiting for each other's replies.
                            runQuery("SET AUTOCOMMIT = 0");
                            runQuery("START TRANSACTION");
                            // The faculty id is always sent empty here, and the month count
                            // travels as its decimal string, for example "3".
                            doMahinaBilling(class_id, "", acad_year, entryDateBs, entryDateAd,
                                    last_month_no, month_id, month_name, month_no, String.valueOf(checkedMonthsCount),
                                    unbilled_billed_month, FeeHeads);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }else{
                    popupDialog.dismissDialog();
                    PopupDialog.getInstance(BillGenerateActivity.this)
                            .setStyle(Styles.ALERT)
                            .setHeading("Message")
                            .setDescription("Date pattern (YYYY/MM/DD)\n is not match.")
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen drops the form without any request; pending Volley replies
                // may still arrive and run their callbacks.
                finish();
            }
        });
    }

    /**
     * Asks the server for the current academic year with no parameters; only on a reply with
     * success true does it fill the year field and Site.acadYear and go on to getClassList, so the
     * class and month lists stay empty if this step fails.
     */
    private void getCurAcadYear(){
        RequestQueue requestQueue = Volley.newRequestQueue(BillGenerateActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiCurAcadYear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")){

                        String curAcadYear = obj.getString("acadyear");
                        acadYear.setText(curAcadYear);
                        Site.acadYear[0] = curAcadYear;
                        getClassList();
                    }
                } catch (JSONException e){
                    // A malformed reply is only logged, and the chain stops without loading
                    // classes.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        // The 500 ms value is the initial socket timeout per attempt; the retry count and backoff
        // multiplier are Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * The name list is created before the request and filled inside the reply callback, then
     * handed to a new spinner adapter; the item-selected listener is attached at once, before the
     * reply arrives.
     */
    private void getClassList(){
        ArrayList<String> class_name_list = new ArrayList<>();
        RequestQueue requestQueue = Volley.newRequestQueue(BillGenerateActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiClassList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")){
                        JSONArray class_array = obj.getJSONArray("class");
                        // An empty class array clears the spinner instead of leaving the previous
                        // entries.
                        if(class_array.length()>0){
                            for(int i=0; i<class_array.length(); i++){
                                JSONObject class_json_object = class_array.getJSONObject(i);
                                String class_name = class_json_object.getString("class_name");
                                class_name_list.add(class_name);
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(BillGenerateActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            className.setAdapter(adapter);

                        }else{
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
                Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

        // Setting a new adapter normally selects the first class, which fires this listener, so
        // the class id and month list load without the user touching the spinner.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen name is stored in Site.className before the request, and getParams
                // reads it from there when Volley builds the body.
                Site.className[0] = adapterView.getItemAtPosition(i).toString();
                RequestQueue requestQueue = Volley.newRequestQueue(BillGenerateActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getBoolean("success")){
                                String selectedClassId = obj.getString("class_id");
                                classId.setText(selectedClassId);
                                Site.classId[0] = selectedClassId;

                                // The id just stored is used at once, so the month list always
                                // matches the class whose id was last returned.
                                loadUnbilledMahina(Site.acadYear[0], Site.classId[0]);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("class_name", Site.className[0]);
                        return map;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The checkbox picks the endpoint: checked asks for unbilled months, unchecked for billed
     * ones. Both branches send the same four parameters, read the same "month" array of mahinaId
     * and mahina values into ModelMahina rows and install a new multiple-choice adapter; the
     * parameters shadow the static fields of the same name.
     */
    private void loadUnbilledMahina(String acad_year, String class_id){
        popupDialog = PopupDialog.getInstance(this);

        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        if (unbilledBilledMonth.isChecked()){
            ArrayList<ModelMahina> mahinaArrList = new ArrayList<>();
            mahinaArrList.clear();
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiUnbilledMonth, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getBoolean("success")) {
                            JSONArray mahina_array = obj.getJSONArray("month");
                            if (mahina_array.length() > 0) {
                                for (int i = 0; i < mahina_array.length(); i++) {
                                    JSONObject mahina_json_object = mahina_array.getJSONObject(i);
                                    String mahinaId = mahina_json_object.getString("mahinaId");
                                    String mahina = mahina_json_object.getString("mahina");
                                    mahinaArrList.add(new ModelMahina(mahinaId, mahina));
                                }
                                BillGenerateMahinaAdapter adapter = new BillGenerateMahinaAdapter(BillGenerateActivity.this, mahinaArrList);
                                // Multiple choice mode is what makes getCheckedItemPositions track
                                // the checks that getMonthListItems reads later.
                                mahinaList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                mahinaList.setAdapter(adapter);
                            } else {
                                // An empty month array removes the adapter, so no months can be
                                // checked for this class and year.
                                mahinaList.setAdapter(null);
                            }
                        }
                        // The progress dialog is closed whether or not the server reported
                        // success, once the reply has been parsed.
                        popupDialog.dismissDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    popupDialog.dismissDialog();
                    Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("acad_year", acad_year);
                    // Student type and faculty are sent as empty strings on this screen; only year
                    // and class narrow the month list.
                    map.put("student_type_id", "");
                    map.put("class_id", class_id);
                    map.put("faculty_id", "");
                    return map;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }else{
            // Same request and parsing as the branch above, aimed at the billed-month endpoint.
            ArrayList<ModelMahina> mahinaArrList = new ArrayList<>();
            mahinaArrList.clear();
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiBilledMonth, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getBoolean("success")) {
                            JSONArray mahina_array = obj.getJSONArray("month");
                            if (mahina_array.length() > 0) {
                                for (int i = 0; i < mahina_array.length(); i++) {
                                    JSONObject mahina_json_object = mahina_array.getJSONObject(i);
                                    String mahinaId = mahina_json_object.getString("mahinaId");
                                    String mahina = mahina_json_object.getString("mahina");
                                    mahinaArrList.add(new ModelMahina(mahinaId, mahina));
                                }
                                BillGenerateMahinaAdapter adapter = new BillGenerateMahinaAdapter(BillGenerateActivity.this, mahinaArrList);
                                mahinaList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                mahinaList.setAdapter(adapter);
                            } else {
                                mahinaList.setAdapter(null);
                            }
                        }
                        popupDialog.dismissDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    popupDialog.dismissDialog();
                    Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("acad_year", acad_year);
                    map.put("student_type_id", "");
                    map.put("class_id", class_id);
                    map.put("faculty_id", "");
                    return map;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Loads every fee head from the server, maps fee_id, fee_head, fee_type and is_taxable into
     * ModelFeeHead rows and shows them in a multiple-choice list; it does not depend on the year
     * or class, so it runs once at start-up.
     */
    private void loadFeeHeadList(){
        popupDialog = PopupDialog.getInstance(this);

        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        ArrayList<ModelFeeHead> feeHeadArrList = new ArrayList<>();
        feeHeadArrList.clear();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeHeadList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("success")) {
                        JSONArray feeHeadArr = obj.getJSONArray("feeheadlist");
                        if (feeHeadArr.length() > 0) {
                            for (int i = 0; i < feeHeadArr.length(); i++) {
                                JSONObject feeHead_json_object = feeHeadArr.getJSONObject(i);
                                String feeId = feeHead_json_object.getString("fee_id");
                                String feeHead = feeHead_json_object.getString("fee_head");
                                String feeType = feeHead_json_object.getString("fee_type");
                                String isTaxable = feeHead_json_object.getString("is_taxable");
                                feeHeadArrList.add(new ModelFeeHead(feeId, feeHead, feeType, isTaxable));
                            }
                            BillGenerateFeeHeadAdapter adapter = new BillGenerateFeeHeadAdapter(BillGenerateActivity.this, feeHeadArrList);
                            feeHeadList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            feeHeadList.setAdapter(adapter);
                        } else {
                            feeHeadList.setAdapter(null);
                        }
                        // The dismissal sits inside the success branch, so it runs only when the
                        // reply reports success.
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
                Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Walks the list's checked positions in ascending order and, for each entry whose value is
     * true, reads the id and name text views of that row. Names and ids are joined with ", ",
     * while month_id and last_month_no end up as the id of the last checked row. With rows (4, A)
     * and (5, B) checked the result is month_name "A, B", month_no "4, 5", month_id "5",
     * last_month_no "5" and a return of 2.
     */
    private int getMonthListItems() throws JSONException {
        month_name = "";
        month_no = "";
        month_id = "";
        last_month_no = "";
        mahinaLength = 0;
        // The returned array can hold entries whose value is false for rows that were checked and
        // then unchecked, which is why valueAt is tested below.
        SparseBooleanArray checkedItemPositions = mahinaList.getCheckedItemPositions();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            // entries are keyed by list position
            int position = checkedItemPositions.keyAt(i);
            // The row view is looked up before the checked test, so unchecked entries also build
            // or fetch a view.
            View monthListView = getViewByPosition(position, mahinaList);
            if (checkedItemPositions.valueAt(i)) {
                TextView mahinaIdTv = monthListView.findViewById(R.id.mahina_id);
                TextView mahinaTv = monthListView.findViewById(R.id.mahina);

                mahinaLength++;
                month_id = mahinaIdTv.getText().toString();
                if(month_name.isEmpty()){
                    month_name = mahinaTv.getText().toString();
                    month_no = mahinaIdTv.getText().toString();
                }else{
                    month_name = month_name + ", " + mahinaTv.getText().toString();
                    month_no = month_no + ", " + mahinaIdTv.getText().toString();
                }
                last_month_no = mahinaIdTv.getText().toString();
            }
        }
        return mahinaLength;
    }

    /**
     * Like getMonthListItems, but only the fee ids of truly checked rows are kept, joined with ",
     * " in ascending list position, for example "2, 7, 9"; the count of those rows is returned.
     */
    private int getFeeHeadListItems() throws JSONException {
        FeeHeads = "";
        feeHeadLength = 0;
        SparseBooleanArray checkedItemPositions = feeHeadList.getCheckedItemPositions();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            // entries are keyed by list position
            int position = checkedItemPositions.keyAt(i);
            View feeHeadListView = getViewByPosition(position, feeHeadList);
            if (checkedItemPositions.valueAt(i)) {
                TextView feeIdTv = feeHeadListView.findViewById(R.id.fee_id);
                TextView feeHeadTv = feeHeadListView.findViewById(R.id.fee_head);
                TextView feeTypeTv = feeHeadListView.findViewById(R.id.fee_type);
                TextView isTaxableTv = feeHeadListView.findViewById(R.id.is_taxable);

                feeHeadLength++;
                if(FeeHeads.isEmpty()){
                    FeeHeads = feeIdTv.getText().toString();
                }else{
                    FeeHeads = FeeHeads + ", " + feeIdTv.getText().toString();
                }
            }
        }
        return feeHeadLength;
    }


    /**
     * Returns a row view for a list position: a row currently on screen is taken from the
     * ListView's children at its offset from the first visible position, and any other row is
     * built afresh by the adapter with no view to recycle. With first visible 3 and 5 children,
     * rows 3 to 7 are on screen, position 5 maps to child 2 and position 9 is rebuilt through
     * getView.
     */
    private View getViewByPosition(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Posts every billing field as form parameters and closes the transaction opened in the click
     * handler: a reply with success true sends COMMIT and shows the success dialog, a reply with
     * success false sends ROLLBACK and toasts the server's "msg", and a network error sends
     * ROLLBACK and a generic toast.
     */
    private void doMahinaBilling(String class_id, String faculty_id, String acad_year, String bill_date_bs, String bill_date_ad,
                                 String last_month_no, String month_id, String month_name, String month_no, String mahinaLength,
                                 String unbilled_billed_month, String feeHeads){
        RequestQueue requestQueue = Volley.newRequestQueue(BillGenerateActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiDoMahinaBilling, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")){
                        runQuery("COMMIT");
                        popupDialog.dismissDialog();
                        PopupDialog.getInstance(BillGenerateActivity.this)
                                .setStyle(Styles.SUCCESS)
                                .setHeading("Message")
                                .setDescription("Bill Generated Successfully.")
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
                                    }
                                });
                    } else {
                        runQuery("ROLLBACK");
                        popupDialog.dismissDialog();
                        // The server's own message is shown, so the reason for a refused billing
                        // comes from the reply rather than from this screen.
                        Toast.makeText(BillGenerateActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                runQuery("ROLLBACK");
                popupDialog.dismissDialog();
                Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("class_id", class_id);
                map.put("faculty_id", faculty_id);
                map.put("acad_year", acad_year);
                map.put("bill_date_bs", bill_date_bs);
                map.put("bill_date_ad", bill_date_ad);
                map.put("last_month_no", last_month_no);
                map.put("month_id", month_id);
                map.put("month_name", month_name);
                map.put("month_no", month_no);
                map.put("mahinaLength", mahinaLength);
                map.put("unbilled_billed_month", unbilled_billed_month);
                map.put("feeHeads", feeHeads);
                return map;
            }
        };

        // The initial timeout here is 50000 ms against 500 ms for the other requests, which gives
        // the server time to finish billing before Volley treats the attempt as failed.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends one SQL statement as the "queryString" form parameter to the run-query endpoint and
     * returns as soon as the request is queued; each call uses its own new request queue.
     */
    private void runQuery(String queryString){
        RequestQueue requestQueue = Volley.newRequestQueue(BillGenerateActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The success flag is read but not used, so the result of the statement never
                    // changes the flow; a reply without that key or with bad JSON is only logged.
                    obj.getBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed statement request only shows a toast; the caller is not told and
                // carries on as if it had been sent.
                Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", queryString);
                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
