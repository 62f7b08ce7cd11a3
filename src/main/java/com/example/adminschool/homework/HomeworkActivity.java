/*
 * Shows one teacher's homework for a chosen academic year and Nepali calendar date, and lets the
 * user add, edit or delete entries. onCreate fills the header and sets the date field to today's
 * Nepali date and the year from the saved login preferences. It then calls showHomework, which
 * posts these filters with Volley and binds the parsed ModelHomework rows to a HomeworkAdapter.
 * Adding and editing both store row values in Site's static one-slot arrays before opening
 * HomeworkSetupFormWindow. A long press opens a context menu; its delete path keeps a progress
 * dialog up until delete's response arrives, and a successful delete reloads the list by clicking
 * the static search button.
 */
package com.example.adminschool.homework;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkActivity extends AppCompatActivity {

    ListView lvHomework;
    private View context;
    private PopupDialog popupDialog;
    EditText edtDate, edtAcadYear;
    ImageButton btnAdd;
    /**
     * Static so that HomeworkAdapter's delete handler can reach the search button and trigger a
     * reload; each onCreate points it at the newest activity's button.
     */
    public static Button btnSearch, myActivity;

    /**
     * Both endpoints are built once, at class load, from Server.project_server[0], so a later
     * change to that slot is not seen here.
     */
    private static final String apiHomework = Server.project_server[0] + "andapi/homework/teacherwisedailyhomework.php";
    private static final String apiHomeworkDelete = Server.project_server[0] + "andapi/homework/delete.php";
    /**
     * Login preferences: userName, gAcadYear and userId are read from here, including by
     * showHomework's request parameters.
     */
    SharedPreferences pref;
    private DateConverter converter = new DateConverter();

    private static final int PICK_FILE_REQUEST = 11;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);

        context = this.getWindow().getDecorView().findViewById(R.id.btnSearch);
        myActivity = (Button)this.getWindow().getDecorView().findViewById(R.id.btnSearch);

        ImageView schoolLogo = findViewById(R.id.schoolLogo);
        ImageView imageViewUser = findViewById(R.id.imageViewUser);


        // The bitmaps come from Site's static fields and are not fetched by this activity.
        schoolLogo.setImageBitmap(Site.logoImage);
        imageViewUser.setImageBitmap(Site.userImage);


        TextView txtDateBs = findViewById(R.id.txtDateBs);
        TextView txtUserName = findViewById(R.id.txtUserName);
        TextView txtPageTitle = findViewById(R.id.txtPageTitle);
        btnSearch = findViewById(R.id.btnSearch);
        btnAdd = findViewById(R.id.addHomework);
        edtDate = findViewById(R.id.edtDate);
        edtAcadYear = findViewById(R.id.edtAcadYear);

        lvHomework= findViewById(R.id.lvHomework);

        txtUserName.setText(pref.getString("userName", null));
        txtPageTitle.setText("Homework List");
        edtAcadYear.setText(pref.getString("gAcadYear", null));

        try {

            converter.setCurrentDate();

            // Prefixing "0" and keeping the last two characters zero-pads one-digit values: month
            // 4 gives "04" and then "04", while month 12 gives "012" and then "12".
            String month = "0" + converter.getNepaliMonth();
            String date = "0" + converter.getNepaliDate();
            String year = "0" + converter.getNepaliYear();

            month = month.substring(month.length() - 2);
            date = date.substring(date.length() - 2);
            // The year keeps its last four characters, so 2080 becomes "02080" and then "2080".
            year = year.substring(year.length() - 4);

            // Produces yyyy/MM/dd, for example 2080/04/09; showHomework sends this field's text as
            // date_bs.
            String dateString = (year+"/"+month+"/"+date);

            txtDateBs.setText("Date: " + dateString);
            edtDate.setText(dateString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHomework();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is blanked and every other slot is reset, so nothing left from an earlier
                // edit carries into the form; only year, teacher and date are prefilled from the
                // screen, and status starts at "1".
                Site.id[0] = "";
                Site.acadYear[0] = edtAcadYear.getText().toString();

                Site.teacher_id[0] = pref.getString("userId", null);
                Site.date_bs[0] = edtDate.getText().toString();

                Site.class_id[0] = "";
                Site.class_name[0] = "";
                Site.section[0] = "";
                Site.subject_id[0] = "";
                Site.subject[0] = "";
                Site.chapter[0] = "";
                Site.sub_topic[0] = "";
                Site.question[0] = "";
                Site.subject[0] = "";
                Site.description[0] = "";
                Site.status[0] = "1";

                new HomeworkSetupFormWindow().showPopupWindow(v);


            }
        });

        // The first load uses the defaults set above and runs without a button press.
        showHomework();

    }

    /**
     * Posts acad_year, date_bs and teacher_id to the list endpoint and replaces the ListView's
     * adapter with the parsed rows. The request is asynchronous, so the list changes only when the
     * response arrives.
     */
    public void showHomework() {

        // A new list is built on every call and handed to a new adapter, so results from earlier
        // searches are never merged in.
        final ArrayList<ModelHomework> modelHomeworkArrayList = new ArrayList<>();
        modelHomeworkArrayList.clear();
        RequestQueue requestQueue = Volley.newRequestQueue(HomeworkActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiHomework, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);

                    // When success is false nothing is changed, and the previous list stays on
                    // screen.
                    if (jObj.getBoolean("success")) {

                        JSONArray homeworks = jObj.getJSONArray("homeworks");

                        if (homeworks.length() > 0) {

                            // getString throws JSONException when any key is missing, which
                            // abandons the whole loop, so one incomplete entry leaves the list
                            // unchanged. A JSON null comes back as the text "null", and
                            // HomeworkAdapter checks image_path for that text.
                            for (int i = 0; i < homeworks.length(); i++) {

                                JSONObject jsonObject = homeworks.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String acad_year = jsonObject.getString("acad_year");
                                String date_bs = jsonObject.getString("date_bs");
                                String date_ad = jsonObject.getString("date_ad");
                                String class_id = jsonObject.getString("class_id");
                                String class_name = jsonObject.getString("class_name");
                                String subject_id = jsonObject.getString("subject_id");
                                String subject_name = jsonObject.getString("subject_name");
                                String teacher_id = jsonObject.getString("teacher_id");
                                String teacher_name = jsonObject.getString("teacher_name");
                                String chapter_name = jsonObject.getString("chapter_name");
                                String sub_title_name = jsonObject.getString("sub_title_name");
                                String question = jsonObject.getString("question");
                                String image_path = jsonObject.getString("image_path");
                                String status = jsonObject.getString("status");

                                String section = jsonObject.getString("section");
                                modelHomeworkArrayList.add(new ModelHomework(id,acad_year,date_bs,date_ad,class_id,class_name,section,subject_id,subject_name,teacher_id,teacher_name,chapter_name,sub_title_name,question,image_path,status));
                            }

                            HomeworkAdapter adapter = new HomeworkAdapter(HomeworkActivity.this, R.layout.homework_list, modelHomeworkArrayList);

                            // Registering after the adapter is set makes a long press on a row
                            // open the menu built in onCreateContextMenu.
                            lvHomework.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            lvHomework.setAdapter(adapter);
                            registerForContextMenu(lvHomework);

                        } else {
                            // An empty array clears the list instead of leaving the previous
                            // search's rows.
                            lvHomework.setAdapter(null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(HomeworkActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams is called when Volley sends the request, so the field values read are
                // the ones at that moment, not at the click.
                Map<String, String> data = new HashMap<>();
                data.put("acad_year", edtAcadYear.getText().toString());
                data.put("date_bs", edtDate.getText().toString());
                data.put("teacher_id", pref.getString("userId", null));

                return data;
            }
        };
        // Uses a 500 ms initial timeout with Volley's default retry count and backoff multiplier;
        // delete uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select One Option");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        popupDialog = PopupDialog.getInstance(HomeworkActivity.this);
        // The progress dialog is shown before the item id is checked. The delete path leaves it
        // open until delete's callbacks dismiss it, and the edit path closes it at once.
        PopupDialog.getInstance(HomeworkActivity.this).setStyle(Styles.PROGRESS).setProgressDialogTint(Color.TRANSPARENT).setCancelable(false).showDialog();

        // Values are read back from the row's bound TextViews rather than from the model;
        // getViewByPosition supplies a bound view even when the row is scrolled off screen.
        View v = getViewByPosition(position, lvHomework);

        TextView txtId = v.findViewById(R.id.txtId);
        TextView txtAcadYear = v.findViewById(R.id.txtAcadYear);
        TextView txtDateBs = v.findViewById(R.id.txtDateBs);
        TextView txtTeacherId = v.findViewById(R.id.txtTeacherId);
        TextView txtSubjectId = v.findViewById(R.id.txtSubjectId);
        TextView txtClassId = v.findViewById(R.id.txtClassId);
        TextView txtClass = v.findViewById(R.id.txtClass);
        TextView txtSubject = v.findViewById(R.id.txtSubject);
        TextView txtChapterName = v.findViewById(R.id.txtChapterName);
        TextView txtQuestion = v.findViewById(R.id.txtQuestion);

        if (item.getItemId() == R.id.delete) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("id", txtId.getText().toString());
                delete(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {

            popupDialog.dismissDialog();
            Site.id[0] = txtId.getText().toString();
            Site.acadYear[0] = txtAcadYear.getText().toString();

            Site.teacher_id[0] = txtTeacherId.getText().toString();
            Site.date_bs[0] = txtDateBs.getText().toString();

            Site.class_id[0] = txtClassId.getText().toString();
            Site.class_name[0] = txtClass.getText().toString();
            // Section is not among the row views read above, so it is taken from the model at the
            // same position.
            Site.section[0] = ((ModelHomework) lvHomework.getItemAtPosition(position)).getSection();
            Site.subject_id[0] = txtSubjectId.getText().toString();
            Site.subject[0] = txtSubject.getText().toString();
            Site.chapter[0] = txtChapterName.getText().toString();
            Site.sub_topic[0] = "";
            Site.question[0] = txtQuestion.getText().toString();
            Site.subject[0] = txtSubject.getText().toString();
            Site.description[0] = "";
            Site.status[0] = "1";
            new HomeworkSetupFormWindow().showPopupWindow(lvHomework);

        }

        // Both branches fall through to the superclass result.
        return super.onContextItemSelected(item);
    }

    /**
     * Returns the on-screen child for a visible position, or else a newly built view. Example:
     * first visible position 3 with 5 children gives a last visible position of 7; pos 5 maps to
     * child index 2, and pos 9 goes to the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            // HomeworkAdapter inflates and binds a fresh row from the same model, so its text
            // matches what a visible row would show.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Sends the JSON id string built by the caller to the delete endpoint and reloads the list on
     * success. The caller must have shown popupDialog first, since every outcome here dismisses
     * it.
     */
    private void delete(String homeworks) {

        RequestQueue requestQueue = Volley.newRequestQueue(HomeworkActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiHomeworkDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);

                    // Dismissed before success is checked, so the dialog closes whatever the
                    // server answers; the catch block and the error listener also dismiss it.
                    popupDialog.dismissDialog();

                    if (jObj.getBoolean("success")) {

                        // Reloads through the same path as a manual search, using the filter
                        // fields as they are now.
                        btnSearch.callOnClick();



                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(HomeworkActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<>();

                // The id travels as a JSON object string in one "homeworks" field, for example
                // {"id":"12"}.
                data.put("homeworks", homeworks);

                return data;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches a bitmap from a URL on a background thread and sets it on the given view on the UI
     * thread.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Only the first URL is used; any failure is logged and yields null.
         */
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bimage = null;
            try {
                InputStream in = new URL(imageURL).openStream();
                bimage = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return bimage;
        }

        /**
         * Runs on the UI thread; a null result clears the image.
         */
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }
}
