/*
 * Bills one student, named by the launching Intent's extras, for the months and fee heads ticked
 * on screen. On create it fills the bill date with today's BS date. It then sends two POSTs whose
 * responses fill the multiple-choice month and fee-head lists, and the two can return in either
 * order. Generate reads the ticked positions and joins their ids into comma-separated strings. It
 * checks the date shape and the selections, converts the BS date to AD and posts the billing map.
 * Every request goes through load, which adds the student and class keys from the same Intent.
 */
package com.example.adminschool.billing.receipt_bill.billgenerate;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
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
import com.example.adminschool.billing.billgenerate.BillGenerateFeeHeadAdapter;
import com.example.adminschool.billing.billgenerate.BillGenerateMahinaAdapter;
import com.example.adminschool.billing.billgenerate.ModelFeeHead;
import com.example.adminschool.billing.billgenerate.ModelMahina;
import com.example.adminschool.converters.date.nepali.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Bills one student for the months chosen, as BillGenerateActivity does for a class.
public class IndBillGenerateActivity extends AppCompatActivity {
    private static final String apiUnbilledMonth = Server.project_server[0] + "andapi/BillingMahina/getUnbilledMonth.php";
    private static final String apiFeeHeadList = Server.project_server[0] + "andapi/FeeHead/feeHeadList.php";
    private static final String apiDoMahinaBilling = Server.project_server[0] + "andapi/BillingMahina/doMahinaBilling.php";
    /**
     * Checks the shape only, as in "2080/01/05". Whether the date exists in the converter's table
     * is checked later by setNepaliDate.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";

    private ListView mahinaList, feeHeadList;
    /**
     * Filled once by the month response. Its order matches the list rows, so checked positions
     * index it.
     */
    private final ArrayList<ModelMahina> months = new ArrayList<>();
    private final ArrayList<ModelFeeHead> feeHeads = new ArrayList<>();
    /**
     * Kept as a field because load's getParams reads the extras when each request is sent.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ind_bill_generate);
        intent = getIntent();
        ((TextView) findViewById(R.id.stdName)).setText(intent.getStringExtra("std_name") + " - " + intent.getStringExtra("class_name"));
        mahinaList = findViewById(R.id.mahinaList);
        feeHeadList = findViewById(R.id.feeHeadList);
        final EditText billDateBs = findViewById(R.id.billDateBs);
        DateConverter dc = new DateConverter();
        dc.setCurrentDate();
        // Zero-padded so the default text fits DATE_PATTERN: year 2080, month 1, day 5 becomes
        // "2080/01/05".
        billDateBs.setText(String.format("%04d/%02d/%02d", dc.getNepaliYear(), dc.getNepaliMonth(), dc.getNepaliDate()));

        // Null extra params, so only the base keys from load are posted.
        load(apiUnbilledMonth, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Month rows come from the "month" array, each with mahinaId and mahina
                    // strings.
                    JSONArray rows = new JSONObject(response).getJSONArray("month");
                    for (int i = 0; i < rows.length(); i++) {
                        months.add(new ModelMahina(rows.getJSONObject(i).getString("mahinaId"), rows.getJSONObject(i).getString("mahina")));
                    }
                    // Multiple choice is set when the rows arrive, so the ListView keeps a checked
                    // flag per position for Generate to read.
                    mahinaList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    mahinaList.setAdapter(new BillGenerateMahinaAdapter(IndBillGenerateActivity.this, months));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
        load(apiFeeHeadList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray rows = new JSONObject(response).getJSONArray("feeheadlist");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // is_taxable is kept raw here, unlike FeeHeadSetupActivity, which maps "1"
                        // to Yes.
                        feeHeads.add(new ModelFeeHead(row.getString("fee_id"), row.getString("fee_head"), row.getString("fee_type"), row.getString("is_taxable")));
                    }
                    feeHeadList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    feeHeadList.setAdapter(new BillGenerateFeeHeadAdapter(IndBillGenerateActivity.this, feeHeads));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnGenerate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String entryDateBs = billDateBs.getText().toString();
                final Map<String, String> billing = new HashMap<>();
                String monthName = "", monthNo = "", lastMonthNo = "", feeIds = "";
                // get(i) is false for positions never checked, so only ticked rows pass.
                SparseBooleanArray checkedMonths = mahinaList.getCheckedItemPositions();
                // Walks in list order, so names and ids are joined in display order and
                // lastMonthNo ends as the last ticked id. Ticking ids 3 and 5 gives monthNo "3, 5"
                // and lastMonthNo "5".
                for (int i = 0; i < months.size(); i++) {
                    if (checkedMonths.get(i)) {
                        monthName += (monthName.isEmpty() ? "" : ", ") + months.get(i).getMahina();
                        monthNo += (monthNo.isEmpty() ? "" : ", ") + months.get(i).getMahinaId();
                        lastMonthNo = months.get(i).getMahinaId();
                    }
                }
                SparseBooleanArray checkedFeeHeads = feeHeadList.getCheckedItemPositions();
                for (int i = 0; i < feeHeads.size(); i++) {
                    if (checkedFeeHeads.get(i)) {
                        feeIds += (feeIds.isEmpty() ? "" : ", ") + feeHeads.get(i).getFeeId();
                    }
                }
                // Checks run in order: date shape first, then both lists empty, then months, then
                // fee heads. An empty message means all checks passed.
                String message = !entryDateBs.matches(DATE_PATTERN) ? "Date pattern (YYYY/MM/DD)\n is not match."
                        : monthNo.isEmpty() && feeIds.isEmpty() ? "No. Month and No. Fee Head is selected for billing."
                        : monthNo.isEmpty() ? "No. Month selected for billing." : feeIds.isEmpty() ? "No. Fee Head is selected for billing." : "";
                if (!message.isEmpty()) {
                    PopupDialog.getInstance(IndBillGenerateActivity.this).setStyle(Styles.ALERT).setHeading("Message").setDescription(message).setCancelable(false).showDialog();
                    // Returning here keeps the billing request from being sent.
                    return;
                }
                // "2080/01/05" splits to 2080, 01 and 05 and is rebuilt as "05012080", the
                // day-month-year form that convertBsToAd reads by position.
                String[] bs = entryDateBs.split("/");
                Date date = new DateConverter().convertBsToAd(bs[2] + bs[1] + bs[0]);
                billing.put("bill_date_bs", entryDateBs);
                // The converted date is at midnight in the device's zone, so the time part is
                // 00:00:00.
                billing.put("bill_date_ad", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date));
                billing.put("last_month_no", lastMonthNo);
                // month_id and last_month_no both carry the last ticked month id.
                billing.put("month_id", lastMonthNo);
                billing.put("month_name", monthName);
                billing.put("month_no", monthNo);
                // Counts the ticked months by splitting the joined ids, so "3, 5" gives 2.
                // Validation above keeps monthNo non-empty here.
                billing.put("mahinaLength", String.valueOf(monthNo.split(", ").length));
                billing.put("unbilled_billed_month", "true");
                billing.put("feeHeads", feeIds);
                load(apiDoMahinaBilling, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A false success shows nothing; only true opens the success dialog.
                            if (new JSONObject(response).getBoolean("success")) {
                                PopupDialog.getInstance(IndBillGenerateActivity.this).setStyle(Styles.SUCCESS).setHeading("Message")
                                        .setDescription("Bill Generated Successfully.").setCancelable(false).showDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, billing);
            }
        });
    }

    /**
     * Sends a POST with Volley to api, hands the response to listener and shows a toast on any
     * error. The body is built from the base keys plus more.
     */
    private void load(String api, Response.Listener<String> listener, final Map<String, String> more) {
        // A new RequestQueue is made per call.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, api, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", intent.getStringExtra("acad_year"));
                params.put("class_id", intent.getStringExtra("class_id"));
                // faculty_id is always sent empty.
                params.put("faculty_id", "");
                params.put("adm_id", intent.getStringExtra("adm_id"));
                // Entries of more are put last, so a key there would replace the base value of the
                // same name.
                if (more != null) {
                    params.putAll(more);
                }
                return params;
            }
        };
        // First timeout of 500 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
