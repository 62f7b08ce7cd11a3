package com.example.adminschool.notice;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.FormWindows;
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

// The add/edit form of a notice, filled from the Site fields that NoticeActivity and NoticeHelper set.
public class NoticeSetupFormWindow {
    private static final String apiNoticeTo = Server.project_server[0] + "andapi/notice/Noticeto.php";
    private static final String apiGetNoticeToId = Server.project_server[0] + "andapi/notice/getNoticeToId.php";
    private static final String apiNoticeCreate = Server.project_server[0] + "andapi/notice/create.php";
    private static final String apiNoticeUpdate = Server.project_server[0] + "andapi/notice/update.php";
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";

    String noticeTo = Site.notice_to[0];
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.activity_notice_setup_form_window, null);
        final EditText edtNoticeDateBs = popupView.findViewById(R.id.edtNoticeDateBs);
        final EditText edtSubject = popupView.findViewById(R.id.edtSubject);
        final EditText edtDescription = popupView.findViewById(R.id.edtDescription);
        final Switch switchStatus = popupView.findViewById(R.id.switchStatus);
        final Spinner spnrNoticeTo = popupView.findViewById(R.id.spnrNoticeTo);
        final String id = Site.id[0], acadYear = Site.acadYear[0], noticeNo = Site.notice_no[0];
        edtNoticeDateBs.setText(Site.notice_date_bs[0]);
        edtSubject.setText(Site.subject[0]);
        edtDescription.setText(Site.description[0]);
        switchStatus.setChecked(!Site.status[0].equals("0"));

        final RequestQueue queue = Volley.newRequestQueue(view.getContext());
        StringRequest request = new StringRequest(Request.Method.GET, apiNoticeTo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray rows = new JSONObject(response).getJSONArray("noticeto");
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        names.add(rows.getJSONObject(i).getString("notice_to"));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_item, names);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnrNoticeTo.setAdapter(adapter);
                    spnrNoticeTo.setSelection(Math.max(0, names.indexOf(Site.noticeto[0])));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, failed(view.getContext()));
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        spnrNoticeTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long l) {
                final String name = adapterView.getItemAtPosition(position).toString();
                post(queue, view.getContext(), apiGetNoticeToId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            noticeTo = new JSONObject(response).getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, "notice_to", name);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        final PopupWindow popupWindow = FormWindows.show(view, popupView, R.id.btnCancel);
        popupView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                String message = !edtNoticeDateBs.getText().toString().matches(DATE_PATTERN) ? "Date pattern (YYYY/MM/DD)\n is not match."
                        : edtSubject.getText().toString().trim().isEmpty() ? "Please enter the Subject."
                        : edtDescription.getText().toString().trim().isEmpty() ? "Please enter the Notice." : "";
                if (!message.isEmpty()) {
                    popupDialog.setStyle(Styles.ALERT).setHeading("Message").setDescription(message).setCancelable(false).showDialog();
                    return;
                }
                try {
                    JSONObject notices = new JSONObject();
                    notices.put("id", id);
                    notices.put("acad_year", acadYear);
                    notices.put("notice_no", noticeNo);
                    notices.put("notice_date_bs", edtNoticeDateBs.getText().toString());
                    notices.put("notice_to", noticeTo);
                    notices.put("subject", edtSubject.getText().toString().trim());
                    notices.put("description", edtDescription.getText().toString().trim());
                    notices.put("status", switchStatus.isChecked() ? "1" : "0");
                    post(queue, view.getContext(), id.isEmpty() ? apiNoticeCreate : apiNoticeUpdate, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (new JSONObject(response).getBoolean("success")) {
                                    popupWindow.dismiss();
                                    ((Activity) view.getContext()).findViewById(R.id.btnSearch).callOnClick();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, "notices", notices.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static Response.ErrorListener failed(final Context context) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void post(RequestQueue queue, Context context, String api, Response.Listener<String> listener, final String key, final String value) {
        StringRequest request = new StringRequest(Request.Method.POST, api, listener, failed(context)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(key, value);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
