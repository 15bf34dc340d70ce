/*
 * Feeds a list of ReportInfo rows to a list view. Each row shows the test type, a button and an
 * optional time, and row views are reused through a holder stored as the row's tag.
 */
package com.torbelio.heartsound.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.activity.ReportInfo;
import com.torbelio.heartsound.prefs.PreferenceHelper;

import java.util.List;

public class RecordInfoAdapter extends BaseAdapter{
	PreferenceHelper prefs;
	Context context;
	/**
	 * Raw list; getCount and getItem treat a null list as empty.
	 */
	private List items;

	public RecordInfoAdapter(Context context, List list) {
		this.context = context;
		this.items = list;
		prefs = PreferenceHelper.getInstance(context);
	}


	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null, and getView then leaves the row unfilled.
		return (items != null && position < getCount()) ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_record_info, null);
			// The holder attaches itself to the view as its tag, so the new object does not need
			// to be kept here.
			new RecordInfoViewHolder(this, convertView);
		}
		
		RecordInfoViewHolder holder = (RecordInfoViewHolder) convertView.getTag();
		ReportInfo info = (ReportInfo) getItem(position); // 得到条目类
		if (info != null) {

			holder.nameText.setText(info.getTestType());
			// The literal string "null", not a null reference, marks an untested row. For example,
			// a heart rate of "72" shows "HR:72" and opens the result page.
			if (!info.getHeartRate().equals("null")) {
				holder.actionButton.setBackgroundResource(R.drawable.selector_result_btn);
				holder.actionButton.setText("HR:" + info.getHeartRate());
				holder.actionButton.setTextColor(context.getResources().getColor(R.color.text_btn));
				// A new listener is set on every bind, so a recycled button never keeps an earlier
				// row's item.
				holder.actionButton.setOnClickListener(new TestResultClickListener(this, info));
			}
			else { //默认为，未检测
				holder.actionButton.setBackgroundResource(R.drawable.selector_btn_bg);
				holder.actionButton.setText("点击开始");
				holder.actionButton.setTextColor(context.getResources().getColor(R.color.text_test_btn));
				holder.actionButton.setOnClickListener(new HeartRateTestClickListener(this, info));
			}

			// The time uses the same "null" marker. INVISIBLE keeps the row's layout space.
			if(!info.getTime().equals("null")) {
				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText(info.getTime());
			}
			else {
				holder.timeText.setVisibility(View.INVISIBLE);
			}

		} // end if
		return convertView;
	}
}
