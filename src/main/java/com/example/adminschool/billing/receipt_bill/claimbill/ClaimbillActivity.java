/*
 * Loads a student's latest bill as a list of fee lines with running totals, lets the operator add,
 * edit or delete lines and save them back as ledger entries, and records a cash receipt against
 * that bill before rendering an HTML receipt in HtmlViewerActivity. Every server step is a Volley
 * POST, and each next step starts only from the previous step's success callback, so a failed or
 * empty reply ends that chain. Loading runs loadLastBill, loadBillData and loadBackDues in turn.
 * Saving posts one entry per line, and receiving builds a new bill, posts two cash entries,
 * updates the bill and prints. Steps pass values to each other through instance and static fields,
 * not arguments.
 */
package com.example.adminschool.billing.receipt_bill.claimbill;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.example.adminschool.MySingleton;
import com.example.adminschool.Mylib;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.converters.numbertowords.Currency;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept in many mutable fields because the server steps are chained through callbacks: a
 * callback stores what it fetched in a field and the next request reads it from there. Fields
 * marked static belong to the class rather than to one screen, so they keep the previous receipt's
 * values when the activity is opened again, until a later step overwrites them.
 */
public class ClaimbillActivity extends AppCompatActivity{

    /**
     * Scratch reference to the credit TextView of whichever list row was inflated last; the total
     * loops, getBillingMonth and the edit action all overwrite it, so it carries no meaning
     * between calls.
     */
    TextView crdt;
    /**
     * Totals panel. calcTotals, changePaidAmount, loadBackDues and the receipt builder parse these
     * with Double.parseDouble, so apart from the empty and "." cases that calcTotals checks for,
     * they are expected to hold numeric text such as "0.00".
     */
    EditText txtDiscount,txtTotal,txtReceivedAmount,txtReturnAmount, txtNetPayable,txtPaidAmount;
    /**
     * Index into the fee-head spinner picked by the edit menu action: the last adapter entry whose
     * text equals the row's fee head. It goes straight to Spinner.setSelection.
     */
    private Integer spinnerPosition;
    /**
     * Running sum of the credit column. Each recomputation resets it to 0 first; the Save handler
     * resets it before getBillingMonth adds each line's credit and then subtracts any discount,
     * and the result is posted as the student's debit.
     */
    private Double sumCredit;
    /**
     * Endpoints are relative to Server.project_server[0]. apiLastBillNo serves both the screen
     * load in loadLastBill and the receive chain in getLastBillId, with bill_type_id "1" in both.
     */
    private static final String apiLastBillNo = Server.project_server[0] + "andapi/Billing/getLastBillNo.php";
    private static final String apiBillDetail = Server.project_server[0] + "andapi/Billing/getBillDetail.php";
    private static final String apiFeeHead = Server.project_server[0] + "andapi/FeeHead/feeHeadList.php";
    private static final String apiNewBillNo = Server.project_server[0] + "andapi/Billing/getNewBillNo.php";
    private static final String apiDeleteBillDetails = Server.project_server[0] + "andapi/Billing/deleteBillDetails.php";
    private static final String apiBillDetailEntry = Server.project_server[0] + "andapi/Billing/create.php";
    private static final String apiGetOldBalance = Server.project_server[0] + "andapi/Billing/getOldBalance.php";
    /**
     * Generic query endpoint: the request carries an SQL string under "queryString", and the
     * callbacks here expect a JSON object with "success" and a "data" array of rows.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiGetClassId = Server.project_server[0] + "andapi/Class/getClassId.php";
    private static final String apiCreateBill = Server.project_server[0] + "andapi/Billing/createbill.php";
    /**
     * Runs the delete or update statement sent as "queryString"; callers only look at "success" in
     * the reply.
     */
    private static final String apiConsultaSqlDeleteOrUpdate = Server.project_server[0] + "includes/consultaSqlDeleteOrUpdate.php";
    /**
     * Replies with "success" and a "found" field; claimBillPrint and receiptPrintVertical treat
     * found equal to "1" as a match.
     */
    private static final String apiCountRecord = Server.project_server[0] + "includes/countRecord.php";
   /**
    * Values handed down the receive chain. The Receive button sets adm_id, acad_year, class_name
    * and month_id; getLastBillId fills claim_bill_id, getBillNo new_bill_no, getClassId class_id
    * and getBillId bill_id; getReceiptPrintSide later overwrites acad_year, class_id and std_name
    * for the receipt. Volley reads them when it calls getParams, so each must be set before the
    * request that needs it is sent.
    */
   public static  String  acad_year,adm_id,class_id,class_name,month_id,bill_id,claim_bill_id,new_bill_no,std_name,current_date_ad,current_date_bs;
    /**
     * Id and number of the bill last loaded by loadLastBill; billNo is also replaced by
     * getNewBillNo.
     */
    private Integer billId;
    private String billNo;
    Spinner spnr;
    Button btnReceive, btnAdd, btnUpdate,btnCancel;
    private View v;
    private EditText txtReceivedDate;
    /**
     * Header views. editBillId carries the loaded bill's id and is read back by Save,
     * makeEntryToTmpentry and the receipt; editEntryDate holds that bill's BS date as
     * "yyyy-mm-dd".
     */
    private TextView txtStudentName,editClass,editRollNo,editBillNo,editBillId,editEntryDate,editAdmId;
    /**
     * Carriers for the loaded bill's academic year, class id and month id, filled by loadLastBill
     * and read by the save and receive paths.
     */
    private TextView txtAcadYear,txtClassIdClaimBill,txtAcadYearClaimBill,txtMahinaId;
    /**
     * Account id and alias of the fee head last resolved by getFeeDetail; they become the id and
     * alias of the row that getFeeDetail puts into the list.
     */
    public String aliasName,feeId;
    /**
     * Used only in onCreate, to read today's Nepali year, month and day for the received-date
     * field.
     */
    private DateConverter converter = new DateConverter();
    private Mylib mylib = new Mylib();

// instant date convrrter
    com.example.adminschool.converters.date.nepali.DateConverter dc = new com.example.adminschool.converters.date.nepali.DateConverter();
    /**
     * entryDateBs and entryDateAd are set by getBillingMonth on Save or by getBillId on Receive
     * and are reused by every ledger post and by the receipt; bill_date_bs and bill_date_ad come
     * from loadBillData and feed loadBackDues.
     */
    public String entryDateBs, entryDateAd, bill_date_bs, bill_date_ad;


    /**
     * Adapter and backing list for the fee lines. loadBillData creates a fresh list; getFeeDetail
     * and the delete action change it in place.
     */
    private TableHelper helper;
    private ArrayList<ModelClaimbill> modelClaimBill;
    public ListView lv;
    /**
     * Row selection state. A long-press sets both to the pressed position; Add sets selectedItemId
     * to 0 and initialSelectedItemId to -1. getFeeDetail replaces the selected row when
     * selectedItemId is above 0 or initialSelectedItemId is 0, and appends otherwise, so -1 is
     * what marks append mode: pressing row 0 gives 0 and 0, which still counts as replace.
     */
    private int  selectedItemId, initialSelectedItemId;
    PopupDialog popupDialog;
    /**
     * containerFh is the input panel with the fee-head spinner and amount field; it is shown while
     * a line is added or edited and hidden again afterwards.
     */
    LinearLayout containerFh, linearLayout;
    /**
     * Spinner entries, appended by loadFeeHead in the order the server returns them.
     */
    private ArrayList<String> fh = new ArrayList<String>();
    /**
     * Four digits, slash, two digits, slash, two digits. getBillId posts nothing unless the
     * received date matches, so a month or day written without its leading zero, or a date using
     * dashes, is refused.
     */
    public final static String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";
    EditText txtOldDues,txtBalance;
    /**
     * Login preferences; getNewBillNo reads "gAcadYear" from here.
     */
    SharedPreferences pref;
    /**
     * Shared slot for the request being built; each method that uses it assigns a new request
     * before enqueueing, so it only refers to the most recent one.
     */
    public StringRequest stringRequest;
    /**
     * Marker passed as lastProcess to makeEntryToTmpentry. Only the post carrying it dismisses the
     * progress dialog and refreshes the screen; it is given to the student's debit, which is
     * started after the per-line credit posts.
     */
    public static final String LAST_PROCESS = "LAST PROCESS";

    /**
     * Formats with exactly two decimals, e.g. 1100 becomes "1100.00"; used by calcTotals.
     */
    public DecimalFormat f = new DecimalFormat("0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, fills header text from intent extras, seeds the received date, starts
        // the fee-head and bill loads and wires the listeners. Volley delivers responses on the
        // main thread, so none of their callbacks can run before onCreate returns; that is why
        // editAmount and btnReceive can be bound after the loads are started.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claimbill);
        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);

        txtStudentName = findViewById(R.id.txtStudentName);
        editClass = findViewById(R.id.editClass);
        editRollNo = findViewById(R.id.editRollNo);
        editBillNo = findViewById(R.id.editBillNo);
        editBillId = findViewById(R.id.editBillId);
        editEntryDate = findViewById(R.id.editEntryDate);
        editAdmId = findViewById(R.id.editAdmId);

        txtAcadYear = findViewById(R.id.txtAcadYear);
        txtAcadYearClaimBill = findViewById(R.id.txtAcadYearClaimBill);
        txtClassIdClaimBill = findViewById(R.id.txtClassIdClaimBill);
        txtMahinaId = findViewById(R.id.txtMahinaId);
        txtSec = findViewById(R.id.txtSec);
        txtAddress = findViewById(R.id.txtAddress);

