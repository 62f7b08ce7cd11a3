/*
 * Robolectric tests of the theory/practical setup screen, which pairs a theory subject with a
 * practical subject for a class and year, each with a percentage weight. The first test seeds one
 * class, four subjects and one pairing (Science 75, Science Practical 25). It then drives add,
 * edit, print and delete through the list and popup form. Along the way it trips each form check
 * in turn: no distinct subjects chosen, percentages not adding up to 100, and a percentage that is
 * not a number. The second test runs with no class seeded.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.examination.theorypracticalsetup.TheoryPracticalSetupActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class TheoryPracticalSetupActivityTest extends AppTest {

    @Test
    public void listsAddsEditsDeletesPrintsAndChecksTheForm() throws Exception {
        SchoolServer.update("insert into class (class_name) values ('One')");
        SchoolServer.update("insert into subject (subject_name) values ('English'), ('English Practical'), ('Science'), ('Science Practical')");
        // Subject ids 3 and 4 are Science and Science Practical by insert order, as the check on
        // the practical column below bears out.
        SchoolServer.update("insert into th_pr_setup (acad_year, class_id, sub_th_id, sub_pr_id, th_per, pr_per) values ('2083', 1, 3, 4, 75, 25)");
        ServiceActivity service = login();
        click(service, R.id.buttonTheoryORPracticalSetup);
        TheoryPracticalSetupActivity screen = next(service, TheoryPracticalSetupActivity.class);
        ListView list = screen.findViewById(R.id.thPrList);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        assertEquals("Science Practical", cell(list, 0, R.id.practical));

        click(screen, R.id.btnAdd);
        View form = popup();
        Spinner theory = form.findViewById(R.id.theorySubjectName);
        Spinner practical = form.findViewById(R.id.practicalSubjectName);
        // Both spinners list all four subjects, and saving before any choice is refused with the
        // subject message.
        waitFor(() -> theory.getCount() == 4 && practical.getCount() == 4);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Choose a Theory Subject and another Practical Subject.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // Position 1 is English Practical and theory stays at English, so 75 + 20 = 95 fails the
        // sum check.
        practical.setSelection(1);
        ((EditText) form.findViewById(R.id.theoryPer)).setText("75");
        ((EditText) form.findViewById(R.id.practicalPer)).setText("20");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Theory % and Practical % must add up to 100.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.practicalPer)).setText("x");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Theory % and Practical % must be numbers.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.practicalPer)).setText("25");
        form.findViewById(R.id.btnSave).performClick();
        // 75 + 25 = 100 passes, and the new pairing is listed after the seeded one.
        waitFor(() -> list.getCount() == 2);
        assertEquals("English", cell(list, 1, R.id.theory));
        assertEquals("English Practical", cell(list, 1, R.id.practical));

        contextItem(screen, R.id.edit, list, 1);
        View edit = popup();
        // The stored 75 comes back with two decimals.
        assertEquals("75.00", ((EditText) edit.findViewById(R.id.theoryPer)).getText().toString());
        // The practical spinner is waited on until it selects English Practical, so the save keeps
        // that subject.
        waitFor(() -> ((Spinner) edit.findViewById(R.id.practicalSubjectName)).getSelectedItemPosition() == 1);
        ((EditText) edit.findViewById(R.id.theoryPer)).setText("80");
        ((EditText) edit.findViewById(R.id.practicalPer)).setText("20");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> cell(list, 1, R.id.theoryPer).equals("80.00"));

        SchoolServer.update("delete from app_setting where setting_name='print_logo'");
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("English Practical"));

        // Deleting row 0 removes the seeded Science pairing and leaves the English one.
        contextItem(screen, R.id.delete, list, 0);
        waitFor(() -> list.getCount() == 1 && cell(list, 0, R.id.theory).equals("English"));
    }

    @Test
    public void withNoClassTheDialogClosesAndAddStillOpensTheForm() throws Exception {
        ServiceActivity service = login();
        click(service, R.id.buttonTheoryORPracticalSetup);
        TheoryPracticalSetupActivity screen = next(service, TheoryPracticalSetupActivity.class);
        settle();
        // With no class rows, the latest dialog must be closed once loading settles, and Add must
        // still show its form.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.btnAdd);
        assertTrue(popup().isShown());
    }
}
