/*
 * Splash screen that picks the next screen: once a first test is recorded it opens the home page,
 * otherwise the guide page, and then it finishes. Navigation starts either through
 * WelcomeSplashTask on a new thread or by posting this activity's run after 1250 ms.
 */
package com.torbelio.heartsound.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.prefs.PreferenceHelper;
import com.torbelio.heartsound.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WelcomeActivity extends AppCompatActivity implements Runnable {

	boolean firstTest;
	private String currentDate;
	private String insistEndTime;

	Handler handler = new WelcomeHandler(this);
	private TextView versionText;

	private void startNavigationThread() {
		new Thread(new WelcomeSplashTask(this)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		versionText = (TextView) findViewById(R.id.version);

		PreferenceHelper preferences = PreferenceHelper.getInstance(this);
		firstTest = preferences.getBoolean("isFirstTest", false);
		// 获取当前日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		currentDate = formatter.format(new Date()
				.getTime());
		insistEndTime = preferences.getString("insistEndTime");
		// The delayed path is taken only when a first test is recorded, insistEndTime is not empty
		// and daysBetween returns 1 or less; every other case starts WelcomeSplashTask.
		long days = DateUtils.daysBetween(currentDate, insistEndTime);
		if (firstTest) {
			if (!insistEndTime.equals("")) {
				if (days > 1) {
					startNavigationThread();
				} else {
					// Posting this activity as the Runnable makes run execute on the main thread.
					new Handler().postDelayed(WelcomeActivity.this, 1250);
				}
			} else {
				startNavigationThread();
			}
		} else {
			startNavigationThread();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * firstTest chooses between home and guide page; finish removes the splash from the back
	 * stack.
	 */
	@Override
	public void run() {
		if (firstTest) {
			startActivity(new Intent(this, HomePageActivity.class));
		} else {
			startActivity(new Intent(this, GuidePageActivity.class));
		}
		finish();
	}

}
