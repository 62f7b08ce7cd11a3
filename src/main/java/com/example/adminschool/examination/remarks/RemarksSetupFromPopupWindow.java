/*
 * Shows a full-screen popup form that creates or updates one remark. It is prefilled from the
 * static Site.id, Site.remarks and Site.status slots. Save posts the form as JSON in a single
 * "remarks" field, to the create endpoint when the id field is empty and to the update endpoint
 * otherwise. On success it closes the popup and clicks the activity's btnSearch so the list
 * reloads. The status value is tracked through the radio group's listener rather than read when
 * Save is pressed.
 */
package com.example.adminschool.examination.remarks;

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

public class RemarksSetupFromPopupWindow {
    private static final String apiRemarksListCreate = Server.project_server[0] + "andapi/remarks/create.php";
    private static final String apiRemarksListUpdate= Server.project_server[0] + "andapi/remarks/update.php";

    Button btnSave, btnSearch, btnClose;
    EditText idEdit, remarks;
    RadioGroup statusGroup;
    ImageView windowClose;
    /**
     * Holds "1" or "0" for the selected radio button and is sent as the status field.
     */
    String status = "";
    PopupDialog popupDialog;
    View context, parentView;

    /**
     * The anchor view must sit two levels below a layout that contains R.id.btnSearch. The
     * activity's add button is passed for both add and edit.
     */
    public void showPopupWindow(final View context) {
        LayoutInflater inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView    = inflater.inflate(R.layout.remarks_setup_form_popup_window, null);

        this.context            = context;
        // The parentView lookup climbs exactly two parents, so changing how deeply the add button
        // is nested in its layout would make btnSearch null.
        parentView              = (View) context.getParent().getParent();
        idEdit                  = popupView.findViewById(R.id.id);
        remarks                 = popupView.findViewById(R.id.remarks);
        statusGroup             = popupView.findViewById(R.id.statusGroup);
        // Defaults to "1", so a new remark is Active unless the user picks otherwise.
        status                  = "1";
        // The listener is attached before the check() calls below, so prefilling also sets status.
        // For example, Site.status "0" checks radio_passive, and the listener then sets status to
        // "0".
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.radio_active){
                    status="1";
                }else if(checkedId==R.id.radio_passive){
                    status="0";
                }
            }
        });


        btnSave                 = popupView.findViewById(R.id.btnSave);
        btnClose                = popupView.findViewById(R.id.btnClose);
        btnSearch               = parentView.findViewById(R.id.btnSearch);

        idEdit.setText(Site.id[0]);
        remarks.setText(Site.remarks[0]);
        // Any value other than "1" or "0" leaves both radios unchecked, and status stays "1".
        if(Site.status[0].equals("1")){
            statusGroup.check(R.id.radio_active);
        }else if(Site.status[0].equals("0")){
            statusGroup.check(R.id.radio_passive);
        }

        windowClose= popupView.findViewById(R.id.window_close);
        //Specify the length and width through constants
        int width                   = LinearLayout.LayoutParams.MATCH_PARENT;
        int height                  = LinearLayout.LayoutParams.MATCH_PARENT;
        //Make Inactive Items Outside Of PopupWindow
        boolean focusable           = true;
        //Create a window with our parameters
        final PopupWindow popupWindow   = new PopupWindow(popupView, width, height, focusable);
        //Set the location of the window on the screen
        popupWindow.showAtLocation(context, Gravity.CENTER, 0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog uses the popup's context. It is dismissed in the create or
                // update callbacks.
                popupDialog = popupDialog.getInstance(popupView.getContext());
                popupDialog.getInstance(popupView.getContext()).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();

                String id = idEdit.getText().toString();
                String remarksName = remarks.getText().toString();

                // Only an empty id chooses create. Any text in the id field, including text typed
                // into a new form, sends the form to update with that id.
                if (id.isEmpty()) {
                    try{
                        JSONObject object = new JSONObject();
                        object.put("id", id);
                        object.put("remarks", remarksName);
                        object.put("status", status);
                        // btnSearch is passed on so the callback can trigger the activity's reload
                        // after a successful save.
                        create(popupWindow, btnSearch, popupView, object.toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    try {
                        JSONObject object = new JSONObject();
                        object.put("id", id);
                        object.put("remarks", remarksName);
                        object.put("status", status);
                        update(popupWindow, btnSearch, popupView, object.toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Close the window when clicked
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Posts the JSON form to the create endpoint. When success is true, it closes the dialog and
     * popup and reloads the list. When success is false, it keeps the popup open and shows the
     * server's msg. A response that is not valid JSON is handled like success. A network error
     * keeps the popup open.
     */
    private void create(final PopupWindow popupWindow, final Button btnSearch, View view, final String remarks){
        RequestQueue queue = Volley.newRequestQueue(view.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiRemarksListCreate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getBoolean("success")){
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(view.getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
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
                Toast.makeText(context.getContext(), "Fail to get response..",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("remarks",remarks);
                return params;
            }
        };
        // Uses the default timeout and zero retries, so a create that times out is not sent again.
        // Update instead retries with a 500 ms initial timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
    /**
     * Same flow as create, posted to the update endpoint. The JSON includes the id that the server
     * row is matched on.
     */
    private void update(final PopupWindow popupWindow, final Button btnSearch, View view, final String remarks){
        RequestQueue queue = Volley.newRequestQueue(view.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiRemarksListUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getBoolean("success")){
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(view.getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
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
                Toast.makeText(context.getContext(), "Fail to get response..",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("remarks",remarks);
                return params;
            }
        };
        // The initial timeout is 500 ms, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
