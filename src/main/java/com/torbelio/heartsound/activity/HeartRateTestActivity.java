/*
 * Runs one heart-rate recording. onCreate reads the task type, binds views and prepares two pulse
 * animations. It then creates an AnalysisSession that draws to the wave view and reports through a
 * handler, registers a receiver for call, system-dialog and headset broadcasts, and starts
 * recording. Back presses and the back area open a quit dialog instead of closing at once. On
 * destroy the receiver is unregistered, and while saveEndTime is true the test date is saved as
 * "insistEndTime".
 */
package com.torbelio.heartsound.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.app.AppConfig;
import com.torbelio.heartsound.measure.AnalysisSession;
import com.torbelio.heartsound.prefs.PreferenceHelper;
import com.torbelio.heartsound.views.AlertDialog;
import com.torbelio.heartsound.views.WaveView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HeartRateTestActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView heartImage;
    private TextView tipsView;
    TextView analysisView, stopwatchView;
    ScaleAnimation pulseAnimationFirst, pulseAnimationSecond;
    private RelativeLayout backLayout;
    private WaveView waveView;
    private TextView nameView;
    /**
     * Holds the incoming task type; initMeasurer may replace it before the session is created.
     */
    String taskType;

    boolean testCompleted;
    private PreferenceHelper prefs;

    //心率测量会话
    AnalysisSession heartRateMeasurer;

    //--------------接受消息并进行相关处理------------
    private Handler handler = new HeartRateTestHandler(this);
    private BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver(this);

    /**
     * A yyyyMMdd string set in initMeasurer. It names the day's folder under AppConfig.audioDir
     * and is stored on destroy.
     */
    private String testDate;   //测试的开始日期

    Boolean saveEndTime = true; //退出时是否保存结束日期

    private void bindViews() {
        heartImage = (ImageView) findViewById(R.id.test_heart_img);
        stopwatchView = (TextView) findViewById(R.id.test_stopwatch);
        tipsView = (TextView) findViewById(R.id.test_tips);
        waveView = (WaveView) findViewById(R.id.test_re_wave_view);
        analysisView = (TextView) findViewById(R.id.test_heart_rate_analysis);
        backLayout = (RelativeLayout) findViewById(R.id.test_rl_back);
        nameView = (TextView)findViewById(R.id.test_tv_name);
        // Shows the type as received, because this runs before initMeasurer can rewrite it.
        nameView.setText(taskType);
    }

    // 设置动画
    private void setupAnimations(){
        // Both animations shrink the heart image from 1.1x to 0.5x about its centre over 1500 ms.
        pulseAnimationFirst = new ScaleAnimation(1.1f, 0.5f, 1.1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimationFirst.setDuration(1500);

        pulseAnimationSecond = new ScaleAnimation(1.1f, 0.5f, 1.1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimationSecond.setDuration(1500);

        setAnimationListeners();
        // Clicks on the back area are handled in onClick, which opens the quit dialog.
        backLayout.setOnClickListener(this);
    }

    // 初始化测量
    private void initMeasurer() {
        prefs = PreferenceHelper.getInstance(this);
        // When "isFirstTest" is set, a "首次测试" request is measured as "静息心率测试". For example, a
        // screen opened with "首次测试" shows that name, but the session gets the other type.
        if(prefs.getBoolean("isFirstTest",false)) {
            if(taskType.equals("首次测试")) {
                taskType = "静息心率测试";
            }
        }

        heartRateMeasurer = new AnalysisSession(this, handler, taskType);
        heartRateMeasurer.setWaveView(waveView);
        // A failure to open is only printed; onCreate still goes on to startRecording.
        try {
            heartRateMeasurer.openRecording();
            Log.e("heartRate","---------------setResources");
        }catch (Exception e){
            e.printStackTrace();
        }

        //开始保存文件、数据的日期，同时作为数据文件夹名
        String currentTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Taken once, when the measurer is created, so a test that runs past midnight keeps its
        // start day.
        testDate = currentTime;
    }

    // 注册广播接收者对象并指定接收的消息
    private void registerCallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(phoneStateReceiver, filter);
    }

    // 开始测量
    private void startMeasuring() {
        try {
            heartRateMeasurer.startRecording();
        } catch (Exception e) {
            // 什么都不做，这里必须将异常捕获
        }
    }

    private void setAnimationListeners()
    {
        // The first animation gets a blink listener and the second a fade listener; this class
        // itself starts only the first, in onResume.
        pulseAnimationFirst.setAnimationListener(new BlinkAnimationListener(this));
        pulseAnimationSecond.setAnimationListener(new FadeAnimationListener(this));
    }

    // 显示退出弹窗信息
    private void showQuitDialog() {
        new AlertDialog(this).builder()
                .setMsg(getString(R.string.back_hint))
                .setNegativeButton(getString(R.string.quit_back), new StopTestClickListener(this))
                .setPositiveButton(getString(R.string.back_test), new EmptyClickListener(this))
                .show();
    }

    final void deleteRecordFiles() {
        String path = heartRateMeasurer.getFilePath();
        // When there is no recorded file path, nothing is deleted.
        if (path != null) {
            (new File(path)).delete();
            File file = new File(AppConfig.audioDir + testDate);
            // The date folder is removed only once its last file is gone.
            if(file.listFiles().length == 0) { //条件：空文件夹
                file.delete();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_test);
        taskType = getIntent().getStringExtra("taskType");
        Log.d(toString(),"taskType:" + taskType);


        // Order matters: views before animations, which also wire the back area; the measurer
        // before recording; taskType before bindViews.
        bindViews();
        setupAnimations();
        initMeasurer();
        registerCallReceiver();
        startMeasuring();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.test_rl_back:
                showQuitDialog();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showQuitDialog();
            // Returning true consumes the back key, so the activity stays open until a dialog
            // choice is made.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted on each resume; onStop cancels and clears it.
        heartImage.startAnimation(pulseAnimationFirst);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pulseAnimationFirst.cancel();
        pulseAnimationSecond.cancel();
        heartImage.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pulseAnimationFirst.cancel();
        pulseAnimationSecond.cancel();
        heartImage.clearAnimation();
        unregisterReceiver(phoneStateReceiver);
        Log.d("onDestroy", ": onDestroy");

        // Written under "insistEndTime" only while saveEndTime is true, which is its initial
        // value.
        if (saveEndTime) {
            prefs = PreferenceHelper.getInstance(this);
            prefs.putString("insistEndTime", testDate);
        }
    }

}
