/*
 * Covers the final exam configuration screen, which lists the exams that feed a chosen main exam
 * for a class, each with a percentage. The main test seeds First Terminal at 40 toward Final and
 * selects Final to load that row. It then adds Second Terminal at 60, edits the first row to 30,
 * prints, and deletes a row, checking the list and database after each step. A second test checks
 * that the add form still opens when no class or exam exists.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.examination.finalconfig.FinalConfigSetupActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class FinalConfigSetupActivityTest extends AppTest {

    @Test
    public void listsAddsEditsDeletesPrints() throws Exception {
        SchoolServer.update("insert into class (class_name) values ('One')");
        SchoolServer.update("insert into exam (exam_name) values ('First Terminal'), ('Second Terminal'), ('Final')");
        // One config row: exam 1, First Terminal, counts 40 percent toward main exam 3, Final.
        SchoolServer.update("insert into final_config (acad_year, class_id, exam_id, per, main_exam_id) values ('2083', 1, 1, 40, 3)");
        ServiceActivity service = login();
        click(service, R.id.buttonFinalConfig);
        FinalConfigSetupActivity screen = next(service, FinalConfigSetupActivity.class);
        ListView list = screen.findViewById(R.id.finalConfigList);
        Spinner exam = screen.findViewById(R.id.examName);
        // The classId field reading 1 shows class One has been picked. The spinner's three entries
        // are the three seeded exams.
        waitFor(() -> exam.getCount() == 3 && ((EditText) screen.findViewById(R.id.classId)).getText().toString().equals("1"));
        // Lets the opening requests finish before the manual selection below is made.
        settle();
        // Position 2 is Final, the seeded row's main exam, so the list should show First Terminal
        // at 40.00.
        exam.setSelection(2);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        assertEquals("First Terminal", cell(list, 0, R.id.examName));
        // The stored per of 40 is shown with two decimals.
        assertEquals("40.00", cell(list, 0, R.id.percentage));

        click(screen, R.id.btnAdd);
        View form = popup();
        Spinner formExam = form.findViewById(R.id.examName);
        waitFor(() -> formExam.getCount() == 3);
        settle();
        // Position 1 is Second Terminal. Saving must wait until the form has copied its id 2 into
        // the examId field.
        formExam.setSelection(1);
        waitFor(() -> ((EditText) form.findViewById(R.id.examId)).getText().toString().equals("2"));
        ((EditText) form.findViewById(R.id.percentage)).setText("60");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getCount() == 2);
        // The added config is appended as the second row.
        assertEquals("Second Terminal", cell(list, 1, R.id.examName));

        contextItem(screen, R.id.edit, list, 0);
        View edit = popup();
        assertEquals("40.00", ((EditText) edit.findViewById(R.id.percentage)).getText().toString());
        // The edit form's exam spinner must be filled before saving, even though only the
        // percentage changes.
        waitFor(() -> ((Spinner) edit.findViewById(R.id.examName)).getCount() == 3);
        ((EditText) edit.findViewById(R.id.percentage)).setText("30");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> cell(list, 0, R.id.percentage).equals("30.00"));

        SchoolServer.update("delete from app_setting where setting_name='print_logo'");
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("Second Terminal"));

        // Deletes row 1, Second Terminal, the row added above.
        contextItem(screen, R.id.delete, list, 1);
        // Either a cleared list or one remaining row is accepted here; the database count below is
        // the firm check.
        waitFor(() -> list.getAdapter() == null || list.getCount() == 1);
        assertEquals(1, SchoolServer.rows("select id from final_config").length());
    }

    @Test
    public void addWithNoClassOrExamStillOpensTheForm() throws Exception {
        ServiceActivity service = login();
        click(service, R.id.buttonFinalConfig);
        FinalConfigSetupActivity screen = next(service, FinalConfigSetupActivity.class);
        settle();
        click(screen, R.id.btnAdd);
        assertTrue(popup().isShown());
    }
}
