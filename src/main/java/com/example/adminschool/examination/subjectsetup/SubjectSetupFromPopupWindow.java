/*
 * Shows a full-screen popup form for creating or editing a subject, prefilled from the first entry
 * of the shared static arrays in Site. Saving reads the fields and picks a path by the id field:
 * an empty id sends all values as one JSON string to the create endpoint, and any other id sends
 * them as separate form parameters to the update endpoint. Each request runs on a new Volley queue
 * while a progress dialog is shown. A true success flag or an unparseable reply closes the popup
 * and clicks the parent screen's search button to reload; a false flag or a network error keeps
 * the popup open and shows a toast.
 */
package com.example.adminschool.examination.subjectsetup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectSetupFromPopupWindow {

    /**
     * Form fields; the text of id, filled from Site.id[0], decides between create and update when
     * Save is pressed.
     */
    EditText id, code, subjectName, shortName;
    /**
     * Holds "1" or "0" exactly as it is sent to the server.
     */
    String isPrimary = "";
    Button btnSave, btnClose, btnSearch;

    /**
     * Anchor view passed to showPopupWindow; the error listeners take their toast context from it.
     */
    View context;
    /**
     * Both endpoint URLs are built once, at class load, from the first server entry.
     */
    private static final String apiSubjectCreate = Server.project_server[0]+"andapi/Subject/create.php";
    private static final String apiSubjectUpdate = Server.project_server[0]+"andapi/Subject/update.php";

    /**
     * Keeps the progress dialog from the latest Save click so the response callbacks can dismiss
     * it.
     */
    PopupDialog popupDialog;
    ImageView windowClose;
    /**
     * Grandparent of the anchor view; it must contain a view with id btnSearch, which is looked up
     * below.
     */
    View parentView;
    RadioGroup isPrimaryGroup;

    public void showPopupWindow(final View view) {

        //Create a View object yourself through inflater
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.subject_setup_form_popup_window, null);

        this.context = view;
        // Casts the grandparent to View, so the anchor must sit two levels deep under a View.
        this.parentView = (View) view.getParent().getParent();

        id = popupView.findViewById(R.id.id);
        code = popupView.findViewById(R.id.code);
        subjectName = popupView.findViewById(R.id.subjectName);
        shortName = popupView.findViewById(R.id.shortName);

        isPrimaryGroup = popupView.findViewById(R.id.isPrimaryGroup);
        // Reset on every open so a value from an earlier popup does not carry over.
        isPrimary = "0";
        // Registered before the prefill below, so the check() calls there also run this listener
        // and set isPrimary.
        isPrimaryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.radio_yes) {
                    isPrimary = "1";
                } else if( i == R.id.radio_no) {
                    isPrimary = "0";
                }
            }
        });
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);
        // Search button of the screen behind the popup; clicking it after a save reloads the list.
        btnSearch = parentView.findViewById(R.id.btnSearch);

        //Auto set values for selected data
        id.setText(Site.id[0]);
        code.setText(Site.code[0]);
        subjectName.setText(Site.subjectName[0]);
        shortName.setText(Site.shortName[0]);
        // If Site.isPrimary[0] is neither "1" nor "0", no radio is checked and isPrimary stays
        // "0".
        if(Site.isPrimary[0].equals("1")) {
            isPrimaryGroup.check(R.id.radio_yes);
        } else if(Site.isPrimary[0].equals("0")) {
            isPrimaryGroup.check(R.id.radio_no);
        }

        //Specify the length and width through constants
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        //Make Inactive Items Outside Of PopupWindow
        boolean focusable = true;

        //Create a window with our parameters
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        //Set the location of the window on the screen
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        //Initialize the elements of our window, install the handler

        windowClose = popupView.findViewById(R.id.window_close);
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the dialog that the callbacks dismiss, then shows a progress dialog that
                // cannot be cancelled while the request is running.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                PopupDialog.getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // Values are read once per click, so edits made while a request is running do not
                // change that request.
                String this_id = id.getText().toString();
                String this_code = code.getText().toString();
                String this_name = subjectName.getText().toString();
                String this_short_name = shortName.getText().toString();
                String this_is_primary = isPrimary;

                // Example: id "" creates a record from a JSON string with "id":"", while id "12"
                // updates record 12.
                if(this_id.isEmpty()) {
                    JSONObject subjects = new JSONObject();
                    try {
                        subjects.put("id", this_id);
                        subjects.put("code", this_code);
                        subjects.put("subject_name", this_name);
                        subjects.put("short_name", this_short_name);
                        subjects.put("is_primary", this_is_primary);

                        // The whole object travels as a single string in the "subjects" parameter.
                        create(popupWindow, btnSearch, popupView, subjects.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Update sends each value as its own form parameter instead of JSON.
                    update(popupWindow, btnSearch, popupView, this_id, this_code, this_name, this_short_name, this_is_primary);
                }

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Posts the JSON string to the create endpoint and handles the reply as described in the
     * callbacks below.
     */
    private void create(PopupWindow popupWindow, Button btnSearch, View popupView, String subjects) {
        //Send data to server
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectCreate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean success;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Throws JSONException if "success" is missing or is not a boolean, which
                    // sends control to the catch block.
                    success = jsonObject.getBoolean("success");

                    if(success) {
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        // If "msg" is missing, getString throws and the catch block closes the
                        // popup instead.
                        Toast.makeText(popupView.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // An unparseable reply is handled like a success: the dialog and popup close
                    // and the list reloads.
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    btnSearch.callOnClick();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                // A network or HTTP error closes the progress dialog and shows a toast; the popup
                // stays open.
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("subjects", subjects);
                return params;
            }
        };

        // Volley's default timeout and no retry: a create that is sent again would store the subject
        // twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Posts the edited values to the update endpoint; the response handling is the same as in
     * create.
     */
    private void update(PopupWindow popupWindow, Button btnSearch, View popupView, String this_id, String this_code, String this_name, String this_short_name, String this_is_primary) {
        // Like create, it builds a new request queue for each save.
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean success;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    success = jsonObject.getBoolean("success");

                    if(success) {
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(popupView.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // As in create, a parse failure still closes the popup and reloads the list.
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    btnSearch.callOnClick();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                // Network or HTTP failure leaves the popup open so the user can try again.
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Keys match those of the JSON object that create builds.
                Map<String, String> subjects = new HashMap<>();
                subjects.put("id", this_id);
                subjects.put("code", this_code);
                subjects.put("subject_name", this_name);
                subjects.put("short_name", this_short_name);
                subjects.put("is_primary", this_is_primary);
                return subjects;
            }
        };

        // Unlike create, this uses a 500 ms initial timeout and Volley's default retry count, so a
        // slow update can be posted again with the same id and values.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
