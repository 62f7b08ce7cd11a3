/*
 * Shows a full-screen popup form for one app setting, prefilled from Site.id, Site.settingName and
 * Site.value, and saves it to the server. Save with an empty id posts the fields as one JSON
 * string to the create endpoint. A non-empty id posts them as separate fields to the update
 * endpoint. On success, and also when the response cannot be parsed, the popup closes and
 * btnSearch is clicked so the activity reloads its list. The caller must fill the Site slots
 * before calling showPopupWindow.
 */
package com.example.adminschool.adminmgnt.appsetting;

import android.content.Context;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingsSetupFromPopupWindow {
    EditText id, settingName, value;
    Button btnSave, btnClose,btnSearch;
    ImageView windowClose;
    /**
     * context is the anchor view and supplies the context for toasts. parentView is the anchor's
     * grandparent, which is searched for btnSearch.
     */
    View context, parentView;
    PopupDialog popupDialog;
    private static final String apiAppSettingCreate = Server.project_server[0] + "andapi/appsetting/create.php";
    private static final String apiAppSettingUpdate = Server.project_server[0] + "andapi/appsetting/update.php";
    /**
     * Inflates the form, fills it from the Site slots, shows it centred over the anchor and wires
     * the buttons. The anchor's grandparent must contain R.id.btnSearch, or btnSearch stays null
     * when a save later tries to click it.
     */
    public void showPopupWindow(final View view) {

        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Inflate the view from a predefined XML layout
        View popupView = inflater.inflate(R.layout.app_settings_setup_form_popup_window, null);
        context = view;
        parentView = (View) view.getParent().getParent();
        id = popupView.findViewById(R.id.id);
        settingName = popupView.findViewById(R.id.settingName);
        value = popupView.findViewById(R.id.value);

        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);

        btnSearch = parentView.findViewById(R.id.btnSearch);

        id.setText(Site.id[0]);
        settingName.setText(Site.settingName[0]);
        value.setText(Site.value[0]);

        windowClose = popupView.findViewById(R.id.window_close);
        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is created from the popup's context and dismissed in the
                // create or update handlers.
                popupDialog  = PopupDialog.getInstance(popupView.getContext());
                popupDialog.getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String settingId = id.getText().toString();
                String setting_name = settingName.getText().toString();
                String value_txt = value.getText().toString();

                // An empty id means a new setting. The empty id is still sent inside the JSON.
                if (settingId.isEmpty()) { //create
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("id", settingId);
                        obj.put("setting_name", setting_name);
                        obj.put("value_txt", value_txt);
                        String appsetting = obj.toString();
                        create(popupWindow, btnSearch, popupView, appsetting);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else { //update
                    // Update sends the three values as separate form fields, not as JSON.
                    update(popupWindow, btnSearch, popupView, settingId, setting_name, value_txt);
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
     * Posts the JSON string as appsettings to the create endpoint. Success closes the form and
     * reloads the list through btnSearch. Success false keeps the form open and shows the server's
     * msg. A response that cannot be parsed gets the same close-and-reload handling as success.
     */
    private void create(final PopupWindow popupWindow, final Button btnSearch, final View popupView, final String appsetting) {

        //create queue
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());

        //create request
        final StringRequest request = new StringRequest(Request.Method.POST, apiAppSettingCreate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            boolean success = responseObject.getBoolean("success");

                            if (success) {

                                popupDialog.dismissDialog();
                                popupWindow.dismiss();
                                btnSearch.callOnClick();

                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(context.getContext(), responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();

                        //error
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appsettings", appsetting);
                return params;
            }
        };

        // No retry policy is set on this request, so Volley's default timeout and retries apply.
        queue.add(request);

    }
    /**
     * Posts id, setting_name and value_txt as form fields to the update endpoint. Its response
     * handling matches create: close and reload on success or a parse error, and show msg on
     * success false.
     */
    private void update(final PopupWindow popupWindow, final Button btnSearch, final View popupView, final String settingId, final String settingName, final String value) {

        //create queue
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());

        //update request
        final StringRequest request = new StringRequest(Request.Method.POST, apiAppSettingUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");

                    if (success) {

                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e) {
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

                //error
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", settingId);
                params.put("setting_name", settingName);
                params.put("value_txt", value);
                return params;
            }
        };

        //request time out
        request.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // The policy above uses Volley's default timeout with zero retries, so an update that
        // times out is not resent.
        queue.add(request);
    }
}
