/*
 * Caches the three views of one record row and attaches itself as the row's tag, which is where
 * getView retrieves it.
 */
package com.torbelio.heartsound.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbelio.heartsound.R;

public final class RecordInfoViewHolder {

    final RecordInfoAdapter adapter;
    public TextView nameText;
    public TextView timeText;// 检测时间，某些项目检测不到时间
    public Button actionButton;

    public RecordInfoViewHolder(RecordInfoAdapter adapter, View view) {
        this.adapter = adapter;
        nameText = (TextView) view.findViewById(R.id.record_info_name);
        timeText = (TextView) view.findViewById(R.id.record_info_time);
        actionButton = (Button) view.findViewById(R.id.record_info_btn);
        // Runs after the lookups, so the tag always holds a filled holder.
        view.setTag(this);
    }
}
