package com.example.adminschool.examination.resultprocessing;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the students of the year and class chosen on the screen that opened it (the result screen's
 * section too) and puts the one picked into that screen: stdId and stdName on the result screen;
 * std_id, std_name, roll_no, section and address on the billing screen.
 */
public class StudentListPopupWindow {
    private static final String apiStudentList = Server.project_server[0] + "andapi/Student/list.php";

    public void showPopupWindow(final View view) {
        final View screen = view.getRootView();
        final boolean resultScreen = screen.findViewById(R.id.stdId) != null;
        final ArrayList<Map<String, String>> students = new ArrayList<>();
        final PopupWindow popupWindow = show(view, R.layout.student_list_popup_window, R.layout.student_list_popup_window_list,
                new String[]{"roll_no", "std_name", "section", "address"}, new int[]{R.id.roll_no, R.id.std_name, R.id.section, R.id.address},
                text(screen, resultScreen ? R.id.acadYear : R.id.acad_year), text(screen, resultScreen ? R.id.classId : R.id.class_id),
                resultScreen ? text(screen, R.id.section) : "", students);

        ((ListView) popupWindow.getContentView().findViewById(R.id.std_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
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
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupView.findViewById(R.id.window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RequestQueue queue = Volley.newRequestQueue(view.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiStudentList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONArray rows = object.getJSONArray("students");
                        for (int i = 0; i < rows.length(); i++) {
                            Map<String, String> student = new HashMap<>();
                            for (Iterator<String> key = rows.getJSONObject(i).keys(); key.hasNext(); ) {
                                String name = key.next();
                                student.put(name, rows.getJSONObject(i).getString(name));
                            }
                            students.add(student);
                        }
                        stdList.setAdapter(new SimpleAdapter(view.getContext(), students, rowLayout, keys, ids));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(view.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadYear);
                params.put("class_id", classId);
                params.put("section", section);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        return popupWindow;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
