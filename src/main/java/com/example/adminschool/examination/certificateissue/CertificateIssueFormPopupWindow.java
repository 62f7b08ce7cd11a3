/*
 * Shows a full-screen form for issuing or editing an exam certificate, prefilled from the shared
 * Site arrays, and posts it to the server. showPopupWindow inflates the form, fills its fields,
 * starts four list fetches and wires the buttons. Each list fetch fills a spinner and preselects
 * the stored value. On every selection it asks the server for the matching id and writes that id
 * into a companion EditText. On save, both BS dates must match DATE_PATTERN, the birth date is
 * converted to AD, and update or create is chosen by whether the id field is empty; success closes
 * the window and clicks the parent screen's search button.
 */
package com.example.adminschool.examination.certificateissue;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.nepali.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one shown form. Its fields hold that form's views and the chosen sex code.
 * They are assigned in showPopupWindow before any listener or request callback reads them.
 */
public class CertificateIssueFormPopupWindow {
    /**
     * Every endpoint is built from the first entry of Server.project_server when the class loads,
     * so a later change to that entry does not reach these URLs.
     */
    private static final String apiStateList = Server.project_server[0] + "andapi/State/list.php";
    private static final String apiGetStateId = Server.project_server[0] + "andapi/State/getStateId.php";
    private static final String apiExamList = Server.project_server[0] + "andapi/examlist/list.php";
    private static final String apiGetExamId = Server.project_server[0] + "andapi/examlist/getExamId.php";
    private static final String apiExamBoardList = Server.project_server[0] + "andapi/examboard/list.php";
    private static final String apiGetExamBoardId = Server.project_server[0] + "andapi/examboard/getExamBoardId.php";
    private static final String apiClassList = Server.project_server[0] + "andapi/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "andapi/Class/getClassId.php";
    /**
     * Generic query endpoint. getSelectState sends a whole SQL string to it as queryString and
     * reads rows from the data array of the reply.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    /**
     * update.php receives the record id, and create.php receives acad_year instead; the save
     * handler picks between them by whether the id field is empty.
     */
    private static final String apiCertificateUpdate = Server.project_server[0] + "andapi/certificate/update.php";
    private static final String apiCertificateCreate = Server.project_server[0] + "andapi/certificate/create.php";


    /**
     * Close icon in the form's header; it dismisses the same PopupWindow as btnClose.
     */
    ImageView windowClose;
    /**
     * Static, so the latest call to showPopupWindow on any instance replaces it. The save handler
     * reads it at click time, not when the handler is wired.
     */
    public static View popupView;
    /**
     * Form inputs. stateId, certificateOfId, examBoardId and classId are never prefilled from
     * Site. They are written only by the id lookups that follow a spinner selection, and save
     * sends whatever text they hold.
     */
    EditText
            id,
            acadYear,
            stdName,
            registrationNo,
            symbolNo,
            admId,
            fatherName,
            dateOfBirthBs,
            stateId,
            district,
            vdcMpc,
            wardNo,
            certificateOfId,
            examBoardId,
            examYearBs,
            examYearAd,
            issueDateBs,
            gpa,
            classId;

    /**
     * Its listener keeps the sex field in step with the checked button.
     */
    RadioGroup sexGroup;

    ImageButton btnStd;
    /**
     * Each spinner shows names from a list endpoint, and its selection drives the lookup that
     * fills the matching id EditText.
     */
    Spinner
            stateName,
            certificateOfName,
            examBoardName,
            className;

    /**
     * Save posts the form; Close dismisses it without posting anything.
     */
    Button
            btnSave,
            btnClose;
    /**
     * The view that was clicked to open the form. It serves as the toast context in update and
     * create and as the anchor for the student picker.
     */
    View context;
    /**
     * Grandparent of the clicked view, which holds the search form whose academic year and search
     * button this popup uses.
     */
    View parentView;
    /**
     * Progress dialog shown on save. Update and create dismiss it on every outcome: success,
     * refusal, parse failure or network error.
     */
    PopupDialog popupDialog;

    /**
     * Sex code sent to the server: 1 for the male button, 0 for the female button.
     */
    String sex ="";

    /**
     * Nepali date converter used on save to turn the BS birth date string into an AD Date.
     */
    DateConverter dc = new DateConverter();

