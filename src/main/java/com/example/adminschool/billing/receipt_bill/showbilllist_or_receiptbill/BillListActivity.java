package com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The student's claim bills or receipt bills, as the "process" extra says; one chosen opens ClaimbillActivity.
public class BillListActivity extends AppCompatActivity {
    private static final String apiBillList = Server.project_server[0] + "andapi/Billing/billList.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);
        final Intent intent = getIntent();
        final String process = intent.getStringExtra("process");
        ((TextView) findViewById(R.id.txtStudentName)).setText((process.equals(Site.RECEIPT_BILL[0]) ? "Receipt Bills : " : "Claim Bills : ")
                + intent.getStringExtra("std_name"));
        final ListView billList = findViewById(R.id.billList);
        final ArrayList<Map<String, String>> bills = new ArrayList<>();

        billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent claimBill = new Intent(BillListActivity.this, ClaimbillActivity.class);
                claimBill.putExtras(intent);
                claimBill.putExtra("activityProcess", process);
                claimBill.putExtra("bill_id", bills.get(position).get("id"));
                claimBill.putExtra("bill_amount", bills.get(position).get("amount"));
                claimBill.putExtra("bill_date_bs", bills.get(position).get("bill_date_bs"));
                startActivity(claimBill);
            }
        });

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiBillList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONArray rows = object.getJSONArray("bills");
                        for (int i = 0; i < rows.length(); i++) {
                            Map<String, String> bill = new HashMap<>();
                            for (String key : new String[]{"id", "bill_no", "bill_date_bs", "billing_month", "amount"}) {
                                bill.put(key, rows.getJSONObject(i).getString(key));
                            }
                            bills.add(bill);
                        }
                        billList.setAdapter(new SimpleAdapter(BillListActivity.this, bills, R.layout.bill_list,
                                new String[]{"bill_no", "bill_date_bs", "billing_month", "amount"}, new int[]{R.id.billNo, R.id.billDateBs, R.id.mahina, R.id.amount}));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BillListActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("adm_id", intent.getStringExtra("adm_id"));
                params.put("bill_type_id", process.equals(Site.RECEIPT_BILL[0]) ? "2" : "1");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
