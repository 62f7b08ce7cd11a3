/*
 * Shows a full-screen popup form that creates a new examination or renames an existing one,
 * prefilled from Site.id[0] and Site.examName[0]. Save posts to the create endpoint when the id
 * field is empty, sending a JSON string under "exams", and to the update endpoint otherwise,
 * sending id and exam_name as separate fields. On success, or when the response cannot be parsed,
 * the popup closes and clicks the btnSearch found two parents above the anchor view, which reloads
 * the host screen's list. The anchor passed to showPopupWindow must therefore have a grandparent
 * that contains a view with id btnSearch.
 */
package com.example.adminschool.examination.examsetup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ExamSetupFromPopupWindow {
    private static final String apiExamCreate = Server.project_server[0] + "andapi/Exam/create.php";
    private static final String apiExamUpdate = Server.project_server[0] + "andapi/Exam/update.php";
    /**
     * context keeps the anchor view so the request callbacks can show toasts; parentView is the
     * anchor's grandparent, which is searched for btnSearch.
     */
    View parentView,context;
    Button btnSave;
    Button btnSearch;
    Button btnClose;
    ImageView windowClose;
    EditText id, examName;
    /**
     * Shared by the save click and the request callbacks, which dismiss it.
     */
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        //Create a View object yourself through inflater
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.exam_setup_form_popup_window, null);
        context = view;
        // This throws if the anchor has fewer than two ancestors.
        parentView = (View)view.getParent().getParent();

        id = popupView.findViewById(R.id.id);
        examName = popupView.findViewById(R.id.examName);
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);

        // btnSearch belongs to the host layout, not the popup; clicking it later refreshes the
        // host's list.
        btnSearch = parentView.findViewById(R.id.btnSearch);

        // Set data in fields..
        id.setText(Site.id[0]);
        // Both fields come from static Site slots, so the caller must set them before showing the
        // popup.
        examName.setText(Site.examName[0]);

        windowClose = popupView.findViewById(R.id.window_close);
        //Specify the length and width through constants
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        //Make Inactive Items Outside Of PopupWindow
        boolean focusable = true;
        //Create a window with our parameters
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        //Set the location of the window on the screen
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                popupDialog.getInstance(popupView.getContext()).setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String examId= id.getText().toString();
                String exam_name = examName.getText().toString();

                // An empty id means a new exam, the case the add button sets up by clearing
                // Site.id[0]; any text in the id field leads to an update.
                if(examId.isEmpty()){
                    try{
                        JSONObject exam = new JSONObject();
                        // For a create, the id key is sent as an empty string.
                        exam.put("id", examId);
                        exam.put("exam_name", exam_name);
                        String e_data = exam.toString();
                        create(popupWindow,btnSearch, popupView, e_data);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    update(popupWindow,btnSearch, popupView, examId, exam_name);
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
     * Posts e_data under "exams". The retry count is 0 with the default timeout, so a create that
     * times out is not resent.
     */
    private void create(PopupWindow popupWindow, Button btnSearch, View popupView, String e_data){
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());

        StringRequest request = new StringRequest(Request.Method.POST, apiExamCreate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getBoolean("success")) {
                                popupDialog.dismissDialog();
                                popupWindow.dismiss();
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                                // A failure reported by the server keeps the popup open so the
                                // user can change the input.
                                Toast.makeText(context.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e) {

                            // An unparseable response is handled like success: the popup closes
                            // and the list reloads, so whatever the server stored is shown.
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(),"Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("exams", e_data);

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Sends id and exam_name as plain form fields. The outcome is handled the same way as in
     * create.
     */
    private void update(PopupWindow popupWindow, Button btnSearch, View popupView, String id, String examName){
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());

        StringRequest request = new StringRequest(Request.Method.POST, apiExamUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getBoolean("success")) {
                                popupDialog.dismissDialog();
                                popupWindow.dismiss();
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(context.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(),"Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("exam_name", examName);

                return params;
            }
        };
        // Unlike create, update uses a 500 ms first timeout with the default retry count, so a
        // slow update can be sent more than once.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