    /**
     * Second converter, used by the exam-year watcher. It is set to a BS date and then asked for
     * the matching English year.
     */
    com.example.adminschool.converters.date.DateConverter dateConverter = new com.example.adminschool.converters.date.DateConverter();
    /**
     * The whole string must be four digits, slash, two digits, slash, two digits. 2060/05/12
     * passes; 2060/5/12 and 2060-05-12 do not.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";


    /**
     * Builds and shows the form for the clicked view v. v's parent's parent must contain views
     * with ids acadYear and btnSearch: the academic year is copied from the first, and the second
     * is clicked after a successful save.
     */
    public void showPopupWindow(View v) {
        LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(v.getContext().LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout gets its size from the PopupWindow created below
        // rather than from a container.
        popupView = inflater.inflate(R.layout.certificate_issue_form_popup_window, null);

        // Kept so later callbacks can reach a Context and the student picker can open over the
        // same anchor.
        this.context = v;

        parentView = (View)v.getParent().getParent();
        EditText acadYearParent = parentView.findViewById(R.id.acadYear);
        Button btnSearch = parentView.findViewById(R.id.btnSearch);


        // The id field decides the save path: an empty id leads to create, any other text leads to
        // update.
        id = popupView.findViewById(R.id.id);
        acadYear = popupView.findViewById(R.id.acadYear);

        stdName = popupView.findViewById(R.id.stdName);
        btnStd = popupView.findViewById(R.id.btnStd);

        registrationNo = popupView.findViewById(R.id.registrationNo);
        symbolNo = popupView.findViewById(R.id.symbolNo);
        admId = popupView.findViewById(R.id.admId);

        /* Sex (radio button) */
        sexGroup = popupView.findViewById(R.id.sexGroup);
        // Starts at the male code, so a record whose stored sex is neither 1 nor 0 still sends 1
        // unless the user picks a button.
        sex = "1";

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup sexGroup, int checkedId) {
                // Any other checked id leaves sex as it was.
                if(checkedId==R.id.radio_male){
                    sex = "1";
                }
                else if(checkedId==R.id.radio_female){
                    sex = "0";
                }
            }
        });

        fatherName = popupView.findViewById(R.id.fatherName);
        dateOfBirthBs = popupView.findViewById(R.id.dateOfBirthBs);

        // Hidden-style id holder for the state spinner; only the state id lookup writes to it.
        stateId = popupView.findViewById(R.id.stateId);
        stateName = popupView.findViewById(R.id.stateName);
        district = popupView.findViewById(R.id.district);
        vdcMpc = popupView.findViewById(R.id.vdcMpc);
        wardNo = popupView.findViewById(R.id.wardNo);

        // Certificate type is chosen from the exam list; its id goes to the server as
        // certificate_of.
        certificateOfId = popupView.findViewById(R.id.certificateOfId);
        certificateOfName = popupView.findViewById(R.id.certificateOfName);
        examBoardId = popupView.findViewById(R.id.examBoardId);
        examBoardName = popupView.findViewById(R.id.examBoardName);
        examYearBs = popupView.findViewById(R.id.examYearBs);
        examYearAd = popupView.findViewById(R.id.examYearAd);
        issueDateBs = popupView.findViewById(R.id.issueDateBs);
        gpa = popupView.findViewById(R.id.gpa);

        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);

        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);


        // The four fetches run in parallel and reply after this method returns. Each preselects
        // its stored value only once its own list arrives, so the order of these calls does not
        // fix the order of their results.
        getStateList(popupView);
        getExamList(popupView);
        getExamBoardList(popupView);
        getClassList(popupView);


        // Copies the current record from index 0 of the shared Site arrays, which the student
        // picker or the list screen fills before this form opens.
        id.setText(Site.id[0]);
        // The academic year comes from the parent search form, not from Site, so it reflects
        // whatever year is typed there now.
        acadYear.setText(acadYearParent.getText().toString());
        registrationNo.setText(Site.registrationNo[0]);
        symbolNo.setText(Site.symbolNo[0]);
        stdName.setText(Site.studentName[0]);
        // Set before the text watcher below is attached, so this does not fire it; examYearAd
        // keeps the stored sessionTo instead of a converted year.
        examYearBs.setText(Site.sessionFrom[0]);
        examYearAd.setText(Site.sessionTo[0]);
        gpa.setText(Site.gpa[0]);
        dateOfBirthBs.setText(Site.dobBs[0]);
        issueDateBs.setText(Site.issueDateBs[0]);
        fatherName.setText(Site.fatherName[0]);
        district.setText(Site.district[0]);
        vdcMpc.setText(Site.vdcMpc[0]);
        wardNo.setText(Site.wardNo[0]);

        // Checking a button fires the listener above, so sex follows the stored value. With any
        // other stored value nothing is checked and sex stays 1.
        if(Site.sex[0].equals("1")){
            sexGroup.check(R.id.radio_male);
        }
        else if(Site.sex[0].equals("0")){
            sexGroup.check(R.id.radio_female);
        }

        admId.setText(Site.admId[0]);


        /* Fill the AD exam year from the BS exam year */
        examYearBs.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the AD year on each edit. Only text of exactly four digits, such as
                // 2075, is converted; anything else clears the AD field.
                String str = examYearBs.getText().toString();

                if (str.matches("\\d{4}")) {
                    int yearBs = Integer.parseInt(str);

                    try {
                        // Uses the first day of the BS year, so the result is the AD year in which
                        // that BS year begins.
                        dateConverter.setNepaliDate(yearBs, 1, 1);
                        String year = String.valueOf(dateConverter.getEnglishYear());
                        // Writing examYearAd does not touch examYearBs, so this watcher cannot
                        // loop.
                        examYearAd.setText(year);
                    } catch (Exception e) {
                        // a year the converter does not cover has no AD year
                        examYearAd.setText("");
                    }
                } else {
                    // Partial input such as 207 clears the AD field rather than leaving a year
                    // from earlier input.
                    examYearAd.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });



        /* When btnStd is clicked, this part is called */
        btnStd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the student picker over the same anchor; this form stays open underneath
                // it.
                new CertificateIssueStudentListPopupWindow().showPopupWindow(context);
            }
        });


        windowClose = popupView.findViewById(R.id.window_close);
        // Full-screen and focusable, so the form's EditTexts can take keyboard input. It is shown
        // centred in the anchor's window.
        final PopupWindow repairStudentListPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        repairStudentListPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not cancel requests already queued by this form; their callbacks
                // still run.
                repairStudentListPopupWindow.dismiss();
            }
        });

        /* When save button is clicked, this part is called */
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a progress dialog that cannot be cancelled. It stays up until update or
                // create replies, or until the date check fails.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                popupDialog
                        .getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // All values are read as plain text at click time, and empty fields become empty
                // strings.
                String strId = id.getText().toString();
                String strAcadYear = acadYear.getText().toString();
                String strStdName = stdName.getText().toString();
                String strRegistrationNo = registrationNo.getText().toString();
                String strSymbolNo = symbolNo.getText().toString();
                String strAdmId = admId.getText().toString();
                // Taken from the field the radio listener keeps current, not from the radio group
                // itself.
                String strSex = sex;

                String strFatherName = fatherName.getText().toString();
                String strDob = dateOfBirthBs.getText().toString();

                // Each id field holds whatever the last lookup wrote. If a lookup has not replied
                // yet, the value may belong to an earlier selection or be empty.
                String strStateNo = stateId.getText().toString();
                // getSelectedItem is null when the spinner has no adapter, which happens when a
                // list endpoint returns no rows; the empty string stands in for it then.
                String strStateName = stateName.getSelectedItem() == null ? "" : stateName.getSelectedItem().toString();
                String strDistrict = district.getText().toString();
                String strVdcMpc = vdcMpc.getText().toString();
                String strWardNo = wardNo.getText().toString();

                String strCertificateNo = certificateOfId.getText().toString();
                String strCertificateName = certificateOfName.getSelectedItem() == null ? "" : certificateOfName.getSelectedItem().toString();
                String strExamBoardNo = examBoardId.getText().toString();
                String strExamBoard = examBoardName.getSelectedItem() == null ? "" : examBoardName.getSelectedItem().toString();

                // Both exam years are sent as text: the BS year as session_from and the AD year as
                // session_to.
                String sessionFrom = examYearBs.getText().toString();
                String sessionTo = examYearAd.getText().toString();

                String strGpa = gpa.getText().toString();
                String strIssueDate = issueDateBs.getText().toString();

                String strClassNo = classId.getText().toString();
                String strClassName = className.getSelectedItem() == null ? "" : className.getSelectedItem().toString();


                // Both dates must match DATE_PATTERN before anything is sent. Otherwise the
                // progress dialog is replaced by an alert and nothing is posted.
                if (strDob.matches(DATE_PATTERN) && strIssueDate.matches(DATE_PATTERN)) {
                    /* DOB (BS to AD) */
                    String[] dobBsP = strDob.split("/");
                    String yearBs = dobBsP[2];

                    // The parts are joined third, second, first, so 2060/05/12 becomes 12052060,
                    // which is the string convertBsToAd receives.
                    String strDobBs = yearBs + dobBsP[1] + dobBsP[0];

                    Date dobAd = dc.convertBsToAd(strDobBs);

                    // The AD date is formatted with the same slash layout, so dob_ad goes out in
                    // the yyyy/MM/dd shape like dob_bs.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

                    String strDobAd = sdf.format(dobAd);

                    // A non-empty id means an existing record. Update sends that id and no
                    // academic year; create sends the academic year and no id.
                    if(!strId.isEmpty()){
                        update(
                                repairStudentListPopupWindow,
                                btnSearch,
                                popupView,
                                strAdmId,
                                strRegistrationNo,
                                strSymbolNo,
                                strSex,
                                strFatherName,
                                strStdName,
                                strStateNo,
                                strDistrict,
                                strVdcMpc,
                                strWardNo,
                                strCertificateNo,
                                strExamBoardNo,
                                sessionFrom,
                                sessionTo,
                                strGpa,
                                strDob,
                                strDobAd,
                                strIssueDate,
                                strClassNo,
                                strId
                        );
                    }
                    else{
                        // Create takes the academic year as its extra first field; the remaining
                        // fields follow the same order as in update.
                        create(
                                repairStudentListPopupWindow,
                                btnSearch,
                                popupView,
                                strAcadYear,
                                strAdmId,
                                strRegistrationNo,
                                strSymbolNo,
                                strSex,
                                strFatherName,
                                strStdName,
                                strStateNo,
                                strDistrict,
                                strVdcMpc,
                                strWardNo,
                                strCertificateNo,
                                strExamBoardNo,
                                sessionFrom,
                                sessionTo,
                                strGpa,
                                strDob,
                                strDobAd,
                                strIssueDate,
                                strClassNo
                        );
                    }

                } else {
                    popupDialog.dismissDialog(); // first close the other popup....
                    // The alert is not cancelable, so it can only be closed through its dismiss
                    // button.
                    PopupDialog.getInstance(popupView.getContext())
                            .setStyle(Styles.ALERT)
                            .setHeading("Message")
                            .setDescription("Date pattern (YYYY/MM/DD)\n is not match.")
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    // Closes only the alert; the form stays open with its values
                                    // so the dates can be corrected.
                                    super.onDismissClicked(dialog);
                                }
                            });
                }

            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving, and unsent edits are lost.
                repairStudentListPopupWindow.dismiss();
            }
        });
    }

    /**
     * Loads state names into stateName and attaches the listener that turns a chosen name into an
     * id. The list is filled inside the reply callback, so the spinner stays empty until the
     * request returns.
     */
    private void getStateList(View v){
        /* State List */
        ArrayList<String> state_name_list = new ArrayList<>();

        // A new request queue is created for this one request; each of the other fetches does the
        // same.
        RequestQueue queue = Volley.newRequestQueue(v.getContext());

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiStateList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    // A reply with success false leaves the spinner untouched, keeping any adapter
                    // it already has.
                    if (object.getBoolean("success")) {
                        JSONArray jsonArray = object.getJSONArray("states");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                /* State (Spinner) show */
                                String state_name = jsonArray.getJSONObject(i).getString("state_name");
                                state_name_list.add(state_name);
                            }

                            // Setting the adapter makes the spinner select position 0. That fires
                            // the selection listener and starts a first id lookup for the first
                            // state.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, state_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // After the list is in place, getSelectState looks up the stored state
                            // number. Its reply moves the selection, which starts a second lookup
                            // for that state.
                            stateName.setAdapter(adapter);

                            /* Select data */
                            getSelectState(v, Site.stateNo[0]);
                        } else {
                            // An empty list clears the spinner. getSelectedItem then returns null,
                            // and stateId keeps its previous text.
                            stateName.setAdapter(null);
                        }

                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged, and the spinner stays as it was.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown on network error or timeout; the spinner stays as it was.
                Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }

        });

        // 500 ms timeout with Volley's default retry count and backoff multiplier, so a slow
        // server shows up as the failure toast.
        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // The request runs asynchronously, so the selection listener below is attached before its
        // reply can set the adapter.
        queue.add(request);


        /* Get state id  */
        stateName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs on every selection, including those made by code. It posts the chosen name
                // and writes the returned id into stateId. A reply with success false leaves
                // stateId unchanged.
                String state_name = parent.getItemAtPosition(position).toString();

                RequestQueue queue = Volley.newRequestQueue(v.getContext());

                StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiGetStateId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getBoolean("success")) {
                                String state_id = object.getString("state_id");
                                stateId.setText(state_id);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }

                }) {
                    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                        HashMap<String, String> map = new HashMap<>();
                        // The endpoint looks the state up by its display name, sent under
                        // state_name.
                        map.put("state_name", state_name);
                        return map;
                    }
                };

                // Same 500 ms policy as the list request.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        500,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                ));

                queue.add(request);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    /**
     * Fetches the state row whose id is stateNo through the generic query endpoint and selects its
     * name in stateName. String.valueOf turns a null stateNo into the text null.
     */
    private void getSelectState(View v, String stateNo) {
        // Single quotes in the value are doubled before it is placed between quotes, so 5 gives
        // select * from state where id='5'.
        String queryString = "select * from state where id='" + String.valueOf(stateNo).replace("'", "''") + "'";

        RequestQueue queue = Volley.newRequestQueue(v.getContext());

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getBoolean("success")) {
                        JSONArray jsonArray = object.getJSONArray("data");

                        if (jsonArray.length() > 0) {

                            // Only the first returned row is used. When no rows come back, the
                            // selection stays where the list fetch put it.
                            String state = jsonArray.getJSONObject(0).getString("state_name");
                            // A name that is not in the spinner leaves the selection unchanged.
                            selectValue(stateName, state);

                        }

                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed is logged, and the first state stays selected.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }

        }) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("queryString", queryString);
                return map;
            }

        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        queue.add(request);
    }


    /**
     * Works like getStateList, but for exams. Names from examlists fill certificateOfName, and the
     * stored exam name is selected directly with no second request. Each selection then fetches
     * the exam id into certificateOfId.
     */
    private void getExamList(View v){
        /* Exam List */
        ArrayList<String> exam_name_list = new ArrayList<>();

        RequestQueue queue = Volley.newRequestQueue(v.getContext());

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiExamList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    // A reply with success false leaves the spinner and certificateOfId as they
                    // were.
                    if (object.getBoolean("success")) {
                        JSONArray jsonArray = object.getJSONArray("examlists");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                /* Exam (Spinner) show */
                                String exam_name = jsonArray.getJSONObject(i).getString("exam_name");
                                exam_name_list.add(exam_name);
                            }

                            // Setting the adapter selects position 0 first, so the first exam's id
                            // is looked up before the stored one is selected.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, exam_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Preselection matches the text in Site.examName against the list
                            // names, not an id. It moves the selection only on an exact match.
                            certificateOfName.setAdapter(adapter);

                            /* Select data */
                            selectValue(certificateOfName, Site.examName[0]);

                        } else {
                            // With no exams, the spinner is cleared and certificateOfId keeps its
                            // earlier text.
                            certificateOfName.setAdapter(null);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }

        });

        // Same 500 ms policy as the other list requests.
        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        queue.add(request);


        /* Get exam id  */
        certificateOfName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name at the chosen position is what the server resolves to an exam id.
                String exam_name = parent.getItemAtPosition(position).toString();


                RequestQueue queue = Volley.newRequestQueue(v.getContext());

                StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiGetExamId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getBoolean("success")) {
                                String exam_id = object.getString("exam_id");
                                // certificateOfId is read on save and sent as certificate_of.
                                certificateOfId.setText(exam_id);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }

                }) {
                    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                        HashMap<String, String> map = new HashMap<>();
                        // The endpoint reads the name under the key exam_name.
                        map.put("exam_name", exam_name);
                        return map;
                    }
                };

                request.setRetryPolicy(new DefaultRetryPolicy(
                        500,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                ));

                queue.add(request);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }


    /**
     * Fills examBoardName from the examboards array and preselects Site.examBoard by name. Each
     * selection fetches the board id into examBoardId, which save sends as exam_board_id.
     */
    private void getExamBoardList(View v){
        /* Exam board List */
        ArrayList<String> exam_board_name_list = new ArrayList<>();

        RequestQueue queue = Volley.newRequestQueue(v.getContext());

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiExamBoardList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getBoolean("success")) {
                        JSONArray jsonArray = object.getJSONArray("examboards");
                        // Entries are read from the exam_board field of each array element.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                /* Exam board (Spinner) show */
                                String exam_board = jsonArray.getJSONObject(i).getString("exam_board");
                                exam_board_name_list.add(exam_board);
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, exam_board_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            examBoardName.setAdapter(adapter);

                            /* Select data */
                            selectValue(examBoardName, Site.examBoard[0]);

                        } else {
                            // With no boards, the spinner is cleared and examBoardId keeps its
                            // earlier text.
                            examBoardName.setAdapter(null);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }

        });

        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        queue.add(request);


        /* Get exam board id  */
        examBoardName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String exam_board_name = parent.getItemAtPosition(position).toString();


                RequestQueue queue = Volley.newRequestQueue(v.getContext());

                StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiGetExamBoardId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getBoolean("success")) {
                                String exam_board_id = object.getString("exam_board_id");
                                // Overwritten on each successful lookup, so the last reply to
                                // arrive decides the id that save sends.
                                examBoardId.setText(exam_board_id);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }

                }) {
                    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                        HashMap<String, String> map = new HashMap<>();
                        // The endpoint reads the board name under the key exam_board.
                        map.put("exam_board", exam_board_name);
                        return map;
                    }
                };

                request.setRetryPolicy(new DefaultRetryPolicy(
                        500,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                ));

                queue.add(request);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }


    /**
     * Fills className from the class array and preselects Site.className by name. Each selection
     * fetches the class id into classId, which save sends as class_id.
     */
    private void getClassList(View v){
        /* Class List */
        ArrayList<String> class_name_list = new ArrayList<>();

        RequestQueue queue = Volley.newRequestQueue(v.getContext());

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiClassList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getBoolean("success")) {
                        // The list sits under the key class, unlike the plural keys the other list
                        // endpoints use.
                        JSONArray jsonArray = object.getJSONArray("class");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                /* Class (Spinner) show */
                                String class_name = jsonArray.getJSONObject(i).getString("class_name");
                                class_name_list.add(class_name);
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, class_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Setting the adapter selects the first class before selectValue
                            // applies the stored class name.
                            className.setAdapter(adapter);

                            /* Select data */
                            selectValue(className, Site.className[0]);

                        } else {
                            // With no classes, the spinner is cleared and classId keeps its
                            // earlier text.
                            className.setAdapter(null);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }

        });

        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        queue.add(request);


        /* Get class id  */
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String class_name = parent.getItemAtPosition(position).toString();


                RequestQueue queue = Volley.newRequestQueue(v.getContext());

                StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getBoolean("success")) {
                                String class_id = object.getString("class_id");
                                // Only a reply with success true writes classId; any other reply
                                // leaves the previous id.
                                classId.setText(class_id);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }

                }) {
                    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                        HashMap<String, String> map = new HashMap<>();
                        // The endpoint reads the name under the key class_name.
                        map.put("class_name", class_name);
                        return map;
                    }
                };

                request.setRetryPolicy(new DefaultRetryPolicy(
                        500,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                ));

                queue.add(request);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }





    /**
     * Posts the edited record, keyed by id, to the update endpoint. Success closes the progress
     * dialog and the form and clicks the parent's search button so its list reloads. A reply with
     * success false keeps the form open and toasts the server's msg.
     */
    private void update(
            PopupWindow popupWindow,
            Button btnSearch,
            View v,
            String adm_id,
            String registration_no,
            String symbol_no,
            String sex,
            String father_name,
            String student_name,
            String state_no,
            String district,
            String vdc_mpc,
            String ward_no,
            String certificate_of,
            String exam_board_id,
            String session_from,
            String session_to,
            String gpa,
            String dob_bs,
            String dob_ad,
            String issue_date_bs,
            String class_id,
            String id
    ) {

        // Uses the popup view's Context for the queue; toasts in the callbacks use the anchor's
        // Context instead.
        RequestQueue queue = Volley.newRequestQueue(v.getContext());

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiCertificateUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getBoolean("success")) {
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        // msg is read only on this path. If the reply lacks it, getString throws,
                        // and the catch below dismisses again and closes the form.
                        Toast.makeText(context.getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is handled like success: the form closes and
                    // the search reruns, so the list shows whatever the server stored.
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    btnSearch.callOnClick();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure or timeout keeps the form open with its values, so the user can
                // press Save again.
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }

        }) {
            // Volley calls this when it builds the request body. It reads the captured method
            // parameters, all as strings.
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                HashMap<String, String> data = new HashMap<>();

                data.put("adm_id", adm_id);
                data.put("registration_no", registration_no);
                data.put("symbol_no", symbol_no);
                data.put("sex", sex);
                data.put("father_name", father_name);
                data.put("student_name", student_name);
                data.put("state_no", state_no);
                data.put("district", district);
                data.put("vdc_mpc", vdc_mpc);
                data.put("ward_no", ward_no);
                data.put("certificate_of", certificate_of);
                data.put("exam_board_id", exam_board_id);
                data.put("session_from", session_from);
                data.put("session_to", session_to);
                data.put("gpa", gpa);
                data.put("dob_bs", dob_bs);
                data.put("dob_ad", dob_ad);
                data.put("issue_date_bs", issue_date_bs);
                data.put("class_id", class_id);
                // The record id goes last; it is the only key that update sends and create does
                // not.
                data.put("id", id);

                return data;
            }
        };

        // 500 ms timeout with default retries, so after a timeout Volley may send the update
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(
                500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        queue.add(request);
    }


    /**
     * Posts a new certificate record carrying the academic year and no id. Reply handling matches
     * update: success or an unparsable reply closes the form and reruns the search, and a refusal
     * or network error keeps it open.
     */
    private void create(
            PopupWindow popupWindow,
            Button btnSearch,
            View v,
            String acad_year,
            String adm_id,
            String registration_no,
            String symbol_no,
            String sex,
            String father_name,
            String student_name,
            String state_no,
            String district,
            String vdc_mpc,
            String ward_no,
            String certificate_of,
            String exam_board_id,
            String session_from,
            String session_to,
            String gpa,
            String dob_bs,
            String dob_ad,
            String issue_date_bs,
            String class_id
    ) {

        RequestQueue queue = Volley.newRequestQueue(v.getContext());

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, apiCertificateCreate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    // On success the parent search reruns, so the new record can appear in its
                    // list.
                    if (object.getBoolean("success")) {
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        // The server's msg explains the refusal, and the form stays open for
                        // correction.
                        Toast.makeText(context.getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    btnSearch.callOnClick();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure or timeout keeps the form open with its values.
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }

        }) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                HashMap<String, String> data = new HashMap<>();

                // acad_year is the only key that create sends and update does not.
                data.put("acad_year", acad_year);
                data.put("adm_id", adm_id);
                data.put("registration_no", registration_no);
                data.put("symbol_no", symbol_no);
                data.put("sex", sex);
                data.put("father_name", father_name);
                data.put("student_name", student_name);
                data.put("state_no", state_no);
                data.put("district", district);
                data.put("vdc_mpc", vdc_mpc);
                data.put("ward_no", ward_no);
                data.put("certificate_of", certificate_of);
                data.put("exam_board_id", exam_board_id);
                data.put("session_from", session_from);
                data.put("session_to", session_to);
                data.put("gpa", gpa);
                data.put("dob_bs", dob_bs);
                data.put("dob_ad", dob_ad);
                data.put("issue_date_bs", issue_date_bs);
                data.put("class_id", class_id);

                return data;
            }
        };

        // Default timeout and zero retries, so Volley sends the create request once and reports a
        // timeout as a failure instead of resending it.
        request.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        queue.add(request);
    }

    /* Select value in dropdown list (Spinner) */
    private void selectValue(Spinner spinner, Object value) {
        // Scans every item with equals and selects the first match. With a null value or no match,
        // the selection is left as it is. A changed selection fires the spinner's listener, which
        // starts that spinner's id lookup.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                // Stops at the first match, so for duplicate names the earliest position wins.
                break;
            }
        }
    }
}
