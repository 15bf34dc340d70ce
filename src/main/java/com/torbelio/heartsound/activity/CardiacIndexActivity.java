/*
 * Shows one cardiac-index result with the same flow as the cardiac-cycle page: the task type and
 * value come from the launching Intent, views are bound and filled, then clicks are wired. Here
 * the value comes from "userHeartRateIndex" and is drawn only when it is at least 20, so -1 from a
 * missing extra leaves the button and bar at their defaults. For "首次测试" the home-page action is
 * active; otherwise the retest action is, and it hands the task type to the test screen.
 */
package com.torbelio.heartsound.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.prefs.PreferenceHelper;
import com.torbelio.heartsound.views.ThreeSectionProgressView;
import com.torbelio.heartsound.views.WordTextView;

public class CardiacIndexActivity extends Activity implements View.OnClickListener{

	private TextView titleView;
	private ImageView backButton;
	private ThreeSectionProgressView progressView;
	private WordTextView resultView;
	private Button valueButton;



	private String taskType;
	/**
	 * -1 when the launching Intent has no "userHeartRateIndex".
	 */
	private int heartRateIndex;
	private RelativeLayout topButtonLayout;
	private LinearLayout mentalityLayout;
	private LinearLayout retestLayout;


	private void bindViews() {
		mentalityLayout = (LinearLayout) findViewById(R.id.open_mentality_layout);
		retestLayout = (LinearLayout) findViewById(R.id.retest_layout);

		backButton = (ImageView) findViewById(R.id.top_left_bt);
		titleView = (TextView) findViewById(R.id.title_ecenter_tv);
		resultView = (WordTextView) findViewById(R.id.analysis_result_tv);
		progressView = (ThreeSectionProgressView) findViewById(R.id.custom_progress_view);
		valueButton = (Button) findViewById(R.id.cardiac_index_value_bt);
		topButtonLayout = (RelativeLayout) findViewById(R.id.top_rl_btn);


		// The cut-off 20 is the second scale value, not the lowest (0). For example, 15 leaves the
		// button text unchanged, while 45 shows "45".
		if(heartRateIndex >= 20) {
			valueButton.setText(""+heartRateIndex);
		}

		// Exactly one action layout is visible and enabled; the other is hidden but keeps its
		// space.
		if(!taskType.equals("首次测试")) {
			retestLayout.setVisibility(View.VISIBLE);
			retestLayout.setEnabled(true);
			mentalityLayout.setVisibility(View.INVISIBLE);
			mentalityLayout.setEnabled(false);
		}
		else {
			mentalityLayout.setVisibility(View.VISIBLE);
			mentalityLayout.setEnabled(true);
			retestLayout.setVisibility(View.INVISIBLE);
			retestLayout.setEnabled(false);
		}
	}

	// 顶部标题、进度条和结果文字UI初始化
	private void setupViews() {
		setupTitle();
		setupProgress();
		setupResultText();
	}

	// 绑定监听
	private void bindListeners(){
		topButtonLayout.setOnClickListener(this);
		retestLayout.setOnClickListener(this);
		mentalityLayout.setOnClickListener(this);
	}

	private void setupResultText(){
		String resultText = getResources().getString(R.string.cardiac_index_analysis_result);
		resultView.setMyText(resultText);
		resultView.setTextSize(15);
		resultView.setTextColor(getResources().getColor(R.color.cardiac_index_analysis_esult_color));
		resultView.invalidate();
	}

	// 设置进度条的刻度值和进度
	private void setupProgress() {
		// Four ascending scale values; the index is handed to the view as is, with no scaling.
		double[] scaleValue = new double[]{0,20,120,600};
		progressView.setScaleValue(scaleValue);

		// Same cut-off as the button, so the bar and the button text are either both set or both
		// left alone.
		if(heartRateIndex >= 20) {
			progressView.setProgressValue(heartRateIndex);
		}
		progressView.invalidate();
	}

	// 设置顶部标题
	private void setupTitle() {
		titleView.setText(getResources().getString(R.string.cardiac_index));
		backButton.setVisibility(View.VISIBLE);
		backButton.setImageResource(R.drawable.top_title_back_key);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.top_rl_btn:
				finish();
				break;
			case R.id.open_mentality_layout:
				// Resets "isAnalysis" to false before going home and closing this page.
				PreferenceHelper.getInstance(this).putBoolean("isAnalysis",false);
				Intent intent = new Intent(this, HomePageActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.retest_layout:
				intent = new Intent(this, HeartRateTestActivity.class);
				// The retest keeps the task type this page was opened with.
				intent.putExtra("taskType",this.taskType);
				startActivity(intent);
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_cardiac_index);
		taskType = getIntent().getStringExtra("taskType");
		heartRateIndex = getIntent().getIntExtra("userHeartRateIndex",-1);

		// bindViews uses the fields read above, and bindListeners needs the views that bindViews
		// finds, so this order must hold.
		bindViews();
		setupViews();
		bindListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