        txtOldDues = findViewById(R.id.txtOldDues);
        txtTotal = findViewById(R.id.txtTotal);
        txtDiscount = findViewById(R.id.txtDiscount);
        txtNetPayable = findViewById(R.id.txtNetPayable);
        txtPaidAmount = findViewById(R.id.txtPaidAmount);
        txtBalance = findViewById(R.id.txtBalance);
        txtReceivedAmount = findViewById(R.id.txtReceivedAmount);
        txtReturnAmount = findViewById(R.id.txtReturnAmount);
        txtReceivedDate = findViewById(R.id.txtReceivedDate);
        txtRemarks = findViewById(R.id.txtRemarks);

        lv = findViewById(R.id.lst_claim_bill);

        // The caller supplies std_name, class_name, rollNo, adm_id, acad_year, sec and address as
        // string extras; a missing one leaves its view empty.
        Intent intent = getIntent();
        txtStudentName.setText(intent.getStringExtra("std_name"));
        editClass.setText(intent.getStringExtra("class_name"));
        editRollNo.setText(intent.getStringExtra("rollNo"));
        editAdmId.setText(intent.getStringExtra("adm_id"));
        txtAcadYear.setText(intent.getStringExtra("acad_year"));
        txtSec.setText(intent.getStringExtra("sec"));
        txtAddress.setText(intent.getStringExtra("address"));

        try {


            // set current bs date on received date
            converter.setCurrentDate();
            // Zero-pads by prefixing "0" and keeping the last two characters: month 5 gives "05",
            // which stays "05", and month 11 gives "011", which becomes "11". The year keeps its
            // last four characters, removing the added "0" from a four-digit year. The result has
            // the yyyy/mm/dd shape that DATE_PATTERN requires.
            String nepaliMonth="0"+converter.getNepaliMonth();
            String nepaliDate="0"+converter.getNepaliDate();
            String nepaliYear="0"+converter.getNepaliYear();
            nepaliMonth = nepaliMonth.substring(nepaliMonth.length() - 2);
            nepaliDate = nepaliDate.substring(nepaliDate.length() - 2);
            nepaliYear = nepaliYear.substring(nepaliYear.length() - 4);
            String currentBsDate = nepaliYear+"/" + nepaliMonth + "/" + nepaliDate;
            txtReceivedDate.setText(currentBsDate);


            // Fills the spinner asynchronously; it is inside the try, so an exception thrown here
            // does not stop the rest of onCreate.
            loadFeeHead();
        }catch (Exception e){e.printStackTrace();}

        linearLayout  = findViewById(R.id.linearLayout);
                // The activityProcess extra sets the mode: the claim-bill value hides
                // linearLayout, and the receipt-bill value replaces the received date with the
                // date of the receipt being reopened. Any other value, or no extra, keeps today's
                // date.
                Bundle extras = intent.getExtras();
                if(extras !=null) {
                    if (extras.containsKey("activityProcess")) {
                        boolean activityProcess = extras.getBoolean("activityProcess", true);
                        // The mode is read as a string and equals is then called on it, so when
                        // the key is present it must hold a String.
                        String strActivityProcess = intent.getStringExtra("activityProcess");
                        // if started by claim bill button
                        if(strActivityProcess.equals(Site.SHOW_CLAIM_BILL[0])) {
                            linearLayout.setVisibility(View.GONE);
                        }else if (strActivityProcess.equals(Site.RECEIPT_BILL[0])) {
                            String receivedDate = intent.getStringExtra("bill_date_bs");
                            // Keeps the first ten characters and swaps dashes for slashes, so a
                            // "yyyy-mm-dd hh:mm:ss" value becomes "yyyy/mm/dd".
                            receivedDate = receivedDate.substring(0, 10).replace("-", "/");
                            txtReceivedDate.setText(receivedDate);
                        }
                    }
                }

        sumCredit = 0.00;
        spnr = findViewById(R.id.spnrFeeHead);


            // Starts the load chain loadLastBill, then loadBillData, then loadBackDues, for the
            // adm_id extra.
            loadLastBill(intent.getStringExtra("adm_id"));

        editAmount = findViewById(R.id.editAmount);

