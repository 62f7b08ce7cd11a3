/*
 * Lets an operator choose a class and a student, then hands that selection to one of several
 * billing screens. On creation it fetches the current academic year and the class list from the
 * server, both as asynchronous Volley POST requests. Choosing a class fetches its id and clears
 * the student fields. Whenever the student id field holds text, its watcher enables the action
 * buttons. Each button reads the fields at click time and passes them as string extras to its
 * target activity. Fetched values are also copied into the shared Site arrays, and the class id
 * request reads its parameter back from Site.className[0].
 */
package com.example.adminschool.billing.receipt_bill;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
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
import com.example.adminschool.billing.receipt_bill.billgenerate.IndBillGenerateActivity;
import com.example.adminschool.billing.receipt_bill.billprint.IndBilPrintActivity;
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;
import com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill.BillListActivity;
import com.example.adminschool.cash_receipt.CashReceiptActivity;
import com.example.adminschool.examination.resultprocessing.StudentListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptBillManagementActivity extends AppCompatActivity {
    private EditText acadYear;
    private EditText classId;//on selecting class_name spinner auto populate class_id
    private EditText section;
    private EditText rollNo;
    private EditText address;

    private EditText stdId; //on select student from the list
    private EditText stdName;

    /**
     * Its items come only from the class list response, and each selection starts a class id
     * lookup; until the list arrives it has no adapter and no selected item.
     */
    private Spinner className;

    private ImageButton btnStd;

    /**
     * These five start disabled and are enabled only while stdId is non-empty, which keeps every
     * click handler from running without a student.
     */
    private Button btn_last_claim_bill;
    private Button btn_show_claim_bills;
    private Button btn_receipt_bills;
    private Button btn_print_bill;
    private Button btn_ind_bill_generate;


    //php api
    private static final String apiCurAcadYear = Server.project_server[0]+"andapi/AcadYear/getCurAcadYear.php";
    /**
     * Like the academic year endpoint, these are built once, when the class loads, from
     * Server.project_server[0]; a later change to that array does not reach them.
     */
    private static final String apiClassList = Server.project_server[0]+"andapi/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0]+"andapi/Class/getClassId.php";

    /**
     * Binds views, disables the actions, starts both network loads and then attaches listeners.
     * Volley delivers responses on the main thread after this method returns, so every listener is
     * in place before any response is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which return null until the layout is set.
        setContentView(R.layout.activity_receipt_bill_management);
        // get all components
        acadYear = findViewById(R.id.acad_year);
        classId = findViewById(R.id.class_id);
        className = findViewById(R.id.class_name);
        section = findViewById(R.id.section);
        rollNo = findViewById(R.id.roll_no);
        address = findViewById(R.id.address);

        stdId = findViewById(R.id.std_id);
        stdName = findViewById(R.id.std_name);

        btnStd = findViewById(R.id.btnStd);

        btn_last_claim_bill = findViewById(R.id.btn_last_claim_bill);
        btn_show_claim_bills = findViewById(R.id.btn_show_claim_bills);
        btn_receipt_bills = findViewById(R.id.btn_receipt_bills);
        btn_print_bill = findViewById(R.id.btn_print_bill);
        btn_ind_bill_generate = findViewById(R.id.btn_ind_bill_generate);

        //disabled button
        btn_last_claim_bill.setEnabled(false);
        // No student is chosen yet, so all start off. The cash receipt view is not touched here
        // and keeps its layout state until the watcher first runs.
        btn_show_claim_bills.setEnabled(false);
        btn_receipt_bills.setEnabled(false);
        btn_print_bill.setEnabled(false);
        btn_ind_bill_generate.setEnabled(false);

        //call method to get current ACAD_YEAR from the api
        getCurAcadYear();
        //call method to get Arraylist from php api;
        getClassList();

        //event action when Student is being selected
        stdId.addTextChangedListener(new TextWatcher() {
            // Only afterTextChanged acts; this and onTextChanged exist because TextWatcher
            // requires them.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The student id field alone drives the buttons. Clearing it, which happens
                // whenever a new class is selected, turns all six off again.
                if(!stdId.getText().toString().isEmpty()){
                    btn_last_claim_bill.setEnabled(true);
                    btn_show_claim_bills.setEnabled(true);
                    btn_receipt_bills.setEnabled(true);
                    btn_print_bill.setEnabled(true);
                    btn_ind_bill_generate.setEnabled(true);
                }else {
                    btn_last_claim_bill.setEnabled(false);
                    btn_show_claim_bills.setEnabled(false);
                    btn_receipt_bills.setEnabled(false);
                    btn_print_bill.setEnabled(false);
                    btn_ind_bill_generate.setEnabled(false);
                }
                // The cash receipt view copies the generate button's state, so it follows the same
                // empty or non-empty rule without a second check.
                findViewById(R.id.cash_receipt).setEnabled(btn_ind_bill_generate.isEnabled());
            }
        });

        // get the student list on pop up menu
        btnStd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click builds a new popup window instance.
                new StudentListPopupWindow().showPopupWindow(v);
            }
        });

/*
*
*
* on click event of button
*
* CLAIM_BILL
* SHOW_CLAIM_BILL
* RECEIPT_BILL
* PRINT_BILL
* IND_BILL_GENERATE
* */
        btn_last_claim_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time, so the extras hold whatever the fields show now.
                // The academic year is still empty if its request has not returned.
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                // Needs a selected class: getSelectedItem() returns null when the spinner has no
                // adapter or no items, as after an empty class list.
                String class_name = className.getSelectedItem().toString();
                String sec = section.getText().toString();
                String rollNo_ = rollNo.getText().toString();
                String address_ = address.getText().toString();

                String adm_id = stdId.getText().toString(); //from popup student list
                String std_name = stdName.getText().toString(); //from popup student list

                //intent to send supporting page
                Intent intent = new Intent(getApplicationContext(), ClaimbillActivity.class);
                // The extra keys are the names the receiving screen reads, and two of them differ
                // from the local names: the roll goes as "rollNo" and the section as "sec".
                intent.putExtra("acad_year",acad_year); //acad_year
                intent.putExtra("adm_id",adm_id); //adm_id
                intent.putExtra("std_name",std_name); //std_name
                intent.putExtra("class_id",class_id); //class_id
                intent.putExtra("class_name",class_name); //class_name
                intent.putExtra("rollNo",rollNo_); //rollNo
                intent.putExtra("sec",sec); //sec
                intent.putExtra("address",address_); //address

                // This activity stays below the new one in the back stack, so its fields are still
                // filled when the user returns.
                startActivity(intent);


            }
        });

        // Unlike the other actions it sends only the student id, the student name and the class
        // name, and it is enabled together with the generate button.
        findViewById(R.id.cash_receipt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CashReceiptActivity.class);
                intent.putExtra("adm_id", stdId.getText().toString());
                intent.putExtra("std_name", stdName.getText().toString());
                intent.putExtra("class_name", className.getSelectedItem().toString());
                startActivity(intent);
            }
        });
        btn_show_claim_bills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String class_name = className.getSelectedItem().toString();
                String sec = section.getText().toString();
                String rollNo_ = rollNo.getText().toString();
                String address_ = address.getText().toString();

                String adm_id = stdId.getText().toString(); //from popup student list
                String std_name = stdName.getText().toString(); //from popup student list

                Intent intent = new Intent(getApplicationContext(), BillListActivity.class);
                // "process" tells BillListActivity which list to build. This button and the
                // receipt bills button open the same activity and differ only in this value,
                // Site.SHOW_CLAIM_BILL[0] here and Site.RECEIPT_BILL[0] there.
                intent.putExtra("process", Site.SHOW_CLAIM_BILL[0]);
                intent.putExtra("acad_year",acad_year); //acad_year
                intent.putExtra("adm_id",adm_id); //adm_id
                intent.putExtra("std_name",std_name); //std_name
                intent.putExtra("class_id",class_id); //class_id
                intent.putExtra("class_name",class_name); //class_name
                intent.putExtra("rollNo",rollNo_); //rollNo
                intent.putExtra("sec",sec); //sec
                intent.putExtra("address",address_); //address

                startActivity(intent);
            }
        });

        btn_receipt_bills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String class_name = className.getSelectedItem().toString();
                String sec = section.getText().toString();
                String rollNo_ = rollNo.getText().toString();
                String address_ = address.getText().toString();

                String adm_id = stdId.getText().toString(); //from popup student list
                String std_name = stdName.getText().toString(); //from popup student list

                Intent intent = new Intent(getApplicationContext(), BillListActivity.class);
                // Same extras as the claim bill list, but the receipt process value makes
                // BillListActivity show receipts.
                intent.putExtra("process", Site.RECEIPT_BILL[0]);
                intent.putExtra("acad_year",acad_year); //acad_year
                intent.putExtra("adm_id",adm_id); //adm_id
                intent.putExtra("class_id",class_id); //class_id
                intent.putExtra("std_name",std_name); //std_name
                intent.putExtra("class_name",class_name); //class_name
                intent.putExtra("rollNo",rollNo_); //rollNo
                intent.putExtra("sec",sec); //sec
                intent.putExtra("address",address_); //address

                startActivity(intent);
            }
        });

        btn_print_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String class_name = className.getSelectedItem().toString();
                String sec = section.getText().toString();
                String rollNo_ = rollNo.getText().toString();
                String address_ = address.getText().toString();

                String adm_id = stdId.getText().toString(); //from popup student list
                String std_name = stdName.getText().toString(); //from popup student list

                // Same eight extras as the other screens, sent to the print screen with no process
                // value.
                Intent intent = new Intent(getApplicationContext(), IndBilPrintActivity.class);
                intent.putExtra("acad_year",acad_year); //acad_year
                intent.putExtra("adm_id",adm_id); //adm_id
                intent.putExtra("class_id",class_id); //class_id
                intent.putExtra("std_name",std_name); //std_name
                intent.putExtra("class_name",class_name); //class_name
                intent.putExtra("rollNo",rollNo_); //rollNo
                intent.putExtra("sec",sec); //sec
                intent.putExtra("address",address_); //address

                startActivity(intent);
            }
        });

        btn_ind_bill_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String class_name = className.getSelectedItem().toString();
                String sec = section.getText().toString();
                String rollNo_ = rollNo.getText().toString();
                String address_ = address.getText().toString();

                String adm_id = stdId.getText().toString(); //from popup student list
                String std_name = stdName.getText().toString(); //from popup student list

                // Same eight extras again, so the generate screen gets the class, roll, section
                // and address as they stand at click time.
                Intent intent = new Intent(getApplicationContext(), IndBillGenerateActivity.class);
                intent.putExtra("acad_year",acad_year); //acad_year
                intent.putExtra("adm_id",adm_id); //adm_id
                intent.putExtra("std_name",std_name); //std_name
                intent.putExtra("class_id",class_id); //class_id
                intent.putExtra("class_name",class_name); //class_name
                intent.putExtra("rollNo",rollNo_); //rollNo
                intent.putExtra("sec",sec); //sec
                intent.putExtra("address",address_); //address

                startActivity(intent);
            }
        });
    }

    /**
     * Posts with no parameters. On "success": true it puts "acadyear" into the field and into
     * Site.acadYear[0]. On false both stay unchanged with no message, a body that is not JSON is
     * only logged, and a network failure shows a toast.
     */
    private void getCurAcadYear(){
        // Each call makes its own RequestQueue rather than sharing one with the other requests.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                apiCurAcadYear,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            if(success){
                                String acad_year = json.getString("acadyear");
                                acadYear.setText(acad_year);

                                // Copied into the shared Site array so that other screens can read
                                // the year without fetching it again.
                                Site.acadYear[0] = acad_year;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ReceiptBillManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Timeout starts at 500 ms. Volley grows it by the backoff multiplier on each retry, so
        // with the default of one retry and multiplier 1 the second attempt gets 500 + 500 × 1 =
        // 1000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Queues the class list request and then attaches the spinner's selection listener at once,
     * without waiting for the response.
     */
    private void getClassList(){
        // Captured by the response callback and filled only there, so each call starts from an
        // empty list.
        ArrayList<String> class_name_list = new ArrayList<>();

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                apiClassList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            if(success){
                                JSONArray json_arr = json.getJSONArray("class");
                                // A non-empty array becomes the adapter, and Android usually
                                // selects position 0 then, which fires onItemSelected and the
                                // class id lookup. An empty array clears the adapter, leaving no
                                // selection at all.
                                if(json_arr.length() > 0) {
                                    for (int i = 0; i < json_arr.length(); i++) {
                                        class_name_list.add(json_arr.getJSONObject(i).getString("class_name"));
                                    }
                                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ReceiptBillManagementActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                    className.setAdapter(arrayAdapter);

                                }else{
                                    // With no adapter, getSelectedItem() returns null, so the
                                    // class-reading click handlers need a class list with at least
                                    // one entry.
                                    className.setAdapter(null);
                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ReceiptBillManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

        // Attached before the response can arrive, so the first selection made when the adapter is
        // set is also caught.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String class_name = parent.getItemAtPosition(position).toString();
                // Stored before the request is built because getParams reads Site.className[0]
                // only when Volley sends the request. A quicker second selection can therefore
                // change what an earlier request sends.
                Site.className[0] = class_name;
                // The old class id and student go at once, whether or not the lookup below succeeds.
                classId.setText("");
                stdId.setText("");

                // A fresh queue per selection, so fast repeated selections can have several
                // lookups in flight, and the last response to arrive sets the class id.
                RequestQueue classIdQueue = Volley.newRequestQueue(ReceiptBillManagementActivity.this);
                StringRequest classIdRequest = new StringRequest(
                        Request.Method.POST,
                        apiGetClassId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // On success the id goes into both classId and
                                    // Site.classId[0], and the remaining student fields are
                                    // cleared. On false or bad JSON, classId stays empty from the
                                    // earlier clear, while section, roll, address and name keep
                                    // their old text.
                                    if(json.getBoolean("success")){
                                        String class_id = json.getString("class_id");
                                        classId.setText(class_id);
                                        Site.classId[0] = class_id;
                                        //make other field empty
                                        section.setText("");
                                        rollNo.setText("");
                                        address.setText("");
                                        stdId.setText("");
                                        stdName.setText("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(ReceiptBillManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();

                            }
                        }
                ){
                    // The class name is the only POST parameter; the class id comes back in the
                    // "class_id" key of the response.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> param=new HashMap<>();
                        param.put("class_name",Site.className[0]);
                        return param;
                    }
                };

                // Same 500 ms starting timeout and default retry settings as the other two
                // requests.
                classIdRequest.setRetryPolicy(new DefaultRetryPolicy(
                        500,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                classIdQueue.add(classIdRequest);
            }

            // Left empty, so if the selection disappears the fields keep their last values.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
