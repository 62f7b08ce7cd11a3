/*
 * Shows a full-screen form for adding or editing one subject group of a class and saves it to the
 * server. showPopupWindow fills the fields from the shared Site arrays and falls back to the year
 * and class shown in the ClassWiseSubjectGroupListPopupWindow popup, so that popup must already be
 * open. Save packs the fields into one JSON string and passes it to create when the id field is
 * empty, or to update otherwise. Each posts it with Volley and, on success, shows a message whose
 * dismissal closes the form and clicks the list popup's Search button so the list reloads.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassWiseSubjectGroupFromPopupWindow {
    /**
     * Static, so the inflated form view can be reached without an instance; each call to
     * showPopupWindow replaces it.
     */
    public static View popupView;
    /**
     * Progress dialog opened by Save and dismissed on every response path in create and update.
     */
    PopupDialog popupDialog;
    /**
     * The anchor view passed to showPopupWindow; its context is used for the failure toasts.
     */
    View context;
    /**
     * The camelCase fields belong to this form; the snake_case ones acad_year, class_id and
     * class_name are read from the list popup and only supply default values.
     */
    EditText id, acadYear, classId, className, subjectGroup, acad_year, class_id, class_name;
    /**
     * Both endpoints are built once, when the class is loaded, from the first server base address.
     */
    private static final String apiSubjectGroupCreate = Server.project_server[0] + "andapi/Subjectgroup/create.php";
    private static final String apiSubjectGroupUpdate = Server.project_server[0] + "andapi/Subjectgroup/update.php";
    Button btnSave,btnClose,btnSearch;
    ImageView windowClose;
    /**
     * Anchors the form on view. Site.id[0] decides the mode: an empty string means a new group,
     * and any other value is the id of the group being edited.
     */
    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater)
                view.getContext().getSystemService(view.getContext().LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.class_wise_subject_group_from_popup_window, null);
        this.context = view;

        // These lookups go through the list popup's static view, which is null until that popup
        // has been shown, so this form can only be opened after it.
        acad_year = ClassWiseSubjectGroupListPopupWindow.popupView.findViewById(R.id.acadYear);
        class_id = ClassWiseSubjectGroupListPopupWindow.popupView.findViewById(R.id.classId);
        class_name = ClassWiseSubjectGroupListPopupWindow.popupView.findViewById(R.id.className);
        // Kept so that a successful save can click it and reload the list with the list popup's
        // current year and class.
        btnSearch = ClassWiseSubjectGroupListPopupWindow.popupView.findViewById(R.id.btnSearch);

        id = popupView.findViewById(R.id.id);
        acadYear = popupView.findViewById(R.id.acadYear);
        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);
        subjectGroup = popupView.findViewById(R.id.subjectGroup);
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);
        //Set EditText-------------------------------------------------------------------------------
        if (Site.id[0].isEmpty())
            btnSave.setEnabled(false);
        // The check just above leaves Save disabled for a new group. The watcher below is attached
        // after these setText calls, so it never sees this initial text and only enables Save once
        // a group name is typed.
        id.setText(Site.id[0]);
        // The year prefers the Site value and falls back to the list popup's year when Site holds
        // an empty string.
        acadYear.setText(!Site.acadYear[0].isEmpty() ? Site.acadYear[0] : acad_year.getText().toString());
        // For id "0", the built-in Compulsory Subject row that the list popup adds, class id and
        // name become "0" and "". Otherwise the Site value is used, or the list popup's field when
        // it is empty. Example: Site.id "12", Site.classId "" and list class id "5" give "5";
        // Site.id "0" gives "0" whatever the others hold.
        classId.setText(!Site.id[0].equals("0") ? !Site.classId[0].isEmpty() ? Site.classId[0] : class_id.getText().toString() : "0");
        className.setText(!Site.id[0].equals("0") ? !Site.className[0].isEmpty() ? Site.className[0] : class_name.getText().toString() : "");
        // The group name is taken as it is; the list popup's Add button clears it to an empty
        // string first.
        subjectGroup.setText(Site.subjectGroup[0]);
        //Set EditText-------------------------------------------------------------------------------
        //EditText Enable & Disable------------------------------------------------------------------
        subjectGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables Save exactly when the group name is non-empty, so clearing the field
                // disables it again in either mode. A name made only of spaces still counts as
                // non-empty here.
                if (subjectGroup.getText().toString().isEmpty())
                    btnSave.setEnabled(false);
                else
                    btnSave.setEnabled(true);
            }
        });
        //EditText Enable & Disable------------------------------------------------------------------
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The true passed to the constructor makes the popup focusable, so its EditTexts can take
        // keyboard input. The window fills the screen and is centred on the anchor.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        windowClose = popupView.findViewById(R.id.window_close);
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field keeps the dialog so the request callbacks can dismiss it. The dialog
                // is shown before the request is queued.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                PopupDialog.getInstance(popupView.getContext()).setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0).setCancelable(false)
                        .showDialog();
                // All four values are read as text, and the id decides the path below.
                String id_ = id.getText().toString();
                String acadYear_ = acadYear.getText().toString();
                String classId_ = classId.getText().toString();
                String subjectgroup_ = subjectGroup.getText().toString();

                // An empty id means create. Both branches build the same four-key JSON, so create
                // also sends "id":"". The server receives it as the single form field
                // subjectgroups, for example with class_id "5" and subject_group "Science" under
                // those keys.
                if (id_.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", id_);
                        jsonObject.put("acad_year", acadYear_);
                        jsonObject.put("class_id", classId_);
                        jsonObject.put("subject_group", subjectgroup_);
                        String subjectgroups = jsonObject.toString();
                        create(popupWindow,btnSearch,popupView,subjectgroups );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", id_);
                        jsonObject.put("acad_year", acadYear_);
                        jsonObject.put("class_id", classId_);
                        jsonObject.put("subject_group", subjectgroup_);
                        String subjectgroups = jsonObject.toString();
                        update(popupWindow,btnSearch,popupView,subjectgroups );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Posts the JSON string to the create endpoint on a new request queue. Volley runs the
     * callbacks on the main thread, where they close the progress dialog and report the result.
     */
    private void create(final PopupWindow popupWindow, final Button btnSearch, final View popupView, final String subjectgroups) {
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectGroupCreate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean. When "success" is false, the progress dialog closes and the
                            // server's message is shown.
                            Boolean result = obj.getBoolean("success");
                            // The form closes and the list reloads only after the success dialog
                            // is dismissed, so the user sees the message first.
                            if (result) {
                                popupDialog.dismissDialog();
                                PopupDialog.getInstance(popupView.getContext()).setStyle(Styles.SUCCESS)
                                        .setHeading("Message")
                                        .setDescription("Data Create Successful.")
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                popupWindow.dismiss();
                                                // Fires the list popup's Search listener, which
                                                // reloads the list with that popup's current year
                                                // and class.
                                                btnSearch.callOnClick();
                                            }
                                        });
                            } else {
                                popupDialog.dismissDialog();
                                // The server's msg is shown while the form stays open, so the user
                                // can correct the entry and save again.
                                Toast.makeText(context.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is a failure: the form stays open.
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(popupView.getContext()).setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("Fail to get response..")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the progress dialog closes and a toast is shown.
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The whole record travels as one form field, subjectgroups, whose value is the
                // JSON string built by Save.
                params.put("subjectgroups", subjectgroups);
                return params;
            }
        };
        // Volley's default timeout and no retry: a create that is sent again would insert the group twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    /**
     * Same flow as create, but against the update endpoint; the payload carries the non-empty id
     * of the edited group.
     */
    private void update(final PopupWindow popupWindow, final Button btnSearch, final View popupView, final String subjectgroups) {
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectGroupUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Boolean result = obj.getBoolean("success");
                            if (result) {
                                popupDialog.dismissDialog();
                                PopupDialog.getInstance(popupView.getContext()).setStyle(Styles.SUCCESS)
                                        .setHeading("Message")
                                        .setDescription("Data Successfully Updated.")
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                popupWindow.dismiss();
                                                // Reloads the list so the edited name shows in it.
                                                btnSearch.callOnClick();
                                            }
                                        });
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(context.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure is again a failure, and the form stays open.
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(popupView.getContext()).setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("Fail to get response..")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("subjectgroups", subjectgroups);
                return params;
            }
        };
        // 500 ms initial timeout with Volley's default retry count and backoff multiplier, unlike
        // create, which never retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
