/*
 * Parcelable creator that rebuilds a LagInfo through its Parcel constructor and allocates LagInfo
 * arrays of the requested size.
 */
package com.galravan.radar.memory.leak.view;

import android.os.Parcel;
import android.os.Parcelable;

public final class LagInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new LagInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new LagInfo[size];
    }
}
