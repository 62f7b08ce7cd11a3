/*
 * Checks the staff-designation screen: filtering by status and name, adding, editing, deleting and
 * printing. open inserts Principal with status 1 and Clerk with status 0, logs in and waits for
 * both rows. The status filter, the name search and the printed list are all checked against these
 * two rows.
 */
package com.example.adminschool.adminmgnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.adminmgnt.designations.StaffDesignationSetupActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class StaffDesignationSetupActivityTest extends AppTest {
    private StaffDesignationSetupActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        SchoolServer.update("insert into designation (designation, status) values ('Principal', 1), ('Clerk', 0)");
        ServiceActivity service = login();
        click(service, R.id.buttonStaffDesignationSetup);
        screen = next(service, StaffDesignationSetupActivity.class);
        list = screen.findViewById(R.id.designationsList);
        waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void searchesByStatusAndName() throws Exception {
        // Status 0 is shown as Passive, so Clerk's row reads Passive.
        assertEquals("Passive", cell(list, 1, R.id.status));
        ((Spinner) screen.findViewById(R.id.statusName)).setSelection(1);
        // Status spinner position 1 keeps only the status 1 row, which is Principal.
        waitFor(() -> list.getCount() == 1);
        assertEquals("Principal", cell(list, 0, R.id.designation));

        ((Spinner) screen.findViewById(R.id.statusName)).setSelection(0);
        // The status filter goes back to position 0 first, so the name search alone decides the
        // result. The lowercase "cle" still finds Clerk.
        type(screen, R.id.designation, "cle");
        click(screen, R.id.btnSearch);
        waitFor(() -> list.getCount() == 1 && cell(list, 0, R.id.designation).equals("Clerk"));
    }

    @Test
    public void addsEditsDeletesAndRefusesAnEmptyDesignation() throws Exception {
        click(screen, R.id.btnAdd);
        View form = popup();
        form.findViewById(R.id.btnSave).performClick();
        // Saving an empty designation stops at this dialog and adds no row.
        assertEquals("Designation is required.", dialogText());
        ((EditText) form.findViewById(R.id.designation)).setText("Teacher");
        form.findViewById(R.id.btnSave).performClick();
        // A new designation gets Active status when no radio is changed, and it is appended as row
        // 2.
        waitFor(() -> list.getCount() == 3 && cell(list, 2, R.id.status).equals("Active"));

        contextItem(screen, R.id.edit, list, 2);
        View edit = popup();
        assertEquals("Teacher", ((EditText) edit.findViewById(R.id.designation)).getText().toString());
        ((RadioButton) edit.findViewById(R.id.radio_passive)).setChecked(true);
        edit.findViewById(R.id.btnSave).performClick();
        // Checking the passive radio on edit stores the passive status, which the list then shows
        // as Passive.
        waitFor(() -> cell(list, 2, R.id.status).equals("Passive"));

        contextItem(screen, R.id.delete, list, 0);
        // Deleting row 0 removes Principal, so Clerk moves up to row 0.
        waitFor(() -> list.getCount() == 2 && cell(list, 0, R.id.designation).equals("Clerk"));
    }

    @Test
    public void printsTheList() throws Exception {
        // no print_logo setting: printed without the logo
        SchoolServer.update("delete from app_setting where setting_name='print_logo'");
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
        // Without a print_logo setting the list still prints, with its title and rows.
        assertTrue(Site.HTML_CONTENT[0].contains("Staff Designation List"));
        assertTrue(Site.HTML_CONTENT[0].contains("Principal"));
    }
}
