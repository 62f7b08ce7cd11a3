/*
 * Tests the receipt and bill hub that opens from the service screen. The shared @Before logs in
 * over seeded billing data and checks that all six action buttons stay disabled until a student is
 * chosen. It then picks the first of two students from the popup list and confirms that the
 * address is filled in and the buttons become enabled. Each test starts from that chosen student
 * and follows hub buttons into the bill lists, bill generation, the last claim bill, bill printing
 * and cash receipt. The tests check the extras each screen receives and, for generation, the rows
 * written to the server.
 */
package com.example.adminschool.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.billing.receipt_bill.ReceiptBillManagementActivity;
import com.example.adminschool.billing.receipt_bill.billgenerate.IndBillGenerateActivity;
import com.example.adminschool.billing.receipt_bill.billprint.IndBilPrintActivity;
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;
import com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill.BillListActivity;
import com.example.adminschool.cash_receipt.CashReceiptActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiptBillManagementActivityTest extends AppTest {
    private ReceiptBillManagementActivity hub;

    @Before
    public void pickAStudent() throws Exception {
        BillingData.seed();
        BillingData.billed();
        ServiceActivity service = login();
        click(service, R.id.buttonReceiptBill);
        hub = next(service, ReceiptBillManagementActivity.class);
        // Waiting for the default class id "1" makes sure the hub has finished loading before its
        // buttons are checked.
        waitFor(() -> ((TextView) hub.findViewById(R.id.class_id)).getText().toString().equals("1"));
        // Before any student is picked, none of the six actions may be enabled.
        for (int button : new int[]{R.id.btn_last_claim_bill, R.id.btn_show_claim_bills, R.id.btn_receipt_bills, R.id.btn_print_bill, R.id.btn_ind_bill_generate, R.id.cash_receipt}) {
            assertFalse(hub.findViewById(button).isEnabled());
        }
        click(hub, R.id.btnStd);
        ListView students = popup().findViewById(R.id.std_list);
        // The class has two students in the billing data; the popup list must hold both before one
        // is clicked.
        waitFor(() -> students.getAdapter() != null && students.getCount() == 2);
        // Row 0 is the student whose address is Lalitpur and whose name, Asha Rai, the claim bill
        // screen later receives.
        students.performItemClick(null, 0, 0);
        assertEquals("Lalitpur", ((TextView) hub.findViewById(R.id.address)).getText().toString());
        // Only two of the six buttons are checked here; the rest are shown to work by the screens
        // they open in the tests below.
        assertTrue(hub.findViewById(R.id.btn_print_bill).isEnabled());
        assertTrue(hub.findViewById(R.id.cash_receipt).isEnabled());
    }

    @Test
    public void listsClaimAndReceiptBillsAndOpensOne() throws Exception {
        click(hub, R.id.btn_show_claim_bills);
        BillListActivity claims = next(hub, BillListActivity.class);
        ListView list = claims.findViewById(R.id.billList);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        // The single claim bill carries the 3500.00 total that the print test also finds for this
        // student.
        assertEquals("3500.00", cell(list, 0, R.id.amount));
        list.performItemClick(null, 0, 0);
        Intent open = next(claims, ClaimbillActivity.class).getIntent();
        // Both lists open ClaimbillActivity; the activityProcess extra is what tells the two cases
        // apart, taken from the first entry of the matching Site array.
        assertEquals(Site.SHOW_CLAIM_BILL[0], open.getStringExtra("activityProcess"));
        assertEquals("1", open.getStringExtra("bill_id"));
        assertEquals("Asha Rai", open.getStringExtra("std_name"));

        // The hub stays usable after the claim list was opened, so the receipt list is reached
        // through the hub again.
        click(hub, R.id.btn_receipt_bills);
        BillListActivity receipts = next(hub, BillListActivity.class);
        ListView receiptList = receipts.findViewById(R.id.billList);
        waitFor(() -> receiptList.getAdapter() != null && receiptList.getCount() == 1);
        receiptList.performItemClick(null, 0, 0);
        Intent receipt = next(receipts, ClaimbillActivity.class).getIntent();
        assertEquals(Site.RECEIPT_BILL[0], receipt.getStringExtra("activityProcess"));
        // The receipt bill amount of 1000.00 is the amount the print test reports as paid since
        // the bill.
        assertEquals("1000.00", receipt.getStringExtra("bill_amount"));
    }

    @Test
    public void generatesTheStudentsBillAndOpensTheOtherScreens() throws Exception {
        click(hub, R.id.btn_ind_bill_generate);
        IndBillGenerateActivity generate = next(hub, IndBillGenerateActivity.class);
        ListView months = generate.findViewById(R.id.mahinaList);
        ListView feeHeads = generate.findViewById(R.id.feeHeadList);
        // Ten months are offered, and the first of them turns out to be month 3, as the bill query
        // below shows.
        waitFor(() -> months.getAdapter() != null && months.getCount() == 10 && feeHeads.getAdapter() != null);
        click(generate, R.id.btnGenerate);
        // Generating with neither a month nor a fee head selected is refused with this message
        // before anything is written.
        assertEquals("No. Month and No. Fee Head is selected for billing.", dialogText());
        months.performItemClick(null, 0, 0);
        feeHeads.performItemClick(null, 0, 0);
        click(generate, R.id.btnGenerate);
        waitFor(() -> "Bill Generated Successfully.".equals(dialogText()));
        // The bill for month 3 must have a detail row whose account number equals the student's
        // admission id, debited 1500.00 for the first fee head.
        assertEquals("1500.00", SchoolServer.row("select d.debit from bill b join bill_detail d on d.bill_id=b.id and d.ac_no=b.adm_id"
                + " where b.month_id='3'").getString("debit"));
        // Only the chosen student is billed; the other student in the class has no bill rows.
        assertEquals(0, SchoolServer.rows("select id from bill where adm_id=2").length());

        click(hub, R.id.btn_last_claim_bill);
        next(hub, ClaimbillActivity.class);
        click(hub, R.id.btn_print_bill);
        next(hub, IndBilPrintActivity.class);
        click(hub, R.id.cash_receipt);
        // The cash receipt screen receives the chosen student's admission id.
        assertEquals("1", next(hub, CashReceiptActivity.class).getIntent().getStringExtra("adm_id"));
    }
}
