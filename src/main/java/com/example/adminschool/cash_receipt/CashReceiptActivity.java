/*
 * Records a cash payment from one student on a remote server as a bill header plus three ledger
 * lines. onCreate takes the admission id, name and class from the launching Intent, loads the
 * student's dues, keeps a dues-minus-discount total updated as the discount is typed, and builds
 * today's BS and AD dates. A valid press of the receipt button opens a progress dialog and starts
 * a chain of Volley POSTs in which each success callback starts the next: last bill lookup, new
 * bill number, class id, bill creation, then three detail entries. The static fields and
 * stringRequest are shared state that callbacks fill in and that later requests read in getParams.
 * At every step a failure only changes the dialog message and stops the chain.
 */
package com.example.adminschool.cash_receipt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.converters.date.DateConverter;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashReceiptActivity extends AppCompatActivity {
    /**
     * dues holds the server's dues figure, total shows dues minus discount, and amount is the cash
     * received; the requests read their text directly.
     */
    private EditText date, name, dues, discount, total, amount;
    private Button receipt_cash;
    /**
     * Set by the discount watcher to the last discount it parsed.
     */
    public double totalDis = 0;
    /**
     * Stays null until the receipt button passes validation. For that reason the getDues callbacks
     * check it for null, while the chain callbacks, which only run after a press, use it directly.
     */
    private ProgressDialog pDialog;

    /**
     * adm_id, std_name and class_name come from the Intent, and the two dates from onCreate.
     * claim_bill_id, new_bill_no, class_id and bill_id are set by successive chain callbacks.
     * Because they are static, they are shared by every instance of this activity.
     */
    public static String adm_id, std_name, class_name, current_date_ad, current_date_bs, bill_id, class_id, new_bill_no, claim_bill_id;
    private DateConverter converter = new DateConverter();
    public StringRequest stringRequest;

    /**
     * Each endpoint is the first entry of Server.project_server with a fixed path appended, built
     * once when the class loads.
     */
    private static final String apiLastBillNo = Server.project_server[0] + "andapi/Billing/getLastBillNo.php";
    private static final String apiNewBillNo = Server.project_server[0] + "andapi/Billing/getNewBillNo.php";
    private static final String apiGetClassId = Server.project_server[0] + "andapi/Class/getClassId.php";
    private static final String apiCreateBill = Server.project_server[0] + "andapi/Billing/createbill.php";
    private static final String apiBillDetailEntry = Server.project_server[0] + "andapi/Billing/create.php";
    private static final String apiGetDues = Server.project_server[0] + "andapi/adm/getDues.php";

    private TextView textUserId, textUserName, textUserRole;
    /**
     * Formats the displayed total with exactly two decimals; for example, dues 1500 and discount
     * 250.5 show "1249.50".
     */
    public DecimalFormat f = new DecimalFormat("0.00");
    /**
     * The "loginDetails" preferences supply the organisation name and address, the user name and
     * gAcadYear, which is sent with most requests.
     */
    SharedPreferences pref;

    ImageView logo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_receipt);

        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);

        getIntent();

        logo = findViewById(R.id.imageView);
        TextView orgName = findViewById(R.id.txtOrgName);
        TextView orgAddress = findViewById(R.id.txtOrgAddress);
        TextView txtDateBs = findViewById(R.id.txtDateBs);
        TextView userName = findViewById(R.id.txtUserName);

        // The logo loads on a background thread and is set on the ImageView once the download
        // finishes, so the rest of onCreate does not wait for it.
        DownloadImageFromInternet imageLoader = new DownloadImageFromInternet (logo);

        String image = Server.project_server[0] + "resources/images/logo.png";
        imageLoader.execute (image);

        orgName.setText(pref.getString("orgName", null));
        orgAddress.setText(pref.getString("orgAddress", null));


        userName.setText("User: " + pref.getString("userName", null));
        try
        {
            converter.setCurrentDate();
            // Zero-pads by prefixing "0" and keeping the last two characters: month 4 becomes "04"
            // → "04", and month 12 becomes "012" → "12". The year keeps its last four characters,
            // so a four-digit year passes through unchanged.
            String tempStr = "0" + converter.getNepaliMonth();
            String tempDay = "0" + converter.getNepaliDate();
            String tempYear = "0" + converter.getNepaliYear();
            String tempMonth = tempStr.substring(tempStr.length() - 2);
            String tempDate = tempDay.substring(tempDay.length() - 2);
            String tempYears = tempYear.substring(tempYear.length() - 4);
            // The header shows the BS date as year/month/day with two-digit month and day.
            String bsDate = tempYears +"/"+ tempMonth + "/" + tempDate;
            txtDateBs.setText("Date: " + bsDate);
        }
        catch (Exception e)
        {
            // A conversion failure is only logged; the header date keeps its layout text and
            // onCreate carries on.
            e.printStackTrace();
        }

        date = findViewById(R.id.date);
        name = findViewById(R.id.name);
        dues = findViewById(R.id.dues);
        discount = findViewById(R.id.discount);
        total = findViewById(R.id.total);
        amount = findViewById(R.id.amount);
        receipt_cash = findViewById(R.id.receipt_cash);

        // The caller must supply these three extras. std_name is shown here, and all three are
        // later sent as request parameters.
        Intent intent = getIntent();
        adm_id = intent.getStringExtra("adm_id");
        std_name = intent.getStringExtra("std_name");
        class_name = intent.getStringExtra("class_name");


        name.setText(std_name);
        // The dues arrive asynchronously, so the discount watcher ignores input until the dues
        // field is filled.
        getDues();

        // Recomputes the total on every change to the discount: with dues "1500" and discount
        // "200", total becomes 1300 and shows "1300.00". The dues field itself is never changed.
        discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing to take the discount from until the dues have loaded.
                if (dues.getText().toString().isEmpty()) return;
                double newDues = Double.parseDouble(dues.getText().toString());

                // An emptied discount blanks the total instead of falling back to the full dues.
                if (! discount.getText ().toString().equals("")){
                    totalDis = Double.parseDouble(discount.getText().toString());
                    newDues -= totalDis;
                    String newTotal = f.format(newDues);
                    total.setText(newTotal);
                } else {
                    total.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        try
        {
            // Builds the date-field text and the two dates sent to the server. current_date_bs is
            // padded the same way as the date field, so the two hold the same text.
            // current_date_ad uses the English calendar values with the same padding rule.
            converter.setCurrentDate();

            String BSM = "0" + converter.getNepaliMonth();
            String BSD = "0" + converter.getNepaliDate();

            BSM = BSM.substring(BSM.length() - 2);
            BSD = BSD.substring(BSD.length() - 2);

            date.setText(converter.getNepaliYear() + "/" + BSM + "/" + BSD);

            String ADM = "0" + converter.getEnglishMonth();
            String ADD = "0" + converter.getEnglishDate();

            ADM = ADM.substring(ADM.length() - 2);
            ADD = ADD.substring(ADD.length() - 2);


            String BSNM = "0" + converter.getNepaliMonth();
            String BSND = "0" + converter.getNepaliDate();

            BSNM = BSNM.substring(BSNM.length() - 2);
            BSND = BSND.substring(BSND.length() - 2);

            // These two strings go into the bill header, every ledger line and the narrations, in
            // year/month/day form.
            current_date_ad = converter.getEnglishYear() + "/" + ADM + "/" + ADD;
            current_date_bs = converter.getNepaliYear() + "/" + BSNM + "/" + BSND;


        }
        catch (Exception e)
        {
            // As above, a failure is only logged, and the listeners below are still attached.
            e.printStackTrace();
        }



        // Only the amount is validated before starting. Each valid press builds a new dialog and
        // restarts the whole chain from getLastBillId.
        receipt_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation ())
                {
                    pDialog = new ProgressDialog (CashReceiptActivity.this);
                    pDialog.setMessage ("Wait! Attempting Data");
                    pDialog.setIndeterminate (false);
                    // The dialog is cancelable, but nothing here cancels the queued requests, so
                    // the chain keeps going after the dialog is dismissed.
                    pDialog.setCancelable (true);
                    pDialog.show ();

                    getLastBillId();

                }
            }
        });


    }

    /**
     * First link of the chain: posts adm_id with bill_type_id "1", stores the returned bill_id as
     * claim_bill_id, then calls getBillNo. A false success flag, unparsable JSON or a network
     * error leaves the dialog open with a message and goes no further.
     */
    private void getLastBillId() {
        stringRequest = new StringRequest(Request.Method.POST, apiLastBillNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        claim_bill_id = jsonObject.getString("bill_id");
                        getBillNo();
                    } else {
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    pDialog.setMessage("Oops something API wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API is not connected!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("adm_id", adm_id);
                params.put("bill_type_id", "1");
                return params;
            }
        };
        // Lookups use a 500 ms initial timeout with Volley's default retry count and backoff
        // multiplier. The bill and ledger POSTs are sent once, with no retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);

    }

    /**
     * Second link: asks for the next bill number for the academic year in preferences with
     * bill_type_id "2". It stores new_bill_no, which getBillId sends as bill_no, then calls
     * getClassId.
     */
    private void getBillNo() {
        stringRequest = new StringRequest(Request.Method.POST, apiNewBillNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        new_bill_no = jsonObject.getString("new_bill_no");
                        getClassId();
                    } else {
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    pDialog.setMessage("Oops something API 1 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 1 is not connected!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", pref.getString("gAcadYear", null));
                params.put("bill_type_id", "2");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Third link: turns the class_name from the Intent into class_id, which the bill header and
     * every ledger line send, then calls getBillId.
     */
    private void getClassId() {
        stringRequest = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        class_id = jsonObject.getString("class_id");
                        getBillId();
                    } else {
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    pDialog.setMessage("Oops something API 2 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 2 is not connected!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("class_name", class_name);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);

    }

    /**
     * Fourth link: creates the bill header from the values gathered so far (new_bill_no, class_id,
     * adm_id and both dates). The server's bill_id is kept so the three detail lines can attach to
     * this bill.
     */
    private void getBillId() {
        stringRequest = new StringRequest(Request.Method.POST, apiCreateBill, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        bill_id = jsonObject.getString("bill_id");
                        firstBillEntry();
                    } else {
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    pDialog.setMessage("Oops something API 3 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 3 is not connected!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", pref.getString("gAcadYear", null));
                // month_id is sent as an empty string here and in all three detail entries.
                params.put("month_id", "");
                params.put("class_id", class_id);
                params.put("adm_id", adm_id);
                params.put("bill_type_id", "2");
                params.put("bill_date_bs", current_date_bs);
                params.put("bill_date_ad", current_date_ad);
                params.put("status", "1");
                params.put("bill_no", new_bill_no);
                return params;
            }
        };
        // Unlike the lookups, a timeout or error here is not retried; it only sets the "not
        // connected" message.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);

    }

    /**
     * Posts the credit line to the student's own account: ac_no is adm_id and ac_desc is the
     * student's name. Both numbers are parsed before the request is built, so the credit is fixed
     * at call time. The second and third entries instead read the amount and discount fields when
     * Volley calls getParams.
     */
    private void firstBillEntry() {
        String disAmt, stdAC;
        if (! discount.getText ().toString().equals("")){
            disAmt = discount.getText ().toString();
        } else {
            // An empty discount counts as zero, so the credit is just the amount paid.
            disAmt = "0";
        }

        double paidAmount = Double.parseDouble(amount.getText().toString());
        double discountAmount = Double.parseDouble(disAmt);

        // the student's account is credited with the paid amount plus the discount
        double stdAmt = paidAmount + discountAmount;

        // String concatenation uses Double.toString rather than f; for example, amount 1000 and
        // discount 200 give "1200.0".
        stdAC = "" + stdAmt;

        stringRequest = new StringRequest(Request.Method.POST, apiBillDetailEntry, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The next line is only posted after the server confirms this one, so the
                        // three lines are always attempted in the order credit, cash, discount.
                        secondBillEntry();
                    } else {
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    pDialog.setMessage("Oops something API 4 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 4 is not connected!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("bill_id", bill_id);
                params.put("acad_year", pref.getString("gAcadYear", null));
                params.put("month_id", "");
                params.put("class_id", class_id);
                params.put("adm_id", adm_id);
                params.put("alias_name", "");
                params.put("ac_no", adm_id);
                params.put("ac_desc", std_name);
                params.put("debit", "0");
                params.put("credit", stdAC);
                params.put("narration", "Cash Received on" + " " + current_date_bs);
                params.put("bill_date_bs", current_date_bs);
                params.put("bill_date_ad", current_date_ad);
                params.put("status", "1");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the debit line for the cash taken, with ac_no "55" and ac_desc "Cash In Hand", using
     * the amount exactly as typed. Together with the discount line, debits of 1000 + 200 match the
     * first entry's credit of 1200.
     */
    private void secondBillEntry() {
        stringRequest = new StringRequest(Request.Method.POST, apiBillDetailEntry, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        thirdBillEntry();
                    } else {
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    pDialog.setMessage("Oops something API 4.1 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 4.1 is not connected!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("bill_id", bill_id);
                params.put("acad_year", pref.getString("gAcadYear", null));
                params.put("month_id", "");
                params.put("class_id", class_id);
                params.put("adm_id", adm_id);
                params.put("alias_name", "");
                params.put("ac_no", "55");
                params.put("ac_desc", "Cash In Hand");
                // Sent as raw field text, not reformatted, and read at the moment the request body
                // is built.
                params.put("debit", amount.getText().toString());
                params.put("credit", "0");
                // The narration names the student and the BS date; the third entry uses the same
                // wording.
                params.put("narration", "Cash Received from" + " " + std_name + " " + "on" + " " + current_date_bs);
                params.put("bill_date_bs", current_date_bs);
                params.put("bill_date_ad", current_date_ad);
                params.put("status", "1");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Last link: posts the discount debit with ac_no "58" and ac_desc "Discount On Cash Receipt".
     * On success it reports completion and closes the dialog after a delay.
     */
    private void thirdBillEntry() {
        stringRequest = new StringRequest(Request.Method.POST, apiBillDetailEntry, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        pDialog.setMessage("Cash Receipt Successfull.");

                        // Volley delivers responses on the main thread, so this Handler posts the
                        // dismissal to the main looper 6000 ms later, leaving the success message
                        // visible for six seconds.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                pDialog.dismiss();
                            }
                        }, 6000);

                    } else {
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    pDialog.setMessage("Oops something API 4.2 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 4.2 is not connected!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("bill_id", bill_id);
                params.put("acad_year", pref.getString("gAcadYear", null));
                params.put("month_id", "");
                params.put("class_id", class_id);
                params.put("adm_id", adm_id);
                params.put("alias_name", "");
                params.put("ac_no", "58");
                params.put("ac_desc", "Discount On Cash Receipt");
                // The discount is read as raw field text when the body is built, not the
                // "0"-substituted value that firstBillEntry uses.
                params.put("debit", discount.getText().toString());
                params.put("credit", "0");
                params.put("narration", "Cash Received from" + " " + std_name + " " + "on" + " " + current_date_bs);
                params.put("bill_date_bs", current_date_bs);
                params.put("bill_date_ad", current_date_ad);
                params.put("status", "1");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the student's outstanding dues for adm_id and writes them into the dues field, which
     * the discount watcher parses. It runs from onCreate before any dialog exists, so each message
     * is guarded by a null check on pDialog.
     */
    private void getDues() {

        stringRequest = new StringRequest(Request.Method.POST, apiGetDues, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String newStdDues = jsonObject.getString("dues");
                        dues.setText("");
                        // Loading the dues does not refresh the total; it is only recomputed when
                        // the discount text changes.
                        dues.setText(newStdDues);
                    } else if (pDialog != null) {
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    if (pDialog != null) {
                        pDialog.setMessage("Oops something API 5 wrong!");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // the dialog only exists once a receipt has been started
                if (pDialog != null) {
                    pDialog.setMessage("Server API 5 is not connected!");
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("adm_id", adm_id);
                return params;
            }
        };
        // Uses the same short-timeout retry policy as the other lookups, since re-reading dues has
        // no side effect on the server.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }


    /**
     * Checks only the amount field. Empty or non-numeric text goes through the
     * NumberFormatException branch, while "0" or "-5" fail the comparison; both show the same
     * error and block the chain.
     */
    private boolean checkValidation ()
    {
        // the amount received must be a number above 0
        try {
            if (Double.parseDouble(amount.getText().toString()) <= 0) {
                amount.setError("Enter the amount received.");
                return false;
            }
        } catch (NumberFormatException e) {
            amount.setError("Enter the amount received.");
            return false;
        }
        return true;
    }

    /**
     * Downloads one image on a background thread and hands the decoded Bitmap to the ImageView
     * passed in, on the UI thread.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;

        }

        /**
         * Only the first URL is used. Any exception is logged and leaves bimage null.
         */
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bimage = null;
            try {
                InputStream in = new URL(imageURL).openStream();
                // BitmapFactory.decodeStream returns null when the bytes cannot be decoded, which
                // also reaches onPostExecute as null.
                bimage = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return bimage;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears the ImageView instead of showing a logo.
            imageView.setImageBitmap(result);
        }
    }
}
