/*
 * Runs the home screen: a pager of day pages, each built from a per-day folder under the audio
 * directory, and a list of test records for the selected day. On creation, initData compares today
 * with the stored insistEndTime and, depending on the gap, builds a single page for today or loads
 * the day folders. fragments and pagePaths are filled in step, so a page position also indexes
 * that page's folder path. Selecting a page, by swipe or by the prev and next buttons, clears
 * recordList and starts a loader thread for that page's path; listRecords turns one folder's files
 * into rows, with placeholders for tests still owed today. Back must be pressed twice within 2000
 * ms to leave, and onResume rebuilds everything when the isAnalysis preference is set.
 */
package com.torbelio.heartsound.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.adapter.RecordInfoAdapter;
import com.torbelio.heartsound.app.AppConfig;
import com.torbelio.heartsound.entity.DaysInfo;
import com.torbelio.heartsound.fragment.DailyInformationFragment;
import com.torbelio.heartsound.prefs.PreferenceHelper;
import com.torbelio.heartsound.util.DateUtils;
import com.torbelio.heartsound.util.FileUtils;
import com.torbelio.heartsound.util.ToastUtils;
import com.torbelio.heartsound.views.SimpleViewPager;
import com.torbelio.heartsound.views.ViewPagerScroller;
import com.torbelio.heartsound.views.ZoomOutPageTransformer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Pager pages in display order, oldest day first; the pager adapter is built on this list.
	 */
	ArrayList fragments;
	/**
	 * Index of the shown page; onPageSelected and the prev/next buttons keep it in step with the
	 * pager, within 0..fragments.size()-1.
	 */
	private int currentPage;
	private ImageView lastBtn;
	private ImageView nextBtn;
	private ImageView userInfoBtn;
	private TextView promptText;
	private TextView entryText;
	private ImageView iconImage;
	/**
	 * Today's date as yyyyMMdd, the same form as the day folder names, so AppConfig.audioDir +
	 * today names today's folder.
	 */
	String today;
	/**
	 * Value of the insistEndTime preference, or empty when none is stored; compared with today to
	 * choose how the pages are built.
	 */
	private String lastInsistEndTime;
	private RecordInfoAdapter recordAdapter;
	private ListView recordListView;
	private SimpleViewPager viewPager;
	private PageFragmentAdapter pagerAdapter;
	private LinearLayout promptLayout;
	List recordList = null;
	/**
	 * Armed by the first back press and read by the second.
	 */
	Boolean exitPressed = false;
	private Timer exitTimer = new Timer();
	/**
	 * Folder path for each page, by page position; onPageSelected reads it with the pager's
	 * position.
	 */
	ArrayList pagePaths = null;
	private PreferenceHelper preferences;
	private static String TAG = HomePageActivity.class.getSimpleName();
	Handler handler = new HomePageHandler(this);

	/**
	 * Builds one page per day directory, numbered 1..n in name (yyyyMMdd) order, oldest first. A
	 * page and its path are added together, so the two lists stay aligned.
	 */
	ArrayList loadFragments(File dirFile) {
		File[] files = dirFile.listFiles();
		// A missing or unreadable folder gives a null listing; either way today gets a page titled
		// "0" that points at today's folder.
		if (files == null || files.length == 0) {
			DaysInfo info = new DaysInfo();
			info.setTitle("0");
			info.setDate(today);
			info.setProgress(0);
			DailyInformationFragment fragment = DailyInformationFragment.newInstance(info);
			fragments.add(fragment);
			pagePaths.add(AppConfig.audioDir + today);
			// A listing that failed counts as an empty folder.
			files = new File[0];
		}
		// Sorting by path puts the yyyyMMdd folder names in date order.
		Arrays.sort(files);

		for (int i = 0; i < files.length; i++) {
			DaysInfo info = new DaysInfo();
			System.out.println(files[i].getAbsolutePath());
			String name = files[i].getName();
			// The title is the 1-based position in the sorted listing, so an entry that yields no
			// page still uses up a number.
			info.setTitle((i + 1) + "");
			info.setDate(name);
			Boolean isCheckA = false;
			Boolean isCheckM = false;
			Boolean isCheckP = false;
			File[] typeFiles = files[i].listFiles();
			// Only entries that list as directories get a page and a path; a plain file or an
			// unreadable folder is passed over.
			if (typeFiles != null) {
				for (int j = 0; j < typeFiles.length; j++) {
					preferences = PreferenceHelper.getInstance(this);
					// A file with no value stored under its name in the preferences has no
					// recorded result and adds no progress.
					if (preferences.getString(typeFiles[j].getName()).equals(""))
						continue;
					// Characters 12–13 of the file name hold the test type code. Codes 02, 03 and
					// 04 each count once, 33 points apiece, however many files share a code; other
					// codes add nothing. Example: two "02" files and one "03" file give 66.
					String typeName = typeFiles[j].getName().substring(12, 14);
					Log.e("HomePageActivity", "----------" + typeName);
					if (typeName.equals("02")) {
						if (!isCheckA) {
							info.setProgress(info.getProgress() + 33);
							isCheckA = true;
						}
					} else if (typeName.equals("03")) {
						if (!isCheckM) {
							info.setProgress(info.getProgress() + 33);
							isCheckM = true;
						}
					} else if (typeName.equals("04")) {
						if (!isCheckP) {
							info.setProgress(info.getProgress() + 33);
							isCheckP = true;
						}
					}
					// all three tests done: show as complete
					if (info.getProgress() == 99) {
						info.setProgress(100);
						break;
					}
				}
				Log.e(TAG, "progress:" + info.getProgress());
				DailyInformationFragment fragment = DailyInformationFragment.newInstance(info);
				fragments.add(fragment);
				this.pagePaths.add(files[i].getPath());
			}
		}
		// If the last end time was one day away, an empty page for today is added after the
		// existing days. For example, 5 day directories give today the number "6". An empty
		// folder already has its page for today.
		long differDays = DateUtils.daysBetween(today, lastInsistEndTime);
		if (differDays == 1L && files.length != 0) {
			long pageNum = files.length + 1;
			DaysInfo info = new DaysInfo();
			info.setTitle(pageNum + "");
			info.setDate(today);
			info.setProgress(0);
			DailyInformationFragment fragment = DailyInformationFragment.newInstance(info);
			fragments.add(fragment);
			this.pagePaths.add(AppConfig.audioDir + today);
		}
		Log.e(TAG, "fragmentList:" + fragments.size());
		return fragments;
	}

	private void initViews() {
		viewPager = ((SimpleViewPager) findViewById(R.id.home_viewpager));
		lastBtn = ((ImageView) findViewById(R.id.home_page_last_btn));
		nextBtn = ((ImageView) findViewById(R.id.home_page_next_btn));
		userInfoBtn = ((ImageView) findViewById(R.id.home_user_info));
		recordListView = ((ListView) findViewById(R.id.home_lv_record));
		promptLayout = ((LinearLayout) findViewById(R.id.home_ll_prompt));
		promptText = ((TextView) findViewById(R.id.home_tv_prompt));
		entryText = (TextView) findViewById(R.id.home_tv_entry);
		iconImage = (ImageView) findViewById(R.id.home_iv_icon);

	}


	/**
	 * Both this and listRecords clear recordList; the rows for the new path come from
	 * HomePageLoadThread, which runs off the main thread.
	 */
	void startRecordLoad(String fragmentPath) {
		this.recordList.clear();
		new HomePageLoadThread(this, fragmentPath).start();
	}

	/**
	 * Rebuilds recordList in place from the files of one day folder and returns it. Each file with
	 * a stored heart rate becomes one row; files without one are dropped.
	 */
	final List listRecords(String filePath) {
		this.recordList.clear();
		File[] files = new File(filePath).listFiles();
		Boolean isNew = Boolean.valueOf(false);
		Boolean typeA = Boolean.valueOf(false);
		Boolean typeM = Boolean.valueOf(false);
		Boolean typeP = Boolean.valueOf(false);

		if ((files != null) && (files.length != 0)) {
			List fileList = FileUtils.sortFiles(files, 0);
			for (int i = 0; i <= fileList.size() - 1; i++) {
				File f = (File) fileList.get(i);
				String fileName = f.getName();
				String typeName = fileName.substring(12, 14);
				ReportInfo rptInfo = new ReportInfo();
				// Characters 8–11 of the name give the time: a name with 0930 there shows as
				// "09:30".
				String timeName = fileName.substring(8, 10) + ":"
						+ fileName.substring(10, 12);
				rptInfo.setTime(timeName);
				preferences = PreferenceHelper.getInstance(this);
				String heartRate = preferences.getString(fileName);
				if (heartRate.equals(""))
					continue;
				rptInfo.setHeartRate(heartRate);

				// Codes 01 to 04 set the test label and mark that test as present for today's
				// placeholder check. Any other code leaves the label unset, but the row is still
				// added.
				if (typeName.equals("01")) {
					rptInfo.setTestType("首次测试");
					isNew = Boolean.valueOf(true);
				} else if (typeName.equals("02")) {
					rptInfo.setTestType("静息心率测试");
					typeA = Boolean.valueOf(true);
				} else if (typeName.equals("03")) {
					rptInfo.setTestType("深呼吸测试");
					typeM = Boolean.valueOf(true);
				} else if (typeName.equals("04")) {
					rptInfo.setTestType("运动后测试");
					typeP = Boolean.valueOf(true);
				}
				rptInfo.setFilePath(f.getPath());
				this.recordList.add(rptInfo);
			}
			// Only today's folder gets placeholder rows for tests not yet done. They are appended
			// in the order post-exercise, deep breathing, resting, so after the reverse below they
			// come first, in the order resting, deep breathing, post-exercise, above the real
			// records.
			if (filePath.equals(AppConfig.audioDir + today)) {
				if (!typeP)
					this.recordList.add(new ReportInfo("运动后测试", "null", "null",
							"null"));
				if (!typeM)
					this.recordList.add(new ReportInfo("深呼吸测试", "null", "null",
							"null"));
				if (!typeA)
					this.recordList.add(new ReportInfo("静息心率测试", "null", "null",
							"null"));
			}
			Collections.reverse(this.recordList);
		} else {
			// An empty or unreadable folder shows the three daily placeholders, preceded by a
			// first-test placeholder when no insistEndTime is stored; this list is not reversed.
			if (this.lastInsistEndTime.equals("")) {
				this.recordList
						.add(new ReportInfo("首次测试", "null", "null", "null"));
			}
			this.recordList.add(new ReportInfo("静息心率测试", "null", "null", "null"));
			this.recordList.add(new ReportInfo("深呼吸测试", "null", "null", "null"));
			this.recordList.add(new ReportInfo("运动后测试", "null", "null", "null"));
		}

		return this.recordList;
	}

	private void initScroller() {
		ViewPagerScroller scroller = new ViewPagerScroller(this);
		scroller.setScrollDuration(800);
		scroller.initViewPagerScroll(viewPager);
	}

	private void checkRecordDir() {
		File f = new File(AppConfig.audioDir);
		// With no audio directory there is nothing to read, so a single today page and the three
		// placeholder rows are built here and shown at once.
		if (!f.exists()) {
			DaysInfo info = new DaysInfo();
			info.setTitle("0");
			info.setDate(today);
			info.setProgress(0);
			DailyInformationFragment fragment = DailyInformationFragment.newInstance(info);
			this.fragments.add(fragment);
			this.recordList.add(new ReportInfo("静息心率测试", "null", "null", "null"));
			this.recordList.add(new ReportInfo("深呼吸测试", "null", "null", "null"));
			this.recordList.add(new ReportInfo("运动后测试", "null", "null", "null"));
			setupPager();
			setupRecordList();
		} else {
			// Otherwise the folders are read on a new thread, not the main thread.
			new Thread(new FileLoadTask(this, f)).start();
		}
	}

	final void setupPager() {
		this.pagerAdapter = new PageFragmentAdapter(this,
				getSupportFragmentManager(), this.fragments);
		this.viewPager.setAdapter(this.pagerAdapter);
		// The last page is the newest day, so the pager opens on it.
		this.currentPage = (this.fragments.size() - 1);
		this.viewPager.setCurrentItem(this.currentPage);
		this.viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		this.viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
	}

	final void setupRecordList() {
		this.recordAdapter = new RecordInfoAdapter(this, this.recordList);
		this.recordListView.setAdapter(this.recordAdapter);
		this.recordAdapter.notifyDataSetChanged();
	}

	private void initData() {
		// Fresh lists on each call, so a rebuild from onResume starts empty.
		this.fragments = new ArrayList();
		this.pagePaths = new ArrayList();
		this.recordList = new ArrayList();
		preferences = PreferenceHelper.getInstance(this);
		// Formatted in the default time zone, so "today" follows the device clock and zone.
		today = new SimpleDateFormat("yyyyMMdd").format(Long
				.valueOf(new Date().getTime()));

		Log.e(TAG, "今日:" + today);

		lastInsistEndTime = preferences.getString("insistEndTime");
		Log.e(TAG, "上次日期:" + lastInsistEndTime);

		if (!lastInsistEndTime.equals("")) {
			// A gap of 0 or 1 days reads the stored folders; a gap of more than 1 day drops the
			// history and shows only today's empty page with the three placeholders.
			long differ = DateUtils.daysBetween(today, lastInsistEndTime);
			if (differ == 1L) {
				checkRecordDir();
			} else if (differ == 0L) {
				checkRecordDir();
			} else if (differ > 1L) {
				this.fragments.clear();
				this.recordList.clear();
				DaysInfo info = new DaysInfo();
				info.setTitle("0");
				info.setDate(today);
				info.setProgress(0);
				DailyInformationFragment fragment = DailyInformationFragment.newInstance(info);
				this.fragments.add(fragment);
				this.recordList.add(new ReportInfo("静息心率测试", "null", "null",
						"null"));
				this.recordList.add(new ReportInfo("深呼吸测试", "null", "null",
						"null"));
				this.recordList.add(new ReportInfo("运动后测试", "null", "null",
						"null"));
				this.pagePaths.add(AppConfig.audioDir + today);
				setupPager();
				setupRecordList();
			}
		} else {
			this.fragments.clear();
			this.recordList.clear();
			DaysInfo info = new DaysInfo();
			info.setTitle("0");
			info.setDate(today);
			info.setProgress(0);
			DailyInformationFragment fragment = DailyInformationFragment.newInstance(info);
			this.fragments.add(fragment);
			this.recordList.add(new ReportInfo("静息心率测试", "null", "null", "null"));
			this.recordList.add(new ReportInfo("深呼吸测试", "null", "null", "null"));
			this.recordList.add(new ReportInfo("运动后测试", "null", "null", "null"));
			this.pagePaths.add(AppConfig.audioDir + today);
			setupPager();
			setupRecordList();
		}
	}

	private void bindListeners() {
		lastBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		userInfoBtn.setOnClickListener(this);
		iconImage.setOnClickListener(this);

		int age = preferences.getInt("userAge");
		// A disabled layout does not deliver clicks, so the prompt opens the user info screen only
		// while the stored age is negative.
		if (age >= 0) {
			promptLayout.setEnabled(false);
		} else {
			promptLayout.setEnabled(true);
		}

		promptLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.home_user_info :
			case R.id.home_iv_icon :
			case R.id.home_ll_prompt :
				Intent intent = new Intent(HomePageActivity.this,
						UserInfoActivity.class);
				startActivity(intent);
				break;

			case R.id.home_page_last_btn :
				// The bounds keep currentPage within 0..fragments.size()-1, so a press at either
				// end does nothing.
				if (currentPage > 0) {
					viewPager.setCurrentItem(--currentPage);
				}
				break;

			case R.id.home_page_next_btn :
				if (currentPage < fragments.size() - 1) {
					viewPager.setCurrentItem(++currentPage);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		initViews();
		initScroller();
		initData();
		// The data was just built, so the onResume that follows has nothing to rebuild; a second
		// load at once would add every day's page twice.
		preferences.putBoolean("isAnalysis", false);
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops a pending ResetFlagTask and ends the timer's thread, so
		// nothing runs after the activity is gone.
		exitTimer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The first back press arms exitPressed and schedules ResetFlagTask after 2000 ms. A
		// second press while the flag is still set finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (!this.exitPressed) {
				this.exitPressed = Boolean.valueOf(true);
				this.exitTimer.schedule(new ResetFlagTask(this), 2000L);
				ToastUtils.show(this, getString(R.string.exit_again));
			} else {
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Other keys, and repeats from a held back key, get the default handling; a back press
			// handled above returns true so the system does not also act on it.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The page position is used directly as an index, so pagePaths must hold an entry for
			// every page. A press of prev or next and a swipe both land here.
			currentPage = position;
			String fragmentPath = (String) pagePaths.get(position);
			startRecordLoad(fragmentPath);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		preferences = PreferenceHelper.getInstance(this);
		// When the isAnalysis flag is true, the pages and records are rebuilt through initData.
		// The flag is then cleared so later resumes skip the rebuild.
		if (preferences.getBoolean("isAnalysis", false) == true)
			initData();
		preferences.putBoolean("isAnalysis", false);
	}
}
