/*
 * Shows the activity_practice_news layout and nothing more; the News grid opens it for function id
 * '15'.
 */
package com.garlenix.seraniti;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PracticeNewsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_news);
    }
}
