/*
 * Tests class-wise subject setup over a small data set: two classes, two subjects, one subject
 * group and one compulsory subject for class 1. The first test adds a subject, which is refused
 * without a group and then saved with one picked from the group list. It then sets that row back
 * to compulsory by group id, deletes the other row and prints the list. The second test manages
 * subject groups from inside the add form: it adds a group, edits it through the long-click menu
 * and deletes another group, checking the list after each step.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.examination.classwisesubjectsetup.ClassWiseSubjectSetupActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ClassWiseSubjectSetupActivityTest extends AppTest {
    private ClassWiseSubjectSetupActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        SchoolServer.update("insert into class (class_name) values ('One'), ('Two')");
        SchoolServer.update("insert into subject (subject_name) values ('English'), ('Science')");
        SchoolServer.update("insert into subject_group (acad_year, class_id, subject_group) values ('2083', 1, 'Optional I')");
        // Group id 0 marks a subject that belongs to no group, which the list shows as "Compulsory
        // Subject".
        SchoolServer.update("insert into class_wise_subject (acad_year, class_id, subject_id, subject_group_id) values ('2083', 1, 1, 0)");
        ServiceActivity service = login();
        click(service, R.id.buttonClassWiseSubjectSetup);
        screen = next(service, ClassWiseSubjectSetupActivity.class);
        list = screen.findViewById(R.id.classWiseSubjectSetupList);
        waitFor(() -> list.getCount() == 1);
    }

    @Test
    public void addsASubjectWithAGroupEditsAndDeletes() throws Exception {
        assertEquals("Compulsory Subject", cell(list, 0, R.id.subjectGroup));
        click(screen, R.id.btnAdd);
        View form = popup();
        Spinner subject = form.findViewById(R.id.subjectName);
        // Both seeded subjects are offered in the subject spinner.
        waitFor(() -> subject.getCount() == 2);
        form.findViewById(R.id.btnSave).performClick();
        // The form is refused until a subject group is chosen.
        assertEquals("Please choose the Subject Group.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        form.findViewById(R.id.btnSubGroup).performClick();
        ListView groups = popup().findViewById(R.id.subjectGroupList);
        // The group list has one more entry than the single seeded group row; position 1 is the
        // seeded Optional I.
        waitFor(() -> groups.getAdapter() != null && groups.getCount() == 2);
        groups.performItemClick(null, 1, 1);
        assertEquals("Optional I", ((EditText) form.findViewById(R.id.subjectGroup)).getText().toString());
        // Position 1 of the subject spinner is Science, the subject not yet set up.
        subject.setSelection(1);
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getCount() == 2);
        assertEquals("Science", cell(list, 1, R.id.subjectName));
        assertEquals("Optional I", cell(list, 1, R.id.subjectGroup));

        // Edits the new Science row through the list's context menu.
        contextItem(screen, R.id.edit, list, 1);
        View edit = popup();
        // The edit form is ready once its spinner preselects Science.
        waitFor(() -> ((Spinner) edit.findViewById(R.id.subjectName)).getSelectedItemPosition() == 1);
        ((EditText) edit.findViewById(R.id.subjectGroupId)).setText("0");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> cell(list, 1, R.id.subjectGroup).equals("Compulsory Subject"));

        // Deleting row 0 removes English, so Science moves up to the only row.
        contextItem(screen, R.id.delete, list, 0);
        waitFor(() -> list.getCount() == 1 && cell(list, 0, R.id.subjectName).equals("Science"));

        // Removes the print_logo setting, so the printout is produced with no logo setting
        // present.
        SchoolServer.update("delete from app_setting where setting_name='print_logo'");
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("Science"));
    }

    /** Chooses the item (0 Edit, 1 Delete) of the popup menu shown last. */
    private static void menuItem(int position) {
        // Passing the child view and then idling the main looper runs the menu's handler and any
        // work it posts before the caller looks for the next popup.
        ListView items = (ListView) popup();
        items.performItemClick(items.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void managesSubjectGroups() throws Exception {
        // The group list is reached only through the Save form's group button, so the add form is
        // opened first.
        click(screen, R.id.btnAdd);
        popup().findViewById(R.id.btnSubGroup).performClick();
        View groupList = popup();
        ListView groups = groupList.findViewById(R.id.subjectGroupList);
        waitFor(() -> groups.getAdapter() != null && groups.getCount() == 2);

        groupList.findViewById(R.id.btnAdd).performClick();
        View groupForm = popup();
        // Save stays disabled while the group name is empty and turns on once text is typed.
        assertFalse(groupForm.findViewById(R.id.btnSave).isEnabled());
        ((EditText) groupForm.findViewById(R.id.subjectGroup)).setText("Optional II");
        assertTrue(groupForm.findViewById(R.id.btnSave).isEnabled());
        groupForm.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "Data Create Successful.".equals(dialogText()));
        // The success dialog has to be closed with its own dismiss button before the group list
        // reloads.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss).performClick();
        // The new group is appended as the third entry, at position 2.
        waitFor(() -> groups.getCount() == 3);
        assertEquals("Optional II", cell(groups, 2, R.id.subjectGroup));

        // The long-click listener is called directly on the child view, which opens the
        // Edit/Delete menu.
        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(2), 2, 2);
        menuItem(0);
        View edit = popup();
        assertEquals("Optional II", ((EditText) edit.findViewById(R.id.subjectGroup)).getText().toString());
        ((EditText) edit.findViewById(R.id.subjectGroup)).setText("Optional 2");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "Data Successfully Updated.".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss).performClick();
        waitFor(() -> cell(groups, 2, R.id.subjectGroup).equals("Optional 2"));

        // Deleting position 1 removes Optional I, so the renamed group moves up to position 1.
        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(1), 1, 1);
        menuItem(1);
        waitFor(() -> groups.getCount() == 2 && cell(groups, 1, R.id.subjectGroup).equals("Optional 2"));
    }
}
