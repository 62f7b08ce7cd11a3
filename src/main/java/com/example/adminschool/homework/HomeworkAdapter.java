/*
 * Binds each ModelHomework to a row inflated from the given layout and wires the row's edit,
 * upload and delete buttons. Values are written into TextViews, and the button handlers read them
 * back from those views to fill Site's static slots before opening HomeworkSetupFormWindow or the
 * Hwimage activity. Delete asks for confirmation, posts the id to the delete endpoint and, on
 * success, reloads the list by clicking HomeworkActivity's static search button. Photos load
 * asynchronously through ImageLoadTask from a URL built from the entry id.
 */
package com.example.adminschool.homework;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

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
import com.example.adminschool.homework.homeworkimage.Hwimage;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkAdapter extends ArrayAdapter<ModelHomework> {

    private LayoutInflater mInflater;
    /**
     * This is the same list passed to super, so an index here matches ArrayAdapter's own
     * positions.
     */
    private ArrayList<ModelHomework> modelHomework;
    private int mViewResourceId;

    SharedPreferences pref;
    private static final String apiHomeworkDelete = Server.project_server[0] + "andapi/homework/delete.php";

    /**
     * The second argument is the row layout inflated in getView; HomeworkActivity passes
     * R.layout.homework_list.
     */
    public HomeworkAdapter(Context context, int textViewResourceId, ArrayList<ModelHomework> data) {
        super(context, textViewResourceId, data);
        this.modelHomework = data;
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so each row gets
        // listeners bound to its own TextViews, and HomeworkActivity.getViewByPosition always gets
        // a fully bound view.
        convertView = mInflater.inflate(mViewResourceId, null);

        ModelHomework homework = modelHomework.get(position);

        // Long-clickable so that the activity's registered context menu opens on a long press.
        convertView.setLongClickable(true);
        if (homework != null) {

            final TextView txtId = convertView.findViewById(R.id.txtId);
            final TextView txtAcadYear = convertView.findViewById(R.id.txtAcadYear);
            final TextView txtDateBs = convertView.findViewById(R.id.txtDateBs);
            final TextView txtTeacherId = convertView.findViewById(R.id.txtTeacherId);
            final TextView txtSubjectId = convertView.findViewById(R.id.txtSubjectId);
            final TextView txtSubject= convertView.findViewById(R.id.txtSubject);
            final TextView txtClassId = convertView.findViewById(R.id.txtClassId);
            final TextView txtClass= convertView.findViewById(R.id.txtClass);
            final TextView txtChapterName = convertView.findViewById(R.id.txtChapterName);
            final TextView txtQuestion = convertView.findViewById(R.id.txtQuestion);

            final TextView txtImagePath = convertView.findViewById(R.id.txtImagePath);

            final ImageView imgPhoto = convertView.findViewById(R.id.imgPhoto);
            final LinearLayout imgPhotoBox = convertView.findViewById(R.id.imgPhotoBox);

            // A null field leaves the layout's default text in that view.
            if (homework.getId() != null) {
                txtId.setText(homework.getId());
            }
            if (homework.getAcad_year() != null) {
                txtAcadYear.setText(homework.getAcad_year());
            }
            if (homework.getDate_bs() != null) {
                txtDateBs.setText(homework.getDate_bs());
            }
            if (homework.getTeacher_id() != null) {
                txtTeacherId.setText(homework.getTeacher_id());
            }
            if (homework.getSubject_id() != null) {
                txtSubjectId.setText(homework.getSubject_id());
            }
            if (homework.getSubject_name() != null) {
                txtSubject.setText(homework.getSubject_name());
            }
            if (homework.getClass_id() != null) {
                txtClassId.setText(homework.getClass_id());
            }
            if (homework.getClass_name() != null) {
                txtClass.setText(homework.getClass_name());
            }
            if (homework.getChapter_name() != null) {
                txtChapterName.setText(homework.getChapter_name());
            }
            if (homework.getQuestion() != null) {
                txtQuestion.setText(homework.getQuestion());
            }

            String imagePath = homework.getImage_path();
            // Skips both an empty path and the text "null", which is what org.json's getString
            // returns for a JSON null.
            if(!"null".equals(imagePath) && !homework.getImage_path().equals("")) {
                txtImagePath.setText(homework.getImage_path());
                // The URL uses the entry id, not image_path; image_path only decides whether to
                // try. For example, id 42 loads uploads/homework/42.jpg.
                String url = Server.project_server[0] + "uploads/homework/" + homework.getId() + ".jpg";
                new ImageLoadTask(url, imgPhoto).execute();
            } else {
                // With no path the whole photo box is hidden, and txtImagePath keeps its layout
                // text, which edit and upload then copy into Site.image_path.
                imgPhotoBox.setVisibility(View.GONE);
            }

            ImageButton btnEdit = convertView.findViewById(R.id.btnEdit);
            // Copies this row's values into Site's slots, including image_path, and opens the
            // setup form anchored on the pressed button.
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ImageButton btnAdd = (ImageButton)((View)v.getParent().getParent()).findViewById(R.id.btnAdd);

                    Site.id[0] = txtId.getText().toString();
                    Site.acadYear[0] = txtAcadYear.getText().toString();

                    Site.teacher_id[0] = txtTeacherId.getText().toString();
                    Site.date_bs[0] = txtDateBs.getText().toString();

                    Site.class_id[0] = txtClassId.getText().toString();
                    Site.class_name[0] = txtClass.getText().toString();
                    // Section has no row view, so it comes from the model captured for this row.
                    Site.section[0] = homework.getSection();
                    Site.subject_id[0] = txtSubjectId.getText().toString();
                    Site.subject[0] = txtSubject.getText().toString();
                    Site.chapter[0] = txtChapterName.getText().toString();
                    Site.sub_topic[0] = "";
                    Site.question[0] = txtQuestion.getText().toString();
                    Site.image_path[0] = txtImagePath.getText().toString();
                    Site.status[0] = "1";

                    new HomeworkSetupFormWindow().showPopupWindow(v);

                }
            });

            ImageButton btnUpload = convertView.findViewById(R.id.btnUpload);
            // Stores the same values as edit except section and status, then starts the Hwimage
            // activity.
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Site.id[0] = txtId.getText().toString();
                    Site.acadYear[0] = txtAcadYear.getText().toString();

                    Site.teacher_id[0] = txtTeacherId.getText().toString();
                    Site.date_bs[0] = txtDateBs.getText().toString();

                    Site.class_id[0] = txtClassId.getText().toString();
                    Site.class_name[0] = txtClass.getText().toString();
                    Site.subject_id[0] = txtSubjectId.getText().toString();
                    Site.subject[0] = txtSubject.getText().toString();
                    Site.chapter[0] = txtChapterName.getText().toString();
                    Site.sub_topic[0] = "";
                    Site.question[0] = txtQuestion.getText().toString();
                    Site.image_path[0] = txtImagePath.getText().toString();

                    // The intent is built with the application context but started from the
                    // adapter's context, which is the activity passed to the constructor.
                    Intent activity = new Intent(getContext().getApplicationContext(), Hwimage.class);
                    getContext().startActivity(activity);
                }
            });

            ImageButton btnDelete = convertView.findViewById(R.id.btnDelete);
            // Shows a yes/no dialog; only the positive button sends the delete.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setTitle("Delete entry");
                    alert.setMessage("Are you sure you want to delete?");

                    alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("id", txtId.getText().toString());
                            } catch (JSONException e) {
                                // put cannot fail for a non-null key and a String value; the
                                // checked exception is rethrown unchecked.
                                throw new RuntimeException(e);
                            }

                            final String homeworks = obj.toString();

                            // Unlike HomeworkActivity.delete, no progress dialog is shown here,
                            // and a failure only shows a toast.
                            RequestQueue requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiHomeworkDelete, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        JSONObject jObj = new JSONObject(response);

                                        if (jObj.getBoolean("success")) {

                                            // Re-runs showHomework with the current filters, which
                                            // also replaces this adapter with a new one.
                                            HomeworkActivity.btnSearch.callOnClick();

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(getContext().getApplicationContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> data = new HashMap<>();

                                    // Same payload shape as the activity's delete: a JSON object
                                    // string with one id.
                                    data.put("homeworks", homeworks);

                                    return data;
                                }
                            };
                            // Same 500 ms initial timeout and default retries as the activity's
                            // requests.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            requestQueue.add(stringRequest);

                        }
                    });

                    alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Closes the dialog without sending anything.
                            dialog.cancel();

                        }
                    });

                    alert.show();

                }
            });

        }
        return convertView;
    }

    /**
     * Downloads the image at url off the UI thread and shows it; on failure it hides only the
     * ImageView, not the surrounding photo box.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView imageView;

        public ImageLoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL imageUrl = new URL(url);
                Bitmap myBitmap = BitmapFactory.decodeStream(imageUrl.openStream());
                return myBitmap;
            } catch (Exception e) {
                // Hides the view on the UI thread only when the exception has no cause;
                // onPostExecute hides the view in any case because the result is null.
                if (e.getCause() == null) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setVisibility(View.GONE);
                        }
                    });
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if(result == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageBitmap(result);
            }
        }

    }

}
