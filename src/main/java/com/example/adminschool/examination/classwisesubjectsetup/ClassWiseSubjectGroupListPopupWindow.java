/*
 * Shows a full-screen list of the subject groups for one academic year and class and lets the user
 * pick, add, edit or delete one. showPopupWindow copies the year and class from the
 * ClassWiseSubjectSetupFromPopupWindow form, which must already be open, and loads the list
 * through getSubjectGroupList. A successful load always puts a built-in Compulsory Subject row
 * with id "0" at the top. Tapping a row writes its id and name back into that setup form and
 * closes the list. Add and Edit store the chosen record in the shared Site arrays and open
 * ClassWiseSubjectGroupFromPopupWindow, which reads them; Delete posts to the server and then
 * clicks Search to reload.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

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

public class ClassWiseSubjectGroupListPopupWindow {
    /**
     * Static so that the group form can reach this popup's year, class and Search button;
     * showPopupWindow sets it and replaces it on each call.
     */
    public static View popupView;
    Button btnClose,btnAdd,btnSearch;
    /**
     * Progress dialog opened before each request and closed in that request's callbacks.
     */
    PopupDialog popupDialog;
    /**
     * The camelCase fields belong to this popup. The snake_case ones point into the setup form,
     * which supplies the starting year and class and receives the row chosen by a tap.
     */
    EditText acadYear,classId,className,acad_year,class_id,class_name,subject_group_id,subject_group;
    ListView listView;
    /**
     * Rows behind the adapter, kept in list order, so a ListView position indexes it directly.
     */
    ArrayList<ModelClassWiseSubjectGroupList> classWiseSubjectGroupLists;
    private static final String apiSubjectGroupList = Server.project_server[0] +"andapi/Subjectgroup/subjectgrouplist.php";
    private static final String apiSubjectGroupDelete = Server.project_server[0] +"andapi/Subjectgroup/delete.php";
    /**
     * The anchor view; its context serves the toasts and opens the group form.
     */
    View context;
    ImageView windowClose;
    /**
     * Anchors the list on view and loads the rows straight away with the year and class copied
     * from the setup form.
     */
    public void showPopupWindow(final View view) {
        LayoutInflater inflater  = (LayoutInflater)
                view.getContext().getSystemService(view.getContext().LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.class_wise_subject_group_list_popup_window,null);
        this.context = view;

        // These lookups are null until ClassWiseSubjectSetupFromPopupWindow has been shown, so
        // that form must be open first.
        acad_year = ClassWiseSubjectSetupFromPopupWindow.popupView.findViewById(R.id.acadYear);
        class_id = ClassWiseSubjectSetupFromPopupWindow.popupView.findViewById(R.id.classId);
        class_name = ClassWiseSubjectSetupFromPopupWindow.popupView.findViewById(R.id.className);
        subject_group_id = ClassWiseSubjectSetupFromPopupWindow.popupView.findViewById(R.id.subjectGroupId);
        subject_group = ClassWiseSubjectSetupFromPopupWindow.popupView.findViewById(R.id.subjectGroup);
        acadYear = popupView.findViewById(R.id.acadYear);
        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);
        btnAdd = popupView.findViewById(R.id.btnAdd);
        btnClose = popupView.findViewById(R.id.btnClose);
        btnSearch = popupView.findViewById(R.id.btnSearch);
        listView = popupView.findViewById(R.id.subjectGroupList);

        acadYear.setText(acad_year.getText().toString());
        classId.setText(class_id.getText().toString());
        className.setText(class_name.getText().toString());

        String ac = acadYear.getText().toString();
        String ci = classId.getText().toString();
        // The first load is queued before the popup is shown below; its callback fills the
        // ListView once the reply arrives.
        getSubjectGroupList(popupView,ac,ci);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty Site values put the group form in create mode and make it take its year
                // and class from this popup's fields.
                Site.id[0] = "";
                Site.acadYear[0] = "";
                Site.classId[0] = "";
                Site.className[0] = "";
                Site.subjectGroup[0] = "";
                new ClassWiseSubjectGroupFromPopupWindow().showPopupWindow(context);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search uses whatever year and class are typed here at that moment; the group
                // form also clicks this button after a save to reload.
                String acadYear_ = acadYear.getText().toString();
                String classId_ = classId.getText().toString();
                getSubjectGroupList(popupView,acadYear_,classId_);
            }
        });
        // Focusable, so the year and class fields accept typing.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER,0,0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen id and name into the setup form; for example, the first row
                // gives id "0" and "Compulsory Subject".
                ModelClassWiseSubjectGroupList classWiseSubjectGroupList = classWiseSubjectGroupLists.get(position);
                subject_group_id.setText(classWiseSubjectGroupList.getId());
                subject_group.setText(classWiseSubjectGroupList.getSubjectGroup());
                popupWindow.dismiss();
            }
        });
        // A long press opens the row's options menu. Returning true consumes the press, so the
        // item click above does not fire as well.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                ModelClassWiseSubjectGroupList classWiseSubjectGroupList = classWiseSubjectGroupLists.get(position);

                PopupMenu popupMenu = new PopupMenu(popupView.getContext(), v, Gravity.CENTER);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.bill_detail_options, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The progress dialog is shown for either choice: Edit closes it at once,
                        // and Delete leaves it to the request callbacks.
                        popupDialog = PopupDialog.getInstance(popupView.getContext());
                        PopupDialog.getInstance(popupView.getContext()).setStyle(Styles.PROGRESS)
                                .setProgressDialogTint(0).setCancelable(false)
                                .showDialog();
                        String id = classWiseSubjectGroupList.getId();
                        // Site is filled for both choices. On Edit the group form reads it, with
                        // year and class taken from this popup's fields.
                        Site.id[0] = id;
                        Site.acadYear[0] = acadYear.getText().toString();
                        Site.classId[0] = classId.getText().toString();
                        Site.className[0] = className.getText().toString();
                        String subjectGroup = classWiseSubjectGroupList.getSubjectGroup();
                        Site.subjectGroup[0] = subjectGroup;

                        if (item.getItemId() == R.id.delete) {
                            try {
                                // Delete sends only the id and the name, for example
                                // {"id":"12","subject_group":"Science"}, as the subjectgroups form
                                // field.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("id", id);
                                jsonObject.put("subject_group", subjectGroup);
                                String subjectgroups = jsonObject.toString();
                                delete(popupView,btnSearch,subjectgroups);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else if (item.getItemId() == R.id.edit) {
                            popupDialog.dismissDialog();
                            // The group form sees a non-empty id and so saves through update.
                            new ClassWiseSubjectGroupFromPopupWindow().showPopupWindow(context);
                        }
                        return true;
                    }
                });
                return true;
            }
        });
        windowClose = popupView.findViewById(R.id.window_close);
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Posts the year and class, rebuilds the row list from the reply and sets a new adapter on the
     * ListView.
     */
    private void getSubjectGroupList(final View view , final String acadYear, final String classId) {
        popupDialog = PopupDialog.getInstance(view.getContext());
        PopupDialog.getInstance(view.getContext()).setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0).setCancelable(false)
                .showDialog();

        // The row list is replaced when the request starts, so once the reply is parsed it holds
        // only the new rows.
        classWiseSubjectGroupLists = new ArrayList<ModelClassWiseSubjectGroupList>();
        classWiseSubjectGroupLists.clear();
        RequestQueue requestQueue = Volley.newRequestQueue(view.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectGroupList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean result = jsonObject.getBoolean("success");
                            if(result) {
                                JSONArray jsonArray = jsonObject.getJSONArray("subjectgroups");
                                // count starts at 1 and rises before each row is added, so the
                                // server rows get serials 2, 3 and so on, and the built-in row
                                // added below gets 1. Example: three rows from the server get
                                // serials 2, 3 and 4, and the finished list holds four entries, 1
                                // to 4.
                                int count = 1;
                                if (jsonArray.length() > 0) {
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        count++;
                                        JSONObject object = jsonArray.getJSONObject(k);

                                        String id = object.getString("id");
                                        String group = object.getString("subject_group");

                                        ModelClassWiseSubjectGroupList classWiseSubjectGroupList = new ModelClassWiseSubjectGroupList(String.valueOf(count),
                                                id, group);
                                        classWiseSubjectGroupLists.add(classWiseSubjectGroupList);
                                    }
                                }
                                ModelClassWiseSubjectGroupList classWiseSubjectGroupList = new ModelClassWiseSubjectGroupList("1",
                                        "0", "Compulsory Subject");
                                // Inserted at index 0 after the loop, even when the server returns
                                // no rows, so every loaded list offers Compulsory Subject with id
                                // "0".
                                classWiseSubjectGroupLists.add(0,classWiseSubjectGroupList);

                                ClassWiseSubjectGroupListAdapter classWiseSubjectGroupListAdapter = new ClassWiseSubjectGroupListAdapter(view.getContext(), classWiseSubjectGroupLists);
                                // Single choice mode lets one row at a time be marked as chosen.
                                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                listView.setAdapter(classWiseSubjectGroupListAdapter);
                                popupDialog.dismissDialog();
                            }
                            else {
                                // When success is false the list is emptied, which drops any rows
                                // shown before, and the server's message is shown.
                                listView.setAdapter(null);
                                popupDialog.dismissDialog();
                                Toast.makeText(context.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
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
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as plain form fields rather than as JSON.
                params.put("acad_year", acadYear);
                params.put("class_id", classId);
                return params;
            }
        };
        // 500 ms initial timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    /**
     * Posts the delete payload and, on success, clicks Search so the list reloads without the row;
     * the row list itself is not changed until that reload.
     */
    private void delete(final View popupView, final Button btnSearch, final String subjectgroups) {
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectGroupDelete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Boolean result = obj.getBoolean("success");

                            // When success is false or the reply cannot be parsed, the progress
                            // dialog closes, a message shows and the list is not refreshed.
                            if (result) {
                                popupDialog.dismissDialog();
                                // Reloads through the Search listener with this popup's current
                                // year and class.
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(popupView.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            //passing parameter into API
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("subjectgroups", subjectgroups);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    /**
     * Returns the row view at adapter position pos. A row on screen gives its live child; any
     * other row gives a fresh view that the adapter builds with no view to reuse, and that view is
     * not attached to the list. Example: with first visible position 3 and 5 children the visible
     * range is 3 to 7, so pos 5 gives child 2 and pos 9 a new adapter view.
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
