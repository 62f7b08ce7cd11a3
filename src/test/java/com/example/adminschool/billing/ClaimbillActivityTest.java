/*
 * Checks the claim-bill screen for the first student on the BillingData bills. It covers the
 * totals shown for the last claim, a discount, and adding, editing and removing fee lines. It also
 * checks the receive button's rules, printing a receipt with the balance carried into a later
 * bill, and reprinting an old receipt. seed logs in before each test, and open waits until the
 * bill lines and a nonzero total are shown.
 */
package com.example.adminschool.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ClaimbillActivityTest extends AppTest {

    @Before
    public void seed() throws Exception {
        BillingData.seed();
        BillingData.billed();
        login();
    }

    /**
     * The extras identify the student, class, section and year. The screen is built from them
     * rather than reached through a menu.
     */
    private static Intent student() {
        return new Intent().putExtra("acad_year", "2083").putExtra("adm_id", "1").putExtra("std_name", "Asha Rai").putExtra("class_id", "1")
                .putExtra("class_name", "Five").putExtra("rollNo", "1").putExtra("sec", "A").putExtra("address", "Lalitpur");
    }

    private static String text(ClaimbillActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opening waits for the line list and a nonzero total, so every assertion starts from a fully
     * loaded bill.
     */
    private static ClaimbillActivity open(Intent intent) throws Exception {
        ClaimbillActivity screen = Robolectric.buildActivity(ClaimbillActivity.class, intent).setup().get();
        ListView lines = screen.findViewById(R.id.lst_claim_bill);
        waitFor(() -> lines.getAdapter() != null && lines.getCount() > 0 && !text(screen, R.id.txtTotal).equals("0.00"));
        return screen;
    }

    @Test
    public void showsTheLastBillEditsItsLinesAndChecksTheReceipt() throws Exception {
        ClaimbillActivity screen = open(student());
        ListView lines = screen.findViewById(R.id.lst_claim_bill);
        // old dues 0 + fees 3500 - discount 0 = 3500 payable; 1000 paid leaves 2500
        assertEquals(2, lines.getCount());
        // The two lines are Tuition Fee 3000 and Exam Fee 500, summing to 3500.00. With 1000 paid,
        // the balance is 2500.00.
        assertEquals("3500.00", text(screen, R.id.txtTotal));
        assertEquals("1000.00", text(screen, R.id.txtPaidAmount));
        assertEquals("3500.00", text(screen, R.id.txtNetPayable));
        assertEquals("2500.00", text(screen, R.id.txtBalance));

        // a discount lowers what is payable
        type(screen, R.id.txtDiscount, "100");
        // Net payable is total minus discount: 3500 − 100 = 3400.00, and the balance becomes 3400
        // − 1000 = 2400.00. Clearing the discount restores 3500.00.
        assertEquals("3400.00", text(screen, R.id.txtNetPayable));
        assertEquals("2400.00", text(screen, R.id.txtBalance));
        type(screen, R.id.txtDiscount, "");
        assertEquals("3500.00", text(screen, R.id.txtNetPayable));

        // add a fee line, edit the first one in its place, then remove the added one
        click(screen, R.id.btmAdd);
        // The first tap on btmAdd only shows the fee-head entry area. The second tap adds the
        // line.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.containerFh).getVisibility());
        Spinner feeHead = screen.findViewById(R.id.spnrFeeHead);
        waitFor(() -> feeHead.getCount() == 2);
        feeHead.setSelection(1);
        type(screen, R.id.editAmount, "200");
        click(screen, R.id.btmAdd);
        waitFor(() -> lines.getCount() == 3);
        // Adding 200 under fee head position 1 makes three lines: 3000 + 500 + 200 = 3700.0.
        assertEquals("3700.0", text(screen, R.id.txtTotal));
        assertEquals("Tuition Fee", cell(lines, 0, R.id.fee_head));
        // The context menu is reached through the long-click listener and then
        // onContextItemSelected, with a RoboMenuItem standing for the chosen item.
        lines.getOnItemLongClickListener().onItemLongClick(lines, lines.getChildAt(0), 0, 0);
        screen.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.edit));
        type(screen, R.id.editAmount, "2800");
        click(screen, R.id.btmAdd);
        waitFor(() -> cell(lines, 0, R.id.credit).equals("2800"));
        assertEquals(3, lines.getCount());
        // Editing row 0 from 3000 to 2800 replaces it in place. Three lines remain and the total
        // is 2800 + 500 + 200 = 3500.0.
        assertEquals("3500.0", text(screen, R.id.txtTotal));
        lines.getOnItemLongClickListener().onItemLongClick(lines, lines.getChildAt(2), 2, 2);
        screen.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.delete));
        confirm();
        waitFor(() -> lines.getCount() == 2);
        // Removing the added 200 line after confirming leaves 2800 + 500 = 3300.0.
        assertEquals("3300.0", text(screen, R.id.txtTotal));

        // the receipt's checks: no amount, then a received date in another pattern
        assertFalse(screen.findViewById(R.id.btnReceive).isEnabled());
        // Receive stays disabled while the received amount is empty or 0, and is enabled for 2000.
        type(screen, R.id.txtReceivedAmount, "0");
        assertFalse(screen.findViewById(R.id.btnReceive).isEnabled());
        type(screen, R.id.txtReceivedAmount, "2000");
        assertTrue(screen.findViewById(R.id.btnReceive).isEnabled());
        type(screen, R.id.txtReceivedDate, "2083-08-10");
        click(screen, R.id.btnReceive);
        // A dashed date passes the enable check but stops at the pattern dialog when tapped.
        waitFor(() -> "Date pattern (YYYY/MM/DD)\n is not match.".equals(dialogText()));
    }

    @Test
    public void receivesAPaymentPrintsItAndCarriesTheBalance() throws Exception {
        ClaimbillActivity screen = open(student());
        type(screen, R.id.txtReceivedAmount, "2000");
        type(screen, R.id.txtReceivedDate, "2083/08/10");
        click(screen, R.id.btnReceive);
        next(screen, HtmlViewerActivity.class);
        // The printed receipt spells out 2000 in words. Its table rows are numbered from 1, not 0.
        assertTrue(Site.HTML_CONTENT[0].contains("Two Thousand Rupees"));
        assertTrue(Site.HTML_CONTENT[0].contains("<tr><td style='border:1px solid black;'>1</td>"));
        assertFalse(Site.HTML_CONTENT[0].contains("<tr><td style='border:1px solid black;'>0</td>"));
        JSONObject receipt = SchoolServer.row("select * from bill where bill_type_id=2 order by id desc limit 1");
        assertEquals("2000.00", receipt.getString("amount"));
        // The receipt is stored for 2000.00 with reference_no 1, the id and bill_no of the claim
        // it pays.
        assertEquals("1", receipt.getString("reference_no"));
        // old dues 0 + fees 3500 - paid 1000 - paid 2000 = 500 left
        assertEquals("500.00", SchoolServer.row("select sum(debit - credit) dues from bill_detail where ac_no=1").getString("dues"));

        // A later claim, bill 10, adds 1500 of tuition for month id 3. It is balanced the same way
        // as the seeded claim.
        SchoolServer.update("insert into bill (id, bill_no, bill_type_id, acad_year, class_id, adm_id, month_id, month_no, billing_month, bill_date_bs, bill_date_ad)"
                + " values (10, '2', 1, '2083', 1, 1, '3', '3', 'Asar', '2083/09/01', '2026/12/16 10:00:00')");
        SchoolServer.update("insert into bill_detail (bill_id, acad_year, month_id, class_id, adm_id, ac_no, ac_desc, debit, credit) values"
                + " (10, '2083', '3', 1, 1, 101, 'Tuition Fee', 0, 1500), (10, '2083', '3', 1, 1, 1, 'Asha Rai', 1500, 0)");
        ClaimbillActivity next = open(student());
        waitFor(() -> text(next, R.id.txtOldDues).equals("500.00"));
        // The 500 left from before becomes old dues, so net payable is 500 + 1500 = 2000.00.
        assertEquals("2000.00", text(next, R.id.txtNetPayable));
    }

    @Test
    public void reprintsAnOldReceipt() throws Exception {
        // The RECEIPT_BILL process with bill_id 2 reopens the seeded 1000 receipt instead of
        // taking a new one.
        Intent receipt = student().putExtra("activityProcess", Site.RECEIPT_BILL[0]).putExtra("bill_id", "2").putExtra("bill_amount", "1000.00")
                .putExtra("bill_date_bs", "2083/08/05");
        ClaimbillActivity screen = open(receipt);
        waitFor(() -> text(screen, R.id.txtReceivedAmount).equals("1000.00"));
        assertEquals("2083/08/05", text(screen, R.id.txtReceivedDate));
        // In this mode the receipt's own 1000 fills the received field, and paid shows 0.00.
        assertEquals("0.00", text(screen, R.id.txtPaidAmount));
        click(screen, R.id.btnReceive);
        next(screen, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("One Thousand Rupees"));
        waitFor(() -> SchoolServer.rows("select id from bill where id=2").length() == 0);
        // Reprinting removes bill 2, but a receipt of 1000.00 still exists, so the receipt is
        // stored again under another id.
        assertEquals("1000.00", SchoolServer.row("select amount from bill where bill_type_id=2").getString("amount"));
    }
}
