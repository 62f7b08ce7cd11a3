/*
 * Checks the class-setup screen: listing, adding, editing, deleting and printing classes. open
 * inserts two classes at level 1, with marksheet types 1 and 2, before logging in and opening the
 * screen. It waits for both classes to be listed, so every test starts from those two rows in
 * insert order.
 */
package com.example.adminschool.adminmgnt;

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
import com.example.adminschool.adminmgnt.classes.ClassSetupActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ClassSetupActivityTest extends AppTest {
    private ClassSetupActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        // Class Two gets marksheet type 2, which the list shows as Grade.
        SchoolServer.update("insert into class (class_name, level_id, marksheet_type_id) values ('One', 1, 1), ('Two', 1, 2)");
        ServiceActivity service = login();
        click(service, R.id.buttonClassSetup);
        screen = next(service, ClassSetupActivity.class);
        list = screen.findViewById(R.id.classesList);
        waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void listsAddsAndRefusesAnEmptyName() throws Exception {
        assertEquals("One", cell(list, 0, R.id.className));
        assertEquals("Grade", cell(list, 1, R.id.marksheetTypeName));

        click(screen, R.id.btnAdd);
        View form = popup();
        Spinner level = form.findViewById(R.id.levelName);
        // The form's spinners fill separately: three levels and two marksheet types. Waiting for
        // both keeps the later selection from landing on an empty spinner.
        waitFor(() -> level.getCount() == 3 && ((Spinner) form.findViewById(R.id.marksheetType)).getCount() == 2);
        form.findViewById(R.id.btnSave).performClick();
        // With no class name, saving stops at a dialog and the list keeps its two rows.
        assertEquals("Class Name is required.", dialogText());

        ((EditText) form.findViewById(R.id.className)).setText("Nine");
        // Level position 2 is listed as Secondary, and the semester box shows as Yes in the list.
        level.setSelection(2);
        ((android.widget.CheckBox) form.findViewById(R.id.useSemesterSystem)).setChecked(true);
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getCount() == 3);
        assertEquals("Nine", cell(list, 2, R.id.className));
        assertEquals("Secondary", cell(list, 2, R.id.levelName));
        assertEquals("Yes", cell(list, 2, R.id.semesterSystem));
    }

    @Test
    public void editsAndDeletes() throws Exception {
        contextItem(screen, R.id.edit, list, 1);
        View form = popup();
        assertEquals("Two", ((EditText) form.findViewById(R.id.className)).getText().toString());
        // The wait lasts until the marksheet spinner has moved to position 1, the class's stored
        // type. After the save, row 1 must still read Grade.
        waitFor(() -> ((Spinner) form.findViewById(R.id.marksheetType)).getSelectedItemPosition() == 1);
        ((EditText) form.findViewById(R.id.className)).setText("Two A");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> cell(list, 1, R.id.className).equals("Two A"));
        assertEquals("Grade", cell(list, 1, R.id.marksheetTypeName));

        // Deleting row 0 removes One, so the renamed Two A moves up to row 0.
        contextItem(screen, R.id.delete, list, 0);
        waitFor(() -> list.getCount() == 1);
        assertEquals("Two A", cell(list, 0, R.id.className));
    }

    @Test
    public void printsTheList() throws Exception {
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("Sample Secondary School"));
        assertTrue(Site.HTML_CONTENT[0].contains("resources/images/logo.png"));
        // The printed table holds each class name in its own cell. With print_logo present, the
        // page also links the logo image.
        assertTrue(Site.HTML_CONTENT[0].contains(">Two</td>"));

        // Removing the print_logo setting must not stop the list from printing; the viewer still
        // opens.
        SchoolServer.update("delete from app_setting where setting_name='print_logo'");
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
    }
}
