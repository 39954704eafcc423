/*
 * Parcelable creator behind LeakInfo.CREATOR; it rebuilds records with the Parcel constructor and
 * allocates LeakInfo arrays of the given size.
 */
package com.galravan.radar.memory.leak.view;

import android.os.Parcel;
import android.os.Parcelable;

public final class LeakInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new LeakInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new LeakInfo[size];
    }
}
