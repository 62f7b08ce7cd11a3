/*
 * Main menu shown after login. It greets the user with the name that MainActivity saved and wires
 * nineteen buttons, each to start one screen through the open helper. Pressing a button stacks the
 * chosen activity on top of this one, so Back returns here.
 */
package com.example.adminschool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.adminmgnt.appsetting.AppSettingsSetupActivity;
import com.example.adminschool.adminmgnt.classes.ClassSetupActivity;
import com.example.adminschool.adminmgnt.designations.StaffDesignationSetupActivity;
import com.example.adminschool.adminmgnt.feehead.FeeHeadSetupActivity;
import com.example.adminschool.attendence.AttendenceActivity;
import com.example.adminschool.billing.billgenerate.BillGenerateActivity;
import com.example.adminschool.billing.receipt_bill.ReceiptBillManagementActivity;
import com.example.adminschool.examination.certificateissue.CertificateIssueActivity;
import com.example.adminschool.examination.classwisesubjectsetup.ClassWiseSubjectSetupActivity;
import com.example.adminschool.examination.examschedulesetup.ExamScheduleSetupActivity;
import com.example.adminschool.examination.examsetup.ExamSetupActivity;
import com.example.adminschool.examination.finalconfig.FinalConfigSetupActivity;
import com.example.adminschool.examination.remarks.RemarksSetupActivity;
import com.example.adminschool.examination.resultprocessing.ResultProcessManagementActivity;
import com.example.adminschool.examination.subjectsetup.SubjectSetupActivity;
import com.example.adminschool.examination.theorypracticalsetup.TheoryPracticalSetupActivity;
import com.example.adminschool.homework.HomeworkActivity;
import com.example.adminschool.notice.NoticeActivity;
import com.example.adminschool.user.PasswordActivity;

// One button per screen.
public class ServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        TextView txtUserName = findViewById(R.id.txtUserName);
        // The empty default covers the case where no login has saved a name yet.
        txtUserName.setText(getSharedPreferences("loginDetails", MODE_PRIVATE).getString("userName", ""));

        // Each id must exist in activity_service; findViewById returns null for a missing one and
        // open would then throw.
        open(R.id.buttonChangePassword, PasswordActivity.class);
        open(R.id.buttonClassSetup, ClassSetupActivity.class);
        open(R.id.buttonAppSetup, AppSettingsSetupActivity.class);
        open(R.id.buttonStaffDesignationSetup, StaffDesignationSetupActivity.class);
        open(R.id.buttonFeeHeadSetup, FeeHeadSetupActivity.class);
        open(R.id.buttonSubjectSetup, SubjectSetupActivity.class);
        open(R.id.buttonClassWiseSubjectSetup, ClassWiseSubjectSetupActivity.class);
        open(R.id.buttonExamSetup, ExamSetupActivity.class);
        open(R.id.buttonRemarksSetup, RemarksSetupActivity.class);
        open(R.id.buttonFinalConfig, FinalConfigSetupActivity.class);
        open(R.id.buttonTheoryORPracticalSetup, TheoryPracticalSetupActivity.class);
        open(R.id.buttonExamScheduleSetup, ExamScheduleSetupActivity.class);
        open(R.id.buttonResultProcessing, ResultProcessManagementActivity.class);
        open(R.id.buttonCertificateIssue, CertificateIssueActivity.class);
        open(R.id.buttonBillGenerate, BillGenerateActivity.class);
        open(R.id.buttonReceiptBill, ReceiptBillManagementActivity.class);
        open(R.id.buttonHomework, HomeworkActivity.class);
        open(R.id.buttonNotice, NoticeActivity.class);
        open(R.id.atten, AttendenceActivity.class);
    }

    /**
     * screen is final so the anonymous listener can capture it, which gives each button its own
     * listener bound to its own class.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An explicit intent: the class alone picks the activity, and no extras are
                // passed.
                startActivity(new Intent(ServiceActivity.this, screen));
            }
        });
    }
}
