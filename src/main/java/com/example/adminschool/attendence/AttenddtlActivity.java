/*
 * Shows the attendance detail layout in onCreate and adds no other behaviour.
 */
package com.example.adminschool.attendence;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.R;

public class AttenddtlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attenddtl);
    }
}
