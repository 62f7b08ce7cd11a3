/*
 * Drives the exam result-processing screen: it fills class, exam and marksheet-type spinners from
 * server lists and turns each pick into an id through a second request, storing that id in a text
 * field and in slot 0 of the matching Site array. A process-type spinner sets the main button's
 * text, and the click handler branches on that text. The branches open the result-processing
 * screen, open the ledger screen, or run a chain of requests that ends in an HTML mark or grade
 * sheet. A separate button runs a longer chain that fetches settings, students, the exam schedule
 * and subject names, assembles a blank mark collection form in static fields, and opens the HTML
 * viewer once every student reply has arrived. The entry buttons pass the current selections to
 * their screens as intent extras.
 */
package com.example.adminschool.examination.resultprocessing;

import android.app.Dialog;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.example.adminschool.MainActivity;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.nepali.DateConverter;
import com.example.adminschool.examination.resultprocessing.attendanceentry.AttendacneEntryActivity;
import com.example.adminschool.examination.resultprocessing.markentry.MarkEntryActivity;
import com.example.adminschool.examination.resultprocessing.markledger.MarkLedgerPerOrGpaActivity;
import com.example.adminschool.examination.resultprocessing.remarksentry.RemarksEntryActivity;
import com.example.adminschool.examination.resultprocessing.resultprocess.ResultProcessActivity;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.user.PasswordActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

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
 * All Volley callbacks run on the main thread and write into these fields. The static report
 * fields are shared by every instance of the activity in the process, so each report chain has to
 * rebuild or reset them before it uses them.
 */
public class ResultProcessManagementActivity extends AppCompatActivity {
    /**
     * classId, examId and marksheetTypeId are filled by the spinner selection callbacks, and
     * acadYear by getCurAcadYear. Every button handler reads these fields only at click time, so a
     * click made before a lookup reply arrives sends whatever text is there at that moment.
     */
    private EditText acadYear, classId, section, examId, sortBy, rankBy, orderBy, resultDate,marksheetTypeId,stdId,stdName;
    /**
     * className, examName and marksheetType get their adapters from server replies.
     * processTypeName is filled locally with three options, and its selection decides what
     * btnProcess does.
     */
    private Spinner className, examName,marksheetType,processTypeName;
    private Button btnProcess, btnMarkEntry,btnAttendanceEntry,btnRemarkEntry,btnMarkCollectionForm;
    /**
     * The process-type listener toggles these panels. lineMarkLedger is shown for the ledger mode
     * and lineMarkSheet for the mark-sheet mode, and each branch hides the panels it does not use.
     */
    private LinearLayout lineResultProcessing,lineMarkLedger,lineMarkSheet;
    private TextView vSpace;
    private ImageButton btnStd;
    /**
     * Converts today's AD date into the BS parts used to pre-fill resultDate in onCreate.
     */
    DateConverter dc = new DateConverter();
    ImageView userLogo,schoolLogo,imageViewThreeDot;
    SharedPreferences pref;
    /**
     * The mark collection chain shares these two fields. getReportHeader creates the queue, and
     * getPrintLogo, getStudents, getExamSchedule, getSubjectName and getStudentRecord add to that
     * same queue, so getReportHeader has to start the chain.
     */
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Holds the progress dialog so that error listeners and final success handlers can dismiss it.
     * Both report chains assign it before their first request.
     */
    private PopupDialog popupDialog;
    private RadioGroup ledgerRGroup;
    /**
     * "1" means GPA and "2" means percentage. The radio group sets it, onCreate starts it at "1",
     * and it is sent as the ledger_in extra.
     */
    private String ledgerIn="";
    private static final String apiCurAcadYear = Server.project_server[0] + "andapi/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0] + "andapi/Class/list.php";
    private static final String apiStaffwiseClassId = Server.project_server[0] + "andapi/staffwisesubject/getClassIds.php";
    private static final String apiStaffwiseClassList = Server.project_server[0] + "andapi/staffwisesubject/staffwiseClasslist.php";
    private static final String apiGetClassId = Server.project_server[0] + "andapi/Class/getClassId.php";
    private static final String apiExamList = Server.project_server[0] + "andapi/Exam/list.php";
    private static final String apiGetExamId = Server.project_server[0] + "andapi/Exam/getExamId.php";
    private static final String apiMarksheetTypeList = Server.project_server[0] + "andapi/MarksheetType/list.php";
    private static final String apiGetMarksheetTypeId = Server.project_server[0] + "andapi/MarksheetType/getMarksheetTypeId.php";
    /**
     * Generic endpoint that takes a queryString parameter, plus an optional JSON array in params
     * for the ? placeholders, and returns rows under "data" along with a "success" flag.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiReportCard = Server.project_server[0]+"andapi/ResultProcess/reportcard.php";
    /**
     * String.matches needs the whole text to fit, so "2081/04/05" passes while "2081/4/5" or a
     * trailing space fails.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";
    /**
     * btnProcess's text doubles as its mode. The process-type listener sets it to one of
     * GENERATE_MARKSHEET, RESULT_PROCESSING or MARK_LEDGER, and the click switch matches those
     * same constants, so renaming a label changes behaviour.
     */
    private static final String GENERATE_MARKSHEET = "Generate Marksheet";
    private static final String MARK_PROCESSING = "Mark Processing";
    private static final String RESULT_PROCESSING = "Result Processing";
    private static final String MARK_LEDGER = "Mark Ledger";
    private static final String MARK_SHEET = "Mark Sheet";
    /**
     * Set just before the marksheet chain starts and read in reportCard's reply to pick the
     * "process" extra sent to the viewer.
     */
    private static String PRINT_TYPE="";
    private static final String MARK_SHEET_TYPE="MARK";
    private static final String GPA_SHEET_TYPE="GPA";
    /**
     * Header pieces for the HTML reports. fontsize and printLogo come from app_setting rows,
     * logopath points at the server logo, and head is rebuilt on each run before it is used.
     */
    private static String fontsize="",printLogo="",head="",logopath="";
    /**
     * reportHeader holds the finished page header for the mark collection form. hd is the exam,
     * class and section table, and tbldtl grows into the student grid as replies arrive.
     */
    private static String reportHeader="",hd="",tbldtl="";
    /**
     * Percentage width of each subject column and of the Total column, set in getExamSchedule.
     */
    private static double width=0;
    /**
     * length is the number of schedule rows. count is reused: first it counts subject-name replies
     * up to length, then it is set back to zero and counts student-record replies up to
     * students.size().
     */
    private static int length=0,count=0;
    /**
     * Font size of the organisation name in the grade-sheet header. If the setting query returns
     * no rows, the value from an earlier run is kept.
     */
    private static String orgNameSize="";
    private static String reportContent="";
    /**
     * Roll number and admission id pairs for the mark collection form. The button handler clears
     * the list and getStudents refills it.
     */
    private ArrayList<ModelStudent> students=new ArrayList<ModelStudent>();
    /**
     * Supplies today's Nepali year, month and day for the date label in the header.
     */
    private com.example.adminschool.converters.date.DateConverter converter=new com.example.adminschool.converters.date.DateConverter();


