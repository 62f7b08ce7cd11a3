/*
 * Exercises the individual bill print screen under Robolectric, building it straight from an
 * intent that carries the student's details rather than reaching it through the menus. The first
 * student has a billed month, so the test waits for the month spinner to load, presses print, and
 * reads the markup that the HTML viewer receives through Site.HTML_CONTENT. A second student has
 * no billed month, so the spinner never gets an adapter and printing shows a "Bill not found"
 * dialog.
 */
package com.example.adminschool.billing;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.billing.receipt_bill.billprint.IndBilPrintActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class IndBilPrintActivityTest extends AppTest {

    /**
     * The roll number reuses the admission id, and every other extra is fixed, so only the student
     * differs between the two screens opened here.
     */
    private static IndBilPrintActivity open(String admId, String name) {
        Intent intent = new Intent().putExtra("acad_year", "2083").putExtra("adm_id", admId).putExtra("std_name", name).putExtra("class_id", "1")
                .putExtra("class_name", "Five").putExtra("rollNo", admId).putExtra("sec", "A").putExtra("address", "Lalitpur");
        return Robolectric.buildActivity(IndBilPrintActivity.class, intent).setup().get();
    }

    @Test
    public void printsABilledMonthWithItsTotals() throws Exception {
        BillingData.seed();
        BillingData.billed();
        // a later month's discount is not this month's
        SchoolServer.update("insert into bill_detail (bill_id, acad_year, month_id, class_id, adm_id, ac_no, ac_desc, debit, credit) values"
                + " (3, '2083', '5', 1, 1, 58, 'Discount On Cash Receipt', 200, 0)");
        login();
        IndBilPrintActivity screen = open("1", "Asha Rai");
        Spinner months = screen.findViewById(R.id.monthName);
        // Exactly one pickable month with month id "2" is the state the print assertions below
        // rely on.
        waitFor(() -> months.getAdapter() != null && months.getCount() == 1
                && ((TextView) screen.findViewById(R.id.monthId)).getText().toString().equals("2"));
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
        // The printed page is read from the first slot of the shared Site.HTML_CONTENT array once
        // the viewer has opened.
        String bill = Site.HTML_CONTENT[0];
        // Tuition 3000 + Exam 500 = 3500, no discount, 1000 paid since the bill
        assertTrue(bill.contains("MEMORY BILL") && bill.contains("Month : <b>Baisakh, Jestha</b>"));
        assertTrue(bill.contains(">Tuition Fee</td>") && bill.contains(">3000.00</td>"));
        assertTrue(bill.contains("<b>Total</b></td><td style='border:1px solid black' align='right'><b>3500.00</b>"));
        // Net Amount equals Total, so the 200 discount inserted for month 5 was not counted; had
        // it been, the net would be 3300.00.
        assertTrue(bill.contains("<b>Net Amount</b></td><td style='border:1px solid black' align='right'><b>3500.00</b>"));
        assertTrue(bill.contains("<b>Paid Amt</b></td><td style='border:1px solid black' align='right'><b>1000.00</b>"));
        // The same 3500 total is spelled out in words, with the "Nrs." prefix and "Only." suffix
        // around it.
        assertTrue(bill.contains("Nrs. Three Thousand Five Hundred Rupees Only."));

        // a student with no billed month has nothing to pick
        IndBilPrintActivity none = open("2", "Bikash Thapa");
        // Nothing is expected to appear for this student, so there is no condition to poll for;
        // the fixed sleep followed by an always-true wait gives any background load time to finish
        // before the null adapter is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(((Spinner) none.findViewById(R.id.monthName)).getAdapter());
        click(none, R.id.btnPrint);
        // Pressing print with no month to pick ends in the not-found dialog instead of opening the
        // viewer.
        waitFor(() -> "Bill not found".equals(dialogText()));
    }
}
