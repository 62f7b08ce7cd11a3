/*
 * Shows an attendance form as a popup over an existing screen and fills it from index 0 of the
 * shared Site arrays. showPopupWindow inflates the form and loads its list. It calls loadAtten
 * when Site.id[0] holds an id and loadBlankAtten when it is empty. Both post to the server and
 * fill lvattndtl through an AttendHelper adapter built from the reply's "attenddtls" array. Save
 * inserts a new attend row through fireQuery only when the id field is empty, and a successful
 * reply makes fireQuery click the parent screen's search button so that screen reloads. The widget
 * fields and context are set by showPopupWindow and read by the other methods and callbacks, so it
 * must run first.
 */
package com.example.adminschool.attendence;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendenceFormWindow extends AppCompatActivity {

    /**
     * fireQuery posts a SQL string and its bound values here, as "queryString" and a JSON array in
     * "params".
     */
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    /**
     * loadAtten posts class, section and BS date here; the rows come back under "attenddtls".
     */
    private static final String apiAttendenceList = Server.project_server[0] + "andapi/attenddtl/list.php";

    /**
     * loadBlankAtten posts class, section and BS date here when no attendance id is set; rows come
     * back under "attenddtls".
     */
    private static final String apiAttendenceBlankList = Server.project_server[0] + "andapi/attenddtl/blanklist.php";


    PopupDialog popupDialog;
    Button btnSave, btnCancel, btnSearch;

    ImageView windowClose;
    TextView txtId, txtClassId, txtSection, txtDateBs, txtDateAd, txtClassName,txtClass;

    ListView lvattndtl;

    View popupView;
    /**
     * Holds the view passed to showPopupWindow; fireQuery's error toast takes its Context from it,
     * so it is null until showPopupWindow has run.
     */
    View context;
    View parentView;

    /**
     * Builds the popup and shows it anchored to view. view must sit two levels below a layout that
     * contains R.id.btnSearch, because that button is found through the grandparent and clicked
     * after a successful save.
     */
    public void showPopupWindow(final View view) {
        // Get the LayoutInflater
        LayoutInflater inflater = (LayoutInflater) view.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        popupView = inflater.inflate(R.layout.activity_attendence_form_window, null);
        context = view;

        parentView = (View) view.getParent().getParent();

        //Get popup widgets and the parent's search button
        txtId = popupView.findViewById(R.id.txtId);
        txtClassId = popupView.findViewById(R.id.txtClassId);
        txtClassName = popupView.findViewById(R.id.txtClassName);
        txtClass = popupView.findViewById(R.id.txtClass);
        txtSection = popupView.findViewById(R.id.txtSection);
        txtDateBs = popupView.findViewById(R.id.txtDateBs);
        txtDateAd = popupView.findViewById(R.id.txtDateAd);
        lvattndtl = popupView.findViewById(R.id.lvattndtl);
        windowClose = popupView.findViewById(R.id.window_close);

        btnSave = popupView.findViewById(R.id.btnSave);
        btnCancel = popupView.findViewById(R.id.btnCancel);
        // Searched in the grandparent layout, not the popup; if that layout has no R.id.btnSearch
        // this is null and the callOnClick in fireQuery would throw a NullPointerException.
        btnSearch = parentView.findViewById(R.id.btnSearch);


        // Site.id[0] must be non-null here and at the check below, since equals is called on it;
        // an empty string marks a record not yet saved.
        txtId.setText(Site.id[0]);
        txtClassId.setText(Site.class_id[0]);

        txtClassName.setText(Site.class_name[0]);
        txtSection.setText(Site.section[0]);
        String className = Site.class_name[0];
        // Adds the section with " - " only when it is non-null and non-empty, e.g. class "Five"
        // and section "A" give "Five - A", while a null or "" section shows just "Five".
        txtClass.setText(Site.section[0] != null && !Site.section[0].equals("") ? className + " - " + Site.section[0] : className);

        txtDateBs.setText(Site.date_bs[0]);
        txtDateAd.setText(Site.date_ad[0]);

        // An existing id loads its saved lines; an empty id loads the blank list for the class,
        // section and date instead.
        if(!Site.id[0].equals("") ){
            loadAtten(popupView, Site.id[0], Site.class_id[0], Site.section[0], Site.date_bs[0]);
        } else {
            loadBlankAtten(popupView, Site.class_id[0], Site.section[0], Site.date_bs[0]);
        }




        // Create the PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // Show the PopupWindow
        popupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads back the values shown in the form rather than Site, so the insert uses
                // exactly what the popup displays.
                String attend_id = txtId.getText().toString();
                String class_id, section, date_bs, date_ad;

                class_id = txtClassId.getText().toString();
                section = txtSection.getText().toString();
                date_bs = txtDateBs.getText().toString();
                date_ad = txtDateAd.getText().toString();

                // Only a new attendance record (no id yet) is inserted
                if (attend_id.isEmpty()) {
                    // The popup is dismissed before the request is sent, so it is gone whatever
                    // the server replies; when an id is already set the click does nothing and the
                    // popup stays open.
                    popupWindow.dismiss();
                    String sql = "insert into attend(class_id, section, date_bs, date_ad) values(?,?,?,?)";
                    // The four values bind in order to the four placeholders: class_id, section,
                    // date_bs, date_ad.
                    fireQuery(popupWindow, btnSearch, popupView, sql, new JSONArray().put(class_id).put(section).put(date_bs).put(date_ad));

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * On a reply with success true, builds one ModelAttend per entry with every student
     * preselected and the attendance id fixed to "1", shown in multiple-choice mode. A reply with
     * success false leaves the list as it was; an empty array clears it.
     */
    private void loadBlankAtten(final View itemView, final String tmpClassId, final String tmpSection, final String date_bs) {
        final ArrayList<ModelAttend> modelAttendArrayList;

        modelAttendArrayList = new ArrayList<>();
        modelAttendArrayList.clear();

        //Initialize request Queue and Service Request
        RequestQueue requestQueue = Volley.newRequestQueue(itemView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiAttendenceBlankList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Malformed JSON or a missing key stops the parse at that entry and only
                        // prints the trace; rows parsed so far are not shown, because the adapter
                        // is set after the loop.
                        try {

                            //Lets convert this response string to json object
                            JSONObject jsonObject = new JSONObject(response);

                            //Here we will check Success or fail response
                            if (jsonObject.getBoolean("success")) {
                                //Success Response

                                JSONArray jsonArray = jsonObject.getJSONArray("attenddtls");


                                if (jsonArray.length() > 0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectData = jsonArray.getJSONObject(i);

                                        String id = jsonObjectData.getString("id");
                                        String adm_id = jsonObjectData.getString("adm_id");
                                        String student_name = jsonObjectData.getString("student_name");
                                        String roll_no = jsonObjectData.getString("roll_no");
                                        // Every row starts ticked; no selected value is read from
                                        // the reply here.
                                        Boolean selected = true;


                                        modelAttendArrayList.add(new ModelAttend(id,
                                                "1",
                                                adm_id,
                                                student_name,
                                                roll_no,
                                                selected
                                        ));


                                    }

                                    final AttendHelper attendHelperAdapter = new AttendHelper(itemView.getContext(),
                                            R.layout.attenddetail, modelAttendArrayList);

                                    lvattndtl.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    lvattndtl.setAdapter(attendHelperAdapter);

                                } else {
                                    lvattndtl.setAdapter(null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts, once retries run out, only show a toast; the list
                // keeps its previous contents.
                Toast.makeText(itemView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            //Request parameters sent to the server

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("class_id", tmpClassId);
                params.put("section", tmpSection);
                params.put("date_bs", date_bs);
                return params;
            }
        };

        // Reads use a 500 ms first timeout with Volley's default retry count and backoff, unlike
        // the write in fireQuery, which uses zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }


    /**
     * Follows the same flow as loadBlankAtten but uses the saved-list endpoint. Each row's
     * selected flag comes from the entry and every row carries tmpAttendId, and the list uses
     * single-choice mode. tmpAttendId is not among the posted parameters, so the request carries
     * only class, section and date.
     */
    private void loadAtten(final View itemView, final String tmpAttendId, final String tmpClassId, final String tmpSection, final String date_bs) {
        final ArrayList<ModelAttend> modelAttendArrayList;

        modelAttendArrayList = new ArrayList<>();
        modelAttendArrayList.clear();

        //Initialize request Queue and Service Request
        RequestQueue requestQueue = Volley.newRequestQueue(itemView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiAttendenceList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            //Lets convert this response string to json object
                            JSONObject jsonObject = new JSONObject(response);

                            //Here we will check Success or fail response
                            if (jsonObject.getBoolean("success")) {
                                //Success Response

                                JSONArray jsonArray = jsonObject.getJSONArray("attenddtls");


                                if (jsonArray.length() > 0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectData = jsonArray.getJSONObject(i);

                                        String id = jsonObjectData.getString("id");
                                        String adm_id = jsonObjectData.getString("adm_id");
                                        String student_name = jsonObjectData.getString("student_name");
                                        String roll_no = jsonObjectData.getString("roll_no");
                                        // org.json getBoolean accepts a boolean or the strings
                                        // "true"/"false"; any other value, such as "1", throws and
                                        // aborts the whole list.
                                        Boolean selected = jsonObjectData.getBoolean("selected");
                                        jsonObjectData.getString("date_bs");

                                        modelAttendArrayList.add(new ModelAttend(id,
                                                tmpAttendId,
                                                adm_id,
                                                student_name,
                                                roll_no,
                                                selected
                                        ));


                                    }

                                    final AttendHelper attendHelperAdapter = new AttendHelper(itemView.getContext(),
                                            R.layout.attenddetail, modelAttendArrayList);

                                    lvattndtl.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    lvattndtl.setAdapter(attendHelperAdapter);

                                } else {
                                    lvattndtl.setAdapter(null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(itemView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            //Request parameters sent to the server

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("class_id", tmpClassId);
                params.put("section", tmpSection);
                params.put("date_bs", date_bs);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }


    /**
     * Posts one SQL statement with its values to apiRunQuery; on a reply with success true it
     * clicks btnSearch so the parent screen reloads its data. itemView only supplies the Context
     * for the request queue.
     */
    private void fireQuery(final PopupWindow popupWindow, final Button btnSearch, final View itemView, final String insSql, final JSONArray values) {
        //We have data which needs to be send to server
        //Initialize request Queue for volley
        RequestQueue requestQueue = Volley.newRequestQueue(itemView.getContext());
        //Initialize Service Request
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, apiRunQuery,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //Convert to json first
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                //Btn Search will refresh table data to listview
                                btnSearch.callOnClick();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("queryString", insSql);
                // The values travel as a single JSON array string whose order must match the ?
                // placeholders in insSql.
                params.put("params", values.toString());
                //returning parameter
                return params;
            }
        };

        //Adding request to the queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Zero retries, so a timed-out insert is not resent and one click posts the insert at most
        // once.
        requestQueue.add(stringRequest);
    }


    /**
     * Runs only when the class is started as an activity; the popup path through showPopupWindow
     * does not call it and inflates the same layout itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_form_window);

    }
}
