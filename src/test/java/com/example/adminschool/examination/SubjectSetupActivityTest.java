/*
 * Robolectric tests of the subject setup screen, reached from the service menu after login. open()
 * seeds two subjects, English as primary and Science as not, then waits until both rows are
 * listed. Each test then works through the screen's list and popup form (add, edit, print, delete)
 * and checks the rows shown.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.examination.subjectsetup.SubjectSetupActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SubjectSetupActivityTest extends AppTest {
    private SubjectSetupActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        SchoolServer.update("insert into subject (code, subject_name, short_name, is_primary) values ('001', 'English', 'ENG', 1), ('002', 'Science', 'SCI', 0)");
        ServiceActivity service = login();
        click(service, R.id.buttonSubjectSetup);
        screen = next(service, SubjectSetupActivity.class);
        list = screen.findViewById(R.id.subjectSetupList);
        // Both tests read rows by position, so they must not start until the two seeded subjects
        // are listed in insert order.
        waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void adds() throws Exception {
        // English was seeded with is_primary 1, which the row shows as Yes.
        assertEquals("Yes", cell(list, 0, R.id.isPrimary));
        click(screen, R.id.btnAdd);
        View form = popup();
        ((EditText) form.findViewById(R.id.code)).setText("003");
        ((EditText) form.findViewById(R.id.subjectName)).setText("Mathematics");
        ((EditText) form.findViewById(R.id.shortName)).setText("MTH");
        ((RadioGroup) form.findViewById(R.id.isPrimaryGroup)).check(R.id.radio_yes);
        form.findViewById(R.id.btnSave).performClick();
        // The new subject lands at position 2, after the two seeded ones.
        waitFor(() -> list.getCount() == 3);
        assertEquals("Mathematics", cell(list, 2, R.id.subjectName));
        assertEquals("Yes", cell(list, 2, R.id.isPrimary));
    }

    @Test
    public void editsDeletesAndPrints() throws Exception {
        contextItem(screen, R.id.edit, list, 1);
        View form = popup();
        // Row 1 is Science, seeded with is_primary 0, so the form opens with No checked.
        assertEquals(R.id.radio_no, ((RadioGroup) form.findViewById(R.id.isPrimaryGroup)).getCheckedRadioButtonId());
        ((EditText) form.findViewById(R.id.shortName)).setText("SC");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> cell(list, 1, R.id.shortName).equals("SC"));

        // Printing is checked with the print_logo setting removed, and the printed HTML must list
        // Science.
        SchoolServer.update("delete from app_setting where setting_name='print_logo'");
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("Science"));

        contextItem(screen, R.id.delete, list, 0);
        // Deleting row 0, English, leaves only Science.
        waitFor(() -> list.getCount() == 1 && cell(list, 0, R.id.subjectName).equals("Science"));
    }
}
