/*
 * Parcelable holder for one day's entry: a date string, an integer progress and a title, passed
 * between components inside a Bundle. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR (a DaysInfoCreator) rebuilds instances through that
 * constructor.
 */
package com.torbelio.heartsound.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DaysInfo implements Parcelable {

    private String date;

    private int progress;

    private String title;

    public String getDate() {
        return date;
    }

    public void setDate(String time) {
        this.date = time;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as date, progress, title; the Parcel constructor reads in this order, so adding
        // or reordering a field means changing both places.
        dest.writeString(date);
        dest.writeInt(progress);
        dest.writeString(title);

    }

    public static final Creator CREATOR = new DaysInfoCreator();

    public DaysInfo(Parcel in) {
        date = in.readString();
        progress = in.readInt();
        title = in.readString();
    }

    public DaysInfo() {

    }
}