    /**
     * Binds the header and form views, shows the user's name, school name and today's BS date, and
     * starts the four server list loads. It also builds the process-type list locally and wires
     * the radio group, the student-id watcher and all button listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_process_management);

        // The loginDetails preferences provide orgName and userName. If a key is missing, the
        // header text is set to null and shows nothing.
        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);
        schoolLogo = findViewById(R.id.schoolLogo);
        userLogo = findViewById(R.id.imageViewUser);
        imageViewThreeDot = findViewById(R.id.imageViewThreeDot);
        imageViewThreeDot.setClickable(true);
        // A long press on the three-dot image opens the menu built in onCreateContextMenu.
        registerForContextMenu(imageViewThreeDot);
        userLogo.setImageBitmap(Site.userImage);
        schoolLogo.setImageBitmap(Site.logoImage);

        TextView schoolName = findViewById(R.id.schoolName);
        TextView txtDate = findViewById(R.id.txtDateBs);
        TextView txtUserName = findViewById(R.id.txtUserName);
        TextView txtPageTitle = findViewById(R.id.txtPageTitle);

        schoolName.setText(pref.getString("orgName", null));
        txtUserName.setText(pref.getString("userName", null));
        txtPageTitle.setText("Examination");

        try {
            converter.setCurrentDate();
            // Each part gets a "0" prefix and is then cut to its last 2 or 4 characters. Month 4
            // becomes "04" and stays "04", month 12 becomes "012" and ends as "12", and year 2081
            // becomes "02081" and ends as "2081".
            String month = "0" + converter.getNepaliMonth();
            String day = "0" + converter.getNepaliDate();
            String year = "0" + converter.getNepaliYear();
            // For example, year 2081, month 4 and day 5 become "2081/04/05". A year shorter than
            // three digits would make substring throw, and the catch below then leaves the date
            // label unchanged.
            String nepaliDate = year.substring(year.length() - 4) + "/" + month.substring(month.length() - 2) + "/" + day.substring(day.length() - 2);
            txtDate.setText("DT: " + nepaliDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        section = findViewById(R.id.section);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        sortBy = findViewById(R.id.sortBy);
        rankBy = findViewById(R.id.rankBy);
        orderBy = findViewById(R.id.orderBy);
        ledgerRGroup = findViewById(R.id.ledgerRGroup);
        processTypeName = findViewById(R.id.processTypeName);
        marksheetTypeId = findViewById(R.id.marksheetTypeId);
        marksheetType = findViewById(R.id.marksheetType);
        stdId= findViewById(R.id.stdId);
        stdName= findViewById(R.id.stdName);
        btnStd= findViewById(R.id.btnStd);
        resultDate= findViewById(R.id.resultDate);
        vSpace= findViewById(R.id.vSpace);

        lineResultProcessing= findViewById(R.id.lineResultProcessing);
        lineMarkLedger= findViewById(R.id.lineMarkLedger);
        lineMarkSheet= findViewById(R.id.lineMarkSheet);
        btnProcess = findViewById(R.id.btnProcess);
        btnMarkEntry= findViewById(R.id.btnMarkEntry);
        btnAttendanceEntry= findViewById(R.id.btnAttendanceEntry);
        btnRemarkEntry= findViewById(R.id.btnRemarkEntry);
        btnMarkCollectionForm= findViewById(R.id.btnMarkCollectionFrom);


        // Each call uses its own request queue, so replies can arrive in any order. getClassList's
        // parameters read Site.acadYear[0] when Volley builds the request body, and that value
        // need not yet hold the year fetched here.
        getCurAcadYear();
        getClassList();
        getExamList();
        getProcessTypeList();
        getMarksheetTypeList();

        //Get Ledger In Report Format Per or GPA
        ledgerIn="1";
        // ledgerIn follows the checked radio button. Any other id leaves the last value unchanged.
        ledgerRGroup = findViewById(R.id.ledgerRGroup);
        ledgerRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.radio_gpa) {
                    ledgerIn="1";
                } else if (checkedId == R.id.radio_per) {
                    ledgerIn="2";
                }
            }
        });

        //Set Nepali Result Date
        try {
            Date date = new Date();
            // The AD date goes to the converter as dd-MM-yyyy. The reply is split on "-", and the
            // parts are treated as year, month and day in that order.
            String dateString = new SimpleDateFormat("dd-MM-yyyy").format(date);
            String[] splittedNepaliDate2 = dc.convertAdToBs(dateString).split("-");
            // The same zero-pad-then-cut rule as the header date, so BS parts 2081, 4 and 5 become
            // "2081/04/05". This matches DATE_PATTERN, which is checked again before a marksheet
            // is generated.
            String resultNepaliDate =
                    ("0" + splittedNepaliDate2[0]).substring(("0" + splittedNepaliDate2[0]).length() - 4)
                            + "/" + ("0" + splittedNepaliDate2[1]).substring(("0" + splittedNepaliDate2[1]).length() - 2)
                            + "/" + ("0" + splittedNepaliDate2[2]).substring(("0" + splittedNepaliDate2[2]).length() - 2);
            resultDate.setText(resultNepaliDate);
        } catch (ParseException e) {
            // A ParseException from the converter is rethrown unchecked, so it propagates out of
            // onCreate.
            throw new RuntimeException(e);
        }
        // The watcher acts only while the button shows GENERATE_MARKSHEET. A single-student
        // marksheet then needs a non-empty stdId, and clearing it disables the button. In the
        // other modes, edits to stdId leave the button alone.
        stdId.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                if (btnProcess.getText().toString().equals(GENERATE_MARKSHEET)) {
                    if (!stdId.getText().toString().isEmpty()){
                        btnProcess.setEnabled(true);
                    } else {
                        btnProcess.setEnabled(false);
                    }

                }

            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        });

        btnStd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built new on every click and anchored to the pressed button.
                StudentListPopupWindow popupWindow=new StudentListPopupWindow();
                popupWindow.showPopupWindow(view);
            }
        });

        btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every value is read at click time. A spinner with no adapter or no selection
                // gives "" instead of throwing.
                String acadYearText=acadYear.getText().toString();
                String classIdText=classId.getText().toString();
                String classNameText=className.getSelectedItem() == null ? "" : className.getSelectedItem().toString();
                String sectionText=section.getText().toString();
                String examIdText=examId.getText().toString();
                String examNameText=examName.getSelectedItem() == null ? "" : examName.getSelectedItem().toString();
                String sortByText=sortBy.getText().toString();
                String rankByText=rankBy.getText().toString();
                String orderByText=orderBy.getText().toString();
                String ledgerInText=ledgerIn;
                String marksheetTypeIdText=marksheetTypeId.getText().toString();
                String.valueOf(marksheetType.getSelectedItem());
                String stdIdText=stdId.getText().toString();
                stdName.getText().toString();
                String resultDateText=resultDate.getText().toString();
                String processText=btnProcess.getText().toString();
                // Only the three button texts set by the process-type spinner are handled. Any
                // other text falls through, and the click does nothing.
                switch (processText){
                    // The result-processing screen receives rank_by and order_by but no sort_by or
                    // ledger_in.
                    case RESULT_PROCESSING:
                        Intent intent=new Intent(getApplicationContext(),ResultProcessActivity.class);
                        intent.putExtra("acad_year",acadYearText);
                        intent.putExtra("exam_id",examIdText);
                        intent.putExtra("exam_name",examNameText);
                        intent.putExtra("class_id",classIdText);
                        intent.putExtra("class_name",classNameText);
                        intent.putExtra("sec",sectionText);
                        intent.putExtra("rank_by",rankByText);
                        intent.putExtra("order_by",orderByText);
                        startActivity(intent);
                        break;
                    // The ledger screen also receives ledger_in, so it knows whether to show GPA
                    // ("1") or percentage ("2").
                    case MARK_LEDGER:
                        Intent intent1=new Intent(getApplicationContext(), MarkLedgerPerOrGpaActivity.class);
                        intent1.putExtra("acad_year",acadYearText);
                        intent1.putExtra("exam_id",examIdText);
                        intent1.putExtra("exam_name",examNameText);
                        intent1.putExtra("class_id",classIdText);
                        intent1.putExtra("class_name",classNameText);
                        intent1.putExtra("sec",sectionText);
                        intent1.putExtra("rank_by",rankByText);
                        intent1.putExtra("order_by",orderByText);
                        intent1.putExtra("ledger_in",ledgerInText);
                        startActivity(intent1);
                        break;
                    case GENERATE_MARKSHEET:
                        // The result date must match YYYY/MM/DD before any request goes out. If it
                        // does not, an alert is shown and no progress dialog is opened.
                        if (resultDateText.matches(DATE_PATTERN)) {
                            // The field is set first so that every later callback in the chain can
                            // dismiss the progress dialog. The dialog is not cancelable, so only a
                            // dismiss call in the chain closes it.
                            popupDialog = PopupDialog.getInstance(ResultProcessManagementActivity.this);
                            PopupDialog.getInstance(ResultProcessManagementActivity.this)
                                    .setStyle(Styles.PROGRESS)
                                    .setProgressDialogTint(0) // customize colors
                                    .setCancelable(false)
                                    .showDialog();
                            // Marksheet type id "1" takes the A5 mark-sheet header path. Every
                            // other id, including an empty one, takes the grade-sheet path. Both
                            // paths pass an empty faculty id.
                            if (marksheetTypeIdText.equals("1")) {
                                PRINT_TYPE=MARK_SHEET_TYPE;
                                String reportName="MARK-SHEET";
                                getMarksheetHeaderA5(reportName, classIdText, "", sectionText, examIdText, acadYearText, resultDateText, marksheetTypeIdText, sortByText, stdIdText);
                            }else {
                                PRINT_TYPE=GPA_SHEET_TYPE;
                                String reportName="GRADE-SHEET";
                                getMarksheetHeader(reportName, classIdText, "", sectionText, examIdText, acadYearText, resultDateText, marksheetTypeIdText, sortByText, stdIdText);
                            }
                        }else {
                            // A non-matching date only shows this alert, and the dismiss button
                            // just closes it.
                            PopupDialog.getInstance(ResultProcessManagementActivity.this)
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
                        break;
                }


            }
        });
        // Mark, attendance and remark entry all forward the same seven extras, with sort_by in
        // place of rank or ledger settings.
        btnMarkEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acadYearText=acadYear.getText().toString();
                String classIdText=classId.getText().toString();
                String classNameText=className.getSelectedItem() == null ? "" : className.getSelectedItem().toString();
                String sectionText=section.getText().toString();
                String examIdText=examId.getText().toString();
                String examNameText=examName.getSelectedItem() == null ? "" : examName.getSelectedItem().toString();
                String sortByText=sortBy.getText().toString();
                Intent intent=new Intent(getApplicationContext(), MarkEntryActivity.class);
                intent.putExtra("acad_year",acadYearText);
                intent.putExtra("exam_id",examIdText);
                intent.putExtra("exam_name",examNameText);
                intent.putExtra("class_id",classIdText);
                intent.putExtra("class_name",classNameText);
                intent.putExtra("sec",sectionText);
                intent.putExtra("sort_by",sortByText);
                startActivity(intent);
            }
        });
        btnAttendanceEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acadYearText=acadYear.getText().toString();
                String classIdText=classId.getText().toString();
                String classNameText=className.getSelectedItem() == null ? "" : className.getSelectedItem().toString();
                String sectionText=section.getText().toString();
                String examIdText=examId.getText().toString();
                String examNameText=examName.getSelectedItem() == null ? "" : examName.getSelectedItem().toString();
                String sortByText=sortBy.getText().toString();
                Intent intent=new Intent(getApplicationContext(),AttendacneEntryActivity.class);
                intent.putExtra("acad_year",acadYearText);
                intent.putExtra("exam_id",examIdText);
                intent.putExtra("exam_name",examNameText);
                intent.putExtra("class_id",classIdText);
                intent.putExtra("class_name",classNameText);
                intent.putExtra("sec",sectionText);
                intent.putExtra("sort_by",sortByText);
                startActivity(intent);
            }
        });
        btnRemarkEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acadYearText=acadYear.getText().toString();
                String classIdText=classId.getText().toString();
                String classNameText=className.getSelectedItem() == null ? "" : className.getSelectedItem().toString();
                String sectionText=section.getText().toString();
                String examIdText=examId.getText().toString();
                String examNameText=examName.getSelectedItem() == null ? "" : examName.getSelectedItem().toString();
                String sortByText=sortBy.getText().toString();
                Intent intent=new Intent(getApplicationContext(), RemarksEntryActivity.class);
                intent.putExtra("acad_year",acadYearText);
                intent.putExtra("exam_id",examIdText);
                intent.putExtra("exam_name",examNameText);
                intent.putExtra("class_id",classIdText);
                intent.putExtra("class_name",classNameText);
                intent.putExtra("sec",sectionText);
                intent.putExtra("sort_by",sortByText);
                startActivity(intent);
            }
        });
        //Event Mark Collection Form
        btnMarkCollectionForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up until getStudentRecord finishes the form or an
                // error listener in the chain dismisses it.
                popupDialog = PopupDialog.getInstance(ResultProcessManagementActivity.this);
                PopupDialog.getInstance(ResultProcessManagementActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0) // customize colors
                        .setCancelable(false)
                        .showDialog();
                String acadYearText=acadYear.getText().toString();
                String classIdText=classId.getText().toString();
                String classNameText=className.getSelectedItem() == null ? "" : className.getSelectedItem().toString();
                String sectionText=section.getText().toString();
                String examIdText=examId.getText().toString();
                // The exam title in the form header gets the academic year appended, so "Term 1"
                // with year 2081 becomes "Term 1 - 2081".
                String examNameText=(examName.getSelectedItem() == null ? "" : examName.getSelectedItem().toString())+" - "+acadYearText;
                String sortByText=sortBy.getText().toString();
                String reportName="MARK COLLECTION FORM";
                // These static counters and the student list outlive earlier runs. Without this
                // reset, leftover counts would make the count==length and count==students.size()
                // checks fire at the wrong reply.
                length = 0;
                count = 0;
                width = 0;
                students.clear();
                getReportHeader(acadYearText,classIdText,classNameText,sectionText,examIdText,examNameText,sortByText,reportName);
            }
        });
    }

    /**
     * All three items share the anchor view's id as their item id, so onContextItemSelected can
     * tell them apart only by title.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("User Menu");
        menu.add(0,v.getId(),0,"User Profile");
        menu.add(0,v.getId(),0,"Change Password");
        menu.add(0,v.getId(),0,"Log Out");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        // Log Out returns to MainActivity and closes this screen, and Change Password opens the
        // password screen. "User Profile" matches neither branch and has no effect. The method
        // reports the item as handled in all cases.
        if(item.getTitle()=="Log Out"){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else if(item.getTitle()=="Change Password"){
            startActivity(new Intent(getApplicationContext(), PasswordActivity.class));
        }
        return true;
    }
    //Current Acad Year
    private void getCurAcadYear() {
        // Only a success reply updates the acadYear field and Site.acadYear[0]. A failure reply or
        // malformed JSON leaves both unchanged.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiCurAcadYear,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            boolean success = responseObject.getBoolean("success");
                            if (success) {
                                String res = responseObject.getString("acadyear");
                                acadYear.setText(res);
                                Site.acadYear[0]=res;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });
        // Initial socket timeout of 500 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    //Class List
    private void getClassList() {
        // Two-step load. First the class ids assigned to this staff member for the year are
        // fetched, then the class names for those ids are requested to fill the spinner.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiStaffwiseClassId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            boolean success = responseObject.getBoolean("success");
                            if (success) {
                                String res = responseObject.getString("classids");
                                // An empty classids string stops here with no second request, so
                                // the class spinner keeps whatever adapter it already had.
                                if (!res.equals("")) {
                                    //Staff wise classlist
                                    ArrayList<String> class_name_list = new ArrayList<>();
                                    // The nested request is created inside the first reply and
                                    // uses its own queue. Its getParams reads res, so the ids
                                    // returned by the first call are sent unchanged.
                                    RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
                                    StringRequest request = new StringRequest(Request.Method.POST, apiStaffwiseClassList,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    try {
                                                        JSONObject jsonresponse = new JSONObject(response);
                                                        boolean success = jsonresponse.getBoolean("success");
                                                        if (success) {
                                                            JSONArray jsonArray = jsonresponse.getJSONArray("class");
                                                            if (jsonArray.length() > 0) {
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                    String result = jsonObject.getString("class_name");
                                                                    class_name_list.add(result);
                                                                }
                                                                // A new adapter replaces any earlier one, and each
                                                                // name is added in the order the server lists it.
                                                                ArrayAdapter arrayAdapter = new ArrayAdapter(ResultProcessManagementActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                                                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                className.setAdapter(arrayAdapter);

                                                            } else {
                                                                // An empty class array clears the spinner, so
                                                                // getSelectedItem returns null and the button
                                                                // handlers send "" as the class name.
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
                                                    Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                                                }
                                            }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("class_id", res);
                                            return params;
                                        }
                                    };
                                    request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                    queue.add(request);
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
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // staff_id comes from Site.userId[0]. The returned ids therefore depend on the
                // user stored there before this screen opened.
                params.put("acad_year", Site.acadYear[0]);
                params.put("staff_id",Site.userId[0]);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

        //Get ClassId from Class List
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Resolves the chosen class name into its id. Site.className[0] is written before the
            // request because getParams reads it when the body is built.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Site.className[0] = adapterView.getItemAtPosition(position).toString();
                RequestQueue requestQueue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetClassId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObjectResponse = new JSONObject(response);
                                    boolean success = jsonObjectResponse.getBoolean("success");
                                    if (success) {
                                        String res = jsonObjectResponse.getString("class_id");
                                        classId.setText(res);
                                        Site.classId[0] = res;
                                        // Section and student fields belong to the previous class,
                                        // so they are cleared. Clearing stdId also fires the
                                        // watcher, which disables the marksheet button until a new
                                        // student is picked.
                                        section.setText("");
                                        stdId.setText("");
                                        stdName.setText("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("class_name", Site.className[0]);
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    //Exam List
    private void getExamList() {
        // Fills the exam spinner from the server list in server order. An empty list clears the
        // adapter.
        ArrayList<String> exam_name_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiExamList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("exams");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        String result = jo.getString("exam_name");
                                        exam_name_list.add(result);
                                    }
                                    ArrayAdapter arrayAdapter = new ArrayAdapter(ResultProcessManagementActivity.this, android.R.layout.simple_spinner_item, exam_name_list);
                                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    examName.setAdapter(arrayAdapter);

                                } else {
                                    examName.setAdapter(null);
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
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

        //Get Exam Id from Exam list
        examName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The exam name is stored in Site.examName[0] first, because the id request sends
                // it from there. A success reply then sets examId and Site.examId[0].
                Site.examName[0] = adapterView.getItemAtPosition(position).toString();
                RequestQueue requestQueue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetExamId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObjectResponse = new JSONObject(response);
                                    boolean success = jsonObjectResponse.getBoolean("success");
                                    if (success) {
                                        String res = jsonObjectResponse.getString("exam_id");
                                        examId.setText(res);
                                        Site.examId[0] = res;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("exam_name", Site.examName[0]);
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    //Process Type List
    private void getProcessTypeList() {
        // The three options are local and fixed. Their order decides which mode is selected first.
        ArrayList<String> list = new ArrayList<>();
        list.add(MARK_PROCESSING);
        list.add(MARK_LEDGER);
        list.add(MARK_SHEET);
        ArrayAdapter arrayAdapter = new ArrayAdapter(ResultProcessManagementActivity.this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        processTypeName.setAdapter(arrayAdapter);

        processTypeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Handle spinner selection here
                String selectedOption = parent.getItemAtPosition(position).toString();
                // Mark Processing sets the button to Result Processing, enables it and hides the
                // extra panels, since that screen needs no extra inputs.
                if (selectedOption.equals(MARK_PROCESSING)) {
                    btnProcess.setText(RESULT_PROCESSING);
                    btnProcess.setEnabled(true);
                    vSpace.setVisibility(View.GONE);
                    lineResultProcessing.setVisibility(View.GONE);
                    lineMarkLedger.setVisibility(View.GONE);
                    lineMarkSheet.setVisibility(View.GONE);
                } else if (selectedOption.equals(MARK_LEDGER)) {
                    // Mark Ledger keeps its own label, enables the button and shows the ledger
                    // panel with the GPA/percentage radio group.
                    btnProcess.setText(MARK_LEDGER);
                    btnProcess.setEnabled(true);
                    vSpace.setVisibility(View.VISIBLE);
                    lineResultProcessing.setVisibility(View.GONE);
                    lineMarkLedger.setVisibility(View.VISIBLE);
                    lineMarkSheet.setVisibility(View.GONE);
                } else if (selectedOption.equals(MARK_SHEET)) {
                    vSpace.setVisibility(View.VISIBLE);
                    // Mark Sheet disables the button until stdId holds text. The watcher enables
                    // it again only after stdId's text changes, so an id already in the field does
                    // not count until it is edited.
                    btnProcess.setEnabled(false);
                    btnProcess.setText(GENERATE_MARKSHEET);
                    lineResultProcessing.setVisibility(View.GONE);
                    lineMarkLedger.setVisibility(View.GONE);
                    lineMarkSheet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing if nothing is selected
            }
        });
    }
    //Marksheet Type List
    private void getMarksheetTypeList() {
        // Fills the marksheet-type spinner from the "marksheets" array. Each selection is resolved
        // to an id, which decides between the mark-sheet and grade-sheet paths.
        ArrayList<String> marksheet_type_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiMarksheetTypeList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("marksheets");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        String result = jo.getString("marksheet_type");
                                        marksheet_type_list.add(result);
                                    }
                                    ArrayAdapter arrayAdapter = new ArrayAdapter(ResultProcessManagementActivity.this, android.R.layout.simple_spinner_item, marksheet_type_list);
                                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    marksheetType.setAdapter(arrayAdapter);

                                } else {
                                    marksheetType.setAdapter(null);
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
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        //Get Marksheet Type Id from Marksheet Type List
        marksheetType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Site.marksheetType[0] = adapterView.getItemAtPosition(position).toString();
                RequestQueue requestQueue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetMarksheetTypeId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObjectResponse = new JSONObject(response);
                                    boolean success = jsonObjectResponse.getBoolean("success");
                                    if (success) {
                                        // The resolved id goes into both the marksheetTypeId field
                                        // and Site.marksheetTypeId[0]. The button handler compares
                                        // the field's text with "1".
                                        String res = jsonObjectResponse.getString("marksheet_type_id");
                                        marksheetTypeId.setText(res);
                                        Site.marksheetTypeId[0] = res;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("marksheet_type", Site.marksheetType[0]);
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    /**
     * A5 mark-sheet path. It reads the print_logo setting, builds the smaller header HTML from
     * Site's organisation fields, and passes it with the A5 footer to reportCard. If the reply is
     * not a success or has no rows, reportCard is not called.
     */
    private void getMarksheetHeaderA5(String reportName, String classId, String facultyId, String sectionId, String examId, String acadYear,String resultDate, String marksheetTypeId, String sortBy, String admId) {
        RequestQueue queue;
        queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    printLogo = jsonArray.getJSONObject(0).getString("value_txt");
                                    logopath = Server.project_server[0] + "resources/images/logo.png";
                                    head = "<table width='100%' border='0px' align='center'><tr> ";
                                    // A setting value of exactly "1" puts the server logo in the
                                    // left cell. Any other value leaves an empty 50px-high cell so
                                    // the organisation name stays centred.
                                    if (printLogo.equals("1")) {
                                        head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                                    } else {
                                        head += "<td width='15%' align='right' style='height:50px'></td>";
                                    }
                                    head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                                    head += "<span style='font-family:Arial Narrow;font-size:16'><b>" + Site.orgName[0] + "</b></span><br />";
                                    head += "<span style='font-family:Times New Roman;font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                                    String contactNo = "";
                                    // The contact line is built only when a contact number exists,
                                    // and the email is added after ", Email: " only in that case.
                                    // With no contact number, the email is never shown and the
                                    // span is empty.
                                    if (!Site.orgContactNo[0].isEmpty()) {
                                        contactNo = "Contact No.: " + Site.orgContactNo[0];
                                        if (!Site.orgEmail[0].isEmpty()) {
                                            if (contactNo == "") {
                                                contactNo = "Email: " + Site.orgEmail[0];
                                            } else {
                                                contactNo += ", Email: " + Site.orgEmail[0];
                                            }
                                        }
                                    }

                                    head += "<span style='font-size:12'>" + contactNo + "</span></td>";
                                    head += "<td width='15%' align='right'></td></tr></table>";
                                    // The report title ("MARK-SHEET" on this path) sits in a
                                    // centred bold block under the organisation header.
                                    head += "<div align='center' width='100%' style='padding-left:100;padding-right:100; margin-top:10;'><div width='65%' style='font-size:16; font-weight:bold;'>"+reportName+"</div></div>";
                                    String footer = getMarksheetFooterA5();
                                    reportCard(classId, facultyId, sectionId, examId, acadYear, resultDate, marksheetTypeId, sortBy, footer, head, admId);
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
                        popupDialog.dismissDialog();
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The query takes the newest print_logo row by highest id. getData's JSON reply
                // brings it back as the first element of "data".
                params.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
    /**
     * Grade-sheet path, step one. It stores printLogo and logopath in the static fields and passes
     * the same arguments to getOrgNameSize, which builds the header. If the reply is not a success
     * or has no rows, the chain stops here.
     */
    private void getMarksheetHeader(String reportName, String classId, String facultyId, String sectionId, String examId, String acadYear,String resultDate, String marksheetTypeId, String sortBy, String admId) {
        RequestQueue queue;
        queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    printLogo = jsonArray.getJSONObject(0).getString("value_txt");
                                    logopath = Server.project_server[0] + "resources/images/logo.png";
                                    getOrgNameSize(reportName, classId, facultyId, sectionId, examId, acadYear, resultDate, marksheetTypeId, sortBy, admId);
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
                        popupDialog.dismissDialog();
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
    /**
     * Grade-sheet path, step two. It reads the orgNameSize setting and builds the larger header,
     * with the organisation name in Times New Roman at that size, using the printLogo left by
     * getMarksheetHeader.
     */
    private void getOrgNameSize(String reportName, String classId, String facultyId, String sectionId, String examId, String acadYear,String resultDate, String marksheetTypeId, String sortBy, String admId) {
        RequestQueue queue;
        queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    // With no rows, orgNameSize keeps its earlier static value (""
                                    // on the first run). The header is still built, and the
                                    // font-size style is then left without a value.
                                    orgNameSize = jsonArray.getJSONObject(0).getString("value_txt");
                                }

                                head = "<table width='100%' border='0px' align='center' style='font-family:Arial Narrow; font-size:10'><tr> ";
                                if (printLogo.equals("1")) {
                                    head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                                } else {
                                    head += "<td width='15%' align='right' style='height:50px'></td>";
                                }
                                head += "<td width='60%' align='center'>";
                                head += "<span style='font-family:Times New Roman;font-size:" + orgNameSize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                                head += "<span style='font-family:Times New Roman;font-size:16'>" + Site.orgAddress[0] + "</span><br />";
                                String contactNo = "";
                                if (!Site.orgContactNo[0].isEmpty()) {
                                    contactNo = "Contact No.: " + Site.orgContactNo[0];
                                    if (!Site.orgEmail[0].isEmpty()) {
                                        if (contactNo == "") {
                                            contactNo = "Email: " + Site.orgEmail[0];
                                        } else {
                                            contactNo += ", Email: " + Site.orgEmail[0];
                                        }
                                    }
                                }
                                contactNo = " ";
                                head += "<span style='font-size:12'>" + contactNo + "</span></td>";
                                head += "<td width='10%' align='right'></td></tr></table>";
                                // The report title ("GRADE-SHEET" on this path) uses a larger
                                // 20-point bold block than the A5 variant.
                                head += "<div align='center' width='100%' style='padding-left:100;padding-right:100; margin-top:10;'><div width='65%' style='font-family: Bodoni MT Black; font-size:20; font-weight:bold;'>" + reportName + "</div></div>";
                                // The full-size footer goes with this header, and both are sent as
                                // request parameters so the report endpoint can place them in its
                                // HTML.
                                String footer = getMarksheetFooter();
                                reportCard(classId, facultyId, sectionId, examId, acadYear, resultDate, marksheetTypeId, sortBy, footer, head, admId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='orgNameSize' order by id desc limit 1");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
    /**
     * Final marksheet request. It sends the selection, the result date, the student id and the
     * prebuilt header and footer HTML. A success reply puts the returned report HTML in
     * Site.HTML_CONTENT[0] and opens the viewer.
     */
    private void reportCard(String classId, String facultyId, String sectionId, String examId, String acadYear,String resultDate, String marksheetTypeId, String sortBy, String footer, String pageHeader, String admId) {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiReportCard,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                reportContent = jsonObject.getString("reportContent");
                                popupDialog.dismissDialog();
                                Site.HTML_CONTENT[0]=reportContent;
                                Intent intent = new Intent(ResultProcessManagementActivity.this, HtmlViewerActivity.class);
                                // PRINT_TYPE, set in the click handler, picks the "process" extra.
                                // The MARK type sends "Mark Ledger" and the GPA type sends "GPA
                                // Ledger".
                                if(PRINT_TYPE.equals(MARK_SHEET_TYPE)){
                                    String process="Mark Ledger";
                                    intent.putExtra("process",process);
                                }else if(PRINT_TYPE.equals(GPA_SHEET_TYPE)){
                                    String process="GPA Ledger";
                                    intent.putExtra("process",process);
                                }
                                startActivity(intent);
                            }
                        } catch (JSONException ex) {
                            // Malformed JSON or a missing reportContent field lands here. The
                            // progress dialog is closed and the user sees "record not found".
                            ex.printStackTrace();
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(ResultProcessManagementActivity.this)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("Sorry! record not found.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("class_id", classId);
                params.put("faculty_id", facultyId);
                params.put("section_id", sectionId);
                params.put("exam_id", examId);
                params.put("acad_year", acadYear);
                params.put("resultDate", resultDate);
                params.put("marksheet_type_id", marksheetTypeId);
                params.put("sortby", sortBy);
                params.put("marksheetFooter", footer);
                params.put("marksheetPageHeader", pageHeader);
                params.put("adm_id", admId);
                return params;
            }
        };
        // Initial timeout of 500000 ms, which is 500 seconds, compared with 500 ms everywhere
        // else, so a slow report build is not cut off and retried.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
    /**
     * Mark collection form, step one. It creates the shared queue, reads the
     * admit_card_header_fontsize setting, and moves to getPrintLogo on any success reply, even one
     * with no rows, in which case fontsize keeps its earlier value.
     */
    private void getReportHeader(String acadYear,String classId,String className,String sectionId,String examId,String examName,String sortBy,String reportName) {
        queue= Volley.newRequestQueue(ResultProcessManagementActivity.this);
        request=new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = responseObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            fontsize = jsonArray.getJSONObject(0).getString("value_txt");
                        }
                        getPrintLogo(acadYear,classId,className,sectionId,examId,examName,sortBy,reportName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String, String>();
                params.put("queryString","select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // Clears Volley's response cache right after queuing, so later getData calls are not
        // served from cached replies.
        queue.getCache().clear();
    }
    private void getPrintLogo(String acadYear,String classId,String className,String sectionId,String examId,String examName,String sortBy,String reportName) {
        // Reuses the queue and request fields set up in getReportHeader. Calling this first would
        // fail, because queue would still be unset.
        request=new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = responseObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            printLogo = jsonArray.getJSONObject(0).getString("value_txt");
                            logopath = Server.project_server[0] + "resources/images/logo.png";
                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            if (printLogo.equals("1")) {
                                head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                            } else {
                                head += "<td width='15%' align='right' style='height:50px'></td>";
                            }
                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            // The organisation name uses the font size read in getReportHeader,
                            // and address and contact lines follow at fixed small sizes.
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                            String contactNo = "";
                            if (!Site.orgContactNo[0].isEmpty()) {
                                contactNo = "Contact No.: " + Site.orgContactNo[0];
                                if (!Site.orgEmail[0].isEmpty()) {
                                    if (contactNo == "") {
                                        contactNo = "Email: " + Site.orgEmail[0];
                                    } else {
                                        contactNo += ", Email: " + Site.orgEmail[0];
                                    }
                                }
                            }
                            head += "<span height='15px' style='font-size:8;'>" + contactNo + "</span><br /></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";
                            // The title appears as white text on a black rounded label. The
                            // finished header is copied to reportHeader, because head is also
                            // rewritten by the marksheet paths.
                            head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";
                            reportHeader = head;
                            // Only a success reply with at least one print_logo row continues the
                            // chain. Any other reply stops it here.
                            getStudents(acadYear,classId,className,sectionId,examId,examName,sortBy);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String, String>();
                params.put("queryString","select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }
    private void getStudents(String acadYear,String classId,String className,String sectionId,String examId,String examName, String sortBy) {
        // hd is a two-row table. The first row is the exam title across all four cells, and the
        // second holds the class and section labels and values.
        hd = "<table width='100%' style='border:1px solid; border-collapse:collapse;padding-top:1px; font-family:Times New Roman; font-size:12'>";
        hd += "<tr><td colspan='4' align='center' style='border:1px solid #CCC; font-size:14px; font-family:bold'><b>"+examName+"</b></td></tr>";
        hd += "<tr><td width='20%' style='border:1px solid #CCC'> Class : </td><td width='30%' style='border:1px solid #CCC'><b>"+className+"</b></td>" +
                "<td width='20%' style='border:1px solid #CCC'>Section :</td><td width='30%' style='border:1px solid #CCC'><b>"+sectionId+"</b></td></tr>";
        hd += "</table>";
        // Starts the grid's header row with Roll No (10%) and Student Name (25%). getSubjectName
        // adds the subject and Total cells and closes the row.
        tbldtl = "<table width='100%' style='border:1px solid; border-collapse:collapse;padding-top:1px; font-family:Times New Roman; font-size:12'>" +
                "<tr align='center' height='25px' style='font-weight:bold; background-color: #CCC'><td width='10%'  style='border:1px solid #CCC'>Roll No</td>" +
                "<td width='25%' style='border:1px solid #CCC'>Student Name</td>";
        String sc="";
        // Placeholder values are collected in order: year, class id, then section only when a
        // section was entered.
        JSONArray values = new JSONArray().put(acadYear).put(classId);
        sc = " and class_id=?";
        if (!sectionId.isEmpty()){ sc+=" and section=?"; values.put(sectionId); }
        // sortBy is placed as a backtick-quoted identifier, with any backtick inside doubled.
        // "roll_no" becomes order by `roll_no`.
        sc+=" order by `"+sortBy.replace("`", "``")+"`";
        // With class id "5" and no section, this becomes "select * from student_acad where
        // acad_year=?  and class_id=? order by `roll_no`" with params ["2081","5"].
        String sql = "select * from student_acad where acad_year=? "+sc;

        request=new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = responseObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i=0; i < jsonArray.length(); i++) {
                                JSONObject obj=jsonArray.getJSONObject(i);
                                // Students are kept in the order the query returns them, which
                                // fixes the order of the getStudentRecord calls later, though not
                                // the order in which their rows are appended.
                                students.add(new ModelStudent(obj.getString("roll_no"),obj.getString("adm_id")));
                            }
                            getExamSchedule(acadYear,classId,examId);
                        } else {
                            // An empty student list ends the chain here. The dialog is closed and
                            // "record not found" is shown instead of a blank form.
                            popupDialog.dismissDialog();
                            Toast.makeText(ResultProcessManagementActivity.this, "Sorry! record not found.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A success flag of false shows the server's msg text. JSON errors below
                        // fall back to the generic failure toast.
                        popupDialog.dismissDialog();
                        Toast.makeText(ResultProcessManagementActivity.this, responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                    Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String, String>();
                params.put("queryString",sql);
                params.put("params",values.toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Reads the exam's schedule rows for this year and class. It sets the column width and subject
     * count, then starts one subject-name lookup per row.
     */
    private void getExamSchedule(String acadYear,String classId,String examId) {
        String t="";
        t=" and acad_year=? and class_id=?";
        String sql = "select * from exam_schedule where exam_id=? "+t;
        request=new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = responseObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // The column budget left after Roll No (10%) and Name (25%) is 65%,
                            // shared by the subjects and a Total column. The division is between
                            // ints, so 4 subjects give 65/5 = 13.0 and 6 subjects give 65/7 = 9.0.
                            width=65/(jsonArray.length()+1);
                            // length must be set before any getSubjectName reply arrives, because
                            // each reply compares count with it.
                            length=jsonArray.length();
                            for (int i=0; i < jsonArray.length(); i++) {
                                JSONObject obj=jsonArray.getJSONObject(i);
                                String subject_id = obj.getString("subject_id");
                                // The lookups run at the same time on the shared queue. An empty
                                // schedule starts none, so the chain stops after this step.
                                getSubjectName(subject_id);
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
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String, String>();
                params.put("queryString",sql);
                params.put("params",new JSONArray().put(examId).put(acadYear).put(classId).toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }
    private void getSubjectName(String subject_id) {
        String t="";
        t=" order by id desc limit 1";
        // Looks up the subject's short name. The id is embedded as a quoted literal, and only the
        // row with the highest id is taken.
        String sql = "select short_name from subject where id='"+subject_id+"'"+t;
        request=new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = responseObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // count goes up only for replies that contain a row. A subject with no
                            // match never adds to it, and the Total column and student lookups
                            // then never start.
                            count++;
                            JSONObject obj=jsonArray.getJSONObject(0);
                            String short_name=obj.getString("short_name");
                            // Subject headers are appended as replies arrive, which need not
                            // follow the schedule order.
                            tbldtl+="<td style='border:1px solid #CCC' width='"+width+"%'>"+short_name+"</td>";
                            if(count==length){
                                // The last subject reply closes the header row with a Total cell
                                // of the same width.
                                tbldtl+="<td style='border:1px solid #CCC' width='"+width+"%'>Total</td>" +
                                        "</tr>";
                                // count is set back to zero here so that getStudentRecord can
                                // reuse it as its reply counter.
                                count=0;
                                // One record lookup per student, in list order, each carrying its
                                // roll number so the row can be labelled without another query.
                                for (int i=0; i < students.size();i++){
                                    getStudentRecord(students.get(i).getAdmId(),students.get(i).getRollNo());
                                }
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
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String, String>();
                params.put("queryString",sql);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }
    private void getStudentRecord(String id,String roll_no) {
        String t="";
        t=" where id='"+id+"'";
        // Fetches the admission record whose id matches the student's adm_id.
        String sql="select * from adm"+t;
        request=new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = responseObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // count goes up once per reply with rows, not once per returned row.
                            // Several matching rows therefore add several grid rows but count as
                            // one student.
                            count++;
                            for (int i=0; i < jsonArray.length(); i++) {
                                JSONObject obj=jsonArray.getJSONObject(i);
                                String student_name=obj.getString("first_name");
                                String mid_name=obj.getString("middle_name");
                                String last_name=obj.getString("last_name");
                                // Empty middle and last names are skipped, so first "A", middle ""
                                // and last "B" give "A B" with single spaces.
                                if(!mid_name.isEmpty()){
                                    student_name+=" "+mid_name;
                                }
                                if(!last_name.isEmpty()){
                                    student_name+=" "+last_name;
                                }
                                tbldtl+="<tr height='25px'><td style='border:1px solid #CCC'>"+roll_no+"</td>" +
                                        "<td style='border:1px solid #CCC'>"+student_name+"</td>";

                                // One blank cell per subject, followed by a blank Total cell,
                                // gives the teacher empty boxes to fill in by hand.
                                for (int j=0; j<length;j++){
                                    tbldtl+="<td style='border:1px solid #CCC'></td>";
                                }
                                tbldtl+="<td style='border:1px solid #CCC'></td>" +
                                        "</tr>";
                            }
                            // The form is finished only when replies for every student have
                            // arrived. A failed or empty lookup leaves count short, and the viewer
                            // never opens.
                            if(count==students.size()){
                                popupDialog.dismissDialog();
                                tbldtl+="</table>";
                                // The page is the form header, the exam, class and section table,
                                // a line break, then the grid. The HTML viewer reads it from
                                // Site.HTML_CONTENT[0].
                                String html=reportHeader+hd+"<br />"+tbldtl;
                                Site.HTML_CONTENT[0]=html;
                                Intent intent = new Intent(ResultProcessManagementActivity.this, HtmlViewerActivity.class);
                                startActivity(intent);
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
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String, String>();
                params.put("queryString",sql);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Three signature columns for guardian, class teacher and principal, with 14-point text and no
     * bottom margin, used on the grade-sheet path.
     */
    private String getMarksheetFooter() {
        String footer = "<table width='100%' style='margin-bottom:0px; font-size:14' align ='center'><tr>" +
                "<td width='20%' align ='center'>____________________</br>Guardian Signature</td>" +
                "<td width='60%' align ='center'>_______________</br>Class Teacher</td>" +
                "<td width='20%' align ='center'>___________</br>Principal</td></tr>" +
                "</table>";
        return footer;
    }
    /**
     * The same three signature columns at 10-point text with a 10px top margin, sized for the A5
     * mark sheet.
     */
    private String getMarksheetFooterA5() {
        String footer = "<table width='100%' style='margin-top:10px; font-size:10' align ='center'><tr>" +
                "<td width='20%' align ='center'>____________________</br>Guardian Signature</td>" +
                "<td width='60%' align ='center'>_______________</br>Class Teacher</td>" +
                "<td width='20%' align ='center'>___________</br>Principal</td></tr>" +
                "</table>";
        return footer;
    }
    /**
     * Pairs a roll number with an admission id. getSubjectName passes both to getStudentRecord,
     * which looks up the name by admission id and prints the roll number in the first column.
     */
    private class ModelStudent{
        private String rollNo;
        private String admId;
        public ModelStudent(String rollNo, String admId) {
            this.rollNo = rollNo;
            this.admId = admId;
        }
        /**
         * Returns Object's default class-and-hash text, not the roll number or id.
         */
        @Override
        public String toString(){ return super.toString();}
        public String getAdmId() {
            return admId;
        }
        public String getRollNo() {
            return rollNo;
        }
        public void setAdmId(String admId) {
            this.admId = admId;
        }
        public void setRollNo(String rollNo) {
            this.rollNo = rollNo;
        }
    }
}
