/*
 * Checks taking, updating and deleting class attendance from the service menu. seed builds one
 * class with two students on roll, one earlier attendance day (the first student present, the
 * second absent) and a second staff login with role 2. open logs in, picks the class and types
 * section A. days searches, detail opens one day's student list, and tick picks a row's checkbox.
 * A day is updated only on its own date, and deleting a day takes a role that may delete.
 */
package com.example.adminschool.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;

import com.example.adminschool.converters.date.nepali.DateConverter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AttendenceActivityTest extends AppTest {

    @Before
    public void seed() throws Exception {
        SchoolServer.update("insert into class (class_name) values ('Seven')");
        SchoolServer.update("insert into adm (id, first_name, last_name) values (1, 'Asha', 'Rai'), (2, 'Bikash', 'Thapa')");
        SchoolServer.update("insert into student_acad (adm_id, acad_year, class_id, section, roll_no) values (1, '2083', 1, 'A', 1), (2, '2083', 1, 'A', 2)");
        SchoolServer.update("insert into attend (id, class_id, section, date_bs, date_ad) values (1, 1, 'A', '2083/08/01', '2026/11/17')");
        SchoolServer.update("insert into attenddtl (attend_id, adm_id, selected, date_bs) values (1, 1, 1, '2083/08/01'), (1, 2, 0, '2083/08/01')");
        // User name and password are the same, so open can pass one string for both; role_id 2 is
        // the one refused a delete below.
        SchoolServer.update("insert into staff (name, user_name, password, role_id) values ('Class Teacher', 'teacher', 'teacher', 2)");
    }

    /**
     * The class spinner lists two entries once filled, and position 1 is the seeded class. Tapping
     * add before choosing a class must show the toast.
     */
    private static AttendenceActivity open(String user) throws Exception {
        ServiceActivity service = login(user, user);
        click(service, R.id.atten);
        AttendenceActivity screen = next(service, AttendenceActivity.class);
        android.widget.Spinner classes = screen.findViewById(R.id.spnrClass);
        waitFor(() -> classes.getCount() == 2);
        click(screen, R.id.addAttendence);
        assertEquals("Class Not Selected !!!", ShadowToast.getTextOfLatestToast());
        classes.setSelection(1);
        // The class's id reaches the hidden txtClassId field separately, so the section is typed
        // only after it shows 1.
        waitFor(() -> ((TextView) screen.findViewById(R.id.txtClassId)).getText().toString().equals("1"));
        type(screen, R.id.txtSection, "A");
        return screen;
    }

    /**
     * Search fills the day list; count is how many days the class and section should have.
     */
    private static ListView days(AttendenceActivity screen, int count) throws Exception {
        ListView list = screen.findViewById(R.id.lvAttendence);
        click(screen, R.id.btnSearch);
        waitFor(() -> list.getAdapter() != null && list.getCount() == count);
        return list;
    }

    /**
     * The edit context item on a day opens AttendencedetailActivity, which fills separately. The
     * wait is for both student rows to be drawn as children, so tick can reach their views.
     */
    private static ListView detail(AttendenceActivity screen, ListView days, int day) throws Exception {
        contextItem(screen, R.id.attndencedtl, days, day);
        AttendencedetailActivity detail = next(screen, AttendencedetailActivity.class);
        ListView students = detail.findViewById(R.id.lvattndtl);
        waitFor(() -> students.getAdapter() != null && students.getChildCount() == 2);
        return students;
    }

    /**
     * Reads the checkbox from the drawn child view, so row must be one of the visible children.
     */
    private static CheckBox tick(ListView students, int row) {
        return students.getChildAt(row).findViewById(R.id.status);
    }

    @Test
    public void takesTodaysAttendanceAndUpdatesOnlyToday() throws Exception {
        AttendenceActivity screen = open("admin");
        ListView days = days(screen, 1);

        click(screen, R.id.addAttendence);
        ListView blank = popup().findViewById(R.id.lvattndtl);
        waitFor(() -> blank.getAdapter() != null && blank.getCount() == 2);
        // The form for a new day shows both students, and the second is ticked even though the
        // seeded day marks that student absent.
        assertTrue(((CheckBox) blank.getAdapter().getView(1, null, blank).findViewById(R.id.status)).isChecked());
        popup().findViewById(R.id.btnSave).performClick();
        waitFor(() -> days.getCount() == 2);
        String today = ((TextView) screen.findViewById(R.id.txtAttendenceDateBs)).getText().toString();
        // The new day gets attend id 2 and keeps the BS date shown on the screen.
        assertEquals(today, SchoolServer.row("select date_bs from attend where id=2").getString("date_bs"));

        // The new day is listed first, at position 0, above the seeded one.
        ListView students = detail(screen, days, 0);
        assertTrue(tick(students, 1).isChecked());
        tick(students, 1).performClick();
        click((android.app.Activity) students.getContext(), R.id.btnUpdate);
        // Unticking the second student and updating writes the day's lines again. The update
        // counts as done once both lines exist for attend id 2, with the second marked 0.
        waitFor(() -> SchoolServer.rows("select id from attenddtl where attend_id=2").length() == 2);
        assertEquals("0", SchoolServer.row("select selected from attenddtl where attend_id=2 and adm_id=2").getString("selected"));

        // Position 1 is the seeded day, where the second student was stored as absent. Its date is
        // not the current one, so the update is refused with a toast.
        ListView old = detail(screen, days, 1);
        assertFalse(tick(old, 1).isChecked());
        click((android.app.Activity) old.getContext(), R.id.btnUpdate);
        assertEquals("Only Current Date attendence is updated!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsTheDayEnteredWithTheSectionTyped() throws Exception {
        AttendenceActivity screen = open("admin");
        // The section carries an apostrophe. The lookup binds it as a parameter, so the saved row
        // is matched on the exact text.
        type(screen, R.id.txtSection, "B'");
        type(screen, R.id.txtAttendenceDateBs, "2083/08/01");
        click(screen, R.id.addAttendence);
        popup().findViewById(R.id.btnSave).performClick();
        JSONObject day = waitFor(() -> SchoolServer.row("select date_bs, date_ad from attend where section=?", "B'"));
        assertEquals("2083/08/01", day.getString("date_bs"));
        // date_ad must equal the typed BS date converted to AD, which the converter takes as day,
        // month and year digits run together.
        assertEquals(new DateConverter().convertBsToAd("01082083").toString(), day.getString("date_ad"));
    }

    @Test
    public void deletesADayWithItsLinesWhenTheRoleMay() throws Exception {
        // Role 2 gets the no-privilege toast, and no confirmation dialog is left showing.
        AttendenceActivity screen = open("teacher");
        ListView days = days(screen, 1);
        contextItem(screen, R.id.delete, days, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have not privilege to delete this attendence"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AttendenceActivity admin = open("admin");
        ListView adminDays = days(admin, 1);
        contextItem(admin, R.id.delete, adminDays, 0);
        confirm();
        // After the admin confirms, the day and both of its detail lines are gone, which leaves
        // both tables empty.
        waitFor(() -> SchoolServer.rows("select id from attend").length() == 0);
        assertEquals(0, SchoolServer.rows("select id from attenddtl").length());
    }
}
