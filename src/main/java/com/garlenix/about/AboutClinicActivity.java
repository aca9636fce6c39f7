/*
 * Shows the about-clinic screen by inflating a fixed layout; it loads no data and handles no
 * input.
 */
package com.garlenix.about;

import android.app.Activity;
import android.os.Bundle;

import com.garlenix.seraniti.R;

public class AboutClinicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_clinic);
    }
}
