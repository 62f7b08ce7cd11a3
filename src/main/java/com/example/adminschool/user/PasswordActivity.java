/*
 * Runs a two-step password change screen for the logged-in staff member, whose id and name come
 * from the "loginDetails" preferences. The first press of the update button posts the typed old
 * password to a check endpoint. If that succeeds, the button's label changes and the new-password
 * and retype rows are shown. The second press checks both new fields locally, posts the new
 * password to a change endpoint, and then opens ServiceActivity. The button label is the only
 * state carried between the two steps, and the header shows shared images, the user name and
 * today's Nepali date.
 */
package com.example.adminschool.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends AppCompatActivity {

    /**
     * The single update button drives both steps; the three LinearLayouts wrap the old, new and
     * retype password rows so they can be shown or disabled together.
     */
    Button btnUpdatePassword, btnCancel;
    LinearLayout newpsd, oldpsd, retypepsd;

    SharedPreferences pref;

    EditText edtOldPass, edtNewPass, edtRepeatPass;

    private PopupDialog popupDialog;

    /**
     * Both endpoints are built from the first entry of Server.project_server, so they always
     * target the same host.
     */
    private static final String apiCheckPassword = Server.project_server[0] + "andapi/Staff/checkOldPassword.php";
    private static final String apiChangePassword = Server.project_server[0] + "andapi/Staff/changepassword.php";

    /**
     * Supplies the Nepali year, month and day shown in the header.
     */
    private DateConverter converter = new DateConverter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);

        getIntent();
        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);

        ImageView logo = findViewById(R.id.schoolLogo);
        ImageView userImage = findViewById(R.id.imageViewUser);
        logo.setImageBitmap(Site.logoImage);
        userImage.setImageBitmap(Site.userImage);
        TextView txtDateBs = findViewById(R.id.txtDateBs);
        TextView txtUserName = findViewById(R.id.txtUserName);
        TextView txtPageTitle = findViewById(R.id.txtPageTitle);
        txtPageTitle.setText("Change Password");
        txtUserName.setText(pref.getString("userName", null));
        // Any exception from the date conversion is only printed, so the date view keeps whatever
        // text the layout gave it.
        try {
            converter.setCurrentDate();
            // A leading zero is added before padding, so month 3 becomes "03" and stays "03",
            // while month 12 becomes "012" and is cut back to "12".
            String nepaliMonth = "0" + converter.getNepaliMonth();
            String nepaliDate = "0" + converter.getNepaliDate();
            String nepaliYear = "0" + converter.getNepaliYear();

            nepaliMonth = nepaliMonth.substring(nepaliMonth.length() - 2);
            nepaliDate = nepaliDate.substring(nepaliDate.length() - 2);
            // A four-digit year gains a leading zero and is trimmed back to its last four
            // characters, so the year shows unchanged.
            nepaliYear = nepaliYear.substring(nepaliYear.length() - 4);

            String nepaliDateFinal = nepaliYear + "/" + nepaliMonth + "/" + nepaliDate;
            txtDateBs.setText("DT : " + nepaliDateFinal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        newpsd = findViewById(R.id.newpsd);
        oldpsd = findViewById(R.id.oldpsd);
        retypepsd = findViewById(R.id.retypepsd);

        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);
        edtOldPass = findViewById(R.id.edtOldPass);
        edtNewPass = findViewById(R.id.edtNewPass);
        edtRepeatPass = findViewById(R.id.edtRepeatPass);
        btnUpdatePassword = findViewById(R.id.btnUpdatePassword);
        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exact button text selects the step, so changing either label string here or
                // at the switch below breaks the flow.
                if (btnUpdatePassword.getText().toString().equals("Check Password")) {
                    RequestQueue queue = Volley.newRequestQueue(PasswordActivity.this);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, apiCheckPassword, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // A missing "success" key throws JSONException, which lands in the
                                // catch below rather than the else branch.
                                if (result.getBoolean("success")) {
                                    btnUpdatePassword.setText("Change Password");
                                    // After the old password is accepted, its row is disabled and
                                    // the hidden rows are revealed for the second step.
                                    oldpsd.setEnabled(false);
                                    newpsd.setVisibility(View.VISIBLE);
                                    retypepsd.setVisibility(View.VISIBLE);
                                } else {
                                    // On a rejected old password the label stays "Check Password",
                                    // so the next press repeats the check.
                                    Toast.makeText(PasswordActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A malformed reply or missing key is only logged, so the user
                                // sees no message.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reached on network failure, timeout or an error status, whichever
                            // step sent the request.
                            Toast.makeText(PasswordActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new HashMap<>();
                            // The staff id comes from preferences and is null if no "userId" was
                            // stored at login.
                            params.put("staffId", pref.getString("userId", null));
                            params.put("psd", edtOldPass.getText().toString());
                            return params;
                        }
                    };
                    // Sets a 500 ms initial timeout with Volley's default retry count and backoff
                    // multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    queue.add(stringRequest);
                } else if (btnUpdatePassword.getText().toString().equals("Change Password")) {

                    // An empty message means both fields passed the emptiness checks.
                    String txtAlertMessage = "";

                    if (edtNewPass.getText().toString().equals("")) {
                        txtAlertMessage = "Password Not Entered !!!";
                    }
                    // When both fields are empty this check runs second and overwrites the first,
                    // so only the verify message is shown.
                    if (edtRepeatPass.getText().toString().equals("")) {
                        txtAlertMessage = "Verify Password Not Entered !!!";
                    }

                    if (txtAlertMessage.equals("")) {
                        // The two entries are compared exactly, with no trimming and
                        // case-sensitive.
                        if (edtNewPass.getText().toString().equals(edtRepeatPass.getText().toString())) {
                            RequestQueue queue = Volley.newRequestQueue(PasswordActivity.this);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiChangePassword, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject result = new JSONObject(response);
                                        // On success the screen moves to ServiceActivity and
                                        // finishes, so Back does not return to this form.
                                        if (result.getBoolean("success")) {
                                            Toast.makeText(PasswordActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(PasswordActivity.this, ServiceActivity.class);
                                            startActivity(intent);
                                            finish();

                                        } else {
                                            // A rejected change keeps the screen in the second
                                            // step, so the user can edit and press again.
                                            Toast.makeText(PasswordActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(PasswordActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {

                                    Map<String, String> params = new HashMap<>();
                                    params.put("staffId", pref.getString("userId", null));
                                    // Only the new password is sent; the old one was checked in
                                    // the first step and is not sent again.
                                    params.put("psd", edtNewPass.getText().toString());
                                    return params;
                                }
                            };
                            // Uses the same timeout and retry settings as the check request.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                            queue.add(stringRequest);
                        } else {
                            // The request is not sent when the entries differ.
                            Toast.makeText(PasswordActivity.this, "New Password and Verifying Passwords are not same !!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(PasswordActivity.this, txtAlertMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Cancel closes the screen without sending any request, whichever step it is in.
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
