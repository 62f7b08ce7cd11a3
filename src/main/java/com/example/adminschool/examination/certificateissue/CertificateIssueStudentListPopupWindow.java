package com.example.adminschool.examination.certificateissue;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Lists the students of the form's year and class; the one picked fills the certificate form.
public class CertificateIssueStudentListPopupWindow {
    private static final String apiStudentList = Server.project_server[0] + "andapi/Student/list.php";

    public void showPopupWindow(final View view) {
        final View form = CertificateIssueFormPopupWindow.popupView;
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.certificate_issue_student_list_popup_window, null);
        final ListView stdList = popupView.findViewById(R.id.std_list);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupView.findViewById(R.id.window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        final ArrayList<Map<String, String>> students = new ArrayList<>();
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
                            for (String key : new String[]{"adm_id", "roll_no", "std_name", "address", "father_name", "dob_bs", "sex"}) {
                                student.put(key, rows.getJSONObject(i).getString(key));
                            }
                            students.add(student);
                        }
                        stdList.setAdapter(new SimpleAdapter(view.getContext(), students, R.layout.certificate_issue_student_list_popup_window_list,
                                new String[]{"roll_no", "std_name", "address"}, new int[]{R.id.roll_no, R.id.std_name, R.id.address}));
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
                params.put("acad_year", ((TextView) form.findViewById(R.id.acadYear)).getText().toString());
                params.put("class_id", ((TextView) form.findViewById(R.id.classId)).getText().toString());
                params.put("section", "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

        stdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
                Map<String, String> student = students.get(position);
                ((TextView) form.findViewById(R.id.admId)).setText(student.get("adm_id"));
                ((TextView) form.findViewById(R.id.stdName)).setText(student.get("std_name"));
                ((TextView) form.findViewById(R.id.fatherName)).setText(student.get("father_name"));
                ((TextView) form.findViewById(R.id.dateOfBirthBs)).setText(student.get("dob_bs"));
                ((RadioGroup) form.findViewById(R.id.sexGroup)).check(student.get("sex").equals("0") ? R.id.radio_female : R.id.radio_male);
                popupWindow.dismiss();
            }
        });
    }
}
