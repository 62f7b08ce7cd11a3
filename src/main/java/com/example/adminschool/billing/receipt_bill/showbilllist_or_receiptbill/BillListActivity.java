/*
 * Lists one student's bills of one type and opens ClaimbillActivity for the tapped bill. The
 * "process" extra picks both the title and bill_type_id. FormWindows.loadList gets the request
 * params, the "bills" key, the bills list and the column-to-view mapping. A tap passes on all the
 * launching extras plus the bill's id, amount and BS date.
 */
package com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.FormWindows;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// The student's claim bills or receipt bills, as the "process" extra says; one chosen opens ClaimbillActivity.
public class BillListActivity extends AppCompatActivity {
    private static final String apiBillList = Server.project_server[0] + "andapi/Billing/billList.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);
        final Intent intent = getIntent();
        // Compared with Site.RECEIPT_BILL[0]; any other value is treated as claim bills.
        final String process = intent.getStringExtra("process");
        ((TextView) findViewById(R.id.txtStudentName)).setText((process.equals(Site.RECEIPT_BILL[0]) ? "Receipt Bills : " : "Claim Bills : ")
                + intent.getStringExtra("std_name"));
        final ListView billList = findViewById(R.id.billList);
        // Read by position on a tap, so its rows must be in the order the list shows them.
        final ArrayList<Map<String, String>> bills = new ArrayList<>();

        billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent claimBill = new Intent(BillListActivity.this, ClaimbillActivity.class);
                // Copies every extra of the launching Intent, such as adm_id and std_name, to the
                // next screen.
                claimBill.putExtras(intent);
                claimBill.putExtra("activityProcess", process);
                claimBill.putExtra("bill_id", bills.get(position).get("id"));
                claimBill.putExtra("bill_amount", bills.get(position).get("amount"));
                claimBill.putExtra("bill_date_bs", bills.get(position).get("bill_date_bs"));
                startActivity(claimBill);
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("adm_id", intent.getStringExtra("adm_id"));
        // Sends 2 for receipt bills and 1 for any other process.
        params.put("bill_type_id", process.equals(Site.RECEIPT_BILL[0]) ? "2" : "1");
        // The four keys map in order to the four view ids.
        FormWindows.loadList(this, apiBillList, params, "bills", bills, billList, R.layout.bill_list,
                new String[]{"bill_no", "bill_date_bs", "billing_month", "amount"}, new int[]{R.id.billNo, R.id.billDateBs, R.id.mahina, R.id.amount});
    }
}
