package com.example.adminschool;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.example.adminschool.popup_message_dialog.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// What the setup forms share: the window itself, a spinner filled from a list on the server, and the save of one record.
public class FormWindows {

    /** Shows the form full-screen over the anchor; its window_close and its close button (closeId) close it. */
    public static PopupWindow show(View anchor, View form, int closeId) {
        final PopupWindow popupWindow = new PopupWindow(form, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };
        form.findViewById(R.id.window_close).setOnClickListener(close);
        form.findViewById(closeId).setOnClickListener(close);
        return popupWindow;
    }

    /** Fills the spinner with the list's names, keeps their ids, and selects the one whose id or name is given. */
    public static void loadSpinner(final View form, String api, final String key, final String nameKey, final Spinner spinner,
                                   final ArrayList<String> ids, final String selected) {
        RequestQueue queue = Volley.newRequestQueue(form.getContext());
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
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(form.getContext(), android.R.layout.simple_spinner_item, names);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        int at = ids.contains(selected) ? ids.indexOf(selected) : names.indexOf(selected);
                        if (at >= 0) {
                            spinner.setSelection(at);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(form.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /** Posts the record (a JSON object as the one parameter key); once saved the form closes and the list is searched again. */
    public static void save(final View form, final PopupWindow popupWindow, final PopupDialog popupDialog, String api, final String key,
                            final String record, final View btnSearch) {
        RequestQueue queue = Volley.newRequestQueue(form.getContext());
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
                        Toast.makeText(form.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(form.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(key, record);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
