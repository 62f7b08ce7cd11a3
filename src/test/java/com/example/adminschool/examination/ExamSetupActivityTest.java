/*
 * Exercises the exam list screen: adding an exam through the popup form, renaming one through the
 * context menu, printing and deleting. Each step waits for the list to reload from the server.
 * Setup seeds two exams and waits until both are listed before any test acts.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.examination.examsetup.ExamSetupActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ExamSetupActivityTest extends AppTest {
    private ExamSetupActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        SchoolServer.update("insert into exam (exam_name) values ('First Terminal'), ('Final')");
        ServiceActivity service = login();
        click(service, R.id.buttonExamSetup);
        screen = next(service, ExamSetupActivity.class);
        list = screen.findViewById(R.id.examSetupList);
        // Row indices in the tests depend on this seed order: 0 is First Terminal and 1 is Final.
        waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void adds() throws Exception {
        click(screen, R.id.btnAdd);
        View form = popup();
        ((EditText) form.findViewById(R.id.examName)).setText("Second Terminal");
        form.findViewById(R.id.btnSave).performClick();
        // The new exam is appended as the third row once the list reloads.
        waitFor(() -> list.getCount() == 3 && cell(list, 2, R.id.examination).equals("Second Terminal"));
    }

    @Test
    public void editsDeletesAndPrints() throws Exception {
        // Chooses edit from the context menu of row 1, so the form should open filled with Final.
        contextItem(screen, R.id.edit, list, 1);
        View form = popup();
        assertEquals("Final", ((EditText) form.findViewById(R.id.examName)).getText().toString());
        ((EditText) form.findViewById(R.id.examName)).setText("Final Exam");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> cell(list, 1, R.id.examination).equals("Final Exam"));

        // with no print_logo setting the report is printed without the logo
        SchoolServer.update("delete from app_setting where setting_name='print_logo'");
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("Final Exam"));

        // Deleting row 0 must leave only the renamed Final Exam, which shows that the delete
        // removed First Terminal and not the edited row.
        contextItem(screen, R.id.delete, list, 0);
        waitFor(() -> list.getCount() == 1 && cell(list, 0, R.id.examination).equals("Final Exam"));
    }
}
