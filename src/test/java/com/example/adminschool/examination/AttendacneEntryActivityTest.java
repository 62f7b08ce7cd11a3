/*
 * Tests attendance entry for one exam, class and section, opening the screen directly from an
 * intent over the exam data. Typing a school-days figure limits each student's present days: a
 * larger value is cleared and marked with an error. Saving stores the school days on the exam
 * schedule, and a second screen built from the same intent shows the saved present days. A section
 * with no students shows a no-data toast, and saving it closes the progress dialog.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.examination.resultprocessing.attendanceentry.AttendacneEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AttendacneEntryActivityTest extends AppTest {

    /**
     * Class Ten, section A, has three students, so loading is complete once three row views are
     * laid out; child views are counted because days() reads the fields inside them.
     */
    private static ListView loaded(AttendacneEntryActivity screen) throws Exception {
        ListView list = screen.findViewById(R.id.attendanceEntryList);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return list;
    }

    /**
     * The row index is the position of a laid-out child view, which equals the list position only
     * while every row is visible.
     */
    private static EditText days(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.attendance);
    }

    @Test
    public void entersChecksSavesAndReloadsAttendance() throws Exception {
        ExamData.seed();
        Intent intent = new Intent().putExtra("acad_year", "2083").putExtra("exam_id", "1").putExtra("exam_name", "First Terminal")
                .putExtra("class_id", "1").putExtra("class_name", "Ten").putExtra("sec", "A").putExtra("sort_by", "roll_no");
        AttendacneEntryActivity screen = Robolectric.buildActivity(AttendacneEntryActivity.class, intent).setup().get();
        ListView list = loaded(screen);
        // With no attendance saved, the school-days field starts at "0".
        assertEquals("0", ((EditText) screen.findViewById(R.id.schoolDays)).getText().toString());

        type(screen, R.id.schoolDays, "100");
        days(list, 0).setText("120");
        // 120 exceeds the 100 school days, so the entry is cleared and the error names the limit.
        assertEquals("", days(list, 0).getText().toString());
        assertEquals("Present days are more than the school days 100.", days(list, 0).getError().toString());
        days(list, 0).setText("90");
        days(list, 1).setText("95");
        days(list, 2).setText("100");
        click(screen, R.id.btnSave);
        waitFor(() -> "Attendence Sucessfully Saved !!!".equals(dialogText()));
        // Class 1 has two subjects scheduled for exam 1, and the max over their rows must be 100,
        // the school days typed above.
        assertEquals("100", SchoolServer.row("select max(school_days) d from exam_schedule where exam_id=1 and class_id=1").getString("d"));

        // A new activity built from the same intent reloads from the server, which shows that the
        // present days were saved, not merely kept on screen.
        ListView again = loaded(Robolectric.buildActivity(AttendacneEntryActivity.class, intent).setup().get());
        assertEquals("90", days(again, 0).getText().toString());
        assertEquals("100", days(again, 2).getText().toString());
    }

    @Test
    public void savingASectionWithNoStudentsClosesTheDialog() throws Exception {
        ExamData.seed();
        Intent intent = new Intent().putExtra("acad_year", "2083").putExtra("exam_id", "1").putExtra("exam_name", "First Terminal")
                .putExtra("class_id", "1").putExtra("class_name", "Ten").putExtra("sec", "Z").putExtra("sort_by", "roll_no");
        AttendacneEntryActivity screen = Robolectric.buildActivity(AttendacneEntryActivity.class, intent).setup().get();
        // No student is enrolled in section Z, so loading ends with this toast and no rows.
        waitFor(() -> "No Data Found!!".equals(ShadowToast.getTextOfLatestToast()));
        click(screen, R.id.btnSave);
        // Saving an empty section still ends by closing the latest dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
