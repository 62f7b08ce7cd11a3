/*
 * Shows a full-screen popup form for one final-config record (academic year, class, exam,
 * percentage, main exam id), prefilled from the shared Site arrays, and saves it to the server
 * with Volley. showPopupWindow builds the form, then getClassList and getExamList fill the two
 * spinners from the server; each spinner selection posts the chosen name to look up its id and
 * writes the result into the classId or examId field. On save the fields become one JSON string,
 * sent to create when the id field is empty and to update otherwise. The form fields, the
 * popupDialog and the context view are shared state across these callbacks, so showPopupWindow
 * must run before any other method.
 */
package com.example.adminschool.examination.finalconfig;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FinalConfigSetupFromPopupWindow {
    /**
     * All endpoints are built once, when the class loads, from the first entry of
     * Server.project_server, and every request below is a POST to one of them.
     */
    private static final String apiClassList = Server.project_server[0] + "andapi/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "andapi/Class/getClassId.php";
    private static final String apiExamList = Server.project_server[0] + "andapi/Exam/list.php";
    private static final String apiGetExamId = Server.project_server[0] + "andapi/Exam/getExamId.php";
    private static final String apiFinalConfigListCreate = Server.project_server[0] + "andapi/finalc/insert.php";
    private static final String apiFinalConfigListUpdate = Server.project_server[0] + "andapi/finalc/update.php";

    ImageView windowClose;
    /**
     * These fields are read on save; classId and examId are also rewritten by the spinner id
     * lookups, so they hold ids while the spinners hold names.
     */
    EditText id, acadYear, classId, examId, per, mainExamId;
    Spinner className, examName;
    PopupDialog popupDialog;
    Button btnSave, btnClose;
    ImageButton btnSearch;
    /**
     * context holds the view passed to showPopupWindow and supplies the Context for toasts in
     * create and update; parentView is that view's grandparent, searched only for the search
     * button.
     */
    View parentView, context;

    /**
     * Builds and shows the form anchored on the given view. The view must sit at least two levels
     * deep, with a view of id btnSearch inside its grandparent, because a successful save clicks
     * that button.
     */
    public void showPopupWindow(final View view) {

        //Create a View object yourself through inflater
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the layout's own root layout params are ignored, so the PopupWindow
        // size below decides how large the form is.
        final View popupView = inflater.inflate(R.layout.final_config_setup_form_popup_window, null);

        context = view;
        parentView = (View) view.getParent().getParent();

        id = popupView.findViewById(R.id.id);
        acadYear = popupView.findViewById(R.id.acadYear);
        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);
        examId = popupView.findViewById(R.id.examId);
        examName = popupView.findViewById(R.id.examName);
        per = popupView.findViewById(R.id.percentage);
        mainExamId = popupView.findViewById(R.id.mainExamId);
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);
        btnSearch = parentView.findViewById(R.id.btnSearch);

        // Prefill comes from the first slot of the shared Site arrays; an empty id here later
        // sends the save to create, any other id sends it to update.
        id.setText(Site.id[0]);
        acadYear.setText(Site.acadYear[0]);
        classId.setText(Site.classId[0]);
        examId.setText(Site.examId[0]);
        per.setText(Site.percentage[0]);
        // mainExamId is filled from the same examId slot, so it keeps the starting exam id while
        // examId may be replaced once the exam spinner selects an item.
        mainExamId.setText(Site.examId[0]);

        // Both list calls return at once; the spinners fill later when the responses arrive, and
        // their selection listeners are attached before that happens.
        getClassList(popupView);
        getExamList(popupView);

        final int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        // Focusable so the EditText fields can take keyboard input and a back press dismisses the
        // popup.
        boolean focusable = true;

        //Instantiate the popup.window
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        // Centered on the anchor's window with no offset; MATCH_PARENT in both directions makes
        // the form cover that window.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        windowClose = popupView.findViewById(R.id.window_close);

        // The window-close icon and the close button both only dismiss; nothing typed is saved or
        // written back to Site.
        windowClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is kept in a field because create and update dismiss it from their
                // response and error callbacks.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                // Not cancelable, so the user cannot dismiss the progress dialog by tapping away;
                // the create and update callbacks close it through dismissDialog.
                PopupDialog.getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                //Grab all value here
                final String Id = id.getText().toString();
                final String AcadYear = acadYear.getText().toString();
                final String ClassId = classId.getText().toString();
                final String ExamId = examId.getText().toString();
                final String Percentage = per.getText().toString();
                final String MainExamId = mainExamId.getText().toString();

                // The endpoint choice rests only on whether the id text is empty: an id of "" goes
                // to create with "id":"" in the JSON, while "7" goes to update; both branches send
                // the same six keys.
                if (Id.isEmpty()) {
                    try {
                        JSONObject details = new JSONObject();
                        details.put("id", Id);
                        details.put("acad_year", AcadYear);
                        details.put("class_id", ClassId);
                        details.put("exam_id", ExamId);
                        details.put("per", Percentage);
                        details.put("main_exam_id", MainExamId);

                        // The whole record travels as one JSON string, posted later as the single
                        // form parameter finalconfigs.
                        String finalconfigs = details.toString();

                        create(popupWindow, btnSearch, popupView, finalconfigs);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject details = new JSONObject();
                        details.put("id", Id);
                        details.put("acad_year", AcadYear);
                        details.put("class_id", ClassId);
                        details.put("exam_id", ExamId);
                        details.put("per", Percentage);
                        details.put("main_exam_id", MainExamId);

                        String finalconfigs = details.toString();

                        update(popupWindow, btnSearch, popupView, finalconfigs);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
     * Loads all class names into the className spinner, preselects Site.className[0] when it is in
     * the list, and attaches the listener that maps a selected name to its id.
     */
    private void getClassList(final View popupView) {

        final ArrayList<String> class_name_list = new ArrayList<>();
        // A fresh request queue is created for this call, as in every other request method here.
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiClassList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("success");
                    // A reply with success false leaves the spinner as it was and shows no
                    // message.
                    if (success) {

                        JSONArray class_list = jsonObject.getJSONArray("class");
                        // An empty class array clears the spinner's adapter, so no item can be
                        // selected and classId keeps its prefilled text.
                        if (class_list.length() > 0) {

                            for (int i = 0; i < class_list.length(); i++) {

                                JSONObject jsonObject1 = class_list.getJSONObject(i);
                                String class_name = jsonObject1.getString("class_name");
                                class_name_list.add(class_name);
                            }
                            ArrayAdapter<String> classAdapter = new ArrayAdapter<>(popupView.getContext(), android.R.layout.simple_spinner_item, class_name_list);
                            classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            className.setAdapter(classAdapter);

                            // selectValue changes nothing when the stored name is not in the list,
                            // leaving the spinner on the position the adapter starts at.
                            selectValue(className, Site.className[0]);
                        } else {

                            className.setAdapter(null);
                        }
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

        // A 500 ms initial timeout with the default retry count and backoff; every request in this
        // class uses the same policy but the insert, which is sent once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);

        // The listener is set right after queueing, before the list arrives; each selection posts
        // class_name and, on a reply with success true, writes class_id into the classId field
        // that save reads.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {

                //read the value in spinner
                final String class_name = parent.getItemAtPosition(position).toString();

                RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // getString throws when class_id is missing, and the catch only
                                // logs, so classId then keeps its previous text.
                                String class_id = jsonObject.getString("class_id");
                                classId.setText(class_id);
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
                        Map<String, String> param = new HashMap<>();
                        param.put("class_name", class_name);
                        return param;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        500,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                queue.add(stringRequest);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Mirrors getClassList for exams: names come from the exams array, Site.examName[0] is
     * preselected, and a selection posts exam_name to fetch exam_id into the examId field.
     */
    private void getExamList(final View popupView) {

        final ArrayList<String> exam_name_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiExamList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        // The list is read from key exams and each entry's exam_name; a missing
                        // key throws JSONException, which is only logged, leaving the spinner
                        // empty.
                        JSONArray exam_list = jsonObject.getJSONArray("exams");
                        if (exam_list.length() > 0) {

                            for (int i = 0; i < exam_list.length(); i++) {

                                JSONObject jsonObject1 = exam_list.getJSONObject(i);
                                String exam_name = jsonObject1.getString("exam_name");
                                exam_name_list.add(exam_name);
                            }
                            ArrayAdapter<String> examAdapter = new ArrayAdapter<>(popupView.getContext(), android.R.layout.simple_spinner_item, exam_name_list);
                            examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            examName.setAdapter(examAdapter);

                            selectValue(examName, Site.examName[0]);

                        } else {

                            // An empty list clears the adapter, leaving examId with whatever text
                            // it already held.
                            examName.setAdapter(null);
                        }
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

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);

        examName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {

                //read the value in spinner
                final String exam_name = parent.getItemAtPosition(position).toString();

                RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetExamId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String exam_id = jsonObject.getString("exam_id");
                                // Only examId changes here; mainExamId is never touched by the
                                // spinner, so the two values may differ when the record is saved.
                                examId.setText(exam_id);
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
                        Map<String, String> param = new HashMap<>();
                        param.put("exam_name", exam_name);
                        return param;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        500,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                queue.add(stringRequest);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts the form JSON under the single parameter "finalconfigs". On success, or when the reply
     * is not valid JSON, the progress dialog and popup close and the parent list is reloaded; a
     * reply with success false closes the progress dialog and shows its message, leaving the form open.
     */
    private void create(final PopupWindow popupWindow, final ImageButton btnSearch, final View popupView, final String finalconfigs) {

        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFinalConfigListCreate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        // The progress dialog closes first, then the popup, then the parent's
                        // search button is clicked from code to run its own handler.
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();

                    } else {
                        popupDialog.dismissDialog();
                        // The message comes from the reply's msg key; if that key is missing,
                        // getString throws and the catch below also closes the popup and clicks
                        // search, exactly as on success.
                        Toast.makeText(context.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not JSON, lacks success, or lacks msg on failure;
                    // in each case the form closes and the search button is clicked.
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    btnSearch.callOnClick();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error closes only the progress dialog; the popup stays open
                // with the typed values, so save can be pressed again.
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("finalconfigs", finalconfigs);
                return param;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Same reply handling as create, including closing the form when the reply is not JSON, but
     * posted to the update endpoint.
     */
    private void update(final PopupWindow popupWindow, final ImageButton btnSearch, final View popupView, final String finalconfigs) {

        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFinalConfigListUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();

                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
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
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("finalconfigs", finalconfigs);
                return param;
            }
        };

        // Unlike create, update keeps the short timeout with retries, so a slow reply makes Volley
        // send the same finalconfigs again; with the default backoff multiplier of 1 the retry
        // waits 500 + 500 × 1 = 1000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Selects the first item equal to value by a linear scan; with no match, or a null value, the
     * selection is left unchanged. For items [A, B, C] and value B, the loop stops at i = 1 and
     * calls setSelection(1).
     */
    private void selectValue(Spinner spinner, Object value) {

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }
}
