/*
 * Login screen. Once both fields are non-empty, it posts user and psd to the staff login endpoint
 * through the app-wide queue in MySingleton. A successful reply is kept in two places: five fields
 * go to the "loginDetails" preferences and more go to Site's static arrays. ServiceActivity then
 * replaces this screen; an unsuccessful reply shows the server's msg instead.
 */
package com.example.adminschool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Built from Server's base URL once, when the class loads.
     */
    private static final String apiLogin = Server.project_server[0] + "andapi/Staff/login.php";

    private EditText name, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        name = findViewById(R.id.name);
        pwd = findViewById(R.id.pwd);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are not trimmed, so a value made only of spaces passes this check.
                if (name.getText().toString().isEmpty() || pwd.getText().toString().isEmpty()) {
                    Toast.makeText(MainActivity.this, "User Name and Password are required !!!", Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
            }
        });
    }

    private void login() {
        StringRequest request = new StringRequest(Request.Method.POST, apiLogin, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("success")) {
                        SharedPreferences.Editor editor = getSharedPreferences("loginDetails", MODE_PRIVATE).edit();
                        // Only these five values persist across restarts, and ServiceActivity
                        // reads userName from here. A missing key throws before apply, so nothing
                        // is saved and the screen stays open.
                        for (String key : new String[]{"userId", "userName", "orgName", "orgAddress", "gAcadYear"}) {
                            editor.putString(key, result.getString(key));
                        }
                        editor.apply();
                        // roleId, orgContactNo and orgEmail are placed only in Site, so they last
                        // only while this process lives.
                        Site.userId[0] = result.getString("userId");
                        Site.userName[0] = result.getString("userName");
                        Site.roleId[0] = result.getString("roleId");
                        Site.orgName[0] = result.getString("orgName");
                        Site.orgAddress[0] = result.getString("orgAddress");
                        Site.orgContactNo[0] = result.getString("orgContactNo");
                        Site.orgEmail[0] = result.getString("orgEmail");
                        // Both images come from bundled drawables, not from the reply.
                        Site.logoImage = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                        Site.userImage = BitmapFactory.decodeResource(getResources(), R.drawable.person_24);

                        startActivity(new Intent(MainActivity.this, ServiceActivity.class));
                        // finish removes the login screen, so Back from the menu does not return
                        // to it.
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The fields are read when Volley builds the body, not when login is called.
                params.put("user", name.getText().toString());
                params.put("psd", pwd.getText().toString());
                return params;
            }
        };
        // 500 ms first timeout, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the shared queue rather than building a new one for each call.
        MySingleton.getInstance(this).addToRequestQueue(request);
    }
}
