/*
 * Loads and manages the class-wise subject list for one academic year and class, and can render it
 * as an HTML report. On open, a chain of Volley POST calls fetches the current academic year, then
 * the class names for the spinner, then the id of the selected class, and finally that class's
 * subject rows into the ListView. A long-press context menu on a row copies the row's hidden
 * fields into the shared static `Site` slots, then either posts a delete and reloads through the
 * search button, or opens the edit popup. Printing chains two setting lookups (header font size,
 * then whether to show the logo), builds the header and a table from the row views, and hands the
 * HTML to `HtmlViewerActivity` through `Site.HTML_CONTENT`. The single `popupDialog` field holds
 * the progress dialog that each flow opens and its last callback dismisses.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for listing, deleting and starting edits of class-wise subject rows. Most of its state
 * passes through static `Site` arrays and this class's static HTML strings rather than through
 * intents.
 */
public class ClassWiseSubjectSetupActivity extends AppCompatActivity {
    /**
     * Each endpoint is built once from the first entry of `Server.project_server`. The class,
     * subject-list and delete calls are all sent as form-encoded POSTs.
     */
    private static final String apiCurAcadYear = Server.project_server[0]+"andapi/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0]+"andapi/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0]+"andapi/Class/getClassId.php";
    private static final String apiClassWiseSubjectList = Server.project_server[0]+"andapi/ClassWiseSubject/list.php";
    private static final String apiClassWiseSubjectDelete = Server.project_server[0]+"andapi/ClassWiseSubject/delete.php";
    /**
     * Generic data endpoint. The report methods send it a raw `queryString` parameter and read
     * rows from the `data` array of the JSON reply.
     */
    private static final String apiGetData = Server.project_server[0]+"includes/getData.php";

    /**
     * Holds the Add button, found through the window's decor view. Edit uses it as the anchor view
     * for the popup, because the context-menu callback has no clicked view to pass.
     */
    private View context;
    /**
     * Shared by every flow. Each flow assigns it before starting a request, and that request's
     * listeners dismiss it, so overlapping flows act on whichever dialog instance was stored last.
     */
    private PopupDialog popupDialog;
    private Spinner className;
    private ImageButton btnSearch;
    private EditText acadYear, classId;
    private Button btnAdd, btnPrint, btnClose;
    private ListView classWiseSubjectSetupList;
    /**
     * Static pieces of the printed report. The print chain fills them in order: `fontsize`, then
     * `printLogo`, `head`/`reportHead`, then `table`, and finally `preport`. Because they are
     * static, their values outlive this activity instance.
     */
    private static String head = "", printLogo = "", logopath = "", fontsize = "", reportHead = "",
            reportHd = "", table = "", preport = "";

    /**
     * Set by `getReportHeader` and reused by `getPrintLogo`. The logo request therefore depends on
     * the header request having created `queue` first.
     */
    private RequestQueue queue; private StringRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_wise_subject_setup);

        // Looking the button up through the decor view gives a view that is already attached to
        // the window, which is what the edit popup needs as an anchor.
        context = this.getWindow().getDecorView().findViewById(R.id.btnAdd);

        acadYear = findViewById(R.id.acadYear); classId = findViewById(R.id.classId);
        className = findViewById(R.id.className); btnSearch = findViewById(R.id.btnSearch);
        btnAdd = findViewById(R.id.btnAdd); btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        classWiseSubjectSetupList = findViewById(R.id.classWiseSubjectSetupList);

        // Starts the load chain: academic year, then class list, then spinner selection, then
        // class id, then subject list. The progress dialog shown here stays up until the subject
        // list call, or an error listener, dismisses it.
        getCurAcadYear(); // Getting current academic year from the server

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanks every shared `Site` slot that the Edit path fills. This way no values
                // from a previously long-pressed row remain when the popup opens for a new entry.
                Site.id[0] = ""; Site.acadYear[0] = ""; Site.subjectId[0] = ""; Site.subjectName[0] = ""; Site.subjectGroupId[0] = "";
                Site.subjectGroup[0] = ""; Site.classId[0] = ""; Site.className[0] = ""; Site.facultyId[0] = "";
                ClassWiseSubjectSetupFromPopupWindow classWiseSubjectSetupFromPopupWindow = new ClassWiseSubjectSetupFromPopupWindow();
                classWiseSubjectSetupFromPopupWindow.showPopupWindow(v);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(ClassWiseSubjectSetupActivity.this);
                // Opens a non-cancelable progress dialog. `gridToHtml` dismisses it at the end of
                // the print chain, and the error or failure branches of the setting lookups
                // dismiss it earlier.
                PopupDialog.getInstance(ClassWiseSubjectSetupActivity.this).setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // A line break placed between the organisation header and the table. `gridToHtml`
                // concatenates it as `reportHead + reportHd + table`.
                reportHd = "<br />" ;
                getReportHeader("Class Wise Subject List");
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassWiseSubjectSetupActivity.this.finish();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(ClassWiseSubjectSetupActivity.this);
                PopupDialog.getInstance(ClassWiseSubjectSetupActivity.this).setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // Reads both values from the EditTexts, not from the spinner. `classId` holds
                // whatever id the last spinner lookup wrote, so a search reloads the list for that
                // year and class.
                String _acadYear = acadYear.getText().toString();
                String _classId = classId.getText().toString();
                loadClassWiseSubjectList(_acadYear, _classId);
            }
        });
    }

    /**
     * First link of the load chain. The progress dialog opened here is not dismissed on success in
     * this method or in `getClassList`. Only `loadClassWiseSubjectList` or an error listener
     * closes it.
     */
    private void getCurAcadYear() {
        popupDialog = PopupDialog.getInstance(this);
        PopupDialog.getInstance(this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiCurAcadYear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // When `success` is false, nothing further happens and the chain stops here.
                    if(object.getBoolean("success")) {
                        String _acadYear = object.getString("acadyear");
                        acadYear.setText(_acadYear);
                        // Stored in the shared `Site` slot as well as the field, so other screens
                        // can read the same academic year.
                        Site.acadYear[0] = _acadYear;

                        // The class list is requested only after the year is known. The
                        // subject-list call that the spinner later triggers reads the year from
                        // the `acadYear` field.
                        getClassList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        // Volley retry policy with a 500 ms initial timeout, Volley's default retry count and its
        // default backoff multiplier. The same policy is used on every request in this screen.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Fills the class spinner from the server and wires its selection listener. Choosing a class
     * resolves that class's id, then loads its subjects.
     */
    private void getClassList() {
        // Created per call and captured by the response listener, so each reload builds a fresh
        // list rather than appending to an old one.
        final ArrayList<String> class_name_list = new ArrayList<String>();
        RequestQueue requestQueue = Volley.newRequestQueue(ClassWiseSubjectSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiClassList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONArray array = object.getJSONArray("class");
                        // When the array is non-empty, the names are added in server order, and
                        // that order becomes the spinner order.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String _class_name = obj.getString("class_name");
                                class_name_list.add(_class_name);
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClassWiseSubjectSetupActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            className.setAdapter(adapter);
                        } else {
                            // An empty class array clears the spinner. No selection event then
                            // follows, so the progress dialog from `getCurAcadYear` stays open.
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
                popupDialog.dismissDialog();
                Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        // The request is only queued here. Its response arrives later on the main thread, after
        // the listener below has already been attached.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

        // Setting the adapter normally produces an initial selection of position 0. That selection
        // runs this listener and so continues the load chain without user input.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored in `Site` before the request because `getParams` reads the class name
                // from there when the request is sent.
                Site.className[0] = parent.getItemAtPosition(position).toString();

                // An empty name is not looked up, so no class-id request or subject load happens
                // for it.
                if (!Site.className[0].isEmpty()) {
                    RequestQueue requestQueue = Volley.newRequestQueue(ClassWiseSubjectSetupActivity.this);
                    StringRequest request = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // When the lookup succeeds, the id is written to both the hidden
                                // `classId` field and `Site.classId`. The field is what the search
                                // button reads later.
                                if (object.getBoolean("success")) {
                                    String _classId = object.getString("class_id");
                                    classId.setText(_classId);
                                    Site.classId[0] = _classId;

                                    // The year is read from the field that `getCurAcadYear`
                                    // filled, which ties this lookup to the earlier step having
                                    // succeeded.
                                    String _acadYear = acadYear.getText().toString();

                                    loadClassWiseSubjectList(_acadYear, _classId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            popupDialog.dismissDialog();
                            Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Nullable
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();
                            // The class is identified to the server by its display name. The
                            // server returns the matching `class_id`.
                            map.put("class_name", Site.className[0]);
                            return map;
                        }
                    };

                    request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(request);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts year and class to the list endpoint and binds the returned rows to the ListView
     * through `ClassWiseSubjectSetupListAdapter`. Every branch of the response or error handling
     * dismisses the current progress dialog.
     */
    private void loadClassWiseSubjectList(final String _acad_year, final String _class_id) {
        // The `clear()` on the next line acts on a list that has just been created and is still
        // empty.
        final ArrayList<ModelClassWiseSubjectSetupList> list = new ArrayList<ModelClassWiseSubjectSetupList>();
        list.clear();
        RequestQueue requestQueue = Volley.newRequestQueue(ClassWiseSubjectSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiClassWiseSubjectList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONArray array = object.getJSONArray("classwisesubjects");
                        // Each JSON object becomes one model holding the nine string fields. The
                        // adapter is responsible for showing them, including the hidden id fields
                        // that the context menu reads back.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String _sn = obj.getString("sn");
                                String _id = obj.getString("id");
                                String _subject_id = obj.getString("subject_id");
                                String _subject_name = obj.getString("subject_name");
                                String _subject_group_id = obj.getString("subject_group_id");
                                String _subject_group = obj.getString("subject_group");
                                String _class_id = obj.getString("class_id");
                                String _class_name = obj.getString("class_name");
                                String _faculty_id = obj.getString("faculty_id");

                                list.add(new ModelClassWiseSubjectSetupList(_sn, _id, _subject_id, _subject_name, _subject_group_id,
                                        _subject_group, _class_id, _class_name, _faculty_id));
                            }

                            ClassWiseSubjectSetupListAdapter classWiseSubjectSetupListAdapter = new ClassWiseSubjectSetupListAdapter(ClassWiseSubjectSetupActivity.this, list);
                            // Single-choice mode lets one row be marked at a time.
                            classWiseSubjectSetupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                            classWiseSubjectSetupList.setAdapter(classWiseSubjectSetupListAdapter);
                            // Registered again on every successful load. That has no extra effect,
                            // because registering a view for a context menu only sets its
                            // long-click handling.
                            registerForContextMenu(classWiseSubjectSetupList);
                        } else {
                            // An empty result clears the list, so rows from the previously
                            // selected class do not stay on screen.
                            classWiseSubjectSetupList.setAdapter(null);
                        }
                        // Dismisses the progress dialog for both the rows case and the
                        // empty-result case.
                        popupDialog.dismissDialog();
                    } else {
                        // When `success` is false, the server's `msg` text is shown as the toast.
                        popupDialog.dismissDialog();
                        Toast.makeText(ClassWiseSubjectSetupActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                    Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("acad_year", _acad_year);
                map.put("class_id", _class_id);
                // Section and faculty are always sent as empty strings, so the server filters only
                // on year and class.
                map.put("section_id", "");
                map.put("faculty_id", "");
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Shown on long-press of a list row. The menu resource supplies the `delete` and `edit` items
     * handled below.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // The cast holds because only the ListView is registered for this context menu.
        // `info.position` is the adapter position of the pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;

        popupDialog = PopupDialog.getInstance(this);
        // Opened before the action is known. Delete leaves it open for `delete()` to dismiss, and
        // Edit dismisses it at once.
        PopupDialog.getInstance(this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();

        // The row view may be a visible child or a freshly built view (see `getViewByPosition`).
        // Either way it carries the row's values in its TextViews.
        View v = getViewByPosition(listPosition, classWiseSubjectSetupList);
        View parent = (View) v.getParent();

        TextView _id = v.findViewById(R.id.id); TextView subject_id = v.findViewById(R.id.subjectId);
        TextView subject_name = v.findViewById(R.id.subjectName); TextView subject_group_id = v.findViewById(R.id.subjectGroupId);
        TextView subject_group = v.findViewById(R.id.subjectGroup); TextView class_id = v.findViewById(R.id.classId);
        TextView class_name = v.findViewById(R.id.className); TextView faculty_id = v.findViewById(R.id.facultyId);

        // Copies the pressed row into the shared `Site` slots for both actions. The academic year
        // comes from the screen field rather than from the row.
        Site.id[0] = _id.getText().toString(); Site.acadYear[0] = acadYear.getText().toString(); Site.subjectId[0] = subject_id.getText().toString();
        Site.subjectName[0] = subject_name.getText().toString(); Site.subjectGroupId[0] = subject_group_id.getText().toString();
        Site.subjectGroup[0] = subject_group.getText().toString(); Site.classId[0] = class_id.getText().toString();
        Site.className[0] = class_name.getText().toString(); Site.facultyId[0] = faculty_id.getText().toString();

        // Delete sends the whole row, serialized as one JSON string, rather than just its id.
        if (item.getItemId() == R.id.delete) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("id", _id.getText().toString());
                obj.put("acad_year", acadYear.getText().toString());
                obj.put("subject_id", subject_id.getText().toString());
                obj.put("subject_name", subject_name.getText().toString());
                obj.put("subject_group_id", subject_group_id.getText().toString());
                obj.put("subject_group", subject_group.getText().toString());
                obj.put("class_id", class_id.getText().toString());
                obj.put("class_name", class_name.getText().toString());
                obj.put("faculty_id", faculty_id.getText().toString());
                // `delete` dismisses the progress dialog in every branch. On success it triggers a
                // reload.
                delete(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            // Edit needs no request of its own, so the dialog is closed before the popup opens
            // over this screen.
            popupDialog.dismissDialog();
            ClassWiseSubjectSetupFromPopupWindow classWiseSubjectSetupFromPopupWindow = new ClassWiseSubjectSetupFromPopupWindow();
            classWiseSubjectSetupFromPopupWindow.showPopupWindow(context);
        }

        // Delegating to the superclass keeps the default menu handling after this method has
        // already acted on the item.
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the serialized row under the single form field `classwisesubjects`. On success it
     * reloads the list by simulating a Search tap.
     */
    private void delete(final String classwisesubjects) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiClassWiseSubjectDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        popupDialog.dismissDialog();
                        // `callOnClick` runs the Search listener, which opens a new progress
                        // dialog and reloads with the current year and class fields.
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        // When the server reports failure, its `msg` text is shown and the list is
                        // left as it was.
                        Toast.makeText(ClassWiseSubjectSetupActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                    Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("classwisesubjects", classwisesubjects);
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Returns a view for any adapter position. For a row on screen it returns the live child;
     * otherwise it asks the adapter to build a new view.
     */
    public View getViewByPosition(int position, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition(),
                lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        // Example: with the first visible position 3 and 5 children, the last visible position is
        // 3 + 5 - 1 = 7. Position 9 is outside that range and is built by the adapter, while
        // position 5 maps to child index 5 - 3 = 2.
        if (position < firstListItemPosition || position > lastListItemPosition ) {
            // A null `convertView` makes the adapter inflate a new row view, which is not attached
            // to the list.
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * First link of the print chain. It reads the newest `admit_card_header_fontsize` setting into
     * `fontsize`, then always moves on to the logo setting when the reply reports success.
     */
    private void getReportHeader(final String rptName){

        // The queue is stored in a field so that `getPrintLogo` can add its request to the same
        // queue.
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getBoolean("success")) {
                        JSONArray jarr = jobj.getJSONArray("data");

                        if (jarr.length() > 0) {

                            JSONObject row = jarr.getJSONObject(0);
                            // When no setting row is returned, `fontsize` keeps its previous
                            // static value, which starts as an empty string.
                            fontsize = row.getString("value_txt");
                        }
                        // Called even when the data array is empty, so a missing setting does not
                        // stop the report.
                        getPrintLogo(rptName);
                    } else {
                        // When the reply reports failure, the chain ends here and the progress
                        // dialog is closed without producing a report.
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
                Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                // `order by id desc limit 1` selects the most recently inserted setting row when
                // several rows share the same name.
                String queryString = "select value_txt from app_setting where setting_name='admit_card_header_fontsize' " +
                        "order by id desc limit 1";

                map.put("queryString", queryString);

                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // Clears the queue's cache right after queuing, so a repeated print does not reuse a
        // cached reply for the same endpoint.
        queue.getCache().clear();
    }

    /**
     * Second link of the print chain. It reads the `print_logo` setting, assembles the
     * organisation header HTML into `head`, then calls `gridToHtml`.
     */
    private void getPrintLogo(final String  rptName){

        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jobj = new JSONObject(response);

                    if (jobj.getBoolean("success")) {

                        JSONArray jarr = jobj.getJSONArray("data");

                        if (jarr.length() > 0) {

                            JSONObject row = jarr.getJSONObject(0);

                            // When no setting row is returned, `printLogo` keeps its previous
                            // static value, which starts as an empty string and so gives the
                            // no-logo branch.
                            printLogo = row.getString("value_txt");
                        }

                        // The logo is referenced by URL on the project server, so the viewer loads
                        // the image from there.
                        logopath = Server.project_server[0] + "resources/images/logo.png";
                        head = "<table width='100%' border='0px' align='center'><tr> ";

                        // Only the exact string `"1"` shows the logo. Any other value produces an
                        // empty 50px-high cell, which keeps the 15/70/15 three-column layout.
                        if(printLogo.equals("1")) {
                            head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                        }  else {
                            head += "<td width='15%' align='right' style='height:50px'></td>";
                        }

                        // The middle 70% cell carries the organisation name at the configured font
                        // size, then the address, then the contact line, all underlined by a
                        // bottom border.
                        head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                        head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" +
                                Site.orgName[0] + "</b></span><br />";
                        head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";

                        // With contact number `X` and email `Y`, this gives `"Contact No.: X,
                        // Email: Y"`. With only `X` it gives `"Contact No.: X"`. With no contact
                        // number the line stays empty, even when an email is set.
                        String contact = "";
                        if (!Site.orgContactNo[0].isEmpty()) {
                            String contactNo = "Contact No.: " + Site.orgContactNo[0];
                            contact = !Site.orgEmail[0].isEmpty()
                                    ? (contactNo == "" ? "Email: " + Site.orgEmail[0] : contactNo + ", Email: " + Site.orgEmail[0])
                                    : contactNo;
                        }

                        head += "<span height='15px' style='font-size:8;'>" + contact + "</span><br /></td>";
                        head += "<td width='15%' align='right'></td></tr></table>";

                        // The report name is drawn as a white-on-black label centred under the
                        // header table.
                        head += "<div align='center' width='100%'><div style='margin-bottom:2px'>" +
                                "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; "
                                + "border-top:1px solid #000;border-left:1px solid #000;"
                                + "border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> "
                                + rptName + "</label></div></div>";

                        // Copied into `reportHead` so that `gridToHtml` can combine it with
                        // `reportHd` and the table.
                        reportHead = head;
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
                Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                String queryString = "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1";

                map.put("queryString", queryString);
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Builds the report table from the list's row views rather than from the model list. Then it
     * stores the full HTML in `Site.HTML_CONTENT` and opens the HTML viewer.
     */
    private void gridToHtml(){

        // Reset here because `table` is static and would otherwise keep the table from an earlier
        // print.
        table = ""; //global variable

        table = "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";



        // `getCount` covers every adapter row, including off-screen rows, which
        // `getViewByPosition` builds on demand. With no adapter set, the count is zero and only
        // the empty table tags are written.
        for(int i=0; i<classWiseSubjectSetupList.getCount();i++){

            // For each row, reads the serial number, subject, subject group and faculty id
            // TextViews, the same views the adapter filled.
            View v = getViewByPosition(i, classWiseSubjectSetupList);
            TextView sn = v.findViewById(R.id.sn); TextView id = v.findViewById(R.id.id);
            TextView subject_name = v.findViewById(R.id.subjectName);
            TextView subject_group = v.findViewById(R.id.subjectGroup);
            TextView faculty_id = v.findViewById(R.id.facultyId);

            // The first row also emits the header cells for the four columns SN, Subject, Subject
            // Group and Faculty.
            if(i==0){ //heading

                table += "<tr>";

                table += "<th style='border:1px solid #CCC' width='" + (sn.getWidth()/classWiseSubjectSetupList.getWidth())*100 +
                         "%' align='center'>SN</th>";
                table += "<th style='border:1px solid #CCC' width='" + (subject_name.getWidth()/classWiseSubjectSetupList.getWidth())*100 +
                        "%' align='center'>Subject</th>";
                table += "<th style='border:1px solid #CCC' width='" + (subject_group.getWidth()/classWiseSubjectSetupList.getWidth())*100 +
                        "%' align='center'>Subject Group</th>";
                table += "<th style='border:1px solid #CCC' width='" + (faculty_id.getWidth()/classWiseSubjectSetupList.getWidth())*100 +
                        "%' align='center'>Faculty</th>";
                table += "</tr><tr>";

                // The cell text is taken as-is from the views and inserted without escaping.
                table += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                table += "<td style='border:1px solid #CCC' align ='left'>" + subject_name.getText().toString() + "</td>";
                table += "<td style='border:1px solid #CCC' align ='left'>" + subject_group.getText().toString() + "</td>";
                table += "<td style='border:1px solid #CCC' align ='left'>" + faculty_id.getText().toString() + "</td>";
                table += "</tr>";

            } else if(i>0){

                table += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                table += "<td style='border:1px solid #CCC' align ='left'>" + subject_name.getText().toString() + "</td>";
                table += "<td style='border:1px solid #CCC' align ='left'>" + subject_group.getText().toString() + "</td>";
                table += "<td style='border:1px solid #CCC' align ='left'>" + faculty_id.getText().toString() + "</td>";
                table += "</tr>";
            }
        }

        // Closed once after the loop, so an empty list still gives a well-formed empty table.
        table += "</table>";

        // The final page is header, then the line break, then the table, in that order.
        preport = reportHead + reportHd + table;

        popupDialog.dismissDialog();
        // Passed to the viewer through the shared static `Site` slot rather than as an intent
        // extra.
        Site.HTML_CONTENT[0] = preport;

        // Started only after the dialog is dismissed. The viewer receives a `"process"` extra
        // along with the content placed in `Site.HTML_CONTENT`.
        Intent intent = new Intent(this, HtmlViewerActivity.class);
        intent.putExtra("process", "GPA Ledger");
        startActivity(intent);

    }
}
