/*
 * Tests the result processing hub, which chooses the year, exam, class, section and process type
 * and then opens or prints the matching report. Setup seeds exam data and processed results, logs
 * in, opens the hub, waits for its defaults and types section A. The tests cover the mark
 * collection form, a marksheet for a picked student with date checking, the ledger in percentage
 * and in GPA form, a remarks entry round trip, and the hub's navigation and log out.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.AppTest;
import com.example.adminschool.MainActivity;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.examination.resultprocessing.ResultProcessManagementActivity;
import com.example.adminschool.examination.resultprocessing.attendanceentry.AttendacneEntryActivity;
import com.example.adminschool.examination.resultprocessing.markentry.MarkEntryActivity;
import com.example.adminschool.examination.resultprocessing.markledger.MarkLedgerPerOrGpaActivity;
import com.example.adminschool.examination.resultprocessing.remarksentry.RemarksEntryActivity;
import com.example.adminschool.examination.resultprocessing.resultprocess.ResultProcessActivity;
import com.example.adminschool.user.PasswordActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultProcessManagementActivityTest extends AppTest {
    private ResultProcessManagementActivity hub;

    @Before
    public void open() throws Exception {
        ExamData.seed();
        ExamData.processed();
        ServiceActivity service = login();
        click(service, R.id.buttonResultProcessing);
        hub = next(service, ResultProcessManagementActivity.class);
        // The tests rely on these defaults having loaded first: class 1, exam 1, year 2083, and
        // both marksheet types in the spinner.
        waitFor(() -> text(R.id.classId).equals("1") && text(R.id.examId).equals("1") && text(R.id.acadYear).equals("2083")
                && ((Spinner) hub.findViewById(R.id.marksheetType)).getCount() == 2);
        type(hub, R.id.section, "A");
    }

    private String text(int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    /**
     * Selects a process type by spinner position, then idles the main looper so the selection
     * listener has run before the test goes on.
     */
    private void choose(int process) {
        ((Spinner) hub.findViewById(R.id.processTypeName)).setSelection(process);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void printsTheMarkCollectionForm() throws Exception {
        click(hub, R.id.btnMarkCollectionFrom);
        next(hub, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("MARK COLLECTION FORM"));
        // The subjects appear as ENG and MTH header cells.
        assertTrue(Site.HTML_CONTENT[0].contains(">ENG</td>") && Site.HTML_CONTENT[0].contains(">MTH</td>"));
        assertTrue(Site.HTML_CONTENT[0].contains("Chandra KC"));

        // a section with no students ends with a message
        type(hub, R.id.section, "Z");
        click(hub, R.id.btnMarkCollectionFrom);
        waitFor(() -> "Sorry! record not found.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void generatesAMarksheetForAPickedStudentAndChecksTheDate() throws Exception {
        // Position 2 sets marksheetTypeId to 1 and leaves Process disabled until a student is
        // picked.
        choose(2);
        waitFor(() -> text(R.id.marksheetTypeId).equals("1"));
        assertFalse(hub.findViewById(R.id.btnProcess).isEnabled());
        click(hub, R.id.btnStd);
        ListView students = popup().findViewById(R.id.std_list);
        waitFor(() -> students.getAdapter() != null && students.getCount() == 3);
        // Position 2 in the student list is Chandra KC, whose name is copied to stdName and
        // enables Process.
        students.performItemClick(null, 2, 2);
        assertEquals("Chandra KC", text(R.id.stdName));
        assertTrue(hub.findViewById(R.id.btnProcess).isEnabled());

        // A dash-pattern date is rejected with a dialog, which is dismissed so the later dialog
        // checks read fresh text.
        type(hub, R.id.resultDate, "2083-9-15");
        click(hub, R.id.btnProcess);
        assertEquals("Date pattern (YYYY/MM/DD)\n is not match.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        type(hub, R.id.resultDate, "2083/09/15");
        click(hub, R.id.btnProcess);
        next(hub, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("MARK-SHEET"));
        assertTrue(Site.HTML_CONTENT[0].contains("Chandra KC") && !Site.HTML_CONTENT[0].contains("Asha Rai"));
        // Only the picked student appears, with the division and rank from the processed results.
        assertTrue(Site.HTML_CONTENT[0].contains("Division: Distinction") && Site.HTML_CONTENT[0].contains("Rank: 2"));

        ((Spinner) hub.findViewById(R.id.marksheetType)).setSelection(1);
        waitFor(() -> text(R.id.marksheetTypeId).equals("2"));
        click(hub, R.id.btnProcess);
        next(hub, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("GRADE-SHEET") && Site.HTML_CONTENT[0].contains("GPA: 3.60"));
    }

    @Test
    public void opensTheLedgerInPercentageOrGpa() throws Exception {
        // Position 1 opens the ledger; the percentage radio and the ranked order decide its form.
        choose(1);
        hub.findViewById(R.id.radio_per).performClick();
        type(hub, R.id.orderBy, "ranked");
        click(hub, R.id.btnProcess);
        MarkLedgerPerOrGpaActivity ledger = next(hub, MarkLedgerPerOrGpaActivity.class);
        ListView rows = ledger.findViewById(R.id.mlgpaList);
        waitFor(() -> rows.getAdapter() != null && rows.getCount() == 3);
        // The first row is built through the adapter's getView, so it does not depend on which
        // children are laid out.
        TextView first = rows.getAdapter().getView(0, null, rows).findViewById(R.id.std_name);
        assertEquals("Asha Rai", first.getText().toString());
        // Row 2 is Bikash, with English 35.0 and a Fail result.
        assertEquals("35.0", cell(rows, 2, R.id.sub1));
        assertEquals("Fail", cell(rows, 2, R.id.result));

        click(ledger, R.id.btnPrint);
        next(ledger, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("<th>ENG</th>") && Site.HTML_CONTENT[0].contains("<td>Distinction</td>"));

        // Switching to the GPA radio with the same choices shows grades per subject and the GPA in
        // the per column.
        hub.findViewById(R.id.radio_gpa).performClick();
        click(hub, R.id.btnProcess);
        MarkLedgerPerOrGpaActivity gpa = next(hub, MarkLedgerPerOrGpaActivity.class);
        ListView gpaRows = gpa.findViewById(R.id.mlgpaList);
        waitFor(() -> gpaRows.getAdapter() != null && gpaRows.getCount() == 3);
        assertEquals("A+", cell(gpaRows, 0, R.id.sub2));
        assertEquals("3.80", cell(gpaRows, 0, R.id.per));
    }

    @Test
    public void savesRemarksAndShowsThemAgain() throws Exception {
        click(hub, R.id.btnRemarkEntry);
        // Peeking keeps the started intent without consuming it, so next still finds the activity
        // and the intent can rebuild the screen later.
        Intent intent = shadowOf(hub).peekNextStartedActivity();
        RemarksEntryActivity remarks = next(hub, RemarksEntryActivity.class);
        ListView rows = remarks.findViewById(R.id.remarksEntryList);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 3);
        ((EditText) rows.getChildAt(1).findViewById(R.id.remarks)).setText("Work on English");
        click(remarks, R.id.btnSave);
        waitFor(() -> "Data saved successful.".equals(dialogText()));

        // A fresh screen built from the same intent must show the remark saved for row 1.
        RemarksEntryActivity again = Robolectric.buildActivity(RemarksEntryActivity.class, intent).setup().get();
        ListView reloaded = again.findViewById(R.id.remarksEntryList);
        waitFor(() -> reloaded.getAdapter() != null && reloaded.getChildCount() == 3);
        assertEquals("Work on English", ((EditText) reloaded.getChildAt(1).findViewById(R.id.remarks)).getText().toString());
    }

    @Test
    public void opensItsScreensAndLogsOut() throws Exception {
        // With the default process type, Process opens the result processing screen and passes the
        // typed section as the sec extra.
        click(hub, R.id.btnProcess);
        assertEquals("A", next(hub, ResultProcessActivity.class).getIntent().getStringExtra("sec"));
        click(hub, R.id.btnMarkEntry);
        next(hub, MarkEntryActivity.class);
        click(hub, R.id.btnAttendanceEntry);
        next(hub, AttendacneEntryActivity.class);

        // Context items are told apart by title. Change Password opens the password screen, and
        // Log Out returns to the main screen and finishes the hub.
        hub.onContextItemSelected(new RoboMenuItem(R.id.imageViewThreeDot).setTitle("Change Password"));
        next(hub, PasswordActivity.class);
        hub.onContextItemSelected(new RoboMenuItem(R.id.imageViewThreeDot).setTitle("Log Out"));
        next(hub, MainActivity.class);
        assertTrue(hub.isFinishing());
    }
}
