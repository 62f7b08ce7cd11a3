/*
 * Robolectric tests of the notice screen, which lists notices filtered by an active/passive switch
 * and a subject search, and saves them through a popup form. open() seeds an active notice to All
 * and a passive one to Teaching Staffs. It waits for the audience field to read 1, then searches
 * so that the one active row shows. search() is used wherever a test needs the list a search
 * brings rather than the one already shown.
 */
package com.example.adminschool.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest extends AppTest {
    private NoticeActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        // notice_to 1 shows as All and 3 as Teaching Staffs; status 1 is active and 0 passive, as
        // the checks below show.
        SchoolServer.update("insert into notice (id, acad_year, notice_no, notice_date_bs, notice_to, subject, description, status) values"
                + " (1, '2083', 1, '2083/08/01', 1, 'Holiday', 'School closes on Friday.', 1), (5, '2083', 2, '2083/08/02', 3, 'Staff meeting', 'At 3 pm.', 0)");
        ServiceActivity service = login();
        click(service, R.id.buttonNotice);
        screen = next(service, NoticeActivity.class);
        list = screen.findViewById(R.id.lvNotice);
        // The first search waits until txtNoticeTo reads 1, so the first list is taken with that
        // value in place.
        waitFor(() -> ((TextView) screen.findViewById(R.id.txtNoticeTo)).getText().toString().equals("1"));
        search(1);
    }

    /** Waits for the new list that a search brings. */
    private void search(int count) throws Exception {
        // Keeping the old adapter lets the wait tell a fresh result from the current one, even
        // when both have the same count.
        Object shown = list.getAdapter();
        click(screen, R.id.btnSearch);
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != shown && list.getCount() == count);
    }

    @Test
    public void listsByStatusAndSubject() throws Exception {
        assertEquals("All", cell(list, 0, R.id.txtNoticeTo));
        ((Switch) screen.findViewById(R.id.swStatus)).setChecked(false);
        search(1);
        assertEquals("Staff meeting", cell(list, 0, R.id.txtSubject));
        assertEquals("Teaching Staffs", cell(list, 0, R.id.txtNoticeTo));
        assertEquals("Passive", cell(list, 0, R.id.txtStatus));
        // a passive notice opened from its long press stays passive
        contextItem(screen, R.id.edit, list, 0);
        View edit = popup();
        assertFalse(((Switch) edit.findViewById(R.id.switchStatus)).isChecked());
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spnrNoticeTo)).getCount() == 2);
        // Saving unchanged must keep status 0 in the database rather than make the notice active.
        Object shown = list.getAdapter();
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getAdapter() != shown && list.getCount() == 1);
        assertEquals("0", SchoolServer.row("select status from notice where notice_no=2").getString("status"));
        type(screen, R.id.edtSubject, "Holi");
        click(screen, R.id.btnSearch);
        // Holi matches no passive notice, so the list is cleared.
        waitFor(() -> list.getAdapter() == null);
    }

    @Test
    public void addsEditsSwitchesStatusAndDeletes() throws Exception {
        click(screen, R.id.btnAdd);
        View form = popup();
        waitFor(() -> ((Spinner) form.findViewById(R.id.spnrNoticeTo)).getCount() == 2);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter the Subject.", dialogText());
        ((EditText) form.findViewById(R.id.edtSubject)).setText("Sports day");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter the Notice.", dialogText());
        ((EditText) form.findViewById(R.id.edtDescription)).setText("On Sunday.");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getCount() == 2);
        assertEquals("Sports day", cell(list, 1, R.id.txtSubject));
        // The new notice takes notice_no 3, after the seeded numbers 1 and 2.
        assertEquals("3", SchoolServer.row("select notice_no from notice where subject='Sports day'").getString("notice_no"));

        // The edit button is reached through a row view built from the adapter at position 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgBtnEdit).performClick();
        View edit = popup();
        assertEquals("On Sunday.", ((EditText) edit.findViewById(R.id.edtDescription)).getText().toString());
        // the row's own audience, not Teaching Staffs
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spnrNoticeTo)).getCount() == 2);
        assertEquals("All", ((Spinner) edit.findViewById(R.id.spnrNoticeTo)).getSelectedItem());
        ((Switch) edit.findViewById(R.id.switchStatus)).setChecked(false);
        edit.findViewById(R.id.btnSave).performClick();
        // Made passive, Sports day leaves the active list, leaving only Holiday.
        waitFor(() -> list.getCount() == 1);
        assertEquals("0", SchoolServer.row("select status from notice where subject='Sports day'").getString("status"));
        assertEquals("1", SchoolServer.row("select notice_to from notice where subject='Sports day'").getString("notice_to"));

        contextItem(screen, R.id.delete, list, 0);
        waitFor(() -> list.getAdapter() == null);
        // Deleting Holiday empties the active list, while the passive Staff meeting and Sports day
        // remain.
        assertEquals(2, SchoolServer.rows("select id from notice").length());
    }
}
