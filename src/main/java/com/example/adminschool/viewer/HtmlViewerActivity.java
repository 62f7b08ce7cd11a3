/*
 * Shows the HTML text in Site.HTML_CONTENT[0] in a zoomable WebView.
 */
package com.example.adminschool.viewer;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

// Shows the report that a screen's Print built in Site.HTML_CONTENT.
public class HtmlViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_viewer);
        WebView myWebView = findViewById(R.id.myWebView);
        myWebView.getSettings().setBuiltInZoomControls(true);
        // Using the server as the base URL makes relative links and images in the HTML load from
        // it. No history URL is given.
        myWebView.loadDataWithBaseURL(Server.project_server[0], Site.HTML_CONTENT[0], "text/html", "UTF-8", null);
    }
}
