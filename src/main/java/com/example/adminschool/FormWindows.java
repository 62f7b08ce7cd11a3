/*
 * Static helpers that each setup form uses. show puts an inflated form up in a full-screen
 * PopupWindow. loadSpinner and loadList post to a server endpoint and fill a spinner or a list
 * from the JSON reply. save posts one record, then closes the window and clicks the screen's
 * search button so the list reloads. Every reply is expected to be an object with a boolean
 * "success"; when it is false, loadSpinner and loadList leave their view untouched. Each call
 * builds its own Volley queue from the given context, and transport errors go to the shared failed
 * listener.
 */
package com.example.adminschool;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// What the setup forms and lists share: the window itself, a spinner or a list filled from the server, and the save of one record.
public class FormWindows {

    /** Shows the form full-screen over the anchor; its window_close and its close button (closeId) close it. */
    public static PopupWindow show(View anchor, View form, int closeId) {
        // Both sizes are MATCH_PARENT, so the window covers the screen, and the last argument true
        // makes it focusable so it takes input focus.
        final PopupWindow popupWindow = new PopupWindow(form, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The anchor only supplies the window token; gravity CENTER with zero offsets places the
        // window in the middle.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // One listener serves both close views, so either of them dismisses this window.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };
        // The form layout must contain both window_close and closeId; a missing id gives null here
        // and the call throws.
        form.findViewById(R.id.window_close).setOnClickListener(close);
        form.findViewById(closeId).setOnClickListener(close);
        // Returned so the caller can hand it to save, which dismisses it once the record is
        // stored.
        return popupWindow;
    }

    /** Fills the spinner with the list's names, keeps their ids, and selects the one whose id or name is given. */
    public static void loadSpinner(final View form, String api, final String key, final String nameKey, final Spinner spinner,
                                   final ArrayList<String> ids, final String selected) {
        // A new queue is made on each call; Volley runs the request off the UI thread and delivers
        // the listener back on it.
        RequestQueue queue = Volley.newRequestQueue(form.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        // key names the array in the reply and nameKey the field shown for each
                        // row; each row must also carry "id", or getString throws and the spinner
                        // stays unset.
                        JSONArray rows = object.getJSONArray(key);
                        ArrayList<String> names = new ArrayList<>();
                        for (int i = 0; i < rows.length(); i++) {
                            // ids is appended to and never cleared, so it must start empty for its
                            // positions to match the spinner's; index i in ids and in names is the
                            // same row.
                            ids.add(rows.getJSONObject(i).getString("id"));
                            names.add(rows.getJSONObject(i).getString(nameKey));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(form.getContext(), android.R.layout.simple_spinner_item, names);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        // selected is tried as an id first, then as a name. With ids [4, 7] and
                        // names [Primary, Secondary], both "7" and "Secondary" give 1; an unknown
                        // value gives -1 and the spinner keeps its first item.
                        int at = ids.contains(selected) ? ids.indexOf(selected) : names.indexOf(selected);
                        if (at >= 0) {
                            spinner.setSelection(at);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, failed(form.getContext()));
        // 500 ms first timeout, with Volley's default retry count and backoff multiplier.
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
                    // The progress dialog the caller showed is closed on any reply that parses,
                    // whether the record was saved or not.
                    popupDialog.dismissDialog();
                    // On success the form closes and the search button's click handler runs,
                    // reloading the list with the new record; otherwise the form stays open and
                    // the server's msg appears in a toast.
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
        }, failed(form.getContext())) {
            // The body is form-encoded with a single field: key, set to the record's JSON text.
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

    /**
     * Posts the params and shows the rows of the reply's array key in the list, each row of rowLayout showing the
     * values of from in the views to; the rows, each a map of its values, stand in the given rows list.
     */
    public static void loadList(final Context context, String api, final Map<String, String> params, final String key,
                                final ArrayList<Map<String, String>> rows, final ListView list, final int rowLayout, final String[] from, final int[] to) {
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        // rows is cleared only after a successful reply arrives, so a failed load
                        // keeps the old rows and adapter in place.
                        JSONArray array = object.getJSONArray(key);
                        rows.clear();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> row = new HashMap<>();
                            // Every key of each object goes into its row map as a string, so from
                            // may name any field of the reply; for example {"id":3,"name":"One"}
                            // becomes the map id=3, name=One.
                            for (Iterator<String> names = array.getJSONObject(i).keys(); names.hasNext(); ) {
                                String name = names.next();
                                row.put(name, array.getJSONObject(i).getString(name));
                            }
                            rows.add(row);
                        }
                        // SimpleAdapter shows the value under from[i] in view to[i]; the caller
                        // keeps rows, so a row's map can be read back by list position.
                        list.setAdapter(new SimpleAdapter(context, rows, rowLayout, from, to));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, failed(context)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The caller's map is sent unchanged as the form body.
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Error listener shared by all three requests: a timeout or HTTP error shows one generic toast
     * and does nothing else.
     */
    private static Response.ErrorListener failed(final Context context) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
