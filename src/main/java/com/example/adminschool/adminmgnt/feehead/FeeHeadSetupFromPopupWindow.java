/*
 * Shows a full-screen form for adding or editing one fee head, and saves it to the server with
 * Volley. showPopupWindow fills the fields from the first slots of Site's arrays, starts two list
 * requests that fill the fee type and billable spinners, and wires up the buttons. Choosing a
 * spinner item asks the server for that item's id and writes it into a text field, so the saved
 * ids come from those fields and not from the spinner labels. Save calls create when the id field
 * is empty and update otherwise. Both send the form as one JSON string and, on success, close the
 * popup and click the parent screen's search button.
 */
package com.example.adminschool.adminmgnt.feehead;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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

/**
 * Holds the views and state of the form that is open. showPopupWindow sets every field, and the
 * callbacks and listeners read them later, so showPopupWindow has to run before any other method
 * here.
 */
public class FeeHeadSetupFromPopupWindow {

    /**
     * Every endpoint URL is built once, when the class loads, from the first server base in
     * Server.project_server. The two list endpoints fill the spinners, the two id endpoints turn a
     * chosen name into its id, and the last two save the form.
     */
    private  static final String apiFeeTypeList     = Server.project_server[0]+"andapi/FeeHead/feetypelist.php";
    private  static final String apiGetFeeTypeId    = Server.project_server[0]+"andapi/FeeHead/getFeeTypeId.php";
    private  static final String apiBillableList    = Server.project_server[0]+"andapi/billable/list.php";
    private  static final String apiGetBillableId   = Server.project_server[0]+"andapi/billable/getBillableId.php";
    private  static final String apiFeeHeadCreate   = Server.project_server[0]+"andapi/FeeHead/create.php";
    private  static final String apiFeeHeadUpdate   = Server.project_server[0]+"andapi/FeeHead/update.php";

    /**
     * feeTypeId and billableId are plain text fields that the spinner lookups write into. Their
     * text, not the spinner labels, is what goes into the saved JSON.
     */
    EditText            idField, feeHead, aliasName, feeTypeId, billableId;
    Spinner             feeTypeName, billableName;
    RadioGroup          isTaxableGroup;
    Button              btnSave, btnClose, btnSearch;
    ImageView           windowClose;
    PopupDialog         popupDialog;
    /**
     * context is the anchor view passed to showPopupWindow, and the save callbacks use it for
     * their toasts. parentView is its grandparent view, where btnSearch is found.
     */
    View context, parentView;
    /**
     * Taxable flag sent to the server as "1" or "0". It is reset to "0" on each showPopupWindow
     * call and is changed only by the radio group listener.
     */
    String              is_taxable = "";


