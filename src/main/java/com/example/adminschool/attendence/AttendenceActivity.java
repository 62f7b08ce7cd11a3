/*
 * Screen for finding, adding, editing, deleting and opening attendance registers for a class,
 * section and Nepali (BS) date. onCreate wires the views, fills the class spinner through
 * loadClass and pre-fills today's BS date. Picking a class posts its name to look up the class id,
 * which is kept in txtClassId; search posts id, section and date and fills the list. Add and the
 * context menu's edit copy the register's values into the static Site arrays before opening
 * AttendenceFormWindow, and detail does the same before starting AttendencedetailActivity. Delete
 * posts the row id, then repeats the search.
 */
package com.example.adminschool.attendence;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
import com.example.adminschool.converters.date.nepali.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendenceActivity extends AppCompatActivity {
    private PopupDialog popupDialog;
    SharedPreferences pref;
    EditText txtAttendenceDateBs;
    TextView txtDateBs;
    Button btnSearch;
    ImageButton addAttendence;
    EditText txtSection;
    TextView txtClassId;
    String ClassName;
    /**
     * The add button, found through the decor view; the context menu's edit action uses it as the
     * anchor for the form popup, since that path has no clicked view.
     */
    private View context;
    AlertDialog deleteDialog;
    ListView lvAttendence;
    /**
     * Converts between AD and BS dates; convertAdToBs takes "dd-MM-yyyy" text, while convertBsToAd
     * is fed day, month and year digits run together.
     */
    DateConverter dc = new DateConverter();
    /**
     * Four digits, slash, two digits, slash, two digits, e.g. "2080/05/12"; "2080/5/12" fails.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";
    View parentView;
    Spinner spnrClass;
    String apiClassList = Server.project_server[0] + "andapi/Class/list.php";
    private static final String apiGetClassId =  Server.project_server[0] + "andapi/Class/getClassId.php";
    private static final String apiAttendenceList = Server.project_server[0] + "andapi/attend/list.php";
    private static final String apiAttendenceDelete = Server.project_server[0] + "andapi/attend/delete.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence);
        context = getWindow().getDecorView().findViewById(R.id.addAttendence);
        // Login details saved elsewhere in the app; only "userName" is read here, to label the
        // header.
        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);
        txtAttendenceDateBs= findViewById(R.id.txtAttendenceDateBs);
        btnSearch= findViewById(R.id.btnSearch);
        addAttendence= findViewById(R.id.addAttendence);
        txtSection= findViewById(R.id.txtSection);
        txtClassId= findViewById(R.id.txtClassId);
        spnrClass = findViewById(R.id.spnrClass);
        lvAttendence= findViewById(R.id.lvAttendence);
        txtDateBs= findViewById(R.id.txtDateBs);
        ImageView schoolLogo = findViewById(R.id.schoolLogo);
        ImageView userImage = findViewById(R.id.imageViewUser);
        schoolLogo.setImageBitmap(Site.logoImage);
        userImage.setImageBitmap(Site.userImage);
        TextView txtUserName = findViewById(R.id.txtUserName);
        TextView txtPageTitle = findViewById(R.id.txtPageTitle);
        txtPageTitle.setText("Attendence Register");

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAttendencelist();
            }
        });
        addAttendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks always run, so a missing class and a bad date each show their own
                // toast before the form is refused.
                Boolean flag = true;
                if(txtClassId.getText().toString().equals(""))  {
                    Toast.makeText(AttendenceActivity.this, "Class Not Selected !!!", Toast.LENGTH_SHORT).show();
                    flag=false;
                }
                // The BS date entered must read yyyy/MM/dd, as the AD date below is worked out from it.
                if(!txtAttendenceDateBs.getText().toString().matches(DATE_PATTERN)){
                    Toast.makeText(AttendenceActivity.this, "Invalid Date !!!", Toast.LENGTH_SHORT).show();
                    flag=false;
                }
                if(flag) {
                    // Site.id holds the row id on the edit path; it is set to "" here, so the form
                    // opens without a row id.
                    Site.id[0]="";
                    Site.class_id[0]=txtClassId.getText().toString();
                    Site.class_name[0]=spnrClass.getSelectedItem().toString();
                    Site.section[0]=txtSection.getText().toString();
                    Site.date_bs[0]=txtAttendenceDateBs.getText().toString();
                    // The AD date is worked out from the BS date entered, e.g. "2080/05/12".
                    String makeDate=txtAttendenceDateBs.getText().toString();
                    String arrDate[]=makeDate.split("/");
                    // The parts are joined in reverse order with no separators, e.g.
                    // ["2080","05","12"] becomes "12052080" before conversion.
                    makeDate=arrDate[2]+arrDate[1]+arrDate[0];
                    Site.date_ad[0]=dc.convertBsToAd(makeDate).toString();
                    // The form popup is anchored on the clicked add button.
                    new AttendenceFormWindow().showPopupWindow(v);
                }
            }
        });

        txtUserName.setText(pref.getString("userName",null));
        // The class list is fetched asynchronously, so the spinner stays empty until the response
        // arrives.
        loadClass();
        try {
            Date date=new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            // Today's AD date as "dd-MM-yyyy", the form convertAdToBs is given.
            String dateInAd=dateFormat.format(date);

            String BsDate = dc.convertAdToBs(dateInAd);
            String arr[] = BsDate.split("-");
            // Each part is left-padded with "0" and cut to its last 4 or 2 characters, e.g.
            // "2080-5-9" becomes "2080/05/09", so the date matches DATE_PATTERN, the check used by
            // the add button.
            BsDate =  ("0" + arr[0]).substring(("0" + arr[0]).length() - 4) + "/" + ("0" + arr[1]).substring(("0" + arr[1]).length() - 2) + "/" + ("0" + arr[2]).substring(("0" + arr[2]).length() - 2);
            txtAttendenceDateBs.setText(BsDate);
            BsDate="DT :"+BsDate;
            txtDateBs.setText(BsDate);
        } catch (ParseException e) {
            // A ParseException from the converter is rethrown unchecked, so onCreate fails instead
            // of showing a blank date.
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts to the class list endpoint with no parameters and fills the spinner from the
     * "class_name" of each returned class. It also installs the selection listener that turns a
     * chosen class name into its id in txtClassId.
     */
    private void loadClass() {
        ArrayList class_name_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,apiClassList,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray class_list = jsonObject.getJSONArray("class");
                        // A blank first entry lets the spinner start with no class chosen;
                        // onItemSelected skips it. If the server returns an empty class array, no
                        // adapter is set at all.
                        class_name_list.add("");
                        if (class_list.length() > 0) {
                            for (int i = 0; i < class_list.length(); i++) {
                                class_name_list.add(class_list.getJSONObject(i).getString("class_name"));
                            }
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AttendenceActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnrClass.setAdapter(arrayAdapter);
                        }
                    }
                } catch ( JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AttendenceActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        // Initial timeout of 500 ms with Volley's default retry count and backoff multiplier; the
        // same policy is used by every request in this screen.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
        // The listener is registered at once, before the class list response arrives; the request
        // above only runs in the background.
        spnrClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept in a field because getParams below reads ClassName when Volley sends the
                // request, not when the listener runs.
                ClassName = adapterView.getItemAtPosition(i).toString();
                // Choosing the blank entry sends no lookup, so txtClassId keeps the id of the
                // previously chosen class.
                if (!ClassName.isEmpty()) {
                    RequestQueue queue = Volley.newRequestQueue(AttendenceActivity.this);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,apiGetClassId,new Response.Listener<String>(){
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    String class_id = jsonObject.getString("class_id");
                                    // txtClassId is set only when success is true; on failure or
                                    // bad JSON it keeps its old value, which the add button and
                                    // search still use.
                                    txtClassId.setText(class_id);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(AttendenceActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }){
                        @Nullable
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String,String> params = new HashMap<String, String>();
                            params.put("class_name",ClassName);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(stringRequest);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Posts the current class id, section and BS date to the list endpoint. Each returned register
     * becomes a ModelAttendence row shown through AttendenceHelper with the attendence_list
     * layout.
     */
    private void loadAttendencelist() {
        ArrayList<ModelAttendence> modelAttendenceArrayList = new ArrayList<>();
        modelAttendenceArrayList.clear();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiAttendenceList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray Data_attendence = jsonObject.getJSONArray("attends");
                        // An empty "attends" array clears the list. A response with success false,
                        // a parse error or a network error leaves the list as it was.
                        if (Data_attendence.length() > 0) {
                            for (int i = 0; i < Data_attendence.length(); i++) {
                                JSONObject attendence = Data_attendence.getJSONObject(i);
                                String id = attendence.getString("id");
                                String class_id = attendence.getString("class_id");
                                String class_name = attendence.getString("class_name");
                                String section = attendence.getString("section");
                                String date_ad = attendence.getString("date_ad");
                                String date_bs = attendence.getString("date_bs");
                                modelAttendenceArrayList.add(new ModelAttendence(id,class_id,class_name,section,date_bs,date_ad));
                            }
                            AttendenceHelper attendenceHelper = new AttendenceHelper(AttendenceActivity.this, R.layout.attendence_list, modelAttendenceArrayList);
                            // Registering the list for a context menu makes a long press open the
                            // menu built in onCreateContextMenu.
                            lvAttendence.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            lvAttendence.setAdapter(attendenceHelper);
                            registerForContextMenu(lvAttendence);
                        } else {
                            lvAttendence.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AttendenceActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read when Volley sends the request, so the values are the fields' text at that
                // moment.
                final Map<String, String> params = new HashMap<String, String>();
                params.put("class_id", txtClassId.getText().toString());
                params.put("section", txtSection.getText().toString());
                params.put("date_bs", txtAttendenceDateBs.getText().toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu's delete, edit and attndencedtl items are handled in onContextItemSelected.
        getMenuInflater().inflate(R.menu.attendence_detail, menu);
        // Add a header to the context menu.
        menu.setHeaderTitle("Select The Action");
    }
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // info.position is the list position of the long-pressed row.
        AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        popupDialog=PopupDialog.getInstance(AttendenceActivity.this);
        // A non-cancelable progress dialog; each of the three handled branches below dismisses it.
        PopupDialog.getInstance(AttendenceActivity.this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();
        // The row's values are read from its views, not from the adapter's list; see
        // getViewByPosition for rows scrolled off screen.
        View v = getViewByPosition(info.position, lvAttendence);
        TextView txtId = v.findViewById(R.id.txtId);
        // These locals shadow the activity's txtClassId, txtSection and txtDateBs fields inside
        // this method, so they refer to the row, not the search filters.
        TextView txtClassId = v.findViewById(R.id.txtClassId);
        TextView txtClassName = v.findViewById(R.id.txtClassName);
        TextView txtSection = v.findViewById(R.id.txtSection);
        TextView txtDateBs = v.findViewById(R.id.txtDateBs);
        TextView txtDateAd = v.findViewById(R.id.txtDateAd);
        Boolean result=true;
        if (item.getItemId() == R.id.delete) {
            // Site.roleId[0] must be numeric or parseInt throws; e.g. "3" sets result false and
            // leads to the confirmation dialog.
            if (Integer.parseInt(Site.roleId[0]) > 2) {
                result=false;
            }
            // result stays true for role ids 2 or lower, and that path shows the refusal.
            if (result) {
                popupDialog.dismissDialog();
                Toast.makeText(AttendenceActivity.this, "You have not privilege to delete this attendence !!! Please contact administrator to delete this record !!! ", Toast.LENGTH_LONG).show();
            } else {
                popupDialog.dismissDialog();
                // Yes wraps the row id as {"id": rowId} and hands that JSON text to delete; No
                // closes the dialog and changes nothing.
                AlertDialog deleteDialog = new AlertDialog.Builder(this).setTitle("Confirm To Delete ?").setMessage(getResources().getString(R.string.deleteConfirm)).setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert)).setPositiveButton(getResources().getString(R.string.PostiveYesButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", txtId.getText().toString());
                        } catch (JSONException e) {
                            // put with a String value is not expected to fail; any JSONException
                            // is rethrown unchecked.
                            throw new RuntimeException(e);
                        }
                        delete(jsonObject.toString());
                    }
                }).setNegativeButton(getResources().getString(R.string.NegativeNoButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else if (item.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();
            // The row's own id goes into Site.id, which the add path clears, and the form is
            // anchored on the add button held in context.
            Site.id[0]=txtId.getText().toString();
            Site.date_bs[0]=txtDateBs.getText().toString();
            Site.date_ad[0]=txtDateAd.getText().toString();
            Site.class_id[0]=txtClassId.getText().toString();
            Site.class_name[0]=txtClassName.getText().toString();
            Site.section[0]=txtSection.getText().toString();
            new AttendenceFormWindow().showPopupWindow(context);
        }else if (item.getItemId() == R.id.attndencedtl) {
            popupDialog.dismissDialog();
            // Here the row id goes into Site.attend_id, not Site.id, for the detail screen to
            // read.
            Site.attend_id[0]=txtId.getText().toString();
            Site.date_bs[0]=txtDateBs.getText().toString();
            Site.date_ad[0]=txtDateAd.getText().toString();
            Site.class_id[0]=txtClassId.getText().toString();
            Site.class_name[0]=txtClassName.getText().toString();
            Site.section[0]=txtSection.getText().toString();
            Intent intent = new Intent(this, AttendencedetailActivity.class);
            startActivity(intent);
        }
        // The superclass result is returned even when an item was handled above.
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the JSON text as the "attends" parameter. On success it fires btnSearch's click
     * listener, which reloads the list with the current class, section and date. A success of
     * false or bad JSON only leaves the list unchanged.
     */
    private void delete(String attendences){
        RequestQueue queue= Volley.newRequestQueue(this);
        StringRequest stringRequest= new StringRequest(Request.Method.POST,apiAttendenceDelete,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        btnSearch.callOnClick();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AttendenceActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("attends",attendences);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * A ListView only has child views for rows on screen, numbered from the first visible
     * position. With first visible 5 and 4 children, the range is 5 to 8: pos 7 returns child 2,
     * and pos 10 gets a new row from the adapter with no view to reuse.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
