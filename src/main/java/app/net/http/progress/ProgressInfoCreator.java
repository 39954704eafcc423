/*
 * Implements the Parcelable.Creator contract for ProgressInfo, rebuilding instances from a Parcel
 * and allocating typed arrays of them.
 */
package app.net.http.progress;

import android.os.Parcel;
import android.os.Parcelable;

import com.tellavo.zao.http.progress.ProgressInfo;

/**
 * ProgressInfo 的 Parcelable 创建器
 */
public final class ProgressInfoCreator implements Parcelable.Creator {


    @Override
    public Object createFromParcel(Parcel in) {
        return new ProgressInfo(in);
    }


    @Override
    public Object[] newArray(int size) {
        // The new array's slots are all null until filled.
        return new ProgressInfo[size];
    }


}
