/*
 * Tests the remarks setup screen: adding a remark, changing a remark's status through the context
 * menu, printing and deleting. The list must show each stored status as Active or Passive. Setup
 * seeds one active and one passive remark and waits until both are listed.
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
import com.example.adminschool.examination.remarks.RemarksSetupActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class RemarksSetupActivityTest extends AppTest {
    private RemarksSetupActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        // Status 1 is shown as Active and status 0 as Passive.
        SchoolServer.update("insert into remarks (remarks, status) values ('Excellent', 1), ('Needs improvement', 0)");
        ServiceActivity service = login();
        click(service, R.id.buttonRemarksSetup);
        screen = next(service, RemarksSetupActivity.class);
        list = screen.findViewById(R.id.remarksList);
        waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void adds() throws Exception {
        assertEquals("Passive", cell(list, 1, R.id.status));
        click(screen, R.id.btnAdd);
        View form = popup();
        ((EditText) form.findViewById(R.id.remarks)).setText("Good");
        form.findViewById(R.id.btnSave).performClick();
        // A remark saved without touching the status radio group is listed as Active.
        waitFor(() -> list.getCount() == 3 && cell(list, 2, R.id.remarks).equals("Good") && cell(list, 2, R.id.status).equals("Active"));
    }

    @Test
    public void editsDeletesAndPrints() throws Exception {
        contextItem(screen, R.id.edit, list, 1);
        View form = popup();
        // The edit form opens with the passive button checked for the status 0 remark.
        assertEquals(R.id.radio_passive, ((RadioGroup) form.findViewById(R.id.statusGroup)).getCheckedRadioButtonId());
        ((RadioGroup) form.findViewById(R.id.statusGroup)).check(R.id.radio_active);
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> cell(list, 1, R.id.status).equals("Active"));

        // Removing the setting covers printing without the logo.
        SchoolServer.update("delete from app_setting where setting_name='print_logo'");
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("Needs improvement"));

        // Deleting row 0, Excellent, must leave only the edited Needs improvement.
        contextItem(screen, R.id.delete, list, 0);
        waitFor(() -> list.getCount() == 1 && cell(list, 0, R.id.remarks).equals("Needs improvement"));
    }
}
