/*
 * List adapter that turns each ModelNotice into a row of the given layout, showing its fields and
 * an Active or Passive status. When the notice has an image path, the row also shows a picture
 * downloaded in the background from the server's uploads/notice folder. The list it renders is the
 * same one NoticeActivity fills, so clearing that list changes what is shown. Each row's edit
 * button copies its notice into the shared Site slots and opens NoticeSetupFormWindow, the same
 * hand-off the activity's context menu uses.
 */
package com.example.adminschool.notice;

import android.content.Context;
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

import androidx.annotation.NonNull;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class NoticeHelper extends ArrayAdapter<ModelNotice> {
    /**
     * The same list passed to super, kept so getView can read rows by position.
     */
    private ArrayList<ModelNotice> modelNotice;
    private LayoutInflater mInflater;
    private int mViewResourceId;

    public NoticeHelper(Context context, int textViewResourceId,
                        ArrayList<ModelNotice> modelNotice) {
        super(context, textViewResourceId, modelNotice);
        this.modelNotice = modelNotice;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each row shown,
        // and each row built by NoticeActivity.getViewByPosition, starts its own image download.
        convertView = mInflater.inflate(mViewResourceId, null);
        ModelNotice mNotice = modelNotice.get(position);
        convertView.setLongClickable(true);

        if (mNotice != null) {
            TextView tvID = convertView.findViewById(R.id.txtID);
            TextView tvAcadYear = convertView.findViewById(R.id.txtAcadYear);
            TextView tvDate = convertView.findViewById(R.id.txtDate);
            TextView tvNoticeTo = convertView.findViewById(R.id.txtNoticeTo);
            TextView tvSubject = convertView.findViewById(R.id.txtSubject);
            TextView tvNotice = convertView.findViewById(R.id.txtDescription);
            TextView tvStatus = convertView.findViewById(R.id.txtStatus);
            TextView tvImagePath = convertView.findViewById(R.id.txtImagePath);

            ImageView imgNotice = convertView.findViewById(R.id.imgNotice);

            LinearLayout imageBox = convertView.findViewById(R.id.imageBox);

            // A null field leaves the layout's own text in place.
            if (mNotice.getId() != null) {
                tvID.setText(mNotice.getId());
            }
            if (mNotice.getAcad_year() != null) {
                tvAcadYear.setText(mNotice.getAcad_year());
            }
            if (mNotice.getNotice_date_bs() != null) {
                tvDate.setText(mNotice.getNotice_date_bs());
            }
            if (mNotice.getNoticeto() != null) {
                tvNoticeTo.setText(mNotice.getNoticeto());
            }
            if (mNotice.getSubject() != null) {
                tvSubject.setText(mNotice.getSubject());
            }
            if (mNotice.getDescription() != null) {
                tvNotice.setText(mNotice.getDescription());
            }
            if (mNotice.getStatus() != null) {
                // Status "1" shows as Active and any other non-null value as Passive, so the text
                // view holds the label, not the code.
                if ("1".equals(mNotice.getStatus())) {
                    tvStatus.setText("Active");
                } else {
                    tvStatus.setText("Passive");
                }
            }
            // JSON nulls arrive as the text "null"
            if (mNotice.getImage_path() != null && !mNotice.getImage_path().equals("null") && !mNotice.getImage_path().equals("")) {
                tvImagePath.setText(mNotice.getImage_path());
                // For example, an image_path of a.jpg loads from project_server[0] followed by
                // uploads/notice/a.jpg.
                String url = Server.project_server[0] + "uploads/notice/" + mNotice.getImage_path();
                // Load Image
                new ImageLoadTask(url, imgNotice).execute();
            } else {
                // A row without an image hides the whole image box.
                imageBox.setVisibility(View.GONE);
            }

            ImageButton imgBtnEdit = convertView.findViewById(R.id.imgBtnEdit);
            imgBtnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Site gets the model's raw values: notice_to holds the audience code,
                    // noticeto holds its label, and status holds the raw code.
                    Site.id[0] = mNotice.getId();
                    Site.acadYear[0] = mNotice.getAcad_year();
                    Site.notice_no[0] = mNotice.getNotice_no();
                    Site.notice_to[0] = mNotice.getNotice_to();
                    Site.noticeto[0] = mNotice.getNoticeto();
                    Site.subject[0] = mNotice.getSubject();
                    Site.notice_date_bs[0] = mNotice.getNotice_date_bs();
                    Site.description[0] = mNotice.getDescription();
                    Site.status[0] = mNotice.getStatus();
                    new NoticeSetupFormWindow().showPopupWindow(v);
                }
            });
        }
        return convertView;
    }

    /**
     * Downloads one image on a background thread and sets it on the row's ImageView in
     * onPostExecute, which runs on the main thread. Any failure returns null, which clears the
     * image view.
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
                URL urlConnection = new URL(url);
                // The stream goes straight to BitmapFactory, which returns null if it cannot
                // decode the data.
                InputStream in = urlConnection.openStream();

                Bitmap mIcon = BitmapFactory.decodeStream(in);
                return mIcon;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            imageView.setImageBitmap(result);
        }
    }

}
