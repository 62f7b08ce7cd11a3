/*
 * Drives the app-settings screen, opened from the service menu against the sample data, through
 * adding, editing, deleting and printing settings. Each test starts from open, which logs in, taps
 * the app-setup button and waits for the list to reach six rows. The edit test depends on the
 * sample data's row order: print_logo is row 0 and orgNameSize is row 2.
 */
package com.example.adminschool.adminmgnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.adminmgnt.appsetting.AppSettingsSetupActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsSetupActivityTest extends AppTest {
    private AppSettingsSetupActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        ServiceActivity service = login();
        click(service, R.id.buttonAppSetup);
        screen = next(service, AppSettingsSetupActivity.class);
        list = screen.findViewById(R.id.appSettingList);
        // The sample data holds six settings, and every later count in these tests is measured
        // from that number.
        waitFor(() -> list.getCount() == 6);
    }

    @Test
    public void adds() throws Exception {
        click(screen, R.id.btnAdd);
        View form = popup();
        ((EditText) form.findViewById(R.id.value)).setText("2");
        ((EditText) form.findViewById(R.id.settingName)).setText("receipt_copy_vertically");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getCount() == 7);
        // The new setting is appended last, at index 6, after the six existing rows.
        assertEquals("receipt_copy_vertically", cell(list, 6, R.id.settingName));
        assertEquals("2", cell(list, 6, R.id.value));
    }

    @Test
    public void editChangesWhatReportsReadAndDeleteRemoves() throws Exception {
        assertEquals("print_logo", cell(list, 0, R.id.settingName));
        contextItem(screen, R.id.edit, list, 0);
        View form = popup();
        // The edit form opens filled with the row's stored value, which is 1 for print_logo.
        assertEquals("1", ((EditText) form.findViewById(R.id.value)).getText().toString());
        ((EditText) form.findViewById(R.id.value)).setText("0");
        form.findViewById(R.id.btnSave).performClick();
        // Saving 0 is what turns the logo off for the print that follows.
        waitFor(() -> cell(list, 0, R.id.value).equals("0"));

        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
        assertTrue(Site.HTML_CONTENT[0].contains("App Settings List"));
        assertTrue(Site.HTML_CONTENT[0].contains("admit_card_header_fontsize"));
        // With print_logo at 0 the printed HTML has no logo image, but it still lists the settings
        // themselves.
        assertFalse(Site.HTML_CONTENT[0].contains("logo.png"));

        contextItem(screen, R.id.delete, list, 2);
        waitFor(() -> list.getCount() == 5);
        // Row 2 holds orgNameSize, so the delete must also remove its row from app_setting, not
        // just from the list.
        assertEquals(0, SchoolServer.rows("select id from app_setting where setting_name='orgNameSize'").length());

        // with print_logo deleted the list still prints
        contextItem(screen, R.id.delete, list, 0);
        // Row 0 is still print_logo, so this delete leaves four rows and no logo setting at all.
        waitFor(() -> list.getCount() == 4);
        click(screen, R.id.btnPrint);
        next(screen, HtmlViewerActivity.class);
    }
}
