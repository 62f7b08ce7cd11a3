/*
 * Shows the app settings fetched from the server in a list, lets the user add, edit or delete one,
 * and prints the list as an HTML report. A successful list request fills the ListView through
 * AppSettingsSetupListAdapter and registers the context menu. Add and edit pass a row through the
 * shared Site.id, Site.settingName and Site.value slots to AppSettingsSetupFromPopupWindow, which
 * saves the row and clicks btnSearch so the list reloads. Printing is a chain of callbacks:
 * getReportHeader fetches the header font size, getPrintLogo fetches the logo flag and builds the
 * header, and gridToHtml turns the list rows into a table and opens HtmlViewerActivity.
 */
package com.example.adminschool.adminmgnt.appsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingsSetupActivity extends AppCompatActivity {
    private Button btnAdd, btnPrint, btnClose, btnSearch;
    private ListView appSettingList;
    private PopupDialog popupDialog;
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Holds the Add button view. The edit popup is anchored to it because the popup looks up
     * btnSearch inside this view's grandparent.
     */
    private View context;
    private int length=0,count=0;
    /**
     * These are static, so they keep their values across prints and across activity instances.
     * fontsize and printLogo keep whatever an earlier print stored whenever a lookup returns no
     * rows.
     */
    private static String head="",reportHeader="",logopath="", fontsize="", printLogo="", reportHd="", tbl="", preport="";
    /**
     * The endpoint URLs are built once, when the class loads, from Server.project_server[0].
     */
    private static final String apiAppSettingList = Server.project_server[0] + "andapi/appsetting/list.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiAppSettingDelete = Server.project_server[0] + "andapi/appsetting/delete.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings_setup);

        // Looking up btnAdd through the decor view returns the Add button itself. It is stored for
        // the edit popup, whose anchor must have btnSearch in its grandparent.
        context = this.getWindow().getDecorView().findViewById(R.id.btnAdd);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        appSettingList = findViewById(R.id.appSettingList);

        //load app setting list
        loadAppSettingList();
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //load app setting list
                loadAppSettingList();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //app setting popup form window
                Site.id[0]="";
                Site.settingName[0] ="";
                Site.value[0] ="";

                // The Site slots were just cleared, so the popup opens empty. Its empty id makes
                // Save send a create instead of an update.
                AppSettingsSetupFromPopupWindow windor = new AppSettingsSetupFromPopupWindow();
                windor.showPopupWindow(v);
            }
        });
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing shows its own progress dialog. It is dismissed at the end of
                // gridToHtml, or when a print request fails or returns success false.
                popupDialog = PopupDialog.getInstance(AppSettingsSetupActivity.this);
                popupDialog.getInstance(AppSettingsSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                // reportHd is the spacer that gridToHtml puts between the header and the table.
                reportHd="<br />";
                // The report title passed here appears as the label under the organisation header.
                getReportHeader("App Settings List");
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts page 1 with limit 500 to the list endpoint, so at most 500 rows are asked for. On
     * success it builds one model per element of the appsettings array, binds them with single
     * choice mode and registers the context menu. An empty array removes the adapter. Success
     * false shows the server's msg. A parse error only dismisses the dialog, which leaves the
     * previous list on screen.
     */
    private void loadAppSettingList() {
        popupDialog = PopupDialog.getInstance(AppSettingsSetupActivity.this);
        popupDialog.getInstance(AppSettingsSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        final List<ModelAppSettingsSetupList> appsettingsSetupLists = new ArrayList<>();
        appsettingsSetupLists.clear();

        //create queue
        RequestQueue queue = Volley.newRequestQueue(AppSettingsSetupActivity.this);

        //app setting list request
        final StringRequest request = new StringRequest(Request.Method.POST, apiAppSettingList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A response without a success key throws here and ends in the catch
                            // below.
                            boolean success = responseObject.getBoolean("success");

                            if (success) {
                                JSONArray jsonArray = responseObject.getJSONArray("appsettings");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each element needs id, setting_name and value_txt. A
                                        // missing key throws before setAdapter runs, so no rows
                                        // from this response are shown.
                                        JSONObject jObj = jsonArray.getJSONObject(i);

                                        String id = jObj.getString("id");
                                        String settingName = jObj.getString("setting_name");
                                        String value = jObj.getString("value_txt");
                                        ModelAppSettingsSetupList appsettingsSetupList = new ModelAppSettingsSetupList(id, settingName, value);
                                        appsettingsSetupLists.add(appsettingsSetupList);
                                    }

                                    AppSettingsSetupListAdapter appSettingobj = new AppSettingsSetupListAdapter(AppSettingsSetupActivity.this, appsettingsSetupLists);
                                    appSettingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    appSettingList.setAdapter(appSettingobj);
                                    // Registered after each successful load, so a long press on a
                                    // row opens the menu built in onCreateContextMenu.
                                    registerForContextMenu(appSettingList);
                                } else {
                                    // An empty result clears the list rather than leaving the old
                                    // rows.
                                    appSettingList.setAdapter(null);
                                }
                                popupDialog.dismissDialog();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(AppSettingsSetupActivity.this, responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            popupDialog.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs on a network error or when the request times out after its retries.
                        popupDialog.dismissDialog();
                        //error
                        Toast.makeText(AppSettingsSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", "1");
                params.put("limit", "500");
                return params;
            }
        };

        //request time out
        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // The request above uses a 500 ms timeout per attempt with the default retry count.
        // queue.add is asynchronous, so this method returns before the list changes.
        queue.add(request);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    /**
     * Reads id, name and value from the long-pressed row's item view and copies them into the
     * shared Site slots. It then either posts a delete or opens the edit popup with those values.
     * The progress dialog is shown before the branch. Delete leaves it for its response handlers
     * to dismiss, while edit dismisses it at once. The result of the superclass call is returned.
     */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;

        popupDialog = PopupDialog.getInstance(AppSettingsSetupActivity.this);
        popupDialog.getInstance(AppSettingsSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // getViewByPosition returns the on-screen row if it is visible, or a freshly bound view if
        // not. Either way the text views hold that row's data.
        View v=getViewByPosition(listPosition, appSettingList);
        View parentView = (View) v.getParent();

        TextView id = v.findViewById(R.id.id);
        TextView settingName = v.findViewById(R.id.settingName);
        TextView value = v.findViewById(R.id.value);


        // The slots are filled before the branch because showPopupWindow reads them to prefill the
        // edit form.
        Site.id[0]=id.getText().toString();
        Site.settingName[0]=settingName.getText().toString();
        Site.value[0]=value.getText().toString();

        if (item.getItemId() == R.id.delete) {
            try {
                JSONObject obj = new JSONObject();
                // Delete sends the whole row as one JSON string in the appsettings parameter, not
                // as separate fields.
                obj.put("id", id.getText().toString());
                obj.put("setting_name", settingName.getText().toString());
                obj.put("value_txt", value.getText().toString());

                String appsettings = obj.toString();
                this.delete(appsettings);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            //open the popup form with the selected setting
            popupDialog.dismissDialog();
            AppSettingsSetupFromPopupWindow windor = new AppSettingsSetupFromPopupWindow();
            // context is passed instead of the row view so the popup can find btnSearch through
            // its grandparent.
            windor.showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the JSON row as appsettings to the delete endpoint. On success it dismisses the dialog
     * and clicks btnSearch, which reloads the list with a new progress dialog. On success false it
     * shows the server's msg.
     */
    private void delete(String appsettings) {

        //create queue
        RequestQueue queue = Volley.newRequestQueue(AppSettingsSetupActivity.this);

        //delete request
        final StringRequest request = new StringRequest(Request.Method.POST, apiAppSettingDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");

                    if (success) {

                        popupDialog.dismissDialog();
                        // callOnClick runs loadAppSettingList through the search button's
                        // listener.
                        btnSearch.callOnClick();

                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(AppSettingsSetupActivity.this, responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();

                //error
                Toast.makeText(AppSettingsSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appsettings", appsettings);
                return params;
            }
        };

        //request time out
        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(request);
    }

    /**
     * First step of printing. It asks getData.php for the newest admit_card_header_fontsize value
     * and stores it in fontsize, then calls getPrintLogo. It creates the queue held in the field,
     * which getPrintLogo reuses, so this step has to run before that one. An empty result keeps
     * the previous fontsize and the chain still continues.
     */
    private void getReportHeader(final String reportName) {

        queue = Volley.newRequestQueue(AppSettingsSetupActivity.this);

        //header font size request
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");

                    if (success) {
                        JSONArray jsonArray = responseObject.getJSONArray("data");

                        if (jsonArray.length() > 0) {
                            JSONObject jObj = jsonArray.getJSONObject(0);
                            // Only the first element is read, because the query is limited to one
                            // row.
                            fontsize = jObj.getString("value_txt");
                        }
                        // The chain continues even when no font size row came back.
                        getPrintLogo(reportName);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                //error
                Toast.makeText(AppSettingsSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // "order by id desc limit 1" picks the most recently inserted row with that name.
                // params is a JSON array whose single item fills the ? placeholder.
                params.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                params.put("params", new JSONArray().put("admit_card_header_fontsize").toString());
                return params;
            }
        };

        //request time out
        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        queue.add(request);
        queue.getCache().clear();

    }

    /**
     * Second step of printing. It fetches the newest print_logo value, builds the header HTML into
     * head and reportHeader, then calls gridToHtml. It enqueues on the queue that getReportHeader
     * created.
     */
    private void getPrintLogo(final String reportName) {
        //print logo setting request
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");

                    if (success) {
                        JSONArray jsonArray = responseObject.getJSONArray("data");

                        if (jsonArray.length() > 0) {
                            JSONObject jObj = jsonArray.getJSONObject(0);
                            printLogo = jObj.getString("value_txt");
                        }
                        // The logo is always loaded from the fixed path resources/images/logo.png
                        // on the project server.
                        logopath = Server.project_server[0] + "resources/images/logo.png";
                        head = "<table width='100%' border='0px' align='center'><tr> ";
                        // Only the exact string "1" shows the logo. Any other value, or no stored
                        // value, gives an empty cell of the same 15% width.
                        if (printLogo.equals("1")) {
                            head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                        } else {
                            head += "<td width='15%' align='right' style='height:50px'></td>";
                        }

                        head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                        // fontsize is inserted as-is into the CSS, with whatever units the stored
                        // value carries.
                        head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                        head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                        // Example: with contact number N and email E this gives "Contact No.: N,
                        // Email: E". With only E it gives "Email: E". With neither, the span is
                        // empty.
                        String contact = "";
                        if (!Site.orgContactNo[0].isEmpty()) {
                            contact = "Contact No.: " + Site.orgContactNo[0];
                        }
                        if (!Site.orgEmail[0].isEmpty()) {
                            if (contact.isEmpty()) {
                                contact = "Email: " + Site.orgEmail[0];
                            } else {
                                contact += ", Email: " + Site.orgEmail[0];
                            }
                        }

                        head += "<span height='15px' style='font-size:8;'>" + contact + "</span><br /></td>";
                        head += "<td width='15%' align='right'></td></tr></table>";
                        // The report name is shown as a white-on-black label centred below the
                        // header table.
                        head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";
                        // reportHeader keeps the finished header for gridToHtml to prepend.
                        reportHeader = head;
                        gridToHtml();
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                //error
                Toast.makeText(AppSettingsSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name=? order by id desc limit 1");
                params.put("params", new JSONArray().put("print_logo").toString());
                return params;
            }
        };

        //request time out
        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        queue.add(request);
        queue.getCache().clear();

    }

    /**
     * Builds an HTML table with one row per list item, reading each item's text through
     * getViewByPosition. It appends the table after reportHeader and reportHd, stores the result
     * in Site.HTML_CONTENT[0] and starts HtmlViewerActivity. If the list is empty, the table has
     * no header row and no data rows.
     */
    private void gridToHtml() {

        tbl = "";
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        for (int i = 0; i < appSettingList.getCount(); i++) {
            View v = getViewByPosition(i, appSettingList);
            TextView id = v.findViewById(R.id.id);
            TextView settingName = v.findViewById(R.id.settingName);
            TextView value = v.findViewById(R.id.value);

            // Only the first item also writes the header row, so the column widths are taken from
            // that item's views.
            if (i == 0) {
                tbl += "<tr>";
                // Widths are integer percentages of the list width. For example, a 108 px id view
                // in a 720 px list gives 108*100/720 = 15%. A view built off-screen has not been
                // laid out, so its width is 0 and the column gets 0%.
                tbl += "<th style='border:1px solid #CCC' width='" + (id.getWidth() * 100 / appSettingList.getWidth()) + "%' align='center'>ID</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (settingName.getWidth() * 100 / appSettingList.getWidth()) + "%' align='center'>Setting Name</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (value.getWidth() * 100 / appSettingList.getWidth()) + "%' align='center'>Value</th>";
                tbl += "</tr><tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + id.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + settingName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + value.getText().toString() + "</td>";
                tbl += "</tr>";
            } else if (i > 0) {
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + id.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + settingName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + value.getText().toString() + "</td>";
                tbl += "</tr>";
            }

        }
        tbl += "</table>";

        //preparing full report
        preport = reportHeader + reportHd + tbl;
        popupDialog.dismissDialog();
        // The report HTML travels to the viewer through Site.HTML_CONTENT. The intent carries only
        // the process extra.
        Site.HTML_CONTENT[0] = preport;

        // Open the html viewer with the report content
        Intent processReport = new Intent(AppSettingsSetupActivity.this, HtmlViewerActivity.class);
        processReport.putExtra("process", "GPA Ledger");
        startActivity(processReport);

    }

    /**
     * Returns the attached child view when the position is on screen. Otherwise it asks the
     * adapter for a new, unattached view without a recycled one. Example: with first visible
     * position 3 and 5 children, positions 3 to 7 are on screen, so position 5 is child 2 and
     * position 9 gets a new view.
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

}