        // Totals are recomputed on every discount keystroke.
        txtDiscount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the discount is cleared, calcTotals writes "0.00" back, which fires this
                // watcher once more; the second pass sees a number and stops.
                calcTotals();
            }
        });

        txtReceivedAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Receive is enabled only for a positive received amount; an empty field disables
                // it. loadBillData clears this field, so the button starts disabled after each
                // load.
                if(!txtReceivedAmount.getText().toString().equals("")) {
                    if(Double.parseDouble(txtReceivedAmount.getText().toString()) > 0)
                        btnReceive.setEnabled(true);
                        else  btnReceive.setEnabled(false);
                    } else  btnReceive.setEnabled(false);

                calcTotals();
            }
        });

        // Paid amount and net payable both recompute the return amount through changePaidAmount;
        // calcTotals and loadBackDues set txtNetPayable, so they trigger this path too.
        txtPaidAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changePaidAmount();
            }
        });

        txtNetPayable.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changePaidAmount();
            }
        });

        // Records which row was long-pressed, for the delete and edit menu actions. Returning
        // false leaves the event unconsumed, so the context menu registered on lv in loadBillData
        // still opens.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int pos, long id) {
                selectedItemId =   pos;
                initialSelectedItemId = pos;
                return false;
            }
        });

        btnUpdate = findViewById(R.id.btnUpdate);

        btnAdd = findViewById(R.id.btmAdd);
        // The button text is the mode: "Add" opens the input panel, and any other text (it becomes
        // "Update") commits the panel's values.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (btnAdd.getText().toString().equals("Add")) {
                    containerFh = findViewById(R.id.containerFh);
                    containerFh.setVisibility(View.VISIBLE);
                    btnAdd.setText("Update");
                    btnUpdate.setText("Cancel");
                    btnUpdate.setEnabled(true);
                    // Selection 0 with initial -1 puts getFeeDetail into append mode, as described
                    // at selectedItemId.
                    selectedItemId = 0;
                    initialSelectedItemId = -1;

                    // pick month name
                    getMonthName(   txtMahinaId.getText().toString());
                }else {

                    // The amount text and fee-head name go to getFeeDetail, which changes the list
                    // in its callback once the fee account is found; if no account matches,
                    // nothing changes and the panel stays open.
                    String crdt = editAmount.getText().toString();
                    String fh = spnr.getSelectedItem().toString();

                    //pick feeid and aliasname by feehead
                    getFeeDetail(fh,crdt);

                }
            }
        });

        // This button reads "Save" or "Cancel" depending on mode. "Save" writes the lines to the
        // server; any other label closes the input panel.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBillingMonth adds each line's credit onto sumCredit, so it must start from
                // zero here.
                sumCredit = 0.00;

                if (btnUpdate.getText().toString().equals("Save")) {
                    // Show Progress dialog
                    popupDialog = PopupDialog.getInstance(ClaimbillActivity.this);
                    PopupDialog.getInstance(ClaimbillActivity.this)
                            .setStyle(Styles.PROGRESS)
                            .setProgressDialogTint(0)
                            .setCancelable(false)
                            .showDialog();

                    // editBillNo is rebound to the lblBillNo view here, so getNewBillNo writes the
                    // new number into that view from now on.
                    editBillNo = findViewById(R.id.lblBillNo);
                    // A bill labelled "New" gets a number from the server; an existing bill has
                    // its stored detail lines removed on the server before the lines are posted
                    // again. Either request is only enqueued; getBillingMonth is started straight
                    // after, without waiting for it.
                    if(editBillNo.getText().toString().equals("New"))
                       getNewBillNo();
                        else deleteBillDetails( txtAcadYearClaimBill.getText().toString(), editAdmId.getText().toString(), txtClassIdClaimBill.getText().toString(), editBillId.getText().toString());


                    // Fetches the bill's billing_month and, in its callback, posts one ledger
                    // entry per list line.
                    getBillingMonth(editBillId.getText().toString());


                }else {
                    // Cancel path: clears the amount, restores the labels to "Add" and "Save" and
                    // hides the panel; the list is not changed.
                    editAmount.setText("");
                    btnAdd.setText("Add");
                    btnUpdate.setText("Save");
                    btnUpdate.setEnabled(true);
                    containerFh = findViewById(R.id.containerFh);
                    containerFh.setVisibility(View.GONE);
                }

            }
        });

        btnCancel = findViewById(R.id.btnCancel);

        btnReceive = findViewById(R.id.btnReceive);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closes the screen; nothing is posted.
               finish();
            }
        });
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show Progress dialog
                popupDialog = PopupDialog.getInstance(ClaimbillActivity.this);
                PopupDialog.getInstance(ClaimbillActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // Copies the on-screen bill context into the static fields the receive chain
                // reads, then starts it: getLastBillId, getBillNo, getClassId, getBillId,
                // consultaSqlDelete, getAliasName, firstBillEntry, getAliasNameSql, getAdmDetails,
                // secondBillEntry, consultaSqlUpdate and then printing, each started from the
                // previous one's success.
                adm_id = editAdmId.getText().toString();
                acad_year = txtAcadYearClaimBill.getText().toString();
                class_name = editClass.getText().toString();
                month_id =  txtMahinaId.getText().toString();
                                 getLastBillId();
            }
        });


    }


    /**
     * Resolves a fee head to its account by matching adm.first_name, newest id first, then puts
     * the line (fee id, alias, fee head, month_name, credit) into the list, replacing the selected
     * row or appending as selectedItemId dictates. Afterwards it recomputes the total, refreshes
     * the totals panel and closes the input panel.
     */
    private void getFeeDetail(String feeHead, String credit) {
        String sql = "select * from adm where first_name='"+feeHead+"' order by id desc limit 1";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                // An empty result means no account has that name; the list, panel
                                // and totals stay as they were.
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                                    feeId = jsonObj.getString("id");
                                    aliasName = jsonObj.getString("alias_name");

                                    lv = findViewById(R.id.lst_claim_bill);

                                    // entry to arraylist
                                    if (selectedItemId > 0 || initialSelectedItemId == 0) {
                                        // Replacement is remove-then-insert at the same index, so
                                        // the row keeps its position: with three rows and row 1
                                        // long-pressed, the old row 1 is removed and the new one
                                        // is inserted at index 1.
                                        helper.remove(modelClaimBill.get(selectedItemId));
                                        helper.insert(new ModelClaimbill(feeId, aliasName, feeHead, month_name, credit), selectedItemId);
                                        helper.notifyDataSetChanged();
                                    } else {
                                        // The append path builds a fresh TableHelper over the same
                                        // list, which is set on the ListView just below.
                                        modelClaimBill.add(new ModelClaimbill(feeId, aliasName, feeHead, month_name, credit));
                                        helper = new TableHelper(getApplicationContext(), R.layout.claimbill_adapter_table, modelClaimBill);
                                    }

                                    lv.setAdapter(helper);

                                    // set Total for display
                                    sumCredit = 0.00;
                                    // The total is recomputed from scratch by inflating each row
                                    // through the adapter and parsing its credit text; credits
                                    // "500" and "250.5" give 750.5.
                                    for (int i = 0; i < lv.getCount(); i++) {
                                        v = lv.getAdapter().getView(i, null, null);
                                        crdt = v.findViewById(R.id.credit);

                                        sumCredit += Double.parseDouble(crdt.getText().toString());
                                    }

                                    // set total sum
                                    txtTotal.setText(sumCredit.toString());

                                    //calc
                                    calcTotals();


                                    editAmount.setText("");
                                    btnAdd.setText("Add");

                                    // Save is offered once at least one line exists.
                                    if (lv.getCount() > 0) btnUpdate.setText("Save");
                                    else btnUpdate.setEnabled(false);

                                    containerFh = findViewById(R.id.containerFh);
                                    containerFh.setVisibility(View.GONE);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Volley calls getParams when it builds the request body, so the SQL text captured
            // above is what is sent under "queryString".
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        // 500 ms initial timeout with Volley's default retry count and backoff; this lookup may be
        // sent more than once.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Name of the bill's month, fetched by getMonthName and copied into each new line; null until
     * the first reply arrives.
     */
    String month_name;
    /**
     * Looks up the mahina name for the bill's month id and stores it in month_name; no view is
     * updated here.
     */
    private void getMonthName(String month_id) {
        String sql = "select mahina from mahina where id='"+month_id+"' order by id desc limit 1";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                                    month_name = jsonObj.getString("mahina");

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Results shared between callbacks: ac_no, ac_desc and alias_name are overwritten by several
     * lookups in turn, acdesc keeps the student's full name for the cash narration, and
     * billing_month is set by getBillingMonth.
     */
    String acdesc,alias_name,ac_no,ac_desc,billing_month;
    /**
     * Save step: reads billing_month for the bill, derives the entry dates from the bill's BS
     * date, posts every list line as a credit entry, then posts the student's debit for the line
     * total less discount, plus the discount itself when it is positive. Only the student's debit
     * carries LAST_PROCESS.
     */
    private void getBillingMonth(String billId){

        String sql = "select billing_month from bill where id='"+billId+"' order by id desc limit 1";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                                    billing_month = jsonObj.getString("billing_month");

                                    // entry date
                                    String entryDate  = editEntryDate.getText().toString().replace("-", "/");
                                    String[] parts = entryDate.split("/");
                                    entryDate = parts[2] + "" + parts[1] + "" + parts[0];
                                    entryDateBs = editEntryDate.getText().toString().replace("-", "/");
                                    // convert bs to ad date

                                    Date dt = dc.convertBsToAd(entryDate);

                                    // The AD timestamp is the converted date plus the current
                                    // clock time, in the form "yyyy/MM/dd HH:mm:ss".
                                    DateFormat fDate = new SimpleDateFormat("yyyy/MM/dd");
                                    DateFormat fTime = new SimpleDateFormat("HH:mm:ss");
                                    entryDateAd = fDate.format(dt) + " " + fTime.format(new Date());

                                    //some summary narration
                                    String narration = "";

                                    // for loop for make entry to database
                                    for (int i = 0; i < lv.getCount(); i++){

                                        // Values are read back from inflated row views, so the
                                        // posted fee id, alias, head and credit are what
                                        // TableHelper displays.
                                        final View vs = lv.getAdapter().getView(i, null, null);
                                        TextView fh = vs.findViewById(R.id.fee_id);
                                        TextView an = vs.findViewById(R.id.alias_name);
                                        TextView fhs = vs.findViewById(R.id.fee_head);
                                        crdt = vs.findViewById(R.id.credit);

                                        String feeId = fh.getText().toString();
                                        String aliasName = an.getText().toString();
                                        String feeHead = fhs.getText().toString();

                                        // make narration
                                        if (narration.equals("")) narration = feeHead; else narration = narration + ", " + feeHead ;

                                        // calc total
                                        sumCredit += Double.parseDouble(crdt.getText().toString());

                                        // entry to db
                                        makeEntryToTmpentry(feeId, txtClassIdClaimBill.getText().toString(),feeHead, aliasName, "0", crdt.getText().toString(), narration, entryDateBs, entryDateAd, "");
                                    }

                                    //chk for last entry
                                    if (lv.getCount() > 0) {
                                        // The student's narration names all heads and the billing
                                        // month, e.g. "Tuition, Exam for " followed by
                                        // billing_month.
                                        narration =  narration + " for " + billing_month;

                                        // The discount field must hold a number here; calcTotals
                                        // keeps it at "0.00" when it is cleared.
                                        double discount = Double.parseDouble(txtDiscount.getText().toString());
                                        // if discount is given then make entry to transaction
                                        if(discount > 0){
                                            // total sum
                                            sumCredit -= discount;

                                            String disNarration = "Discount given to " + txtStudentName.getText().toString() + " on " + editEntryDate.getText().toString() + ".";
                                            // With a discount, getAcNo finds the account named
                                            // "Discount On Cash Receipt", posts the discount as a
                                            // debit to it and then posts the student's debit;
                                            // without a discount, the student's debit is posted
                                            // directly.
                                            getAcNo("Discount On Cash Receipt", discount+"", disNarration, narration);

                                        }
                                        else
                                            getAliasName(editAdmId.getText().toString(),txtStudentName.getText().toString(), sumCredit.toString(), narration, LAST_PROCESS);
                                    }

                                    // Save stays disabled until the next calcTotals, which enables
                                    // it again.
                                    btnUpdate.setEnabled(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Finds the id of the adm row whose first_name equals ac_desc and stores it in ac_no, then
     * starts up to two debit posts: the discount when disNarration is non-empty, and the student's
     * net amount when narration is non-empty. sumCredit is read when that second call is made, so
     * it must already hold the net amount.
     */
    private void getAcNo(String ac_desc, String debit, String disNarration, String narration){

        String sql = "select id from adm where first_name='"+ ac_desc + "' order by id desc limit 1";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                                    ac_no = jsonObj.getString("id");

                                    // entry to discount
                                    if(!disNarration.equals(""))
                                        getAliasName(ac_no, ac_desc, debit, disNarration, "");

                                    // …and entry to cash received
                                    if(!narration.equals(""))
                                        getAliasName(editAdmId.getText().toString(),txtStudentName.getText().toString(), sumCredit.toString(), narration, LAST_PROCESS);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }


    /**
     * Looks up the alias_name of account ac_no and posts a debit entry of billAmount with credit
     * "0". lastProcess is passed through unchanged, so only the student's debit ends the save.
     */
    private void getAliasName(String ac_no, String ac_desc, String billAmount, String narration,String lastProcess){

        String sql = "select alias_name from adm where id='"+ ac_no + "' order by id desc limit 1";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                                    alias_name = jsonObj.getString("alias_name");

                                    // entry data to database
                                    makeEntryToTmpentry(ac_no, txtClassIdClaimBill.getText().toString(),ac_desc, alias_name, billAmount, "0", narration, entryDateBs, entryDateAd, lastProcess);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }


    /**
     * Posts one ledger line for the bill to apiBillDetailEntry. Bill id, academic year, month id
     * and adm id are read from the views at call time; class id, account, amounts, narration and
     * dates come from the arguments; status is always "1". On success, a post marked LAST_PROCESS
     * closes the progress dialog and reloads the activity.
     */
    private void makeEntryToTmpentry(final String ac_no, final String class_id, final String ac_desc, final String alias_name, final String debit, final String credit, final String narration, final String entryDateBs, final String entryDateAd,final String lastProcess){
        final String billId = ((TextView) findViewById(R.id.editBillId)).getText().toString();
        final String acYear = ((TextView) findViewById(R.id.txtAcadYearClaimBill)).getText().toString();
        final String monthId = ((TextView) findViewById(R.id.txtMahinaId)).getText().toString();
        TextView cid = findViewById(R.id.editClass);

        final String admId = ((TextView) findViewById(R.id.editAdmId)).getText().toString();
        EditText ed = findViewById(R.id.editEntryDate);


        stringRequest = new StringRequest(Request.Method.POST, apiBillDetailEntry, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    if (jsonResponse.getBoolean("success")) {
                        if(lastProcess.equals(LAST_PROCESS)) {
                            popupDialog.dismissDialog();
                            // Site.refreshActivity is handed this activity so the list and totals
                            // can be shown again from the server's data.
                            Site.refreshActivity(ClaimbillActivity.this);

                        }
                    } else {
                        Toast.makeText(ClaimbillActivity.this, "Network  Failed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ClaimbillActivity.this, "Server Data can not be reached!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("bill_id", billId);
                params.put("acad_year", acYear);
                params.put("month_id", monthId);
                params.put("class_id", class_id);
                params.put("adm_id", admId);
                params.put("ac_no", ac_no);
                params.put("ac_desc", ac_desc);
                params.put("alias_name", alias_name);
                params.put("debit", debit);
                params.put("credit", credit);
                params.put("narration", narration);
                params.put("bill_date_bs", entryDateBs);
                params.put("bill_date_ad", entryDateAd);
                params.put("status", "1");
                return params;
            }
        };
        // Zero retries: a post that times out is not sent a second time by Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Asks for the next number for bill type "1" in the logged-in academic year, taken from the
     * "gAcadYear" preference, and shows it in editBillNo.
     */
    private void getNewBillNo() {

        stringRequest = new StringRequest(Request.Method.POST, apiNewBillNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    if (jsonResponse.getBoolean("success")) {

                        // Also kept in billNo; after the Save handler's rebinding, editBillNo is
                        // the lblBillNo view.
                        billNo = jsonResponse.getString("new_bill_no");
                        editBillNo.setText(billNo);

                    } else {
                        Toast.makeText(ClaimbillActivity.this, "Network  Failed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ClaimbillActivity.this, "Server Data can not be reached!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("acad_year", pref.getString("gAcadYear", null));
                params.put("bill_type_id", "1");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
    }


    /**
     * Fetches the fee-head list and shows it in the spinner in server order. Entries are appended
     * to fh, which is filled only from this method, called from onCreate.
     */
    private void loadFeeHead(){

        stringRequest = new StringRequest(Request.Method.POST, apiFeeHead, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    if (jsonResponse.getBoolean("success")) {

                        JSONArray jsonArray = jsonResponse.getJSONArray("feeheadlist");
                        String feeHead = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject fee_head = jsonArray.getJSONObject(i);

                            // adding the fee head to the spinner list
                            feeHead = fee_head.getString("fee_head");
                            fh.add(feeHead);

                        }

                        // Adding data to spinner

                        final ArrayAdapter<String> feeHeadAdapter = new ArrayAdapter<String>(ClaimbillActivity.this, android.R.layout.simple_spinner_item, fh);
                        // A new ArrayAdapter is built over fh each time and set on the spinner, so
                        // the edit action's lookups search these same strings.
                        feeHeadAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnr.setAdapter(feeHeadAdapter);


                    } else {
                        Toast.makeText(ClaimbillActivity.this, "Network  Failed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ClaimbillActivity.this, "Server Data can not be reached!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
    }



    /**
     * The return amount is paid minus net payable when positive, cut to its whole part: paid 1200
     * and net 1000.5 give 199.5, shown as "199.00"; otherwise it shows "0.00". Both fields must
     * parse as numbers.
     */
    private void changePaidAmount()
    {
        double netPayable =  Double.parseDouble(txtNetPayable.getText().toString());
        double paidAmount =  Double.parseDouble(txtPaidAmount.getText().toString());

        if(paidAmount > netPayable)    txtReturnAmount.setText(String.valueOf(paidAmount - netPayable).split("\\.")[0] + ".00");
            else   txtReturnAmount.setText("0.00");

    }
    /**
     * Recomputes net payable, balance and return from the panel: net = old dues + total -
     * discount, balance = net - paid, and received beyond the balance shows as a negative return.
     * Old 200, total 1000 and discount 100 give net 1100.00; paid 300 gives balance 800.00;
     * received 1000 gives return -200.00. It ends by enabling the Update button.
     */
    private void calcTotals()
    {
        double oldDues = Double.parseDouble(txtOldDues.getText().toString());

        double amount = Double.parseDouble(txtTotal.getText().toString());
        double netPayable;
        // An empty or "." discount cannot be parsed, so net is taken as 0 and the field is reset
        // to "0.00", which fires the discount watcher once more.
        if(!txtDiscount.getText().toString().equals(".") && !txtDiscount.getText().toString().isEmpty())
        {
            netPayable = oldDues + amount - Double.parseDouble(txtDiscount.getText().toString());

            String netPayableS = f.format(netPayable);
            // Setting net payable fires its watcher, so changePaidAmount runs here first; the
            // return amount written at the end of this method replaces its result.
            txtNetPayable.setText(netPayableS);


        } else {
            netPayable = 0.00;
            txtDiscount.setText("0.00");
        }

        // subtract the amount already paid
        if(!txtPaidAmount.getText().toString().equals("")) {
            // An empty paid field counts as zero.
            netPayable = netPayable - Double.parseDouble(txtPaidAmount.getText().toString());
        }

        String netPayableS = f.format(netPayable);
        txtBalance.setText(netPayableS);

        // for validate return amount
        if(!txtReceivedAmount.getText().toString().equals("")) {
            netPayable = netPayable - Double.parseDouble(txtReceivedAmount.getText().toString());
        }


        // return amount
        if(netPayable<0) {
            netPayableS = f.format(netPayable);
            txtReturnAmount.setText(netPayableS);
        }   else    txtReturnAmount.setText("0.00");

        btnUpdate.setEnabled(true);


    }

    /**
     * Fetches the student's most recent bill of type "1" and copies its number, id, date (first
     * ten characters), academic year, class and month into the header and hidden views, then loads
     * its lines with loadBillData.
     */
    private void loadLastBill(final String admId) {

        stringRequest = new StringRequest(Request.Method.POST, apiLastBillNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);


                    if (jsonResponse.getBoolean("success")) {

                        String bill_no = jsonResponse.getString("bill_no");
                        String bill_id = jsonResponse.getString("bill_id");
                        String bill_date_bs = jsonResponse.getString("bill_date_bs");
                        String acad_year = jsonResponse.getString("acad_year");
                        String class_id = jsonResponse.getString("class_id");
                        String mahina_id = jsonResponse.getString("mahina_id");

                        billNo = bill_no;
                        // bill_id must be numeric text for Integer.valueOf.
                        billId = Integer.valueOf(bill_id);
                        editBillNo.setText(bill_no);
                        editBillId.setText(bill_id);
                        editEntryDate.setText(bill_date_bs.substring(0, 10));
                        txtAcadYearClaimBill.setText(acad_year);
                        txtClassIdClaimBill.setText(class_id);
                        txtMahinaId.setText(mahina_id);

                        // Passes the same ids that were just shown, so the lines loaded belong to
                        // this bill.
                        loadBillData(acad_year, class_id, admId, bill_id);
                    } else {
                        Toast.makeText(ClaimbillActivity.this, "Network  Failed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ClaimbillActivity.this, "Server Data can not be reached!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("adm_id", admId);
                params.put("bill_type_id", "1");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Receipt pieces kept as static strings: fname is the joint-account line under the student
     * name, receiptPrintSide chooses the single or two-copy layout, jr_bill_no is the bill whose
     * lines are printed, reportHeader and tbl are HTML built in turn, and printTable is the final
     * page.
     */
    public static String fname = "", sec = "",receiptPrintSide = "",roll_no="",jr_bill_no = "",address="", reportHeader ="", tbl = "", printTable = "";
    private TextView txtSec,txtAddress;
    EditText txtRemarks;
    EditText editAmount;
    /**
     * Bill total minus discount from the last loadBillData reply.
     */
    double  net_payable;
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Inflates the delete and edit options; lv is registered for this menu in loadBillData,
        // and the long-press listener has already stored the row position.
        super.onCreateContextMenu(menu,v,menuInfo);

        getMenuInflater().inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item){

        if(item.getItemId()==R.id.delete){
            new AlertDialog.Builder(this).setIcon(R.mipmap.dropdown).setTitle("Confirm to delete?")
                    .setMessage("Do you want to delete this record?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Removal by index uses selectedItemId from the long-press; the row is
                            // dropped locally only and reaches the server on the next Save.
                            modelClaimBill.remove(selectedItemId);
                            helper.notifyDataSetChanged();
                            lv.setAdapter(helper);

                            sumCredit = 0.00;

                            for (int i = 0; i < lv.getCount(); i++) {
                                v = lv.getAdapter().getView(i, null, null);

                                crdt = v.findViewById(R.id.credit);
                                // The total is rebuilt from the remaining rows: with rows 500 and
                                // 250 left after removing a third, txtTotal becomes "750.0".
                                sumCredit += Double.parseDouble(crdt.getText().toString());

                            }

                            txtTotal.setText(sumCredit.toString());
                            calcTotals();
                        }
                    }).setNegativeButton("NO", null).show();

        } else if (item.getItemId() == R.id.edit) {

            // The row is inflated again from the adapter to read its displayed credit and fee
            // head.
            View vs = lv.getAdapter().getView(selectedItemId, null, null);
            crdt = vs.findViewById(R.id.credit);
            TextView fhs = vs.findViewById(R.id.fee_head);
            editAmount = findViewById(R.id.editAmount);
            editAmount.setText(crdt.getText().toString());

            spnr = findViewById(R.id.spnrFeeHead);
            ArrayAdapter myAdap = (ArrayAdapter) spnr.getAdapter();
            // The local spinnerPosition shadows the field and holds the adapter size;
            // this.spinnerPosition receives the match.
            int spinnerPosition = myAdap.getCount();

            //compare values  with the equal values
            for (int i = 0; i < spinnerPosition; i++) {
                // There is no break, so if several entries share the name, the last index wins.
                if (myAdap.getItem(i).toString().equals(fhs.getText().toString())) {
                    this.spinnerPosition = i;
                }
            }

            spnr.setSelection(this.spinnerPosition);

            containerFh = findViewById(R.id.containerFh);
            containerFh.setVisibility(View.VISIBLE);
            // selectedItemId and initialSelectedItemId keep the long-pressed position, so the
            // Update that follows replaces this row instead of appending.
            btnAdd.setText("Update");
            btnUpdate.setText("Cancel");
            btnUpdate.setEnabled(true);

            // pick month name
            getMonthName(   txtMahinaId.getText().toString());


        } else {
            return false;
        }

        return false;

    }


    /**
     * Asks the server to remove the stored detail lines of the bill for this academic year,
     * student and class, so that Save can post them again. The reply is only parsed to check that
     * it is JSON; its success flag is not read and nothing waits for it.
     */
    private void deleteBillDetails(final String acad_year, final String adm_id, final String class_id, final String bill_id) {

        stringRequest = new StringRequest(Request.Method.POST, apiDeleteBillDetails, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    new JSONObject(response);
                } catch (JSONException e) {
                    Toast.makeText(ClaimbillActivity.this, "Server Data can not be reached!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acad_year);
                params.put("adm_id", adm_id);
                params.put("class_id", class_id);
                params.put("bill_id", bill_id);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);

    }

    /**
     * Loads the bill's lines and totals. When at least one line comes back, it resets the panel,
     * fills total, discount and paid amount, derives net payable, picks the dates used for old
     * dues, starts loadBackDues, fills the list and registers the context menu. With no lines, the
     * screen keeps what it showed before.
     */
    private void loadBillData(final String acad_year, final String class_id, final String adm_id, final String bill_id) {

        modelClaimBill = new ArrayList<ModelClaimbill>();

        stringRequest = new StringRequest(Request.Method.POST, apiBillDetail, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    if (jsonResponse.getBoolean("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("BillDetails");
                        if (jsonArray.length()>0) {
                            // Each reset fires the watchers on fields that have one, so calcTotals
                            // and changePaidAmount run on intermediate values while the panel is
                            // being rebuilt.
                            txtOldDues.setText("0.00");
                            txtTotal.setText("0.00");
                            txtDiscount.setText("0.00");
                            txtNetPayable.setText("0.00");
                            txtPaidAmount.setText("0.00");
                            txtBalance.setText("0.00");
                            txtReceivedAmount.setText("");
                            txtReturnAmount.setText("");
                            txtRemarks.setText("");

                            // display last values recorded on bill
                             if (jsonResponse.getDouble("total")>=0){
                                 // Whole part plus ".00": a total of 1500.75 becomes "1500.00". A
                                 // negative value is skipped and leaves the "0.00" reset.
                                 txtTotal.setText(String.valueOf(jsonResponse.getDouble("total")).split("\\.")[0] + ".00");
                                 // net_payable starts as the total and loses the discount: 1500 -
                                 // 100 = 1400, shown as "1400.00".
                                 net_payable =  jsonResponse.getDouble("total");
                             }

                            if (jsonResponse.getDouble("discount")>=0) {
                                txtDiscount.setText(String.valueOf(jsonResponse.getDouble("discount")).split("\\.")[0] + ".00");
                               net_payable = net_payable - jsonResponse.getDouble("discount");
                            }

                            if (jsonResponse.getDouble("paidAmt")>=0) {
                                // The paid amount is shown unless the bill id is "New".
                                if(!bill_id.equals("New"))
                                txtPaidAmount.setText(String.valueOf(jsonResponse.getDouble("paidAmt")).split("\\.")[0] + ".00");
                            }


                            txtNetPayable.setText(String.valueOf(net_payable).split("\\.")[0] + ".00");
                            // Balance briefly shows the raw total string; calcTotals recomputes it
                            // straight after.
                            txtBalance.setText(jsonResponse.getString("total"));

                            calcTotals();


                            // for chk empty bill
                            if (jsonResponse.getDouble("total") > 0) {
                                bill_date_bs = jsonResponse.getString("bill_date_bs");
                                bill_date_ad = jsonArray.getJSONObject(0).getString("bill_date_ad").replace("-", "/");
                            }else {

                                Date date = new Date();

                                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                                String formattedDate = dateFormat.format(date);
                                String[] separatedTime = formattedDate.split("/");
                                String year = separatedTime[0];
                                String month = separatedTime[1];
                                String day = separatedTime[2];

                                // set surrent BS date
                                bill_date_bs = dc.convertAdToBs(day+"-"+month+"-"+year);
                                // Midnight is used as the AD time of an empty bill.
                                bill_date_ad = dateFormat.format(date) + " 00:00:00";

                            }

                            // Old dues are requested only when a BS date is present.
                            if(!bill_date_bs.equals("")) loadBackDues(adm_id, bill_date_ad, bill_id);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject billDetails = jsonArray.getJSONObject(i);

                                String id = billDetails.getString("id");
                                String ac_no = billDetails.getString("ac_no");
                                String aliasName = billDetails.getString("alias_name");
                                String feeHead = billDetails.getString("fee_head");
                                String monthName = billDetails.getString("month_name");
                                String credit = billDetails.getString("credit");

                                // The row's fee-id slot receives the line's ac_no, so saving posts
                                // the line back against that account.
                                modelClaimBill.add(new ModelClaimbill(ac_no, aliasName, feeHead, monthName, credit));
                            }

                            helper = new TableHelper(getApplicationContext(), R.layout.claimbill_adapter_table, modelClaimBill);
                            lv = findViewById(R.id.lst_claim_bill);
                            lv.setAdapter(helper);

                            // A long-press on a row now opens the bill_detail_options menu.
                            registerForContextMenu(lv);

                            //get return amount if activity started from Receipt list
                            Intent intent = getIntent();
                            Bundle extras = intent.getExtras();
                            if (extras != null) {
                                if (extras.containsKey("activityProcess")) {
                                    boolean activityProcess = extras.getBoolean("activityProcess", true);
                                    String strActivityProcess = intent.getStringExtra("activityProcess");

                                    // Reopened from the receipt list: the receipt being edited is
                                    // taken out of the paid amount and put into the received
                                    // amount. Paid 1000 and bill_amount 400 give paid "600.00" and
                                    // received "400.00".
                                    if(strActivityProcess.equals(Site.RECEIPT_BILL[0])) {
                                        double paidAmount = Double.parseDouble(txtPaidAmount.getText().toString());
                                        double billAmount = Double.parseDouble(intent.getStringExtra("bill_amount"));
                                        txtPaidAmount.setText(String.valueOf(paidAmount - billAmount).split("\\.")[0] + ".00");
                                        txtReceivedAmount.setText(String.valueOf(billAmount).split("\\.")[0] + ".00");
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(ClaimbillActivity.this, "Network  Failed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ClaimbillActivity.this, "Server Data can not be reached!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (ParseException e) {
                    // A ParseException from the BS conversion is rethrown unchecked rather than
                    // shown as a toast.
                    throw new RuntimeException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acad_year);
                params.put("class_id", class_id);
                params.put("adm_id", adm_id);
                params.put("bill_id", bill_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the student's balance before this bill, by account, AD date and bill id. A non-zero
     * balance becomes old dues, and net payable and balance are rebuilt from it: total 1000, old
     * dues 250 and discount 50 give net 1200.00; paid 200 gives balance 1000.00. A zero balance
     * leaves the panel unchanged.
     */
    private void loadBackDues(final String acc_id, final String date_ad, final String bill_id) {

        stringRequest = new StringRequest(Request.Method.POST, apiGetOldBalance, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.getBoolean("success")) {

                        if (jsonResponse.getDouble("balance")!= 0){
                            double old_dues =  jsonResponse.getDouble("balance");
                            txtOldDues.setText(String.valueOf(old_dues).split("\\.")[0] + ".00");

                            double billTotalAmount = Double.parseDouble(txtTotal.getText().toString());
                            double netAmt = 0;
                            if (billTotalAmount!=0) netAmt += billTotalAmount; // first total amount calc
                            netAmt +=  old_dues;
                            double discount = Double.parseDouble(txtDiscount.getText().toString());

                            if (discount!=0)   netAmt = netAmt - discount;

                            // update net payable
                            txtNetPayable.setText(String.valueOf(netAmt).split("\\.")[0] + ".00");
                            // update balance
                            double paidAmt = Double.parseDouble(txtPaidAmount.getText().toString());
                            if (paidAmt!=0) netAmt = netAmt - paidAmt;

                            txtBalance.setText(String.valueOf(netAmt).split("\\.")[0] + ".00");
                        }


                    } else {
                        Toast.makeText(ClaimbillActivity.this, "Network  Failed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ClaimbillActivity.this, "Server Data can not be reached!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("acc_id", acc_id);
                params.put("date_ad", date_ad);
                params.put("bill_id", bill_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * First receive step: fetches the student's latest bill of type "1" and keeps its id in
     * claim_bill_id, the bill this payment is recorded against; secondBillEntry later writes it as
     * the new bill's reference_no. It then continues with getBillNo.
     */
    private void getLastBillId()
    {
            stringRequest = new StringRequest(Request.Method.POST, apiLastBillNo, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject jsonResponse = new JSONObject(response);

                        if (jsonResponse.getBoolean("success")) {

                            claim_bill_id = jsonResponse.getString("bill_id");

                            getBillNo();
                        } else {
                            Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ClaimbillActivity.this, "Oops something API wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
                }
            }) {

                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("adm_id", adm_id);
                    params.put("bill_type_id", "1");
                    return params;
                }

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
        }


        /**
         * Asks for the next bill number of type "2" for acad_year and stores it in new_bill_no,
         * which becomes the new bill's number and the printed receipt number; it then continues
         * with getClassId.
         */
        private void getBillNo()
        {
                stringRequest = new StringRequest(Request.Method.POST, apiNewBillNo, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.getBoolean("success")) {
                                new_bill_no = jsonResponse.getString("new_bill_no");

                                getClassId();

                            } else {
                                Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ClaimbillActivity.this, "Oops something API wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
                    }
                }) {

                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("acad_year", acad_year);
                        params.put("bill_type_id", "2");
                        return params;
                    }

                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
            }


    /**
     * Resolves class_name to class_id for the new bill, then continues with getBillId.
     */
    private void getClassId() {

        stringRequest = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    if (jsonResponse.getBoolean("success")) {

                        class_id = jsonResponse.getString("class_id");

                        // get new bill id
                        getBillId();
                    } else {
                        Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ClaimbillActivity.this, "Oops something API wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("class_name", class_name);
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
    }


    /**
     * Creates the receipt bill: it checks the received date, derives its AD timestamp and posts a
     * type "2" bill with the gathered academic year, month, class, student and number. The
     * returned id goes into bill_id, and detail lines already stored under it are deleted before
     * the ledger entries are written. A date that fails the pattern shows an alert and posts
     * nothing.
     */
    private void getBillId(){

        entryDateBs = txtReceivedDate.getText().toString();

        if (entryDateBs.matches(DATE_PATTERN)) {
            String[] parts = entryDateBs.split("/");
            // Same reordering as in getBillingMonth: "YYYY/MM/DD" becomes "DDMMYYYY" for
            // convertBsToAd.
            String entryDate = parts[2] + "" + parts[1] + "" + parts[0];

            // convert bs to ad date
            Date dt = dc.convertBsToAd(entryDate);

            DateFormat fDate = new SimpleDateFormat("yyyy/MM/dd");
            DateFormat fTime = new SimpleDateFormat("HH:mm:ss");
            entryDateAd = fDate.format(dt) + " " + fTime.format(new Date());

            stringRequest = new StringRequest(Request.Method.POST, apiCreateBill, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject jsonResponse = new JSONObject(response);

                        if (jsonResponse.getBoolean("success")) {
                            bill_id = jsonResponse.getString("bill_id");

                            // delete from bill details
                            String insertUpdateSql = "delete from bill_detail where bill_id='" + bill_id + "'";

                            // Delete bill_detail record
                            consultaSqlDelete(insertUpdateSql);
                        } else {
                            Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ClaimbillActivity.this, "Oops something API wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
                }
            }) {

                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("acad_year", acad_year);
                    params.put("month_id", month_id);
                    params.put("class_id", class_id);
                    params.put("adm_id", adm_id);
                    params.put("bill_type_id", "2");
                    params.put("bill_date_bs", entryDateBs);
                    params.put("bill_date_ad", entryDateAd);
                    params.put("status", "1");
                    params.put("bill_no", new_bill_no);

                    return params;
                }

            };
            // Zero retries, so the bill-creating post is not sent a second time after a timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);

        }else
            PopupDialog.getInstance(ClaimbillActivity.this)
                    .setStyle(Styles.ALERT)
                    .setHeading("Message")
                    .setDescription("Date pattern (YYYY/MM/DD)\n is not match.")
                    .setCancelable(false)
                    .showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                        }
                    });

    }

    /**
     * Runs the delete and, on success, continues with getAliasName(adm_id); a failed delete ends
     * the chain.
     */
    private void consultaSqlDelete(final String queryString) {

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiConsultaSqlDeleteOrUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {
                                getAliasName(adm_id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", queryString);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Reads the student's adm row: alias_name, and ac_desc built from first, middle and last name
     * with empty parts skipped, so first "A", middle "" and last "C" give "A C". acdesc keeps that
     * name because getAdmDetails overwrites ac_desc with the cash account's name before
     * secondBillEntry builds its narration.
     */
    private void getAliasName(String acc_id){
        String sql = "select * from adm where id='"+acc_id+"' order by id desc limit 1";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                                    alias_name = jsonObj.getString("alias_name");

                                    ac_desc = jsonObj.getString("first_name");
                                    if(!jsonObj.getString("middle_name").equals(""))   ac_desc = ac_desc + " " + jsonObj.getString("middle_name");
                                    if(!jsonObj.getString("last_name").equals(""))  ac_desc = ac_desc + " " + jsonObj.getString("last_name");
                                    acdesc = ac_desc;


                                    // post first entry to bill table
                                    firstBillEntry();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }


    /**
     * Posts the student's side of the payment: the received amount as a credit on the student's
     * account (ac_no is adm_id), narrated "Cash Received on" plus the date. On success, it looks
     * up the "Cash Account" setting to continue with the cash side.
     */
    private void   firstBillEntry()
    {
        // The received amount is captured now; the other parameters are read from the shared
        // fields when Volley builds the request body.
        final String paid_amount = txtReceivedAmount.getText().toString();
        final String narration = "Cash Received on " + entryDateBs + ".";

                stringRequest = new StringRequest(Request.Method.POST, apiBillDetailEntry, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.getBoolean("success")) {

                                // get cash alias name
                                String sql = "select value_txt from app_setting where setting_name='Cash Account' order by id desc limit 1";
                                getAliasNameSql(sql);

                            } else {
                                Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ClaimbillActivity.this, "Oops something API 4 wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
                    }
                }) {

                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("bill_id", bill_id);
                        params.put("acad_year", acad_year);
                        params.put("month_id", month_id);
                        params.put("class_id", class_id);
                        params.put("adm_id", adm_id);
                        params.put("alias_name", alias_name);
                        params.put("ac_no", adm_id);
                        params.put("ac_desc", ac_desc);
                        params.put("debit", "0");
                        params.put("credit", paid_amount);
                        params.put("narration", narration);
                        params.put("bill_date_bs", entryDateBs);
                        params.put("bill_date_ad", entryDateAd);
                        params.put("status", "1");
                        return params;
                    }

                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);

    }

    /**
     * Runs the given setting query; its value_txt is taken as the cash account's alias, and the
     * adm row with that alias is fetched next.
     */
    private void getAliasNameSql(String sql){

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                                    alias_name = jsonObj.getString("value_txt");

                                    // get ac_desc by alias name
                                    String sql = "select * from adm where alias_name='" + alias_name + "' order by id desc limit 1";
                                    getAdmDetails(sql);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }


    /**
     * Takes the id and first_name of the matched account into ac_no and ac_desc, then posts the
     * cash debit.
     */
    private void getAdmDetails(String sql){

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                                    ac_no = jsonObj.getString("id");
                                    ac_desc = jsonObj.getString("first_name");
                                    secondBillEntry();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
    /**
     * Amount in words for the receipt footer; it is cleared at the start of each cash debit, so an
     * earlier receipt's text is not reused.
     */
    public static String amountInWord;
    /**
     * Posts the cash side of the payment: the received amount as a debit on the cash account, with
     * the student's full name in the narration. On success, it fills in the new bill row:
     * reference_no becomes claim_bill_id, the amount and amount in words are set, and
     * billing_month is emptied.
     */
    private void   secondBillEntry()
    {
        amountInWord = "";
        final String paid_amount = txtReceivedAmount.getText().toString();
        final String narration = "Cash Received from " + acdesc + " on " + entryDateBs + ".";

        stringRequest = new StringRequest(Request.Method.POST, apiBillDetailEntry, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.getBoolean("success")) {

                        // update bill id as reference no, amount in word and clear billing month
                        amountInWord = Currency.convertToIndianCurrency(paid_amount);
                        String updateQuery = "update bill set reference_no ='"+claim_bill_id+"', amount='"+paid_amount+"', amount_in_word='"+amountInWord+"', billing_month='' where id='"+bill_id+"'";
                        consultaSqlUpdate(updateQuery);

                    } else {
                        Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ClaimbillActivity.this, "Oops something API 4.1 wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("bill_id", bill_id);
                params.put("acad_year", acad_year);
                params.put("month_id", month_id);
                params.put("class_id", class_id);
                params.put("adm_id", adm_id);
                params.put("alias_name", alias_name);
                params.put("ac_no", ac_no);
                params.put("ac_desc", ac_desc);
                params.put("debit", paid_amount);
                params.put("credit", "0");
                params.put("narration", narration);
                params.put("bill_date_bs", entryDateBs);
                params.put("bill_date_ad", entryDateAd);
                params.put("status", "1");
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);

    }
    /**
     * After the bill update, closes the progress dialog and decides what happens next. When
     * reopened from the receipt list, it deletes the old receipt's lines and then its bill before
     * printing; without an activityProcess extra, it prints at once; a failed update also goes
     * straight to printing.
     */
    private void consultaSqlUpdate(final String queryString) {

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiConsultaSqlDeleteOrUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {
                                popupDialog.dismissDialog();

                                Intent intent = getIntent();
                                Bundle extras = intent.getExtras();
                                if(extras !=null) {
                                    if (extras.containsKey("activityProcess")) {
                                        boolean activityProcess = extras.getBoolean("activityProcess", true);
                                        String strActivityProcess = intent.getStringExtra("activityProcess");
                                        // if started from the receipt list
                                        if (strActivityProcess.equals(Site.RECEIPT_BILL[0])) {
                                            // The bill_id extra names the old receipt being
                                            // replaced, not the new bill held in the bill_id
                                            // field.
                                            String billId = intent.getStringExtra("bill_id");

                                            // delete from bill details
                                            String  deleteQuery = "delete from bill_detail where bill_id='" + billId + "'";

                                            // Delete bill_detail and bill record
                                            consultaSqlDeleteBillDetails(deleteQuery, billId);

                                        }
                                    } else {

                                        // print receipt
                                        claimBillPrint();
                                    }
                                }
                            } else {

                                // print receipt
                            claimBillPrint();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", queryString);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Deletes the old receipt's lines first; the delete for its bill row is sent only after this
     * one reports success.
     */
    private void consultaSqlDeleteBillDetails(final String queryString, final String bill_id) {

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiConsultaSqlDeleteOrUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {
                                String  deleteQuery = "delete from bill where id='" + bill_id + "'";
                                consultaSqlDeleteBill(deleteQuery);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", queryString);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Prints once the old bill row's delete reports success.
     */
    private void consultaSqlDeleteBill(final String queryString) {

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiConsultaSqlDeleteOrUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {
                                // print receipt
                                claimBillPrint();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", queryString);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    //============== Strat receipt bill print intent ==================
    private void claimBillPrint() {

        // Start of printing: checks whether the student has a student_acad row flagged
        // isjoinac='1'. If so, the joint account's names are looked up through getAccountNo;
        // otherwise it goes straight to getReceiptPrintSide.
        String adm = " and adm_id='" + adm_id + "' ";
        // acyear is only used by getAccountNo, which appends it to its own query.
        String acyear = " and acad_year='" + acad_year + "'";

        String sql = "select * from student_acad where isjoinac='1' " + adm;

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiCountRecord,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                String found = jsonResponse.getString("found");

                                if (found.equals("1")) {
                                    // get account_no on joinac
                                    getAccountNo(acyear);

                                } else {
                                    // no joint account: go on with the print side
                                    getReceiptPrintSide();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Lists the joinac rows for this account number in the academic year and calls getRec with
     * each row's adm_id; each getRec reply overwrites fname and runs the rest of the print chain.
     * With no rows, nothing is printed.
     */
    private void getAccountNo(String acyear) {

        String sql = "select * from joinac where accountno='" + adm_id + "' " + acyear;

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        // The local adm_id shadows the static field of the same
                                        // name.
                                        String adm_id = jsonObj.getString("adm_id");

                                        getRec(adm_id);
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Builds fname from the member's names, each followed by a space when present, and prefixes an
     * HTML line break and two non-breaking spaces so it prints on its own line under the student's
     * name. The print chain continues whenever the reply succeeds, even without a row.
     */
    private void getRec(String admId){

        String sql = "select * from adm where id='"+admId+"'";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                                    String first_name = jsonObj.getString("first_name");
                                    String middle_name = jsonObj.getString("middle_name");
                                    String last_name = jsonObj.getString("last_name");

                                    // create receiver name
                                    fname = first_name.isEmpty() ? "" : first_name + " ";
                                    fname += middle_name.isEmpty()  ? "" :  middle_name + " ";
                                    fname += last_name.isEmpty()  ? "" :  last_name;
                                    fname = "<br />&nbsp&nbsp" + fname;

                                }
                                getReceiptPrintSide();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Reads the "receipt_print_side" setting, copies the header views into the static receipt
     * fields and builds the header titled "Cash Receipt". Without a setting row, nothing is
     * printed.
     */
    private void getReceiptPrintSide(){
        String sql = "select value_txt from app_setting where setting_name='receipt_print_side' order by id desc limit 1";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                                    receiptPrintSide = jsonObj.getString("value_txt");

                                    acad_year = txtAcadYearClaimBill.getText().toString();
                                    class_id = txtClassIdClaimBill.getText().toString();
                                    sec = txtSec.getText().toString();
                                    std_name = txtStudentName.getText().toString();
                                    roll_no = editRollNo.getText().toString();
                                    // jr_bill_no is the id of the bill shown on screen, so the
                                    // receipt lists that bill's fee lines.
                                    jr_bill_no = editBillId.getText().toString();
                                    address = txtAddress.getText().toString();
                                    getReceiptHeader("Cash Receipt");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Builds reportHeader as HTML: a three-cell table holding the logo when setting "print_logo"
     * is "1" (otherwise an empty cell 50 high), the organisation name, address and contact line
     * from Site, then a boxed title with reportName. getBillDetails runs after any successful
     * reply.
     */
    private void getReceiptHeader(final String reportName){

        String logopath = Server.project_server[0] + "resources/images/logo.png";
        String sql = "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length()>0) {

                                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                                    String printLogo = jsonObj.getString("value_txt");
                                    printLogo = (printLogo.equals("1")) ? "<table width='100%' border='0px' align='center' style='font-family:Arial Narrow; font-size:10'><tr> <td width='15%' align='right'><img src='"+logopath+"' height='50' width='50' /></td>" : "<table width='100%' border='0px' align='center' style='font-family:Arial Narrow; font-size:10'><tr> <td width='15%' align='right' height='50'></td>";

                                    printLogo = printLogo + "<td width='70%' align='center'>";

                                    printLogo += "<span style='font-family: cooper; font-size:14; font-weight: bold'><b>"+Site.orgName[0]+"</b></span><br />";
                                    printLogo += "<span style='font-size:12'>"+Site.orgAddress[0]+"</span><br />";

                                    // Contact line: number and email give "Contact No.: N, Email:
                                    // E", only email gives "Email: E", only number gives "Contact
                                    // No.: N", and neither gives an empty string.
                                    String contactInfo;
                                    contactInfo = (!Site.orgContactNo[0].isEmpty()) ? "Contact No.: "+Site.orgContactNo[0] : "";
                                    contactInfo = (!Site.orgEmail[0].isEmpty()) ? ((contactInfo.isEmpty()) ? "Email: "+Site.orgEmail[0] : contactInfo + ", Email: "+Site.orgEmail[0] ) : contactInfo;
                                    printLogo += "<span style='font-size:12; width:400'>"+contactInfo+"</span></td>";

                                    printLogo += "<td width='15%' align='right'></td></tr></table>";

                                    reportHeader = printLogo + "<div align='center' width='100%' style='border-top:1px solid black'><div style='margin-bottom:5px; margin-top:5px'><label style='font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";

                                }
                                getBillDetails();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", sql);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Builds the receipt body from the bill's lines with credit above zero: header rows (receipt
     * number new_bill_no, date, name, class, address, roll), one row per line, blank padding rows,
     * then a totals block from the panel values and signature cells. The single layout opens the
     * viewer directly; any other layout goes through receiptPrintVertical. Nothing is shown if the
     * bill has no such line.
     */
    private void getBillDetails() {
        Site.HTML_CONTENT[0] = "";
        String queryString = "select * from bill_detail where bill_id='"+jr_bill_no+"'  and credit>0";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {


                                JSONArray jsonArray = jsonResponse.getJSONArray("data");


                                // tbl starts from the header built in getReceiptHeader, so the
                                // header must be ready before this step runs.
                                tbl = reportHeader;

                                // header
                                String actualAddress = address;

                                tbl += "<table width='100%' style='font-family:Arial Narrow; font-size:10'>";
                                tbl += "<tr><td width='18%'>Recpt. No: </td><td width='37%'><b>: " + new_bill_no + "</b></td><td width='18%'>Recpt. Dt : </td><td width='27%'><b>: " + entryDateBs + "</b> </td></tr>";
                                tbl += "<tr><td>Std. Name</td><td><b>: " + std_name + fname + "</b></td><td>Class </td><td><b>: " + class_name + "</b> </td></tr>";
                                tbl += "<tr><td>Address</td><td><b>: " + actualAddress + "</b></td><td>Roll No.</td><td><b>: " + roll_no + "</b></td></tr>";
                                tbl += "</table>";

                                tbl += "<table  width='100%' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:11px;'>";
                                tbl += "<tr><td width='10%' style='border:1px solid black;' align='center'>S.N.</td><td width='65%' style='border:1px solid black;' align='center'>Description</td><td width='15%' style='border:1px solid black;' align='center'>Amount</td></tr>";
                                if(jsonArray.length()>0) {
                                    double totalPayable = 0;
                                    double oldDues = 0;
                                    double oldPayment = 0;
                                    double payment = 0;
                                    double netPayable = 0;
                                    double discount = 0;
                                    double newDues = 0;
                                    double balance = 0;
                                    double totalAmt = 0;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        String narration = jsonObj.getString("narration");
                                        double credit = jsonObj.getDouble("credit");
                                        // totalAmt sums the printed credits; because only positive
                                        // credits are selected, it can differ from the panel
                                        // total.
                                        totalAmt += credit;

                                        if (receiptPrintSide.equals("single")) {
                                            tbl = tbl + "<tr><td style='border:1px solid black;'>" + (i + 1) + "</td><td style='border:1px solid black;'>" + narration + "</td><td align='right' style='border:1px solid black;'>" +credit + "</td></tr>";
                                        }else {
                                            tbl = tbl + "<tr><td style='border:1px solid black;'>" + (i + 1) + "</td><td style='border:1px solid black;'>" + narration + "</td><td align='right' style='border:1px solid black;'>" +credit + "</td></tr>";
                                        }

                                    }


                                    // pad the table with blank rows
                                    int blankLine;
                                    if (receiptPrintSide.equals("single")) {
                                        // Pads the items to a fixed height: 7 rows for single, 6
                                        // otherwise. Three lines on single add 4 blank rows; eight
                                        // lines add none.
                                        blankLine = 7 - jsonArray.length();//no of blank space
                                    } else {
                                        blankLine = 6 - jsonArray.length();//no of blank space
                                    }
                                    if (blankLine > 0) {
                                        for (int bl = 0; bl < blankLine; bl++) {
                                            tbl += "<tr><td style='border:1px solid black;'>&nbsp</td><td style='border:1px solid black;'></td><td align='right' style='border:1px solid black;'></td></tr>";
                                        }
                                    }

                                    tbl = tbl + "<tr><td colspan='2' align='right' style='border:1px solid black;'><b>Total</b></td><td width='15%' align='right'  style='border:1px solid black;'>" + String.valueOf(totalAmt).split("\\.")[0] + ".00" + "</td></tr>";

                                    // Panel values are taken as zero when negative; each field
                                    // must parse as a number.
                                    discount = Double.parseDouble(txtDiscount.getText().toString()) > 0 ? Double.parseDouble(txtDiscount.getText().toString()) : 0;
                                    oldDues = Double.parseDouble(txtOldDues.getText().toString()) > 0 ? Double.parseDouble(txtOldDues.getText().toString()) : 0;
                                    netPayable = Double.parseDouble(txtNetPayable.getText().toString()) > 0 ? Double.parseDouble(txtNetPayable.getText().toString()) : 0;
                                    payment = Double.parseDouble(txtPaidAmount.getText().toString()) > 0 ? Double.parseDouble(txtPaidAmount.getText().toString()) : 0;
                                    balance = Double.parseDouble(txtBalance.getText().toString()) > 0 ? Double.parseDouble(txtBalance.getText().toString()) : 0;
                                    double payNow = Double.parseDouble(txtReceivedAmount.getText().toString()) > 0 ? Double.parseDouble(txtReceivedAmount.getText().toString()) : 0;
                                    // New dues = balance - payment when something is paid now,
                                    // e.g. 800 - 500 = 300; with no payment, it prints 0.
                                    newDues = (payNow > 0 ) ? (balance - payNow) : payNow;
                                    // Total payable = printed line total + old dues, e.g. 1000 +
                                    // 250 = 1250.
                                    totalPayable = totalAmt + oldDues;

                                    tbl = tbl + "<tr><td colspan='2'  align='right' style='border:1px solid black;'><b>Old Dues</b></td><td width='15%' align='right' style='border:1px solid black;'>" + String.valueOf(oldDues).split("\\.")[0] + ".00" + "</td></tr>";
                                    tbl = tbl + "<tr><td colspan='2'  align='right' style='border:1px solid black;'><b>Total Payable</b></td><td align='right'  style='border:1px solid black;'><b>" + String.valueOf(totalPayable).split("\\.")[0] + ".00" + "</b></td></tr>";
                                    tbl = tbl + "<tr><td colspan='2'  align='right' style='border:1px solid black;'>Discount</td><td align='right' style='border:1px solid black;'>" + String.valueOf(discount).split("\\.")[0] + ".00" + "</td></tr>";
                                    tbl = tbl + "<tr><td colspan='2'  align='right' style='border:1px solid black;'><b>Net Payable</b></td><td align='right' style='border:1px solid black;'><b>" + String.valueOf(netPayable).split("\\.")[0] + ".00" + "</b></td></tr>";

                                    // "Old Payment" is the paid amount field, which in
                                    // receipt-list mode already excludes the receipt being
                                    // replaced.
                                    tbl = tbl + "<tr><td colspan='2'  align='right' style='border:1px solid black;'>Old Payment</td><td align='right' style='border:1px solid black;'>" + String.valueOf(payment).split("\\.")[0] + ".00" + "</td></tr>";
                                    tbl = tbl + "<tr><td colspan='2'  align='right' style='border:1px solid black;'>Balance</td><td align='right' style='border:1px solid black;'>" + String.valueOf(balance).split("\\.")[0] + ".00" + "</td></tr>";
                                    tbl = tbl + "<tr><td colspan='2'  align='right' style='border:1px solid black;'><b>Payment</b></td><td align='right' style='border:1px solid black;'><b>" + String.valueOf(payNow).split("\\.")[0] + ".00" + "</b></td></tr>";
                                    tbl = tbl + "<tr><td colspan='2'  align='right' style='border:1px solid black;'>New Dues</td><td align='right' style='border:1px solid black;'>" + String.valueOf(newDues).split("\\.")[0] + ".00" + "</td></tr>";
                                    // amountInWord is followed directly by "Only.".
                                    tbl = tbl + "<tr><td colspan='2'  align='left' colspan='2' style='border:1px solid black;'>In Word => " + amountInWord + "Only.</td></tr>";
                                    tbl = tbl + "</table>";
                                    tbl = tbl + "<table width='100%' style='font-family:Arial Narrow; font-size:11'><tr><td width='30%' align='center' valign='bottom'>____________<br>Paid By</td><td width='30%' align='center'  valign='bottom'></td><td width='30%' align='center'><div align='center'>Received By<br>_____________<br>" + Site.userName[0] + "</div></td></tr></table>";

                                    // The body is wrapped in a full-width table so it can be
                                    // placed once or duplicated as a second copy.
                                    printTable = "<table width='100%'><tr><td width='100%'>" + tbl + "</td></tr></table>";


                                    if(receiptPrintSide.equals("single")){

                                        // The page is handed over through the static
                                        // Site.HTML_CONTENT[0] rather than as an intent extra.
                                        Site.HTML_CONTENT[0] = printTable;
                                        Intent intent = new Intent(ClaimbillActivity.this, HtmlViewerActivity.class);
                                        startActivity(intent);
                                    }else {

                                        receiptPrintVertical();
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", queryString);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Two-copy layout: checks whether a "receipt_copy_vertically" setting exists. If it does,
     * printVertical reads its value; if not, two copies of tbl are placed side by side in
     * half-width cells and shown.
     */
    private void receiptPrintVertical(){
        Site.HTML_CONTENT[0] = "";
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiCountRecord,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                String found = jsonResponse.getString("found");

                                if (found.equals("1")) {
                                printVertical();
                                }else {
                                    // Each copy gets 30 px padding on the side facing the other,
                                    // so the two halves stay apart.
                                    printTable = "<table width='100%'><tr><td width='50%' style='padding-right:30px'>" + tbl + "</td><td width='50%' style='padding-left:30px'>" + tbl + "</td></tr></table>";
                                    Site.HTML_CONTENT[0] = printTable;
                                    Intent intent = new Intent(ClaimbillActivity.this, HtmlViewerActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", "select * from app_setting where setting_name='receipt_copy_vertically'");
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Last value read for "receipt_copy_vertically"; being static, it keeps an earlier value when
     * a reply has no row.
     */
    public static String print_vertical = "";
    /**
     * Value "1" stacks two copies of printTable separated by two line breaks; any other value puts
     * two copies of tbl side by side. The chosen page goes into Site.HTML_CONTENT[0], and the
     * viewer is opened.
     */
    private void printVertical() {

        String queryString = "select value_txt from app_setting where setting_name='receipt_copy_vertically' order by id desc limit 1";

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.getBoolean("success")) {
                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                                    print_vertical = jsonObj.getString("value_txt");
                                }
                                if (print_vertical.equals("1")) {
                                    printTable = printTable + "<br /><br />" + printTable;
                                } else {
                                    printTable = "<table width='100%'><tr><td width='50%' style='padding-right:30px'>" + tbl + "</td><td width='50%' style='padding-left:30px'>" + tbl + "</td></tr></table>";
                                }

                                // show the receipt
                                Site.HTML_CONTENT[0] = printTable;

                                Intent intent = new Intent(ClaimbillActivity.this, HtmlViewerActivity.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", queryString);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    //============== End receipt bill print intent ==================

}