    /**
     * Needs an attached view that has two levels of parents, because the search button is looked
     * up in its grandparent. Each call inflates a new popup and rebinds every view field to it.
     */
    public void showPopupWindow(final View context) {
        LayoutInflater inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView          = inflater.inflate(R.layout.fee_head_setup_form_popup_window, null);

        this.context            = context;
        // Two getParent calls go up from the anchor to the container that holds btnSearch, so that
        // a successful save can click that button.
        this.parentView         = (View) context.getParent().getParent();

        idField                 = popupView.findViewById(R.id.id);
        feeHead                 = popupView.findViewById(R.id.feeHead);
        aliasName               = popupView.findViewById(R.id.aliasName);
        feeTypeId               = popupView.findViewById(R.id.feeTypeId);
        feeTypeName             = popupView.findViewById(R.id.feeTypeName);
        billableId              = popupView.findViewById(R.id.billableId);
        billableName            = popupView.findViewById(R.id.billableName);
        isTaxableGroup          = popupView.findViewById(R.id.isTaxableGroup);
        is_taxable = "0";                                                   // default value for no
        // The listener is attached before the prefill below, so the check() calls there fire it
        // and is_taxable matches the radio shown. For example, Site.isTaxable[0] "Yes" leads to
        // check(radio_yes), which sets is_taxable to "1".
        isTaxableGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_yes) {
                    is_taxable = "1";
                } else if (checkedId == R.id.radio_no) {
                    is_taxable = "0";
                }
            }
        });


        btnSave                 = popupView.findViewById(R.id.btnSave);
        btnClose                = popupView.findViewById(R.id.btnClose);

        btnSearch               = parentView.findViewById(R.id.btnSearch);

        // The form is prefilled from Site's first slots. An empty Site.id[0] is what later sends
        // Save down the create branch.
        idField.setText( Site.id[0] );
        feeHead.setText( Site.feeHead[0] );
        aliasName.setText( Site.aliasName[0] );
        feeTypeId.setText( Site.feeTypeId[0] );

        billableId.setText( Site.billableId[0] );

        // Only the exact labels "Yes" and "No" are matched. Any other value leaves no radio
        // checked and is_taxable at its default of "0".
        if (Site.isTaxable[0].equals("Yes")){
            isTaxableGroup.check(R.id.radio_yes);
        } else if (Site.isTaxable[0].equals("No")){
            isTaxableGroup.check(R.id.radio_no);
        }

        // Both lists load asynchronously. Each spinner stays empty until its reply arrives, and
        // the reply then selects the name held in Site if that name is in the list.
        getFeeTypeList( popupView );
        getBillableList( popupView );


        windowClose             = popupView.findViewById(R.id.window_close);

        // Both sizes are MATCH_PARENT, so the popup fills the screen. Passing focusable true lets
        // its text fields take keyboard input, and the popup is shown at the centre, anchored on
        // the view passed in.
        final PopupWindow popupWindow = new PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        );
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
                // popupDialog is kept in a field because the create and update callbacks dismiss
                // it, whatever the reply: success, not valid JSON, success false or a network error.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                // The dialog is a non-cancelable progress style, so the user cannot close it while
                // the save request runs. Only the create or update callbacks dismiss it.
                PopupDialog.getInstance(popupView.getContext()).setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String id           = idField.getText().toString();
                String feeHeadName    = feeHead.getText().toString();
                String aliasNameval = aliasName.getText().toString();
                String feeTypeIdval = feeTypeId.getText().toString();
                String billableIdval = billableId.getText().toString();
                // An empty id field means a new fee head. Any text at all, even a single space,
                // sends an update instead.
                if ( id.isEmpty() ){
                    /// create
                    JSONObject feeheads = null;
                    try {
                        feeheads = new JSONObject();
                        // The create payload still carries the empty id, so both branches send the
                        // same six keys: id, fee_head, alias_name, fee_type_id, billable and
                        // is_taxable.
                        feeheads.put("id",              id);
                        feeheads.put("fee_head",         feeHeadName);
                        feeheads.put("alias_name",       aliasNameval);
                        feeheads.put("fee_type_id",      feeTypeIdval);
                        feeheads.put("billable",        billableIdval); // Ensure billable ID is passed
                        feeheads.put("is_taxable",      is_taxable);

                        // The whole object travels as one string, which create wraps in the single
                        // form parameter feeheads.
                        String createFeeHeads = feeheads.toString();
                        create(   popupWindow,
                                btnSearch,
                                popupView,
                                createFeeHeads
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    /// update
                    JSONObject feeheads = null;
                    try {
                        feeheads = new JSONObject();
                        // For an update, the id read from the field tells the server which row to
                        // change; the other five keys are built the same way as for create.
                        feeheads.put("id",              id);
                        feeheads.put("fee_head",         feeHeadName);
                        feeheads.put("alias_name",       aliasNameval);
                        feeheads.put("fee_type_id",      feeTypeIdval);
                        feeheads.put("billable",        billableIdval); // Ensure billable ID is passed
                        feeheads.put("is_taxable",      is_taxable);

                        String updateFeeHeads = feeheads.toString();
                        // The same popup, search button and view are passed on, so the callbacks
                        // can close the form and refresh the list after saving.
                        update(   popupWindow,
                                btnSearch,
                                popupView,
                                updateFeeHeads
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });


        // Closes the form without sending anything. Text already typed is lost, because the next
        // showPopupWindow call refills the fields from Site.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        

    }
    
    
    /**
     * Loads every fee type name into the feeTypeName spinner. It also attaches the listener that
     * turns a chosen name into its id in feeTypeId.
     */
    private void getFeeTypeList( View popupView ){
        ArrayList<String> fee_type_name_list = new ArrayList<>();

        // Each call builds a new request queue from the popup's context, and each spinner
        // selection below builds another one.
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeTypeList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject          = new JSONObject(response);
                            Boolean    success              = jsonObject.getBoolean("success");
                            // A reply whose success is false leaves the spinner as it was. A reply
                            // with an empty feetypes array clears the spinner's adapter.
                            if ( success ){
                                JSONArray jsonArray = jsonObject.getJSONArray("feetypes");
                                if ( jsonArray.length() > 0 ){
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject feeTypeJsonObject = jsonArray.getJSONObject(i);
                                        String fee_type = feeTypeJsonObject.getString("fee_type"); // fetch fee_type
                                        fee_type_name_list.add(fee_type);
                                    }
                                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                                            popupView.getContext(),
                                            android.R.layout.simple_spinner_item,
                                            fee_type_name_list
                                    );
                                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    feeTypeName.setAdapter(arrayAdapter);

                                    // selectValue looks for an exact match with
                                    // Site.feeTypeName[0]. If there is none, the spinner stays on
                                    // its first item.
                                    selectValue(feeTypeName, Site.feeTypeName[0]);
                                } else {
                                    feeTypeName.setAdapter(null);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // The first attempt times out after 500 ms. Volley's default of one retry, with a backoff
        // multiplier of 1, then gives a second attempt of 1000 ms before the error toast.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        500,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        queue.add(stringRequest);


        // The listener is attached right after the list request is queued and before any reply
        // arrives. It is therefore in place for selections made when the adapter is set and by
        // selectValue, as well as for the user's own choices.
        feeTypeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen label is sent as fee_type, and the fee_type_id in the reply replaces
                // the text in feeTypeId. A reply without success leaves the previous id in place.
                String fee_type_name = parent.getItemAtPosition( position ).toString();
                RequestQueue queue = Volley.newRequestQueue(popupView.getContext());

                StringRequest stringRequest = new StringRequest(
                        Request.Method.POST,
                        apiGetFeeTypeId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Boolean success = jsonObject.getBoolean("success");

                                    if (success) {
                                        String fee_type_id = jsonObject.getString("fee_type_id");
                                        feeTypeId.setText( fee_type_id );
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText( popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("fee_type", fee_type_name);
                        return params;
                    }
                };


                stringRequest.setRetryPolicy(
                        new DefaultRetryPolicy(
                                500,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                        )
                );

                queue.add(stringRequest);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

    }
    

    /**
     * Fills the billableName spinner the same way as the fee type list, from the billable array in
     * the reply. It adds a blank first choice, which the listener maps to id "0".
     */
    private void getBillableList( View popupView ){
        ArrayList<String> billable_name_list = new ArrayList<>();

        RequestQueue queue = Volley.newRequestQueue( popupView.getContext() );

        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiBillableList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject          = new JSONObject(response);
                            Boolean    success              = jsonObject.getBoolean("success");
                            if ( success ){
                                // Each object in the billable array must have a billable key. A
                                // missing key throws, and the catch below leaves the spinner
                                // without a new adapter.
                                JSONArray jsonArray = jsonObject.getJSONArray("billable");
                                if ( jsonArray.length() > 0 ){
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject billableJsonObject   = jsonArray.getJSONObject(i);
                                        String     billable             = billableJsonObject.getString("billable"); // fetch billable
                                        billable_name_list.add( billable );
                                    }
                                    // An empty label is inserted at the front so that "no
                                    // billable" can be chosen. For example, names Monthly and
                                    // Annual give the items blank, Monthly and Annual at positions
                                    // 0 to 2.
                                    billable_name_list.add(0,"");
                                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                                            popupView.getContext(),
                                            android.R.layout.simple_spinner_item,
                                            billable_name_list
                                    );
                                    arrayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
                                    billableName.setAdapter( arrayAdapter );

                                    // If Site.billableName[0] is not in the list, the spinner
                                    // stays on the blank item at position 0.
                                    selectValue(billableName, Site.billableName[0]);
                                } else {
                                    billableName.setAdapter(null);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // Same timing as the fee type list: 500 ms for the first attempt, then one retry of 1000
        // ms.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        500,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        queue.add(stringRequest);


        billableName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String billable_name = parent.getItemAtPosition( position ).toString();

                // The blank item skips the server and sets billableId to "0", so saving with no
                // billable sends billable as "0".
                if ( !billable_name.isEmpty() ) {
                    RequestQueue queue = Volley.newRequestQueue(popupView.getContext());

                    StringRequest stringRequest = new StringRequest(
                            Request.Method.POST,
                            apiGetBillableId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject      = new JSONObject(response);
                                        Boolean success             = jsonObject.getBoolean("success");

                                        if (success) {
                                            String billable_id      = jsonObject.getString("billable_id");
                                            billableId.setText( billable_id );
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText( popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> params = new HashMap<>();
                            // The chosen label is sent as billable, and the billable_id in the
                            // reply replaces the text in billableId.
                            params.put("billable", billable_name);
                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(
                            new DefaultRetryPolicy(
                                    500,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                            )
                    );

                    queue.add(stringRequest);
                } else {
                    billableId.setText( "0" );
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        
    }


    /**
     * Posts the JSON string as the form parameter feeheads to the create endpoint. It closes the
     * progress dialog opened by Save on every outcome, and closes the popup unless the server
     * reports failure with a msg.
     */
    private void create(   final PopupWindow popupWindow,
                           final Button      btnSearch,
                           final View        view,
                           final String      feeheads
    ){

        RequestQueue queue = Volley.newRequestQueue( view.getContext() );

        final StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                apiFeeHeadCreate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject      = new JSONObject(response);
                            Boolean success             = jsonObject.getBoolean("success");

                            // A reply whose "success" is false closes the progress dialog and
                            // shows its message; the popup stays open.
                            if (success) {
                                popupDialog.dismissDialog();

                                popupWindow.dismiss();
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                                // If the reply has success false but no msg key, getString throws.
                                // The catch below then closes the popup and refreshes the list as
                                // well.
                                Toast.makeText(context.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON, or that has no success key, is handled
                            // like a success: the dialog and the popup close, and the search
                            // button is clicked.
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
                        // On a network failure the progress dialog opened by Save closes and a
                        // toast is shown.
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("feeheads", feeheads);
                return params;
            }
        };

        // Zero retries with Volley's default timeout means the create is sent only once. A timeout
        // goes straight to the error listener, and the popup stays open for another try.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        queue.add(stringRequest);

    }
    

    /**
     * Same flow as create, against the update endpoint. The callbacks behave the same way, and
     * only the retry policy differs.
     */
    private void update(  final PopupWindow popupWindow,
                           final Button      btnSearch,
                           final View        view,
                           final String      feeheads
    ){

        RequestQueue queue = Volley.newRequestQueue( view.getContext() );

        final StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                apiFeeHeadUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject      = new JSONObject(response);
                            Boolean success             = jsonObject.getBoolean("success");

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

                            // As in create, an unreadable reply closes the dialog and the popup
                            // and refreshes the list, just as a success does.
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
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("feeheads", feeheads);
                return params;
            }
        };

        // Unlike create, update keeps the 500 ms timeout with one retry. After a timeout, Volley
        // sends the update a second time and waits 1000 ms for the reply.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        500,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        queue.add(stringRequest);

    }
    


    /**
     * Scans the spinner items in order and selects the first one equal to value. If nothing
     * matches, or value is null and the items are Strings, the current selection is left
     * unchanged.
     */
    private void selectValue( Spinner spinner, Object value ) {
        for ( int i = 0; i < spinner.getCount(); i++ ) {
            if ( spinner.getItemAtPosition(i).equals( value ) ) {
                spinner.setSelection(i);
                break;
            }
        }
    }


}
