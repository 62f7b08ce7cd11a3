/*
 * Robolectric tests of the homework screen, which lists homework for an academic year and a Nepali
 * (BS) date. From that list it opens each entry's form, its full view with image, and its
 * deletion. open() builds today's BS date with DateConverter and seeds one class, two subjects and
 * one homework row for that date. It then opens the screen and waits for that single row. The
 * tests read rows through row(), which uses the list's child views.
 */
package com.example.adminschool.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.homework.homeworkimage.Hwimage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class HomeworkActivityTest extends AppTest {
    private HomeworkActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        DateConverter today = new DateConverter();
        today.setCurrentDate();
        // The date is zero-padded as YYYY/MM/DD; for example, year 2083, month 1, day 5 gives
        // 2083/01/05. That is the pattern the form checks, and today's row appears on the screen's
        // first listing.
        String date = String.format("%04d/%02d/%02d", today.getNepaliYear(), today.getNepaliMonth(), today.getNepaliDate());
        SchoolServer.update("insert into class (class_name) values ('Six')");
        SchoolServer.update("insert into subject (subject_name) values ('English'), ('Science')");
        SchoolServer.update("insert into homework (acad_year, date_bs, class_id, section, subject_id, teacher_id, chapter_name, question, image_path) values"
                + " ('2083', ?, 1, 'B', 1, 1, 'Poems', 'Learn the first poem.', 'uploads/homework/1.jpg')", date);
        ServiceActivity service = login();
        click(service, R.id.buttonHomework);
        screen = next(service, HomeworkActivity.class);
        list = screen.findViewById(R.id.lvHomework);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
    }

    private View row(int position) {
        // getChildAt only returns views laid out in the list, which is why the waits here use
        // getChildCount and not getCount.
        return list.getChildAt(position);
    }

    @Test
    public void listsByDateAndOpensOneWhole() throws Exception {
        assertEquals("English", ((TextView) row(0).findViewById(R.id.txtSubject)).getText().toString());
        // the long press's Edit opens the form with the row's section
        contextItem(screen, R.id.edit, list, 0);
        assertEquals("B", ((EditText) popup().findViewById(R.id.section)).getText().toString());
        popup().findViewById(R.id.btnCancel).performClick();
        // The upload button opens Hwimage with the whole question, and the wait expects a bitmap
        // 32 pixels wide for the saved image path.
        row(0).findViewById(R.id.btnUpload).performClick();
        Hwimage whole = next(screen, Hwimage.class);
        assertEquals("Learn the first poem.", ((TextView) whole.findViewById(R.id.txtQuestion)).getText().toString());
        ImageView image = whole.findViewById(R.id.imgPhoto);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 32);

        // the academic year typed is the one searched
        type(screen, R.id.edtAcadYear, "2082");
        // Year 2082 has no homework, so the adapter is cleared rather than left showing old rows.
        click(screen, R.id.btnSearch);
        waitFor(() -> list.getAdapter() == null);
        type(screen, R.id.edtAcadYear, "2083");
        // The right year with another date clears the list as well, so the search filters on both
        // fields.
        type(screen, R.id.edtDate, "2083/01/01");
        click(screen, R.id.btnSearch);
        waitFor(() -> list.getAdapter() == null);
    }

    @Test
    public void addsEditsAndDeletesWithTheFormsChecks() throws Exception {
        click(screen, R.id.addHomework);
        View form = popup();
        waitFor(() -> ((Spinner) form.findViewById(R.id.spnrSubject)).getCount() == 2 && ((Spinner) form.findViewById(R.id.spnrClass)).getCount() == 1);
        // The checks run in order, chapter then question, and each is reported in a dialog until
        // its field is filled.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter the Chapter.", dialogText());
        ((EditText) form.findViewById(R.id.edtChapter)).setText("Plants");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter the Question.", dialogText());
        ((EditText) form.findViewById(R.id.edtQuestion)).setText("Name three roots.");
        ((EditText) form.findViewById(R.id.section)).setText("C");
        ((EditText) form.findViewById(R.id.edtDate)).setText("2083-1-1");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Date pattern (YYYY/MM/DD)\n is not match.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.edtDate)).setText(((EditText) screen.findViewById(R.id.edtDate)).getText().toString());
        ((Spinner) form.findViewById(R.id.spnrSubject)).setSelection(1);
        form.findViewById(R.id.btnSave).performClick();
        // Science, at spinner position 1, is listed second after the seeded English homework.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Science", ((TextView) row(1).findViewById(R.id.txtSubject)).getText().toString());

        row(1).findViewById(R.id.btnEdit).performClick();
        View edit = popup();
        assertEquals("Name three roots.", ((EditText) edit.findViewById(R.id.edtQuestion)).getText().toString());
        assertEquals("C", ((EditText) edit.findViewById(R.id.section)).getText().toString());
        // The subject spinner is waited on until it selects the row's subject, so saving keeps
        // Science.
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spnrSubject)).getSelectedItemPosition() == 1);
        ((EditText) edit.findViewById(R.id.edtQuestion)).setText("Name four roots.");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getChildCount() == 2 && ((TextView) row(1).findViewById(R.id.txtQuestion)).getText().toString().equals("Name four roots."));

        // After confirming, deleting row 0 removes the seeded homework. The database check shows
        // the edited row survives with its question and section.
        row(0).findViewById(R.id.btnDelete).performClick();
        confirm();
        waitFor(() -> list.getChildCount() == 1 && ((TextView) row(0).findViewById(R.id.txtChapterName)).getText().toString().equals("Plants"));
        assertNotNull(SchoolServer.row("select id from homework where question='Name four roots.' and section='C'"));
    }
}
