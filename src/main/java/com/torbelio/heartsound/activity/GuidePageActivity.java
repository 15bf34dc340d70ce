/*
 * Guide screen with two choices: skip straight to the home page, or open the instructions page to
 * begin a test.
 */
package com.torbelio.heartsound.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.prefs.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GuidePageActivity extends AppCompatActivity implements View.OnClickListener {

    private Button startButton;
    private TextView skipView;

    private void bindViews() {
        skipView = (TextView) findViewById(R.id.guide_btn_skip);
        startButton = (Button) findViewById(R.id.guide_btn_start_test);
    }

    private void bindListeners() {
        skipView.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        Intent intent;
        PreferenceHelper prefs;
        switch (view.getId()) {
            case R.id.guide_btn_skip:
                prefs = PreferenceHelper.getInstance(this);
                // Only the first skip records state: it sets "isFirstTest" and stores the day
                // under "firstTime" as a yyyyMMdd string. Later skips keep that first date.
                if(!prefs.getBoolean("isFirstTest", false) ) {
                    prefs.putBoolean("isFirstTest", true);
                    String currentTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    prefs.putString("firstTime", currentTime);
                }
                intent = new Intent(this, HomePageActivity.class);
                startActivity(intent);
                // The guide is closed, so pressing back from home does not return here.
                finish();
                break;
            case R.id.guide_btn_start_test:
                // Not finished here, so pressing back on the instructions page returns to this
                // guide.
                intent = new Intent(this,InstructionsPageActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);

        // bindListeners relies on the views that bindViews has just looked up.
        bindViews();
        bindListeners();
    }
}
