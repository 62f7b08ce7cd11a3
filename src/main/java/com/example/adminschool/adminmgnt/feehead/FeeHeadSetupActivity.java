/*
 * Fetches the fee-head rows from the server and binds them to the list. It also prepares the
 * shared form values for each popup. loadFeeHeads posts to the list API and turns each returned
 * row into a string map in feeHeads, then binds that list through a SimpleAdapter. It runs on
 * create and on each Search tap. Before a popup is shown, fillSite writes the chosen row's values,
 * or empty strings for Add, into Site's one-element static arrays, so fillSite must run before
 * showPopupWindow.
 */
package com.example.adminschool.adminmgnt.feehead;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Lists the fee heads; Add and a row's click open FeeHeadSetupFromPopupWindow.
public class FeeHeadSetupActivity extends AppCompatActivity {
    private static final String apiFeeHeadList = Server.project_server[0] + "andapi/FeeHead/feeHeadList.php";
    /**
     * Columns shown per row, paired in order with the six view ids given to the adapter.
     * fee_type_id and billable_id stay in each map for fillSite but are not shown.
     */
    private static final String[] keys = {"fee_id", "fee_head", "alias_name", "fee_type", "billable", "is_taxable"};

    private Button btnAdd;
    private ListView feeHeadList;
    /**
     * Rebuilt by each successful load. A click position indexes it directly because the adapter is
     * built on this same list.
     */
    private final ArrayList<Map<String, String>> feeHeads = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_head_setup);

        btnAdd = findViewById(R.id.btnAdd);
        feeHeadList = findViewById(R.id.feeHeadList);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty map fails every containsKey test, so all eight Site slots are reset to
                // empty strings for a new fee head.
                fillSite(new HashMap<String, String>());
                new FeeHeadSetupFromPopupWindow().showPopupWindow(view);
            }
        });
        feeHeadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                fillSite(feeHeads.get(position));
                // The popup is anchored to the Add button, not to the tapped row.
                new FeeHeadSetupFromPopupWindow().showPopupWindow(btnAdd);
            }
        });
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFeeHeads();
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadFeeHeads();
    }

    private void fillSite(Map<String, String> row) {
        // Each slot falls back to an empty string when the map lacks the key, so both the Add case
        // and a row fill all eight slots.
        Site.id[0] = row.containsKey("fee_id") ? row.get("fee_id") : "";
        Site.feeHead[0] = row.containsKey("fee_head") ? row.get("fee_head") : "";
        Site.aliasName[0] = row.containsKey("alias_name") ? row.get("alias_name") : "";
        Site.feeTypeId[0] = row.containsKey("fee_type_id") ? row.get("fee_type_id") : "";
        Site.feeTypeName[0] = row.containsKey("fee_type") ? row.get("fee_type") : "";
        Site.billableId[0] = row.containsKey("billable_id") ? row.get("billable_id") : "";
        Site.billableName[0] = row.containsKey("billable") ? row.get("billable") : "";
        Site.isTaxable[0] = row.containsKey("is_taxable") ? row.get("is_taxable") : "";
    }

    private void loadFeeHeads() {
        // A new RequestQueue is made on each load.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiFeeHeadList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A false success leaves the current list and adapter as they are. A missing
                    // success key throws and is caught below.
                    if (object.getBoolean("success")) {
                        JSONArray rows = object.getJSONArray("feeheadlist");
                        // Cleared first so a repeated Search does not append the same rows again.
                        feeHeads.clear();
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            Map<String, String> feeHead = new HashMap<>();
                            for (String key : new String[]{"fee_id", "fee_head", "alias_name", "fee_type_id", "fee_type", "billable_id", "billable"}) {
                                // getString throws JSONException if a row lacks any of these keys,
                                // and the catch then skips the adapter line below.
                                feeHead.put(key, row.getString(key));
                            }
                            // Only the string "1" is shown as Yes; any other value, such as "0",
                            // becomes No.
                            feeHead.put("is_taxable", row.getString("is_taxable").equals("1") ? "Yes" : "No");
                            feeHeads.add(feeHead);
                        }
                        feeHeadList.setAdapter(new SimpleAdapter(FeeHeadSetupActivity.this, feeHeads, R.layout.fee_head_setup_list, keys,
                                new int[]{R.id.id, R.id.feeHead, R.id.aliasName, R.id.feeTypeName, R.id.billableName, R.id.isTaxable}));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FeeHeadSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        // First timeout of 500 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
