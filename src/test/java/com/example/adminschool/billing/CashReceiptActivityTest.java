/*
 * Checks the cash-receipt screen for one student after BillingData has billed 3500 and received
 * 1000. The screen shows the 2500 due, applies a discount, refuses a receipt with no amount and
 * then records one. It reads the stored lines back through SchoolServer, and then opens the
 * receipt-bill list to see both receipts credited to the student.
 */
package com.example.adminschool.billing;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill.BillListActivity;
import com.example.adminschool.cash_receipt.CashReceiptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class CashReceiptActivityTest extends AppTest {

    private static String dues() throws Exception {
        // Nets every debit and credit on the student's account 1; a positive result is what the
        // student still owes.
        return SchoolServer.row("select sum(debit - credit) dues from bill_detail where ac_no=1").getString("dues");
    }

    @Test
    public void showsDuesTakesADiscountAndReceivesCash() throws Exception {
        BillingData.seed();
        BillingData.billed();
        login();
        Intent intent = new Intent().putExtra("adm_id", "1").putExtra("std_name", "Asha Rai").putExtra("class_name", "Five");
        // The screen is built straight from an intent carrying the student's adm_id, name and
        // class, so no menu navigation is needed.
        CashReceiptActivity screen = Robolectric.buildActivity(CashReceiptActivity.class, intent).setup().get();
        EditText dues = screen.findViewById(R.id.dues);
        // 3500 billed, 1000 paid
        waitFor(() -> dues.getText().toString().equals("2500.00"));
        // with no dues there is nothing to take a discount from
        type(screen, R.id.dues, "");
        type(screen, R.id.discount, "50");
        type(screen, R.id.dues, "2500.00");
        type(screen, R.id.discount, "100");
        // The total is dues minus discount: 2500.00 − 100 = 2400.00.
        assertEquals("2400.00", ((EditText) screen.findViewById(R.id.total)).getText().toString());

        click(screen, R.id.receipt_cash);
        // With an empty amount the field shows an error and no receipt is stored; the only receipt
        // bill is still the seeded one.
        assertEquals("Enter the amount received.", ((EditText) screen.findViewById(R.id.amount)).getError().toString());
        assertEquals(1, SchoolServer.rows("select id from bill where bill_type_id=2").length());

        type(screen, R.id.amount, "2400");
        click(screen, R.id.receipt_cash);
        // The receipt counts as saved once account 58 gets its single line.
        waitFor(() -> SchoolServer.rows("select id from bill_detail where ac_no=58").length() == 1);
        // 2400 cash and 100 discount settle the 2500 due
        assertEquals("0.00", dues());
        // The newest line on account 55, Cash In Hand, is debited the 2400 received.
        assertEquals("2400.00", SchoolServer.row("select debit from bill_detail where ac_no=55 order by id desc limit 1").getString("debit"));
        // The new bill is stored under academic year 2083.
        assertEquals("2083", SchoolServer.row("select acad_year from bill order by id desc limit 1").getString("acad_year"));

        // the receipt bills list what each receipt credits to the student
        Intent receipts = intent.putExtra("process", Site.RECEIPT_BILL[0]);
        // The list holds the seeded 1000 receipt and the new one. The new one credits the student
        // 2400 + 100 = 2500.00.
        ListView list = Robolectric.buildActivity(BillListActivity.class, receipts).setup().get().findViewById(R.id.billList);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        assertEquals("2500.00", cell(list, 1, R.id.amount));
    }
}
