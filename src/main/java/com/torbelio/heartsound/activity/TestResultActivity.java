/*
 * Shows the outcome of one heart sound recording: the recording path and task type come from the
 * launching intent, the title is built from the date and time at the end of the path, and the
 * audio can be played with a seek bar and a wave form. Results are stored per recording under keys
 * built from the path's last 18 characters; when any stored value is negative, SoundAnalysis runs
 * through DataProcessTask on a new thread, otherwise the values are shown at once. ResultHandler,
 * ProcessingCallback, TestStateCallback, WaveSeekListener and WaveFormLayoutListener each hold
 * this activity and reach its package-visible fields and methods.
 */
package com.torbelio.heartsound.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.measure.Player;
import com.torbelio.heartsound.measure.PlaybackListener;
import com.torbelio.heartsound.prefs.PreferenceHelper;
import com.torbelio.heartsound.util.AudioWaveReader;
import com.torbelio.heartsound.util.DateUtils;
import com.torbelio.heartsound.util.EndOfStreamListener;
import com.torbelio.heartsound.util.SoundAnalysisParameter;
import com.torbelio.heartsound.views.BpmLineChartView;
import com.torbelio.heartsound.views.TestResultPlayWaveForm;
import com.solvifen.cardiechema.jni.SoundAnalysis;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestResultActivity extends Activity implements View.OnClickListener {
	static String TAG = TestResultActivity.class.getSimpleName();

	private boolean started = false;

	/**
	 * Stored profile age; a negative value shows the age entry layout instead of a fixed age.
	 */
	int userAge;
	/**
	 * The three result values are read from preferences under fileKey plus a suffix; a negative
	 * one sends loadOrAnalyze to a fresh analysis.
	 */
	int userBpm;
	int heartRateIndex;
	int cardiacCycle;

	/**
	 * Recording path from the "filePath" extra; when null, playback, wave form, the title date and
	 * result loading are all skipped.
	 */
	String filePath;
	/**
	 * Last 18 characters of filePath, used as the prefix of this recording's preference keys.
	 */
	String fileKey;
	/**
	 * Must not be null, since bindViews calls equals on it; retest and the detail screens pass it
	 * on.
	 */
	private String taskType;

	private TextView testResultText;
	private TextView titleText;
	private TextView cardiacCycleValueText;
	private TextView cardiacIndexValueText;

	private LinearLayout retestLayout;
	private LinearLayout openMentalityLayout;
	private LinearLayout cardiacIndexLayout;
	private LinearLayout cardiacCycleLayout;
	private RelativeLayout topRlBtnLayout;
	RelativeLayout testLayout;
	private SeekBar playSeekBar;
	EditText userAgeEdit;
	private ImageView topLeftImage;
	private ImageButton playStateButton;

	boolean firstTest;

	TestResultPlayWaveForm waveForm;
	BpmLineChartView bpmLineChart;

	Player playbackController;
	AudioWaveReader waveReader;

	PreferenceHelper preferences;
	SoundAnalysis soundAnalysis;
	SoundAnalysisParameter soundAnalysisParameter;

	/**
	 * Each callback object below is built at field initialization with this activity, before
	 * onCreate runs.
	 */
	public Handler handler = new ResultHandler(this);

	EndOfStreamListener analysisListener = new ProcessingCallback(this);

	PlaybackListener playbackListener = new TestStateCallback(this);

	SeekBar.OnSeekBarChangeListener seekBarListener = new WaveSeekListener(this);

	/**
	 * Wires the click listeners, then loads the stored age: zero or more is shown read-only with
	 * the age entry layout hidden, while a negative age shows the layout and an editable field
	 * with a hint. Needs bindViews first, since every view used here comes from it.
	 */
	private void initUserData() {
		playStateButton.setOnClickListener(this);
		topRlBtnLayout.setOnClickListener(this);
		cardiacIndexLayout.setOnClickListener(this);
		cardiacCycleLayout.setOnClickListener(this);
		retestLayout.setOnClickListener(this);
		openMentalityLayout.setOnClickListener(this);
		preferences = PreferenceHelper.getInstance(this);
		userAge = preferences.getInt("userAge");
		firstTest = preferences.getBoolean("isFirstTest", false);
		if (userAge >= 0) {
			testLayout.setVisibility(View.INVISIBLE);
			userAgeEdit.setCursorVisible(false);
			userAgeEdit.setText(userAge + "");
			userAgeEdit.setEnabled(false);
		} else {
			testLayout.setVisibility(View.VISIBLE);
			userAgeEdit.setEnabled(true);
			userAgeEdit.setCursorVisible(false);
			userAgeEdit.setHint("点此添加");
			userAgeEdit.setOnClickListener(this);
		}
		// The editor listener is attached in both branches, even when the field is disabled
		// because an age exists.
		userAgeEdit.setOnEditorActionListener(new AgeInputListener(this));

		// Seeking is only wired when there is a recording to seek in.
		if (filePath != null) {
			playSeekBar.setOnSeekBarChangeListener(seekBarListener);
		}
	}

	/**
	 * Looks up the layout's views, then picks the bottom action: any task type other than the
	 * first-test label shows retest, while the first test shows the continue layout. The hidden
	 * layout is also disabled.
	 */
	private void bindViews() {
		topLeftImage = (ImageView) findViewById(R.id.top_left_bt);
		titleText = (TextView) findViewById(R.id.title_ecenter_tv);
		waveForm = (TestResultPlayWaveForm) findViewById(R.id.play_wave_form);
		playStateButton = (ImageButton) findViewById(R.id.play_state_bt);
		playSeekBar = (SeekBar) findViewById(R.id.play_state_seekbar);
		bpmLineChart = (BpmLineChartView) findViewById(R.id.bpm_line_chart_view);
		cardiacIndexLayout = (LinearLayout) findViewById(R.id.cardiac_index_layout);
		cardiacCycleLayout = (LinearLayout) findViewById(R.id.cardiac_cycle_layout);
		openMentalityLayout = (LinearLayout) findViewById(R.id.open_mentality_layout);
		retestLayout = (LinearLayout) findViewById(R.id.retest_layout);
		userAgeEdit = (EditText) findViewById(R.id.user_info_ed_age);

		cardiacIndexValueText = (TextView) findViewById(R.id.cardiac_index_value_bt);
		cardiacCycleValueText = (TextView) findViewById(R.id.cardiac_cycle_value_bt);
		topRlBtnLayout = (RelativeLayout) findViewById(R.id.top_rl_btn);
		testResultText = (TextView) findViewById(R.id.test_result_tv);
		testLayout = (RelativeLayout) findViewById(R.id.test_rlout);
		preferences = PreferenceHelper.getInstance(this);
		firstTest = preferences.getBoolean("isFirstTest", false);
		if (!taskType.equals("首次测试")) {
			retestLayout.setVisibility(View.VISIBLE);
			retestLayout.setEnabled(true);
			openMentalityLayout.setVisibility(View.INVISIBLE);
			openMentalityLayout.setEnabled(false);
		} else {
			openMentalityLayout.setVisibility(View.VISIBLE);
			openMentalityLayout.setEnabled(true);
			retestLayout.setVisibility(View.INVISIBLE);
			retestLayout.setEnabled(false);
		}
	}

	/**
	 * setupChart runs before loadOrAnalyze because it resets the chart marker to (0, 0); run
	 * after, it would overwrite a value that showResult has just set on the stored-result path.
	 */
	private void setupContent() {
		setupChart();
		setupTitle();
		setupPlayback();
		setupWaveForm();
		loadOrAnalyze();
	}

	/**
	 * Either shows stored results or starts analysis; nothing happens without a path.
	 */
	private void loadOrAnalyze() {
		Log.d(TAG, "filePath:" + filePath);
		if (null != filePath) {
			// filePath must be at least 18 characters long or substring throws; this is the same
			// tail setupTitle reads the date and time from.
			fileKey = filePath.substring(filePath.length() - 18,
					filePath.length());
			userBpm = preferences.getInt(fileKey + "userBpm");
			heartRateIndex = preferences.getInt(fileKey
					+ "userHeartRateIndex");
			cardiacCycle = preferences.getInt(fileKey
					+ "userCardiacCycle");
			// Any negative value among the three sends the recording to analysis, even when the
			// other two are stored; SoundAnalysis is initialised with 8000 and 500 before
			// DataProcessTask starts.
			if (heartRateIndex < 0 || cardiacCycle < 0 || userBpm < 0) {
				// data not stored, do analysis
				soundAnalysis = new SoundAnalysis();
				soundAnalysis.init(8000, 500);
				soundAnalysisParameter = new SoundAnalysisParameter();
				new Thread(new DataProcessTask(this)).start();
			} else {
				// Age -1 becomes 0 only on this path, before showResult hands userAge to the
				// chart.
				if (userAge == -1) {
					userAge = 0;
				}
				showResult();
			}
		}
	}

	/**
	 * Slices the 18-character path tail: characters 0 to 7 are a yyyyMMdd date, 8 and 9 the hour,
	 * 10 and 11 the minute, and the last six are not read. For a tail yyyyMMddHHmm plus six
	 * characters, a daysBetween result of 0 gives "今天 HH:mm", 1 gives "昨天 HH:mm", and any other
	 * gives "yyyy-MM-dd HH:mm". The back image is shown even without a path.
	 */
	private void setupTitle() {
		if (null != filePath) {
			String date = filePath.substring(filePath.length() - 18,
					filePath.length() - 10);

			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			String today = formatter.format(new Date().getTime());
			// 测试日期如果是今天显示：“今天”，如果是昨天显示”昨天“，否则显示具体日期
			long days = DateUtils.daysBetween(today, date);
			String day = "";
			if (days == 0) {
				day = "今天";
			} else if (days == 1) {
				day = "昨天";
			} else {
				day = date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
						+ date.substring(6, 8);
			}
			day += " " + filePath.substring(filePath.length() - 10, filePath.length() - 8)
					+ ":" + filePath.substring(filePath.length() - 8, filePath.length() - 6);

			titleText.setText(day);
		}
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setBackgroundResource(R.drawable.top_title_back_key);
	}

	/**
	 * Configures the bpm-by-age chart: ten x labels and eleven y labels from resources, empty axis
	 * titles in the x-axis colour, and reference lines. xPoint has ten ages and each y array ten
	 * bpm values; at every age the first pair's upper value exceeds the lower, the second pair
	 * lies inside the first, and the third line lies inside the second pair.
	 */
	private void setupChart() {
		if (null != bpmLineChart) {
			// setup x-axis
			String[] xItems = new String[] {
					getResources().getString(R.string.test_result_x_age_0),
					getResources().getString(R.string.test_result_x_age_10),
					getResources().getString(R.string.test_result_x_age_20),
					getResources().getString(R.string.test_result_x_age_30),
					getResources().getString(R.string.test_result_x_age_40),
					getResources().getString(R.string.test_result_x_age_50),
					getResources().getString(R.string.test_result_x_age_60),
					getResources().getString(R.string.test_result_x_age_70),
					getResources().getString(R.string.test_result_x_age_80),
					getResources().getString(R.string.test_result_x_age) };
			// setup y-axis
			String[] yItems = new String[] {
					getResources().getString(R.string.test_result_y_bpm_40),
					getResources().getString(R.string.test_result_y_bpm_50),
					getResources().getString(R.string.test_result_y_bpm_60),
					getResources().getString(R.string.test_result_y_bpm_70),
					getResources().getString(R.string.test_result_y_bpm_80),
					getResources().getString(R.string.test_result_y_bpm_90),
					getResources().getString(R.string.test_result_y_bpm_100),
					getResources().getString(R.string.test_result_y_bpm_110),
					getResources().getString(R.string.test_result_y_bpm_120),
					getResources().getString(R.string.test_result_y_bpm_130),
					getResources().getString(R.string.test_result_y_bpm) };
			bpmLineChart.setXYItem(xItems, yItems);
			// setup title color
			int[] titleColor = new int[] {
					getResources().getColor(
							R.color.test_result_line_chart_x_axis_color),
					getResources().getColor(
							R.color.test_result_line_chart_x_axis_color) };
			bpmLineChart.setTitleColor(titleColor);
			// setup title content
			String[] titlesChart = new String[] { "", "" };
			bpmLineChart.setXYTitle(titlesChart);
			// step up test line
			double[] xPoint = new double[] { 0.5, 15, 25, 35, 45, 55, 65, 75,
					85, 90 };
			double[] yFirstPoint1 = new double[] { 140, 99, 98, 94, 95, 90, 93,
					89, 80, 78 };
			double[] yFirstPoint2 = new double[] { 102, 59, 58, 58, 59, 55, 57,
					55, 50, 48 };
			double[] ySecondPoint1 = new double[] { 135, 88, 83, 82, 80, 76,
					78, 79, 73, 72 };
			double[] ySecondPoint2 = new double[] { 118, 69, 68, 67, 68, 64,
					66, 65, 62, 60 };
			double[] yThridPoint = new double[] { 126, 79, 76, 73, 72, 68, 69,
					70, 67, 65 };
			bpmLineChart.xPoints(xPoint);
			bpmLineChart.yFirstPoints(yFirstPoint1, yFirstPoint2);
			bpmLineChart.ySecondPoints(ySecondPoint1, ySecondPoint2);
			bpmLineChart.yThirdPoints(yThridPoint);
			// The user marker starts at (0, 0) until showResult sets the measured bpm and age.
			bpmLineChart.setBpmAgeValue(0, 0);
		}
	}

	/**
	 * A player is created only for a recording; every playback method checks for null, so without
	 * a path the play button does nothing.
	 */
	private void setupPlayback() {
		if (filePath != null) {
			playbackController = new Player();
			playbackController.setListener(playbackListener);
			playbackController.setSeekBar(playSeekBar);
		}
	}

	/**
	 * Player.state is static and shared by every Player. Each state names what the next press
	 * does: START starts, PAUSE pauses and RESUME resumes.
	 */
	final void togglePlayback() {
		switch (Player.state) {
		case START:
			startPlayback();
			break;
		case PAUSE:
			pausePlayback();
			break;
		case RESUME:
			resumePlayback();
			break;
		default:
			break;
		}
	}

	/**
	 * The play_start image is set while audio plays (start and resume), and play_stop when paused
	 * or stopped.
	 */
	private void startPlayback() {
		if (playbackController != null) {
			playStateButton.setBackgroundResource(R.drawable.test_result_play_start);
			playbackController.play(filePath);
		}
	}

	private void pausePlayback() {
		if (playbackController != null) {
			playStateButton.setBackgroundResource(R.drawable.test_result_play_stop);
			playbackController.pause();
		}
	}

	final void resumePlayback() {
		if (playbackController != null) {
			playStateButton.setBackgroundResource(R.drawable.test_result_play_start);
			playbackController.resume();
		}
	}

	/**
	 * Stops the player, rewinds the seek bar to zero and releases the wave reader; each step is
	 * guarded, so it also runs when no recording was loaded, as from onDestroy.
	 */
	final void stopPlayback() {
		if (playbackController != null) {
			playStateButton.setBackgroundResource(R.drawable.test_result_play_stop);
			playbackController.stop();
		}

		if (playSeekBar != null) {
			playSeekBar.setProgress(0);
		}

		if (waveReader != null) {
			waveReader.release();
		}
	}

	/**
	 * Creates the wave reader and registers WaveFormLayoutListener on the view tree observer,
	 * whose callback runs on a global layout pass, after the view has been measured.
	 */
	private void setupWaveForm() {
		// The waveReader null check keeps a second call from making another reader and listener.
		if (filePath != null && waveReader == null) {
			waveReader = new AudioWaveReader();
			waveForm.getViewTreeObserver().addOnGlobalLayoutListener(
					new WaveFormLayoutListener(this));
		}
	}

	/**
	 * Index and cycle are always shown, even when zero, but the bpm text is replaced only for a
	 * positive bpm, so zero leaves the layout's text. The chart marker receives bpm and age as
	 * they stand.
	 */
	final void showResult() {
		cardiacIndexValueText.setText(heartRateIndex + "");
		cardiacCycleValueText.setText(cardiacCycle + "");
		if (userBpm > 0) {
			testResultText.setText(userBpm + "");
		}
		bpmLineChart.setBpmAgeValue(userBpm, userAge);
	}

	/**
	 * Sets the seek bar range to the wave reader's total length truncated to int; does nothing
	 * until both exist.
	 */
	final void updateSeekBarMax() {
		if (playSeekBar != null && waveReader != null) {
			playSeekBar.setMax((int) waveReader.getTotalLength());
		}
	}

	/**
	 * Passes the reader's peak array to the wave form view; the two logs only report which of the
	 * two objects exist.
	 */
	final void updateWaveForm() {
		Log.e(TAG, "----upDataWaveForm1------------" + (waveReader != null)
				+ "--------" + (waveForm != null));
		if (waveReader != null && waveForm != null) {
			short[] peaks = waveReader.getPeaks();
			waveForm.setWaveFormData(peaks);
			Log.e(TAG,
					"----upDataWaveForm1------------" + (waveReader != null)
							+ "--------" + (waveForm == null?false:true));
		}
	}

	/**
	 * Extras are read first because bindViews uses taskType; bindViews comes before initUserData
	 * and setupContent because both use its views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_test_result);
		filePath = getIntent().getStringExtra("filePath");
		taskType = getIntent().getStringExtra("taskType");
		Log.d(this.toString(), "taskType:" + taskType);
		bindViews();
		initUserData();
		setupContent();
	}

	/**
	 * Stops audio and releases the wave reader when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlayback();
		Log.e(TAG, "----onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only the first back key-down (repeat count 0) opens the home page and finishes this screen,
	 * instead of returning to the previous activity; the event still passes on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Retest starts a new test with the same task type and closes this screen; continue clears
	 * isAnalysis and goes home; the index and cycle rows open detail screens with the current
	 * value while this screen stays on the stack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retest_layout:
			Intent intent = new Intent(this, HeartRateTestActivity.class);
			intent.putExtra("taskType", taskType);
			startActivity(intent);
			finish();
			break;
		case R.id.open_mentality_layout:
			preferences = PreferenceHelper.getInstance(this);
			preferences.putBoolean("isAnalysis", false);
			intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.play_state_bt:
			togglePlayback();
			break;
		// Tapping the age field only shows its cursor; the typed age goes to AgeInputListener.
		case R.id.user_info_ed_age:
			userAgeEdit.setCursorVisible(true);
			break;
		case R.id.cardiac_index_layout:
			intent = new Intent(this, CardiacIndexActivity.class);
			intent.putExtra("taskType", taskType);
			intent.putExtra("userHeartRateIndex", heartRateIndex);
			startActivity(intent);
			break;
		case R.id.cardiac_cycle_layout:
			intent = new Intent(this, CardiacCycleActivity.class);
			intent.putExtra("taskType", taskType);
			intent.putExtra("userCardiacCycle", cardiacCycle);
			startActivity(intent);
			break;
		case R.id.top_rl_btn:
			intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

}
