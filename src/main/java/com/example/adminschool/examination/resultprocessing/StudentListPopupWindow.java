package com.example.adminschool.examination.resultprocessing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.adminschool.FormWindows;
import com.example.adminschool.R;
import com.example.adminschool.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the students of the year and class chosen on the screen that opened it (the result screen's
 * section too) and puts the one picked into that screen: stdId and stdName on the result screen;
 * std_id, std_name, roll_no, section and address on the billing screen.
 */
public class StudentListPopupWindow {
    private static final String apiStudentList = Server.project_server[0] + "andapi/Student/list.php";

    public void showPopupWindow(final View view) {
        // Uses the root view, so the screen's fields are found wherever the anchor sits.
        final View screen = view.getRootView();
        // Only the result screen has stdId. The two screens name their year and class fields
        // differently (acadYear/acad_year, classId/class_id).
        final boolean resultScreen = screen.findViewById(R.id.stdId) != null;
        final ArrayList<Map<String, String>> students = new ArrayList<>();
        // The billing screen sends "" as the section, so every section is listed.
        final PopupWindow popupWindow = show(view, R.layout.student_list_popup_window, R.layout.student_list_popup_window_list,
                new String[]{"roll_no", "std_name", "section", "address"}, new int[]{R.id.roll_no, R.id.std_name, R.id.section, R.id.address},
                text(screen, resultScreen ? R.id.acadYear : R.id.acad_year), text(screen, resultScreen ? R.id.classId : R.id.class_id),
                resultScreen ? text(screen, R.id.section) : "", students);

        ((ListView) popupWindow.getContentView().findViewById(R.id.std_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
                // position indexes students. On either screen, adm_id goes into the student id
                // field.
                Map<String, String> student = students.get(position);
                if (resultScreen) {
                    ((TextView) screen.findViewById(R.id.stdName)).setText(student.get("std_name"));
                    ((TextView) screen.findViewById(R.id.stdId)).setText(student.get("adm_id"));
                } else {
                    ((TextView) screen.findViewById(R.id.std_name)).setText(student.get("std_name"));
                    ((TextView) screen.findViewById(R.id.roll_no)).setText(student.get("roll_no"));
                    ((TextView) screen.findViewById(R.id.section)).setText(student.get("section"));
                    ((TextView) screen.findViewById(R.id.address)).setText(student.get("address"));
                    ((TextView) screen.findViewById(R.id.std_id)).setText(student.get("adm_id"));
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows a student list window (layout) over the view and fills its std_list with the students of the year, class and
     * section (every section where it is empty), each row of rowLayout showing the keys in the views ids; the students
     * come into the given list in the rows' order.
     */
    public static PopupWindow show(final View view, int layout, final int rowLayout, final String[] keys, final int[] ids,
                                   final String acadYear, final String classId, final String section, final ArrayList<Map<String, String>> students) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(layout, null);
        final ListView stdList = popupView.findViewById(R.id.std_list);
        // The window is shown first, and then the list is requested.
        final PopupWindow popupWindow = FormWindows.show(view, popupView, R.id.window_close);
        Map<String, String> params = new HashMap<>();
        params.put("acad_year", acadYear);
        params.put("class_id", classId);
        // Sent even when empty; an empty section stands for every section.
        params.put("section", section);
        FormWindows.loadList(view.getContext(), apiStudentList, params, "students", students, stdList, rowLayout, keys, ids);
        return popupWindow;
    }

    /**
     * The id must exist on the screen and be a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
