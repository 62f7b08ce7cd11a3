/*
 * Tests result processing over the ExamData seed. Each test opens the processing screen with
 * intent extras, starts processing, and checks the percentages, ranks and pass state in the list
 * against the result_process rows. The tests cover reprocessing after a mark changes, a database
 * trigger that makes some rank updates fail, a final exam weighted from its final_config rows, and
 * a class with no marks.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.examination.resultprocessing.resultprocess.ResultProcessActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ResultProcessActivityTest extends AppTest {

    @Before
    public void seed() throws Exception {
        ExamData.seed();
    }

    /**
     * Opens the screen for year 2083, section A, ranking by total and ordering by roll number;
     * only the exam and class vary between tests.
     */
    private static ResultProcessActivity open(String examId, String classId) {
        Intent intent = new Intent().putExtra("acad_year", "2083").putExtra("exam_id", examId).putExtra("exam_name", "Exam")
                .putExtra("class_id", classId).putExtra("class_name", "Ten").putExtra("sec", "A").putExtra("rank_by", "total").putExtra("order_by", "roll_no");
        return Robolectric.buildActivity(ResultProcessActivity.class, intent).setup().get();
    }

    /**
     * Starts processing and waits for all three students, with the first row's status reading
     * DONE.
     */
    private static ListView processed(ResultProcessActivity screen) throws Exception {
        ListView list = screen.findViewById(R.id.rpList);
        click(screen, R.id.startProcessing);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 3
                && "DONE".equals(cell(list, 0, R.id.status)));
        return list;
    }

    /**
     * Reads one student's stored result for one exam through a parameterised query.
     */
    private static JSONObject result(String examId, int admId) throws Exception {
        return SchoolServer.row("select * from result_process where exam_id=? and adm_id=?", examId, admId);
    }

    @Test
    public void processesRanksAndReprocessesAfterAMarkChanges() throws Exception {
        ResultProcessActivity screen = open("1", "1");
        ListView list = processed(screen);
        // Asha 80+90, Bikash 35+95 (English below its pass mark 40), Chandra 85+85
        assertEquals("85.00", cell(list, 0, R.id.per));
        assertEquals("65.00", cell(list, 1, R.id.per));
        assertEquals("", cell(list, 1, R.id.rank));
        // Asha's stored division is Distinction with GPA 3.80, while Bikash's is Fail with result
        // 0.
        assertEquals("Distinction", result("1", 1).getString("division"));
        assertEquals("3.80", result("1", 1).getString("gpa"));
        assertEquals("Fail", result("1", 2).getString("division"));
        assertEquals("0", result("1", 2).getString("result"));
        // the tie at 170 takes ranks 1 and 2 in the order the rows come
        assertEquals("3", String.valueOf(Integer.parseInt(cell(list, 0, R.id.rank)) + Integer.parseInt(cell(list, 2, R.id.rank))));

        // Raising English to its pass mark of 40 makes Bikash pass, at (40 + 95) / 2 = 67.50,
        // ranked 3rd behind the two totals of 170.
        SchoolServer.update("update mark_entry set obt_mark=40 where exam_id=1 and adm_id=2 and subject_id=1");
        click(screen, R.id.startProcessing);
        waitFor(() -> cell(list, 1, R.id.rank).equals("3"));
        assertEquals("67.50", cell(list, 1, R.id.per));
        assertEquals("First", result("1", 2).getString("division"));
        // Reprocessing replaces the exam's rows instead of adding to them, so there are still
        // three.
        assertEquals(3, SchoolServer.rows("select id from result_process where exam_id=1").length());

        // when nobody passes there is no rank to give, and the list still comes back
        SchoolServer.update("update mark_entry set obt_mark=10 where exam_id=1");
        click(screen, R.id.startProcessing);
        waitFor(() -> cell(list, 0, R.id.per).equals("10.00") && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", cell(list, 0, R.id.rank));
    }

    @Test
    public void aFailedRankUpdateStillReloadsTheList() throws Exception {
        // The trigger rejects any update to Chandra's result_process row, adm_id 3, so only that
        // rank save fails.
        SchoolServer.update("create trigger no_rank before update on result_process for each row"
                + " if new.adm_id = 3 then signal sqlstate '45000'; end if");
        ListView list = processed(open("1", "1"));
        // Asha's rank is saved, Chandra's update fails
        assertFalse(cell(list, 0, R.id.rank).isEmpty());
        assertEquals("", cell(list, 2, R.id.rank));
        // The progress dialog is closed even though one update failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weightsAFinalExamFromItsConfig() throws Exception {
        // For main exam 2, exam 1 counts 40 percent and exam 2 counts 60 percent, per subject.
        SchoolServer.update("insert into final_config (acad_year, class_id, exam_id, per, main_exam_id) values ('2083', 1, 1, 40, 2), ('2083', 1, 2, 60, 2)");
        // The final exam's own marks, with -1 recording Chandra as absent in Maths.
        SchoolServer.update("insert into mark_entry (acad_year, exam_id, class_id, section_id, subject_id, adm_id, roll_no, obt_mark) values"
                + " ('2083', 2, 1, 'A', 1, 1, 1, 70), ('2083', 2, 1, 'A', 2, 1, 1, 80), ('2083', 2, 1, 'A', 1, 2, 2, 50), ('2083', 2, 1, 'A', 2, 2, 2, 60),"
                + " ('2083', 2, 1, 'A', 1, 3, 3, 90), ('2083', 2, 1, 'A', 2, 3, 3, -1)");
        ListView list = processed(open("2", "1"));
        // Asha: English 0.4*80 + 0.6*70 = 74, Maths 0.4*90 + 0.6*80 = 84
        assertEquals("158.00", result("2", 1).getString("total"));
        // Asha's 74 + 84 = 158 over two subjects gives 79.00 percent.
        assertEquals("79.00", cell(list, 0, R.id.per));
        // Bikash: English 0.4*35 + 0.6*50 = 44, Maths 0.4*95 + 0.6*60 = 74: a pass over the two exams
        assertEquals("118.00", result("2", 2).getString("total"));
        // Bikash's failing 35 in exam 1 does not decide the result, because the weighted 44 clears
        // the pass mark.
        assertEquals("1", result("2", 2).getString("result"));
        // Chandra was absent in the final's Maths
        assertEquals("0", result("2", 3).getString("result"));
        // Only the two passing students are ranked, 158 ahead of 118.
        assertEquals("1", cell(list, 0, R.id.rank));
        assertEquals("2", cell(list, 1, R.id.rank));
    }

    @Test
    public void aClassWithNoMarksGetsNoResult() throws Exception {
        // Class 2 has no marks in the seed.
        ResultProcessActivity screen = open("1", "2");
        click(screen, R.id.startProcessing);
        waitFor(() -> "No marks entered for this class.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, SchoolServer.rows("select id from result_process").length());
        // No result rows are written and the list is never given an adapter.
        assertNull(((ListView) screen.findViewById(R.id.rpList)).getAdapter());
    }
}
