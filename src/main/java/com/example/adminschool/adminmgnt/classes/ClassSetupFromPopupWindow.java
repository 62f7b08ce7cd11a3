package com.example.adminschool.adminmgnt.classes;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

public class ClassSetupFromPopupWindow {
    private static final String apiLevelList = Server.project_server[0] + "andapi/Level/list.php";
    private static final String apiMarksheetTypeList = Server.project_server[0] + "andapi/MarksheetType/list.php";
    private static final String apiClassCreate = Server.project_server[0] + "andapi/Class/create.php";
    private static final String apiClassUpdate = Server.project_server[0] + "andapi/Class/update.php";

    View parentView, context;
    Button btnSave, btnClose, btnSearch;
    ImageView windowClose;
    EditText id_2, className;
    Spinner levelName, marksheetType;
    CheckBox useSemesterSystem, maintainFaculty;
    ArrayList<String> levelIds = new ArrayList<>(), marksheetTypeIds = new ArrayList<>();
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.class_setup_form_popup_window, null);
        context = view;
        parentView = (View) view.getParent().getParent();

        id_2 = popupView.findViewById(R.id.id);
        className = popupView.findViewById(R.id.className);
        levelName = popupView.findViewById(R.id.levelName);
        marksheetType = popupView.findViewById(R.id.marksheetType);
        useSemesterSystem = popupView.findViewById(R.id.useSemesterSystem);
        maintainFaculty = popupView.findViewById(R.id.maintainFaculty);
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);
        windowClose = popupView.findViewById(R.id.window_close);

        btnSearch = parentView.findViewById(R.id.btnSearch);

        id_2.setText(Site.id[0]);
        className.setText(Site.className[0]);
        useSemesterSystem.setChecked(Site.useSemesterSystem[0].equals("1"));
        maintainFaculty.setChecked(Site.maintainFaculty[0].equals("1"));
        loadList(popupView, apiLevelList, "levels", "level_name", levelName, levelIds, Site.levelId[0]);
        loadList(popupView, apiMarksheetTypeList, "marksheets", "marksheet_type", marksheetType, marksheetTypeIds, Site.marksheetTypeId[0]);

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
                if (className.getText().toString().trim().isEmpty()) {
                    popupDialog.setStyle(Styles.ALERT)
                            .setHeading("Message")
                            .setDescription("Class Name is required.")
                            .setCancelable(false)
                            .showDialog();
                    return;
                }
                popupDialog.setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                try {
                    JSONObject classes = new JSONObject();
                    classes.put("id", id_2.getText().toString());
                    classes.put("class_name", className.getText().toString().trim());
                    classes.put("level_id", levelIds.isEmpty() ? "" : levelIds.get(levelName.getSelectedItemPosition()));
                    classes.put("marksheet_type_id", marksheetTypeIds.isEmpty() ? "" : marksheetTypeIds.get(marksheetType.getSelectedItemPosition()));
                    classes.put("use_semester_system", useSemesterSystem.isChecked() ? "1" : "0");
                    classes.put("maintain_faculty", maintainFaculty.isChecked() ? "1" : "0");
                    classes.put("orgId", Site.orgId_[0]);
                    save(popupWindow, popupView, id_2.getText().toString().isEmpty() ? apiClassCreate : apiClassUpdate, classes.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadList(final View popupView, String api, final String key, final String nameKey, final Spinner spinner, final ArrayList<String> ids, final String selectedId) {
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONArray rows = object.getJSONArray(key);
                        ArrayList<String> names = new ArrayList<>();
                        for (int i = 0; i < rows.length(); i++) {
                            ids.add(rows.getJSONObject(i).getString("id"));
                            names.add(rows.getJSONObject(i).getString(nameKey));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(popupView.getContext(), android.R.layout.simple_spinner_item, names);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        if (ids.contains(selectedId)) {
                            spinner.setSelection(ids.indexOf(selectedId));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void save(final PopupWindow popupWindow, final View popupView, String api, final String classes) {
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
                    } else {
                        Toast.makeText(context.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("class", classes);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
