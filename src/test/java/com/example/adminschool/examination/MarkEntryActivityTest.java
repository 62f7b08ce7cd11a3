/*
 * Tests the mark entry screen for one exam, class and section, opened directly with intent extras
 * over the rows from ExamData.seed. The test picks English from the subject popup and checks the
 * mark field's range and format errors. It then saves a mark and an absence and checks the stored
 * values. Finally it reopens the screen to see them reloaded, prints the collection form, and
 * checks the message for a teacher who has no routine for the class.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.examination.resultprocessing.markentry.MarkEntryActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MarkEntryActivityTest extends AppTest {

    /**
     * Opens the subject picker and clicks its first entry. popup() is compared with the popup
     * captured before the click, so an older popup is not read by mistake. waitFor returns the
     * list once the lambda yields it, after the picker holds both subjects. Then it waits for one
     * mark row per seeded student.
     */
    private static ListView pickEnglish(MarkEntryActivity screen) throws Exception {
        View before = popup();
        click(screen, R.id.btnSub);
        ListView subjects = waitFor(() -> {
            ListView list = popup() == before ? null : popup().findViewById(R.id.exam_schedule_list);
            return list != null && list.getAdapter() != null && list.getCount() == 2 ? list : null;
        });
        subjects.performItemClick(null, 0, 0);
        ListView marks = screen.findViewById(R.id.markEntryList);
        waitFor(() -> marks.getAdapter() != null && marks.getChildCount() == 3);
        return marks;
    }

    private static EditText mark(ListView marks, int row) {
        return marks.getChildAt(row).findViewById(R.id.obt_mark);
    }

    @Test
    public void entersChecksSavesReloadsAndPrintsMarks() throws Exception {
        ExamData.seed();
        login();
        Intent intent = new Intent().putExtra("acad_year", "2083").putExtra("exam_id", "1").putExtra("exam_name", "First Terminal")
                .putExtra("class_id", "1").putExtra("class_name", "Ten").putExtra("sec", "A").putExtra("sort_by", "roll_no");
        MarkEntryActivity screen = Robolectric.buildActivity(MarkEntryActivity.class, intent).setup().get();
        ListView marks = pickEnglish(screen);
        // The full mark shown is English's scheduled full mark of 100.
        assertEquals("100.00", ((EditText) screen.findViewById(R.id.fullMark)).getText().toString());
        // Row 1 already holds a seeded mark of 35.
        assertEquals("35", mark(marks, 1).getText().toString());

        // A mark above the full mark is cleared from the field and an error is set on it.
        mark(marks, 0).setText("120");
        assertEquals("", mark(marks, 0).getText().toString());
        assertEquals("Mark must be from 0 to the full mark 100.00.", mark(marks, 0).getError().toString());
        // Text that is neither a number nor one of the letters A or E gets a different error.
        mark(marks, 0).setText("x");
        assertEquals("Enter a number, A (absent) or E.", mark(marks, 0).getError().toString());
        mark(marks, 0).setText("78");
        mark(marks, 1).setText("A");
        click(screen, R.id.btnSave);
        // the progress dialog stays until the save answers
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "Mark Successfully updated for English".equals(dialogText()));
        ShadowDialog.getLatestDialog().dismiss();
        // Ordering by adm_id matches the list rows, so row 0 is the first student.
        JSONArray saved = SchoolServer.rows("select obt_mark from mark_entry where exam_id=1 and subject_id=1 order by adm_id");
        assertEquals("78.00", saved.getJSONObject(0).getString("obt_mark"));
        assertEquals("-1.00", saved.getJSONObject(1).getString("obt_mark"));

        MarkEntryActivity reopened = Robolectric.buildActivity(MarkEntryActivity.class, intent).setup().get();
        ListView again = pickEnglish(reopened);
        // On reload, 78.00 is shown as 78 and -1.00 is shown as A again.
        assertEquals("78", mark(again, 0).getText().toString());
        assertEquals("A", mark(again, 1).getText().toString());

        click(reopened, R.id.btnPrintCollectionFrom);
        next(reopened, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("Bikash Thapa"));

        // a teacher with no subject of this class in the routine
        SchoolServer.update("insert into staff (name, user_name, password, role_id) values ('Teacher', 'teacher', 'teacher', 2)");
        // Points the current user at the inserted teacher, so the subject picker looks up that
        // user's routine, which has no entry for this class.
        Site.userId[0] = "2";
        click(reopened, R.id.btnSub);
        waitFor(() -> "Routine has not been finalized for you....".equals(dialogText()));
    }
}
