/*
 * Admin screen that lists school notices from the server and lets the user add, edit or delete
 * them. On create it fills the header, loads the audience names into the spinner, and each spinner
 * pick asks the server for that audience's id, which is kept in txtNoticeTo for new notices. The
 * Search button posts the year, subject and active switch, then rebuilds the list through
 * NoticeHelper. A long press opens a context menu: edit copies the row into the shared Site slots
 * and opens NoticeSetupFormWindow, and delete posts the row id, then reruns Search to refresh the
 * list.
 */
package com.example.adminschool.notice;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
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
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends AppCompatActivity {
    /**
     * Static final, so the URL is fixed when the class loads; a later change to
     * Server.project_server[0] is not seen here, unlike the URLs built inside the listeners.
     */
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    /**
     * Static row state outlives any single activity instance, which is why onCreate resets these
     * four values each time.
     */
    public static String row_sn = "";
    public static int row_no, indexId, selectedItemId;
    private DateConverter converter = new DateConverter();
    /**
     * Static lists shared by every instance; noticeArrayLists is the one filled from the reply and
     * handed to NoticeHelper, so the adapter reads this very list.
     */
    public static ArrayList<ModelNotice> noticeArrayList = new ArrayList<>();
    public static ArrayList<ModelNotice> noticeArrayLists = new ArrayList<>();
    private ListView noticeLists;
    private PopupDialog popupDialog;
    /**
     * noticeToName holds the last spinner pick sent to getNoticeToId; activepassive is "1" or "0"
     * from the switch and is read by the list request's getParams.
     */
    private String noticeToName, activepassive = "";
    private static final String apiNoticeDelete = Server.project_server[0] + "andapi/notice/delete.php";
    /**
     * The Add button's view, kept as an anchor so the edit form can be opened from the context
     * menu, where there is no clicked view to use.
     */
    private View context;
    String apiGetNoticeToId = Server.project_server[0] + "andapi/notice/getNoticeToId.php";
    Button btnAdd, btnSearch;
    EditText edtAcadYear, edtSubject;
    Spinner spnrNoticeTo;
    TextView txtNoticeTo;
    ListView lvNotice;
    SharedPreferences pref;
    Switch swStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        row_no = 0;
        indexId = 0;
        selectedItemId = 0;
        row_sn = "";
        context = (View) getWindow().getDecorView().findViewById(R.id.btnAdd);
        edtAcadYear = findViewById(R.id.edtAcadYear);
        edtSubject = findViewById(R.id.edtSubject);
        txtNoticeTo = findViewById(R.id.txtNoticeTo);
        spnrNoticeTo = findViewById(R.id.spnrNoticeTo);
        lvNotice = findViewById(R.id.lvNotice);
        // Mode 0 is MODE_PRIVATE; userName and gAcadYear are read from this store below.
        pref = getSharedPreferences("loginDetails", 0);
        ImageView logoImage = findViewById(R.id.schoolLogo);
        ImageView userImage = findViewById(R.id.imageViewUser);
        logoImage.setImageBitmap(Site.logoImage);
        userImage.setImageBitmap(Site.userImage);
        TextView txtDateTime = findViewById(R.id.txtDateBs);
        TextView txtUserId = findViewById(R.id.txtUserName);
        TextView txtPageTitle = findViewById(R.id.txtPageTitle);
        swStatus = findViewById(R.id.swStatus);
        txtPageTitle.setText("Notice List");
        txtUserId.setText(pref.getString("userName", null));
        edtAcadYear.setText(pref.getString("gAcadYear", null));
        // Started before the spinner listener is attached below; the reply comes back later on the
        // main thread, so the listener is already in place when the adapter is set.
        loadNoticeTo();
        try {
            // Each part gets a leading zero and then keeps only its last digits: month 4 gives
            // "04", month 11 gives "011" and keeps "11", and year 2080 gives "02080" and keeps
            // "2080". Day 9 then shows as DT : 2080/04/09.
            converter.setCurrentDate();
            String monthN = "0" + converter.getNepaliMonth();
            String dateN = "0" + converter.getNepaliDate();
            String yearN = "0" + converter.getNepaliYear();
            monthN = monthN.substring(monthN.length() - 2);
            dateN = dateN.substring(dateN.length() - 2);
            yearN = yearN.substring(yearN.length() - 4);
            String calDateBs = yearN + "/" + monthN + "/" + dateN;
            txtDateTime.setText("DT : " + calDateBs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edtAcadYear = findViewById(R.id.edtAcadYear);

                // popupDialog holds the instance that the response and error listeners later
                // dismiss.
                popupDialog = PopupDialog.getInstance(NoticeActivity.this);
                PopupDialog.getInstance(NoticeActivity.this)
                        .setStyle(Styles.PROGRESS).setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // Cleared before the request so a reload never appends to the previous results;
                // the list view lets go of the cleared rows at once.
                noticeArrayLists.clear();
                noticeArrayList.clear();
                lvNotice.setAdapter(null);
                String apiGetNoticeList = Server.project_server[0] + "andapi/notice/list.php";

                // The switch is read on click and stored in a field, because getParams runs later,
                // when Volley builds the request body.
                if (swStatus.isChecked()) {
                    activepassive = "1";
                } else {
                    activepassive = "0";
                }

                //SERVER REQUEST
                RequestQueue queue = Volley.newRequestQueue(NoticeActivity.this);
                final StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetNoticeList,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Dismissed before parsing, so a malformed reply cannot leave
                                    // the non-cancelable dialog up. The error path dismisses it too.
                                    popupDialog.dismissDialog();
                                    JSONObject obj = new JSONObject(response);
                                    // getBoolean accepts a JSON boolean or the strings
                                    // "true"/"false". On false the list stays empty.
                                    if (obj.getBoolean("success") == true) {
                                        JSONArray jArr = obj.getJSONArray("notices");
                                        if (jArr.length() > 0) {
                                            // row_no counts the parsed rows and ends equal to the
                                            // number of notices in the reply.
                                            row_no = 0;
                                            for (int i = 0; i < jArr.length(); i++) {
                                                JSONObject jsonObject = jArr.getJSONObject(i);
                                                String id = jsonObject.getString("id");
                                                String acad_year = jsonObject.getString("acad_year");
                                                String notice_no = jsonObject.getString("notice_no");
                                                // Code "1" shows as All and any other code as
                                                // Teaching Staffs; the model keeps both the raw code
                                                // and this label.
                                                String notice_to = jsonObject.getString("notice_to").equals("1") ? "All" : "Teaching Staffs";
                                                String subject = jsonObject.getString("subject");
                                                String notice = jsonObject.getString("description");
                                                String notice_date_bs = jsonObject.getString("notice_date_bs");
                                                String status = jsonObject.getString("status");
                                                String image_path = jsonObject.getString("image_path");
                                                row_no++;
                                                noticeArrayLists.add(new ModelNotice(id, acad_year, notice_no, jsonObject.getString("notice_to"), notice_to, subject, notice, notice_date_bs, status, image_path));
                                            }
                                            NoticeHelper adapter = new NoticeHelper(NoticeActivity.this, R.layout.notice_format, noticeArrayLists);
                                            // Single choice mode lets at most one row be checked
                                            // at a time.
                                            lvNotice.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                                            lvNotice.setAdapter(adapter);
                                        } else {
                                            // An empty notices array leaves the list blank.
                                            lvNotice.setAdapter(null);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse error leaves the list empty, since it was cleared
                                    // before the request, and the dialog is already gone.
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                popupDialog.dismissDialog();
                                Toast.makeText(NoticeActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //Creating parameters
                        Map<String, String> params = new HashMap<String, String>();
                        // Volley calls getParams when it builds the body, so the year and subject
                        // are read at send time. The other text filters go out empty, and
                        // notice_to is always "1,3".
                        params.put("acad_year", edtAcadYear.getText().toString());
                        params.put("notice_no", "");
                        params.put("notice_date_bs", "");
                        params.put("subject", edtSubject.getText().toString());
                        params.put("notice", "");
                        params.put("notice_to", "1,3");
                        params.put("status", activepassive);
                        return params;
                    }
                };
                // 500 ms timeout with Volley's default retry count and backoff multiplier; every
                // request in this activity uses the same policy.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                //Adding the string request to the queue
                queue.add(stringRequest);
            }
        });
        // Registering the list lets a long press on a row open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(lvNotice);
        lvNotice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false lets the long press fall through to the context menu.
                return false;
            }
        });

        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prepares a new notice: Site's first slots are reset, the year comes from the
                // filter box, the audience id from txtNoticeTo, and status starts at "1", which
                // the list shows as Active. If the spinner's id reply has not come back yet,
                // notice_to gets whatever txtNoticeTo held at the time.
                Site.id[0] = "";
                Site.acadYear[0] = edtAcadYear.getText().toString();
                Site.notice_no[0] = "";
                Site.notice_to[0] = txtNoticeTo.getText().toString();
                Site.subject[0] = "";
                Site.description[0] = "";
                Site.status[0] = "1";
                try {
                    converter.setCurrentDate();
                    String monthN = "0" + converter.getNepaliMonth();
                    String dateN = "0" + converter.getNepaliDate();
                    String yearN = "0" + converter.getNepaliYear();
                    monthN = monthN.substring(monthN.length() - 2);
                    dateN = dateN.substring(dateN.length() - 2);
                    yearN = yearN.substring(yearN.length() - 4);
                    String calDateBs = yearN + "/" + monthN + "/" + dateN;
                    // Today's date, in the same padded year/month/day form as the header.
                    Site.notice_date_bs[0] = calDateBs;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The form is anchored on the clicked Add button.
                new NoticeSetupFormWindow().showPopupWindow(v);

            }
        });

        // Fires on each pick, including the first item once loadNoticeTo sets the adapter, so
        // txtNoticeTo is filled even without a user choice.
        spnrNoticeTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                noticeToName = adapterView.getItemAtPosition(i).toString();
                //SERVER REQUEST
                RequestQueue queue = Volley.newRequestQueue(NoticeActivity.this);
                final StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetNoticeToId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // On a false reply, txtNoticeTo keeps its previous id.
                                    if (obj.getBoolean("success") == true) {
                                        String noticeToId = obj.getString("id");
                                        txtNoticeTo.setText(noticeToId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(NoticeActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //Creating parameters
                        Map<String, String> params = new HashMap<String, String>();
                        // The spinner shows audience names; the server replies with the matching
                        // id.
                        params.put("notice_to", noticeToName);

                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                //Adding the string request to the queue
                queue.add(stringRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fetches the audience names by GET and puts them in spnrNoticeTo, one entry for each element
     * of the noticeto array, in reply order. success is read as a string and compared ignoring
     * case, so both a JSON true and the text "true" pass. Network errors are ignored, and the
     * spinner then stays empty.
     */
    private void loadNoticeTo() {
        String apiGetNoticeTo = Server.project_server[0] + "andapi/notice/Noticeto.php";
        //SERVER REQUEST
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiGetNoticeTo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("success").equalsIgnoreCase("true")) {
                                ArrayList<String> noticeToList = new ArrayList<>();

                                JSONArray jArr = obj.getJSONArray("noticeto");
                                for (int i = 0; i < jArr.length(); ++i) {
                                    String noticeTo = jArr.getJSONObject(i).getString("notice_to");
                                    noticeToList.add(noticeTo);
                                }
                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(NoticeActivity.this, android.R.layout.simple_spinner_item, noticeToList);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spnrNoticeTo.setAdapter(arrayAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the string request to the queue
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Every row gets the same menu; the items are told apart below by the ids delete and edit.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast holds because the menu was registered on a ListView, which passes
        // AdapterContextMenuInfo; position is the row's index in the adapter.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = info.position;

        popupDialog = PopupDialog.getInstance(this);
        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS).setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // The text views below come from the row, not the screen; txtNoticeTo here is the row's
        // local view, which shadows the activity field of the same name.
        View v = getViewByPosition(index, lvNotice);
        View v1 = (View) v.getParent();

        TextView txtID = v.findViewById(R.id.txtID);
        TextView txtAcadYear = v.findViewById(R.id.txtAcadYear);
        TextView txtDate = v.findViewById(R.id.txtDate);
        TextView txtNoticeTo = v.findViewById(R.id.txtNoticeTo);
        TextView txtNoticeToDesc = v.findViewById(R.id.txtNoticeToDesc);
        TextView txtSubject = v.findViewById(R.id.txtSubject);
        TextView txtNotice = v.findViewById(R.id.txtDescription);
        TextView txtStatus = v.findViewById(R.id.txtStatus);

        // The progress dialog stays up until delete() answers, whatever the reply.
        if (item.getItemId() == R.id.delete) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // The delete body is a JSON object holding only the row id, for example
                // {"id":"12"}, which delete() sends as a single form field.
                jsonObject.put("id", txtID.getText().toString());
                delete(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (item.getItemId() == R.id.edit) {
            // Dismissed at once, since editing makes no server call.
            popupDialog.dismissDialog();
            Site.id[0] = txtID.getText().toString();
            Site.acadYear[0] = txtAcadYear.getText().toString();
            // notice_no is the row's notice number, from its model.
            Site.notice_no[0] = ((ModelNotice) lvNotice.getItemAtPosition(index)).getNotice_no();
            Site.notice_to[0] = txtNoticeTo.getText().toString();
            Site.noticeto[0] = txtNoticeToDesc.getText().toString();
            Site.subject[0] = txtSubject.getText().toString();
            Site.notice_date_bs[0] = txtDate.getText().toString();
            Site.description[0] = txtNotice.getText().toString();
            // The row's text view holds the label the adapter wrote, Active or Passive.
            Site.status[0] = txtStatus.getText().toString();
            // Anchored on the stored Add button view, because the menu has no clicked view to
            // offer.
            new NoticeSetupFormWindow().showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Returns the on-screen row view when pos is visible, and otherwise a newly built one from the
     * adapter. For example, with first visible position 5 and 8 children the last visible is 12:
     * pos 7 maps to child 2, while pos 20 gets a new view bound to that row's model and never
     * attached to the list.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Posts arr as the notices field. On success it closes the dialog and runs btnSearch's handler
     * again, which re-reads the current filters and reloads the list. A false reply shows the
     * server's msg, and a parse or network error shows a generic toast; each path dismisses the
     * dialog opened in onContextItemSelected.
     */
    private void delete(String arr) {
        //SERVER REQUEST
        RequestQueue queue = Volley.newRequestQueue(this);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, apiNoticeDelete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success") == true) {
                                popupDialog.dismissDialog();
                                //reload data
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(NoticeActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            Toast.makeText(NoticeActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(NoticeActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameter

                params.put("notices", arr);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the string request to the queue
        queue.add(stringRequest);
    }

}
