/*
 * A plain activity whose whole screen is the item_doctors_list_row layout, with no further logic.
 */
package com.garlenix.seraniti;

import android.app.Activity;
import android.os.Bundle;

public class DoctorsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_doctors_list_row);
    }

}
