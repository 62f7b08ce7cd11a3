/*
 * Shows a student's details passed in by intent, loads the months billed for that student into a
 * spinner, and on Print builds an HTML memory bill and opens it in HtmlViewerActivity. Picking a
 * month posts its name to the server to get a month id into the monthId box, and Print later reads
 * that box. Print runs a fixed chain of Volley callbacks: header font size, logo setting and
 * heading, fee lines, billing month and fee rows, paid sum, then discount and totals. Each step
 * starts the next only from its success branch, so a failed request, a false success flag, a parse
 * error or, in most steps, an empty result ends the chain with no output. The steps share state
 * through this class's static fields and the Site arrays, and the finished HTML reaches the viewer
 * through Site.HTML_CONTENT, not through the intent.
 */
package com.example.adminschool.billing.receipt_bill.billprint;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.example.adminschool.converters.numbertowords.Currency;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndBilPrintActivity extends AppCompatActivity {
    /**
     * Filled from the launching intent in onCreate; Print reads their current text, so whatever
     * the boxes hold at click time is what goes onto the bill.
     */
    EditText acadYear, admId, stdName, classId, className, rollNo, section, address, monthId;
    Spinner monthName;
    Button btnPrint, btnCancel;

    /**
     * Static, so these values outlive one activity instance and are shared by every instance; each
     * Print click overwrites the student fields and the request chain overwrites the rest. bills
     * is reset in getBillDetails before the finished table is appended to it.
     */
    private static String acad_year = "", adm_id = "", std_name = "", class_id = "", class_name = "", roll_no = "",
            sec = "", addr = "", month_id = "", month_name = "", reportName = "MEMORY BILL", reportHeader = "",
            printLogo = "", head = "", logopath = "", fontsize = "", tbl = "", bills = "";
    /**
     * Number of table rows reserved for fee lines, plus one; getBilledMonth sets it to 6 on every
     * print and raises it when there are more lines.
     */
    private static int maxFeeLine = 0;
    /**
     * Running figures for the bill: total is summed from fee lines in getBilledMonth, paidAmount
     * comes from the payment-sum service, and discount and netAmount are set in getDiscountAmount.
     */
    private static double total = 0, discount = 0, netAmount = 0, paidAmount = 0;
    /**
     * bill_date_ad and claim_bill_id are taken from the first fee line row and sent to the
     * payment-sum service; billing_month labels the Month row; inWord holds the net amount in
     * words.
     */
    private static String bill_date_ad = "", claim_bill_id = "", billing_month = "", inWord = "";
    /**
     * Fee lines of the current bill, one ModelBillDetails per bill_detail row with a positive
     * credit, in the order the server returns them; cleared at the start of every print.
     */
    private ArrayList<ModelBillDetails> bill_detail = new ArrayList<>();

    //------------get reference from server side----------------------------------------------
    private static final String apiBilledMonthInd = Server.project_server[0] + "andapi/BillingMahina/getBilledMonthInd.php";
    /**
     * Every endpoint is built on Server.project_server[0] when the class is initialised, so that
     * value must be set before this class is first loaded.
     */
    private static final String apiGetMonthId = Server.project_server[0] + "andapi/Mahina/getMonthId.php";
    /**
     * Requests to getData send SQL text as queryString and, where used, its ? values as a JSON
     * array in params; the replies are read as a success flag plus a data array of rows.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiGetNewpaymentSum = Server.project_server[0] + "andapi/Billing/getNewPaymentSum.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ind_bil_print);

        acadYear = findViewById(R.id.acadYear);
        admId = findViewById(R.id.admId);
        stdName = findViewById(R.id.stdName);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        rollNo = findViewById(R.id.rollNo);
        section = findViewById(R.id.section);
        address = findViewById(R.id.address);
        monthId = findViewById(R.id.monthId);
        monthName = findViewById(R.id.monthName);
        btnPrint = findViewById(R.id.btnPrint);
        btnCancel = findViewById(R.id.btnCancel);

        Intent intent = getIntent();
        acadYear.setText(intent.getStringExtra("acad_year"));
        admId.setText(intent.getStringExtra("adm_id"));
        stdName.setText(intent.getStringExtra("std_name"));
        classId.setText(intent.getStringExtra("class_id"));
        className.setText(intent.getStringExtra("class_name"));
        rollNo.setText(intent.getStringExtra("rollNo"));
        section.setText(intent.getStringExtra("sec"));
        address.setText(intent.getStringExtra("address"));
        // The month list is loaded from the intent's values directly, so it belongs to the student
        // passed in even if the boxes are edited afterwards.
        getBilledMonthName(intent.getStringExtra("acad_year"), intent.getStringExtra("class_id"),
                intent.getStringExtra("adm_id"));

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Snapshot of the form into the static fields that every later getParams and the
                // HTML builder read. The month id comes from the box filled by the spinner lookup,
                // so Print must follow a finished lookup for the chosen month.
                acad_year=acadYear.getText().toString();
                adm_id=admId.getText().toString();
                std_name=stdName.getText().toString();
                class_id=classId.getText().toString();
                class_name=className.getText().toString();
                roll_no=rollNo.getText().toString();
                sec=section.getText().toString();
                addr=address.getText().toString();
                month_id=monthId.getText().toString();
                // An empty or not-yet-loaded spinner has no selected item, so the name falls back
                // to an empty string.
                month_name=monthName.getSelectedItem() == null ? "" : monthName.getSelectedItem().toString();
                reportName="MEMORY BILL";
                // Starts the chain: header font size, logo and heading, fee lines, billed month
                // and rows, paid sum, then discount and output.
                getReportHeader(reportName);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without printing.
                finish();
            }
        });
    }

    /**
     * Fills the spinner with the names of the months billed for this student and installs the
     * listener that turns a chosen name into a month id.
     */
    private void getBilledMonthName(final String acad_year, final String class_id, final String adm_id) {
        //the value for billed month
        final ArrayList<String> billed_month_name_list = new ArrayList<>();
        //creating a new string request
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Posted as the form fields acad_year, class_id and adm_id; the reply is read as success
        // plus a month array whose entries carry the name under mahina.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiBilledMonthInd,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //getting the whole json object from the response
                            JSONObject obj = new JSONObject(response);
                            // When success is false the spinner is left as it was.
                            if (obj.getBoolean("success")) {
                                //getting the month array from the response
                                JSONArray billed_month_array = obj.getJSONArray("month");
                                //we have some data to display in spinner
                                if (billed_month_array.length() > 0) {
                                    for (int i = 0; i < billed_month_array.length(); i++) {
                                        JSONObject billedmonthobject = billed_month_array.getJSONObject(i);
                                        //adding the month name to billed month list
                                        String bill_month = billedmonthobject.getString("mahina");
                                        // Names are added in reply order, which becomes the
                                        // spinner order; repeated names are kept as separate
                                        // entries.
                                        billed_month_name_list.add(bill_month);
                                    }
                                    //creating adapter for spinner
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(IndBilPrintActivity.this, android.R.layout.simple_spinner_item, billed_month_name_list);
                                    // Drop down layout style - list view with radio button
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    // attaching data adapter to spinner
                                    monthName.setAdapter(dataAdapter);
                                } else {
                                    //display empty spinner
                                    monthName.setAdapter(null);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the spinner gets no months.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("acad_year", acad_year);
                params.put("class_id", class_id);
                params.put("adm_id", adm_id);
                //returning parameters
                return params;
            }
        };

        //Adding request to the queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each attempt times out after 500 ms, with Volley's default retry count and backoff
        // multiplier; every request in this class uses the same policy.
        requestQueue.add(stringRequest);
        // The listener is attached right after the request is queued, before the month list
        // arrives, and it handles every selection the spinner reports.
        monthName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen name is kept in the shared Site.monthName slot, and getParams reads
                // that slot when the request is sent.
                Site.monthName[0] = adapterView.getItemAtPosition(i).toString();
                //creating volley string request
                RequestQueue requestQueue = Volley.newRequestQueue(IndBilPrintActivity.this);
                // Resolves the month name to its id, using a new queue for each selection.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetMonthId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //getting the whole json object from the response
                                JSONObject obj = new JSONObject(response);
                                if (obj.getBoolean("success")) {
                                    // The id goes into the visible box, which Print reads, and
                                    // into the shared Site.monthId slot.
                                    String month_id = obj.getString("month_id");
                                    //display month id to text box
                                    monthId.setText(month_id);
                                    Site.monthId[0] = month_id;
                                }
                            } catch (JSONException e) {
                                // On a malformed reply the box keeps the id of the month chosen
                                // before.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //Creating parameters
                        Map<String, String> params = new HashMap<>();
                        //Adding parameters
                        params.put("month_name", Site.monthName[0]);
                        //returning parameters
                        return params;
                    }
                };

                //Adding request to the queue
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * First step of the print chain: reads the newest admit_card_header_fontsize setting into
     * fontsize, which the heading then uses as its CSS font-size.
     */
    private void getReportHeader(final String report_name) {
        // Each step creates its own RequestQueue rather than sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success")) {
                                JSONArray array = obj.getJSONArray("data");
                                if (array.length() > 0) {
                                    JSONObject jobject = array.getJSONObject(0);
                                    // With no setting row, fontsize keeps whatever an earlier
                                    // print left in it, which starts as an empty string.
                                    fontsize = jobject.getString("value_txt");
                                }
                                // Called whenever success is true, even with no setting row, so
                                // the chain goes on to the logo step with report_name passed
                                // through.
                                getPrintLogo(report_name);
                            }
                        } catch (JSONException e) {
                            // A malformed reply ends the chain here; nothing is printed and no
                            // message is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure ends the chain with a short toast; every later step handles
                // errors the same way.
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            // The SQL takes the row with the highest id for that setting name.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                //returning parameters
                return params;
            }
        };
        //Adding request to the queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Second step: reads the print_logo setting and builds the HTML heading (logo cell,
     * organisation name, address, contact line, report title) into reportHeader, then asks for the
     * bill's fee lines.
     */
    private void getPrintLogo(final String report_name) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success")) {
                                JSONArray array = obj.getJSONArray("data");
                                // With no print_logo row the heading is not built and the chain
                                // stops, so this setting must exist for printing to work.
                                if (array.length() > 0) {
                                    JSONObject jobject = array.getJSONObject(0);
                                    printLogo = jobject.getString("value_txt");
                                    // The logo is referenced by a URL under the same server base,
                                    // so the viewer loads it from the server when it renders the
                                    // page.
                                    logopath = Server.project_server[0] + "resources/images/logo.png";
                                    head = "<table width='100%' border='0px' align='center'><tr> ";
                                    // Only the exact text 1 shows the logo; any other value, such
                                    // as 0, leaves an empty cell of the same width and a 50px
                                    // height, so the name stays centred.
                                    if (printLogo.equals("1")) {
                                        head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px'></td>";
                                    } else {
                                        head += "<td width='15%' align='right' style='height:50px'></td>";
                                    }

                                    head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                                    // Organisation name and address come from the shared Site
                                    // slots, which must be filled before printing; fontsize is
                                    // inserted as it is, so a value without a unit reaches the CSS
                                    // unchanged.
                                    head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                                    head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                                    String contact = "";
                                    // The contact line is built only when a contact number exists,
                                    // with the email added after it: number N and email E give
                                    // "Contact No.: N, Email: E". With no number the span stays
                                    // empty.
                                    if (!Site.orgContactNo[0].isEmpty()) {
                                        contact = "Contact No.: " + Site.orgContactNo[0];
                                        if (!Site.orgEmail[0].isEmpty()) {
                                            if (contact == "") {
                                                contact = "Email: " + Site.orgEmail[0];
                                            } else {
                                                contact += ", Email: " + Site.orgEmail[0];
                                            }
                                        }
                                    }
                                    head += "<span height='15px' style='font-size:8;'>" + contact + "</span><br>";
                                    // The right cell has the same 15% width as the logo cell and
                                    // balances it.
                                    head += "<td width='15%' align='right'></td></tr></table>";
                                    // The report name appears as a white-on-black label under the
                                    // organisation block.
                                    head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + report_name + "</label></div></div>";

                                    // Kept apart from head so that getBilledMonth can put it in
                                    // front of the bill table.
                                    reportHeader = head;
                                    // Fee lines are requested only once the heading exists,
                                    // because the table starts with it.
                                    getBillDetails();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply or a missing value_txt ends the chain without a
                            // message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                //returning parameters
                return params;
            }
        };
        //Adding request to the queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Third step: loads the student's fee lines for the chosen year and month into bill_detail,
     * records the bill id and date from the first row, and moves on to the billing month.
     */
    private void getBillDetails() {
        // Cleared first so that a repeated print does not add lines to the previous ones; bills is
        // emptied for the same reason, because getDiscountAmount appends to it.
        bill_detail.clear();
        bills = "";
        String condition = "";
        condition += " and credit>0 and acad_year=? and month_id=?";
        // Only rows with a positive credit become fee lines; the placeholders read adm_id,
        // acad_year, month_id in that order.
        String query = "select * from bill_detail where adm_id=? "+condition;
        final RequestQueue requestQueue = Volley.newRequestQueue(IndBilPrintActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //getting the whole json object from the response
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success")) {
                                JSONArray array = obj.getJSONArray("data");
                                if (array.length() > 0) {
                                    // The first row's bill_id and bill_date_ad stand for the whole
                                    // bill and are passed on to the payment-sum request.
                                    claim_bill_id = array.getJSONObject(0).getString("bill_id");
                                    bill_date_ad = array.getJSONObject(0).getString("bill_date_ad");

                                    // Each row keeps ac_desc and credit as text; credit is parsed
                                    // later, when the rows are totalled.
                                    for (int i = 0; i < array.length(); i++) {
                                        //getting bill detail object from json array
                                        JSONObject billdetails = array.getJSONObject(i);
                                        //adding the fee line to bill details
                                        bill_detail.add(new ModelBillDetails(billdetails.getString("ac_desc"),
                                                billdetails.getString("credit")));
                                    }

                                    // The billing month is fetched only when at least one fee line
                                    // exists.
                                    getBilledMonth();
                                }else {
                                    // No matching lines means no bill for that student, year and
                                    // month: a non-cancelable alert says so, and the chain ends.
                                    PopupDialog.getInstance(IndBilPrintActivity.this)
                                            .setStyle(Styles.ALERT)
                                            .setHeading("Message")
                                            .setDescription("Bill not found")
                                            .setCancelable(false)
                                            .showDialog(new OnDialogButtonClickListener() {
                                                @Override
                                                public void onDismissClicked(Dialog dialog) {
                                                    // Only the default dismiss handling runs; the form
                                                    // is left as it is.
                                                    super.onDismissClicked(dialog);
                                                }
                                            });
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error in the fee lines ends the chain before any page is
                            // built; bill_detail keeps the rows parsed so far until the next print
                            // clears it.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("queryString", query);
                // Values in placeholder order: adm_id, then acad_year, then month_id, all from the
                // snapshot taken at click time.
                params.put("params", new JSONArray().put(adm_id).put(acad_year).put(month_id).toString());
                //returning parameters
                return params;
            }
        };
        //Adding request to the queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fourth step: reads the bill's billing_month label, then lays out the upper part of the
     * table, with student details on the left and fee lines on the right, summing the lines into
     * total.
     */
    private void getBilledMonth() {
        tbl = "";
        String condition = "";
        condition += " and month_id=?";
        // When several bills match, the first row returned gives the label.
        String query = "select billing_month from bill where adm_id=? " + condition;
        final RequestQueue requestQueue = Volley.newRequestQueue(IndBilPrintActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //getting the whole json object from the response
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success")) {
                                JSONArray array = obj.getJSONArray("data");
                                // With no bill row the table is not built and the chain stops
                                // without a message.
                                if (array.length() > 0) {
                                    billing_month = array.getJSONObject(0).getString("billing_month");

                                    // Reset to 6 on every print, which gives five rows: the four
                                    // detail rows plus one more line.
                                    maxFeeLine = 6;
                                    tbl = reportHeader + "<br /><table width ='100%' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:14;'>";

                                    // the loop prints maxFeeLine - 1 rows, so leave room for every fee line
                                    if (bill_detail.size() >= maxFeeLine) {
                                        // Worked numbers: 3 fee lines keep maxFeeLine at 6 and
                                        // print five rows, the last two padded; 7 lines raise it
                                        // to 8 and print seven rows, one for each line.
                                        maxFeeLine = bill_detail.size() + 1;
                                    }

                                    // Reset because total is static and would otherwise carry the
                                    // previous bill's sum.
                                    total = 0;
                                    // Rows 0 to 3 carry name, address, class and month on the
                                    // left, and later rows leave the left cell empty; each row
                                    // shows fee line i on the right when that line exists.
                                    for (int i = 0; i < maxFeeLine - 1; i++) {
                                        if (i == 0) {
                                            tbl += "<tr><td width='50%' style='border-top:1px solid black;border-left:1px solid black'>Student Name : <b>" + std_name + "</b></td>";
                                            if (bill_detail.size() > 0) {
                                                // A line with an empty description prints blank
                                                // cells and is left out of total.
                                                if (!bill_detail.get(i).getAcDesc().isEmpty()) {
                                                    tbl += "<td width='40%' style='border:1px solid black'>" + bill_detail.get(i).getAcDesc() + "</td><td width='10%' align='right' style='border:1px solid black'>" + bill_detail.get(i).getCredit() + "</td></tr>";
                                                    // credit must be numeric text such as 1500 or
                                                    // 1500.00; Double.parseDouble throws
                                                    // NumberFormatException for anything else, and the
                                                    // JSONException handler does not catch it.
                                                    total += Double.parseDouble(bill_detail.get(i).getCredit());
                                                } else {
                                                    tbl += "<td style='border:1px solid black'></td><td style='border:1px solid black'></td></tr>";
                                                }
                                            } else {
                                                // With no line for this row, a white dot keeps the
                                                // row at text height so it matches the filled rows.
                                                tbl += "<td style='border:1px solid black; border-top:1px solid black; color:#fff'>.</td><td style='border:1px solid black'></td></tr>";
                                            }
                                        } else if (i == 1) {
                                            tbl += "<tr><td style='border-left:1px solid black'>Address : <b>" + addr + "</b></td>";
                                            if (bill_detail.size() > 1) {
                                                if (!bill_detail.get(i).getAcDesc().isEmpty()) {
                                                    tbl += "<td style='border:1px solid black'>" + bill_detail.get(i).getAcDesc() + "</td><td align='right' style='border:1px solid black'>" + bill_detail.get(i).getCredit() + "</td></tr>";
                                                    total += Double.parseDouble(bill_detail.get(i).getCredit());
                                                } else {
                                                    tbl += "<td style='border:1px solid black'></td><td style='border:1px solid black'></td></tr>";
                                                }
                                            } else {
                                                tbl += "<td style='border:1px solid black; color:#fff'>.</td><td style='border:1px solid black'></td></tr>";
                                            }
                                        } else if (i == 2) {
                                            // The section is added with a dash only when present:
                                            // class 5 with section A prints 5-A, and an empty
                                            // section prints just 5.
                                            tbl += "<tr><td style='border-left:1px solid black'>Class : <b>" + class_name + (!sec.isEmpty() ? "-" + sec : "") + "</b></td>";
                                            if (bill_detail.size() > 2) {
                                                if (!bill_detail.get(i).getAcDesc().isEmpty()) {
                                                    tbl += "<td style='border:1px solid black'>" + bill_detail.get(i).getAcDesc() + "</td><td align='right' style='border:1px solid black'>" + bill_detail.get(i).getCredit() + "</td></tr>";
                                                    total += Double.parseDouble(bill_detail.get(i).getCredit());
                                                } else {
                                                    tbl += "<td style='border:1px solid black'></td><td style='border:1px solid black'></td></tr>";
                                                }
                                            } else {
                                                tbl += "<td style='border:1px solid black; color:#fff'>.</td><td style='border:1px solid black'></td></tr>";
                                            }
                                        } else if (i == 3) {
                                            // Shows billing_month from this request, not the
                                            // spinner's month_name.
                                            tbl += "<tr><td style='border-left:1px solid black'>Month : <b>" + billing_month + "</b></td>";
                                            if (bill_detail.size() > 3) {
                                                if (!bill_detail.get(i).getAcDesc().isEmpty()) {
                                                    tbl += "<td style='border:1px solid black'>" + bill_detail.get(i).getAcDesc() + "</td><td align='right' style='border:1px solid black'>" + bill_detail.get(i).getCredit() + "</td></tr>";
                                                    total += Double.parseDouble(bill_detail.get(i).getCredit());
                                                } else {
                                                    tbl += "<td style='border:1px solid black'></td><td style='border:1px solid black'></td></tr>";
                                                }
                                            } else {
                                                tbl += "<td style='border:1px solid black; color:#fff'>.</td><td style='border:1px solid black'></td></tr>";
                                            }
                                        } else {
                                            tbl += "<tr><td style='border-left:1px solid black'></td>";
                                            // Reached for i of 4 and up. With five or fewer lines
                                            // only i of 4 occurs, and a size above 4 means a fifth
                                            // line exists; with six or more the loop ends at size
                                            // minus 1, so get(i) always finds a line. Unlike rows
                                            // 0 to 3, an empty description is printed as it is and
                                            // still added to total.
                                            if (bill_detail.size() > 4) {
                                                tbl += "<td style='border:1px solid black'>" + bill_detail.get(i).getAcDesc() + "</td><td style='border:1px solid black' align='right'>" + bill_detail.get(i).getCredit() + "</td></tr>";
                                                total += Double.parseDouble(bill_detail.get(i).getCredit());
                                            } else {
                                                tbl += "<td style='border:1px solid black;border-bottom:1px solid black; color:#fff'>.</td><td style='border:1px solid black'></td></tr>";
                                            }
                                        }
                                    }
                                    // The summary rows need the paid sum and the discount, so the
                                    // table is finished only after the next two requests.
                                    getNewPaymentSum();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("queryString", query);
                // Values in placeholder order: adm_id, then month_id.
                params.put("params", new JSONArray().put(adm_id).put(month_id).toString());
                //returning parameters
                return params;
            }
        };
        //Adding request to the queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fifth step: asks the payment-sum service how much has been paid against this bill, then
     * moves on to the discount.
     */
    private void getNewPaymentSum() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetNewpaymentSum,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //getting the whole json object from the response
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success")) {
                                paidAmount = 0.0;
                                // A missing or non-numeric paidamt throws JSONException and ends
                                // the chain, leaving the zero set just before.
                                paidAmount = obj.getDouble("paidamt");
                                // The discount step runs only once paidAmount is set, because it
                                // writes the Paid Amt row.
                                getDiscountAmount();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("acc_id", adm_id);
                // Bill date and id come from the first fee line row; acc_id carries the admission
                // id, and ac_nature is always 1.
                params.put("date_ad", bill_date_ad);
                params.put("claim_bill_id", claim_bill_id);
                params.put("ac_nature", "1");
                //returning parameters
                return params;
            }
        };

        //Adding request to the queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Last step: reads the discount, appends the Total, Discount, Net Amount and Paid Amt rows and
     * the amount in words to the table, stores the page in Site.HTML_CONTENT and opens the viewer.
     */
    private void getDiscountAmount() {
        // The discount is the debit of the newest bill_detail row with ac_no 58 for the same year,
        // student and month; with no such row it stays 0.
        String query = "select debit as discount from bill_detail where acad_year=? and adm_id=? and month_id=? and ac_no=58 order by id desc limit 1";
        final RequestQueue requestQueue = Volley.newRequestQueue(IndBilPrintActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //getting the whole json object from the response
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success")) {
                                discount = 0.0;
                                // Both are reset on every print because they are static.
                                netAmount = 0.0;
                                JSONArray array = obj.getJSONArray("data");
                                if (array.length() > 0) {
                                    JSONObject disobject = array.getJSONObject(0);
                                    discount = disobject.getDouble("discount");
                                }
                                // Amounts are shown as the whole-number part of String.valueOf
                                // followed by .00, so a total of 1250.5 prints as 1250.00 and the
                                // fraction is dropped.
                                tbl += "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Total</b></td><td style='border:1px solid black' align='right'><b>" + String.valueOf(total).split("\\.")[0] + ".00</b></td></tr>";
                                // A zero discount prints an empty cell instead of 0.00; the paid
                                // amount below is handled the same way.
                                if (discount > 0) {
                                    tbl += "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Discount</b></td><td style='border:1px solid black' align='right'><b>" + String.valueOf(discount).split("\\.")[0] + ".00</b></td></tr>";
                                }else {
                                    tbl += "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Discount</b></td><td style='border:1px solid black' align='right'><b></b></td></tr>";
                                }
                                // Net amount is total minus discount: 1500 less 200 gives 1300,
                                // printed as 1300.00. The paid amount is shown but not subtracted.
                                netAmount = total - discount;
                                tbl += "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Net Amount</b></td><td style='border:1px solid black' align='right'><b>" + String.valueOf(netAmount).split("\\.")[0] + ".00</b></td></tr>";
                                if (paidAmount > 0) {
                                    tbl += "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Paid Amt</b></td><td style='border:1px solid black' align='right'><b>" + String.valueOf(paidAmount).split("\\.")[0] + ".00</b></td></tr>";
                                }else {
                                    tbl += "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Paid Amt</b></td><td style='border:1px solid black' align='right'><b></b></td></tr>";
                                }
                                // The net amount is passed as its String.valueOf text, such as
                                // 1300.0, and the words are wrapped as Nrs. ... Only.
                                inWord = "Nrs. " + Currency.convertToIndianCurrency(String.valueOf(netAmount)) + " Only.";
                                tbl += "<td style='border:1px solid black; height:50px' colspan='3' valign='top'>In Word: " + inWord + "</td>";
                                tbl += "</table><br /><br />";
                                tbl += "<div align='right'>Accountant</div>";
                                // bills was emptied in getBillDetails, so it holds only this one
                                // bill.
                                bills += tbl;
                                // The page is handed over through the shared Site.HTML_CONTENT
                                // slot; the intent carries no extras, so the viewer has to read
                                // that slot.
                                Site.HTML_CONTENT[0] = bills;

                                // Each successful print opens a new viewer on top of this screen.
                                Intent intent = new Intent(IndBilPrintActivity.this, HtmlViewerActivity.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            // After a parse error here the page is not stored and the viewer does
                            // not open.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("queryString", query);
                // Values in placeholder order: acad_year, adm_id, month_id.
                params.put("params", new JSONArray().put(acad_year).put(adm_id).put(month_id).toString());
                //returning parameters
                return params;
            }
        };
        //Adding request to the queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
