/*
 * Shows one homework's chapter and question from the Site arrays. When an image path is set, it
 * also loads that image from the project server into imgPhoto.
 */
package com.example.adminschool.homework.homeworkimage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

// Shows a homework whole: its question and its image (Site.image_path on the school server).
public class Hwimage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwimage);
        ((TextView) findViewById(R.id.txtChapter)).setText(Site.chapter[0]);
        ((TextView) findViewById(R.id.txtQuestion)).setText(Site.question[0]);
        final ImageView imgPhoto = findViewById(R.id.imgPhoto);
        // Nothing is requested when the path is empty, and the ImageView keeps its layout content.
        // The path must not be null.
        if (!Site.image_path[0].isEmpty()) {
            // The URL is the server base followed by the path. A max size of 0×0 decodes at full
            // size, and RGB_565 uses two bytes per pixel with no alpha. With no error listener, a
            // failed load leaves the view unchanged.
            Volley.newRequestQueue(this).add(new ImageRequest(Server.project_server[0] + Site.image_path[0], new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    imgPhoto.setImageBitmap(bitmap);
                }
            }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, null));
        }
    }
}
