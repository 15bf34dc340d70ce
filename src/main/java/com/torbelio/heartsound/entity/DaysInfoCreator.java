/*
 * Parcelable.Creator used as DaysInfo.CREATOR: it rebuilds a DaysInfo through its Parcel
 * constructor and allocates typed arrays for the framework.
 */
package com.torbelio.heartsound.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class DaysInfoCreator implements Parcelable.Creator<DaysInfo> {
    @Override
    public DaysInfo createFromParcel(Parcel source) {
        return new DaysInfo(source);
    }

    @Override
    public DaysInfo[] newArray(int size) {
        return new DaysInfo[size];
    }
}
