/*
 * Shows the check-internet layout as a screen of its own, with no behaviour beyond inflating it.
 */
package com.garvario.marine_e_learning;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Check_Internet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_internet);
    }
}
