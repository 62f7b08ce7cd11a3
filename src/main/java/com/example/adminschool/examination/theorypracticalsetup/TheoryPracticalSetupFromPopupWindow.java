package com.example.adminschool.examination.theorypracticalsetup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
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
import com.example.adminschool.Site;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryPracticalSetupFromPopupWindow {
    private static final String apiSubjectList = Server.project_server[0] + "andapi/Subject/list.php";
    private static final String apiThPrCreate = Server.project_server[0] + "andapi/ThPrSetup/create.php";
    private static final String apiThPrUpdate = Server.project_server[0] + "andapi/ThPrSetup/update.php";

    View context, parentView, btnSearch;
    EditText id, acadYear, classId, className, theoryPer, practicalPer;
    Spinner theorySubjectName, practicalSubjectName;
    Button btnSave, btnClose;
    ImageView windowClose;
    ArrayList<String> subjectIds = new ArrayList<>();
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.theory_practical_setup_form_popup_window, null);
        context = view;
        parentView = (View) view.getParent().getParent();
        btnSearch = parentView.findViewById(R.id.btnSearch);

        id = popupView.findViewById(R.id.id);
        acadYear = popupView.findViewById(R.id.acadYear);
        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);
        theorySubjectName = popupView.findViewById(R.id.theorySubjectName);
        practicalSubjectName = popupView.findViewById(R.id.practicalSubjectName);
        theoryPer = popupView.findViewById(R.id.theoryPer);
        practicalPer = popupView.findViewById(R.id.practicalPer);
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);
        windowClose = popupView.findViewById(R.id.window_close);

        id.setText(Site.id[0]);
        acadYear.setText(Site.acadYear[0]);
        classId.setText(Site.classId[0]);
        className.setText(Site.className[0]);
        theoryPer.setText(Site.theoryPer[0]);
        practicalPer.setText(Site.practicalPer[0]);
        loadSubjects(popupView);

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                String message = "";
                if (subjectIds.isEmpty() || theorySubjectName.getSelectedItemPosition() == practicalSubjectName.getSelectedItemPosition()) {
                    message = "Choose a Theory Subject and another Practical Subject.";
                } else {
                    try {
                        if (Double.parseDouble(theoryPer.getText().toString()) + Double.parseDouble(practicalPer.getText().toString()) != 100) {
                            message = "Theory % and Practical % must add up to 100.";
                        }
                    } catch (NumberFormatException e) {
                        message = "Theory % and Practical % must be numbers.";
                    }
                }
                if (!message.isEmpty()) {
                    popupDialog.setStyle(Styles.ALERT).setHeading("Message").setDescription(message).setCancelable(false).showDialog();
                    return;
                }
                popupDialog.setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();
                try {
                    JSONObject thprsetups = new JSONObject();
                    thprsetups.put("id", id.getText().toString());
                    thprsetups.put("acad_year", acadYear.getText().toString());
                    thprsetups.put("class_id", classId.getText().toString());
                    thprsetups.put("sub_th_id", subjectIds.get(theorySubjectName.getSelectedItemPosition()));
                    thprsetups.put("sub_pr_id", subjectIds.get(practicalSubjectName.getSelectedItemPosition()));
                    thprsetups.put("th_per", theoryPer.getText().toString());
                    thprsetups.put("pr_per", practicalPer.getText().toString());
                    save(popupWindow, popupView, id.getText().toString().isEmpty() ? apiThPrCreate : apiThPrUpdate, thprsetups.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadSubjects(final View popupView) {
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiSubjectList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONArray subjects = object.getJSONArray("subjects");
                        ArrayList<String> names = new ArrayList<>();
                        for (int i = 0; i < subjects.length(); i++) {
                            subjectIds.add(subjects.getJSONObject(i).getString("id"));
                            names.add(subjects.getJSONObject(i).getString("subject_name"));
                        }
                        for (Spinner spinner : new Spinner[]{theorySubjectName, practicalSubjectName}) {
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(popupView.getContext(), android.R.layout.simple_spinner_item, names);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);
                        }
                        theorySubjectName.setSelection(Math.max(0, names.indexOf(Site.theorySubjectName[0])));
                        practicalSubjectName.setSelection(Math.max(0, names.indexOf(Site.practicalSubjectName[0])));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void save(final PopupWindow popupWindow, final View popupView, String api, final String thprsetups) {
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    popupDialog.dismissDialog();
                    if (obj.getBoolean("success")) {
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("thprsetups", thprsetups);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
