/*
 * Drives the exam schedule screen against a stub school server seeded with SQL. The main test
 * enters dates and marks for two subjects, saves them and checks the stored rows. It then reopens
 * the screen to check that the values reload, and prints the schedule to the HTML viewer. Two
 * smaller tests check that the progress dialog closes when a class has no subjects and when the
 * first request fails. Each test seeds its rows before login, so the screen's first load already
 * sees them.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.examination.examschedulesetup.ExamScheduleSetupActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ExamScheduleSetupActivityTest extends AppTest {

    /**
     * Waits until the list has an adapter with two items and two laid-out child views. The helpers
     * below read and write rows through getChildAt, which only reaches views already laid out, so
     * an adapter count alone is not enough.
     */
    private static ListView loaded(ExamScheduleSetupActivity screen) throws Exception {
        ListView list = screen.findViewById(R.id.examScheduleList);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2 && list.getChildCount() == 2);
        return list;
    }

    /**
     * Fills the four editable fields of one row; row is a child index, so call this only after
     * loaded has returned.
     */
    private static void enter(ListView list, int row, String date, String credit, String full, String pass) {
        ((EditText) list.getChildAt(row).findViewById(R.id.examDateBs)).setText(date);
        ((EditText) list.getChildAt(row).findViewById(R.id.creditHour)).setText(credit);
        ((EditText) list.getChildAt(row).findViewById(R.id.fullMark)).setText(full);
        ((EditText) list.getChildAt(row).findViewById(R.id.passMark)).setText(pass);
    }

    @Test
    public void loadsEntersSavesReloadsAndPrintsTheSchedule() throws Exception {
        SchoolServer.update("insert into class (class_name) values ('One')");
        SchoolServer.update("insert into subject (subject_name) values ('English'), ('Science')");
        // The two class-wise subjects for class 1 in year 2083 are what give the list its two
        // rows.
        SchoolServer.update("insert into class_wise_subject (acad_year, class_id, subject_id) values ('2083', 1, 1), ('2083', 1, 2)");
        SchoolServer.update("insert into exam (exam_name) values ('First Terminal')");
        ServiceActivity service = login();
        click(service, R.id.buttonExamScheduleSetup);
        ExamScheduleSetupActivity screen = next(service, ExamScheduleSetupActivity.class);
        ListView list = loaded(screen);
        // Row 1 is Science, so rows follow subject id order, the same order the saved-row query
        // below uses.
        assertEquals("Science", ((TextView) list.getChildAt(1).findViewById(R.id.subjectName)).getText().toString());

        enter(list, 0, "2083/09/10", "4", "100", "40");
        // This date uses a dash pattern without zero padding, unlike the slash date in row 0.
        enter(list, 1, "2083-9-12", "3", "50", "20");
        click(screen, R.id.btnSave);
        // The save answers asynchronously, so the test waits for the success text in the dialog
        // before it reads the database.
        waitFor(() -> "Data saved successful.".equals(dialogText()));
        JSONArray saved = SchoolServer.rows("select exam_date_bs, exam_date_ad, full_mark, pass_mark from exam_schedule order by subject_id");
        // The slash-pattern BS date 2083/09/10 is stored with the AD date 2026/12/25, and marks
        // come back from the database with two decimals.
        assertEquals("2026/12/25", saved.getJSONObject(0).getString("exam_date_ad"));
        assertEquals("100.00", saved.getJSONObject(0).getString("full_mark"));
        // a BS date in another pattern is kept, with no AD date
        assertEquals("2083-9-12", saved.getJSONObject(1).getString("exam_date_bs"));
        assertEquals("", saved.getJSONObject(1).getString("exam_date_ad"));

        // The activity is built directly rather than through the service menu, so anything shown
        // on it can only come from the saved rows.
        ExamScheduleSetupActivity reopened = Robolectric.buildActivity(ExamScheduleSetupActivity.class).setup().get();
        ListView again = loaded(reopened);
        assertEquals("2083/09/10", ((EditText) again.getChildAt(0).findViewById(R.id.examDateBs)).getText().toString());
        // A pass mark typed as 20 is shown back as the stored decimal 20.00.
        assertEquals("20.00", ((EditText) again.getChildAt(1).findViewById(R.id.passMark)).getText().toString());

        click(reopened, R.id.btnPrint);
        next(reopened, HtmlViewerActivity.class);
        // Site.HTML_CONTENT[0] is where the printed markup is read from once the viewer has
        // opened.
        assertTrue(Site.HTML_CONTENT[0].contains("2083/09/10"));
        assertTrue(Site.HTML_CONTENT[0].contains("Exam Schedule List"));
    }

    @Test
    public void savingAClassWithNoSubjectsClosesTheDialog() throws Exception {
        SchoolServer.update("insert into class (class_name) values ('One')");
        SchoolServer.update("insert into exam (exam_name) values ('First Terminal')");
        ServiceActivity service = login();
        click(service, R.id.buttonExamScheduleSetup);
        ExamScheduleSetupActivity screen = next(service, ExamScheduleSetupActivity.class);
        // Lets the opening requests finish, so the save runs against a class that has no subject
        // rows.
        settle();
        click(screen, R.id.btnSave);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedOpeningRequestClosesTheDialog() throws Exception {
        ServiceActivity service = login();
        // The table is dropped after login, so only the schedule screen's own first request fails.
        SchoolServer.update("drop table acad_year");
        click(service, R.id.buttonExamScheduleSetup);
        next(service, ExamScheduleSetupActivity.class);
        // The failure is reported by a toast, and the dialog must be closed as well.
        waitFor(() -> "Fail to get response..".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
