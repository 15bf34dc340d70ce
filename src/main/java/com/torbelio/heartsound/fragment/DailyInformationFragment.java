/*
 * Fragment that shows one DaysInfo. newInstance stores it in the arguments Bundle, onCreate reads
 * it back, and once the view is inflated bindViews fills a ColorArcProgressBar with its progress
 * and title and a TextView with its date. The date label is relative to the device's current date,
 * so daysInfo must be set by the time onViewCreated runs.
 */
package com.torbelio.heartsound.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.entity.DaysInfo;
import com.torbelio.heartsound.util.DateUtils;
import com.torbelio.heartsound.views.ColorArcProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass showing the information of one day.
 */

public class DailyInformationFragment extends Fragment {

    private ColorArcProgressBar progressBar;

    private DaysInfo daysInfo;

    private TextView dateText;

    public DailyInformationFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment DailyInformationFragment.
     */
    public static DailyInformationFragment newInstance(DaysInfo daysInfo) {
        DailyInformationFragment fragment = new DailyInformationFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate; putting the entry in the arguments lets the
        // framework restore it when it recreates the fragment.
        args.putParcelable("daysInfo", daysInfo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
           daysInfo = args.getParcelable("daysInfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_daily_information, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view){
        progressBar = (ColorArcProgressBar)view.findViewById(R.id.daily_data);
        dateText = (TextView)view.findViewById(R.id.daily_time);
        // Today is formatted as yyyyMMdd, the pattern DateUtils.daysBetween parses, so DaysInfo
        // dates are expected in that form.
        String currentTime = new SimpleDateFormat("yyyyMMdd").format(new Date().getTime());
        // Gives today minus the stored date in whole days: a stored date one day before today
        // gives 1, and a future date gives a negative number. daysBetween also returns 0 for an
        // empty or unparseable date, so such a date is labelled as today.
        long dayDiff = DateUtils.daysBetween(currentTime, daysInfo.getDate());
        // 0 shows the word for today and 1 the word for yesterday; every other difference,
        // negatives included, shows the raw date string.
        if(dayDiff == 0) {
            dateText.setText("今天");
        }
        else if (dayDiff == 1) {
            dateText.setText("昨天");
        }
        else {
            dateText.setText(daysInfo.getDate());
        }

        progressBar.setCurrentValues(daysInfo.getProgress());
        Log.e(DailyInformationFragment.class.toString(), "getProgress:" + daysInfo.getProgress());
        // The arc's title is "DAY." followed by the stored title.
        progressBar.setTitle("DAY." + daysInfo.getTitle());
    }
}
