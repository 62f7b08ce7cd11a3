/*
 * Checks bill generation for a class on the billing data from BillingData.seed: two students and
 * two fee heads. It walks the screen's checks in order (no month and no fee head, no fee head, a
 * badly formed date) before a successful run. It then checks the bills stored for each student and
 * the screen's toggle between billed and unbilled months.
 */
package com.example.adminschool.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.billing.billgenerate.BillGenerateActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BillGenerateActivityTest extends AppTest {

    /**
     * Resetting ShadowDialog before the click means dialogText can only match a dialog raised by
     * this click, not one left by an earlier step.
     */
    private static void generate(BillGenerateActivity screen, String expected) throws Exception {
        ShadowDialog.reset();
        click(screen, R.id.btnGenerate);
        waitFor(() -> expected.equals(dialogText()));
    }

    @Test
    public void billsAClassForChosenMonthsAndFeeHeads() throws Exception {
        BillingData.seed();
        ServiceActivity service = login();
        click(service, R.id.buttonBillGenerate);
        BillGenerateActivity screen = next(service, BillGenerateActivity.class);
        ListView months = screen.findViewById(R.id.mahinaList);
        ListView feeHeads = screen.findViewById(R.id.feeHeadList);
        // The month list holds all twelve months; the fee-head list holds Tuition Fee and Exam
        // Fee.
        waitFor(() -> months.getAdapter() != null && months.getCount() == 12 && feeHeads.getAdapter() != null && feeHeads.getCount() == 2);

        generate(screen, "No. Month and No. Fee Head is selected for billing.");
        // a tapped row shows its tick at once
        waitFor(() -> months.getChildCount() > 0);
        months.performItemClick(months.getChildAt(0), 0, 0);
        assertTrue(((CheckBox) months.getChildAt(0).findViewById(R.id.check)).isChecked());
        // The second month is chosen without a view, so this step does not depend on that row
        // being drawn.
        months.performItemClick(null, 1, 1);
        generate(screen, "No. Fee Head is selected for billing.");
        type(screen, R.id.billDateBs, "2083-08-01");
        feeHeads.performItemClick(null, 0, 0);
        feeHeads.performItemClick(null, 1, 1);
        // The date uses dashes, so generation stops at the pattern check even though months and
        // fee heads are now chosen.
        generate(screen, "Date pattern (YYYY/MM/DD)\n is not match.");

        type(screen, R.id.billDateBs, "2083/08/01");
        generate(screen, "Bill Generated Successfully.");
        // Tuition 1500 a month for two months, Exam Fee 500 once
        JSONArray bills = SchoolServer.rows("select b.adm_id, b.billing_month, b.month_id, d.debit from bill b join bill_detail d on d.bill_id=b.id"
                + " and d.ac_no=b.adm_id where b.bill_type_id=1 order by b.adm_id");
        assertEquals(2, bills.length());
        // Each student's debit is 1500 × 2 + 500 = 3500.00, one bill per student joined to the
        // line where ac_no is the student's own adm_id.
        assertEquals("3500.00", bills.getJSONObject(0).getString("debit"));
        assertEquals("3500.00", bills.getJSONObject(1).getString("debit"));
        assertEquals("Baisakh, Jestha", bills.getJSONObject(0).getString("billing_month"));
        // Tuition Fee, account 101, is credited 1500 for each of the two months, 3000.00 for the
        // first student.
        assertEquals("3000.00", SchoolServer.row("select credit from bill_detail where adm_id=1 and ac_no=101").getString("credit"));

        click(screen, R.id.unbilledBilledMonth);
        // The first tap lists only the two months just billed. The second lists the other ten,
        // still unbilled.
        waitFor(() -> months.getCount() == 2);
        click(screen, R.id.unbilledBilledMonth);
        waitFor(() -> months.getCount() == 10);
    }
}
