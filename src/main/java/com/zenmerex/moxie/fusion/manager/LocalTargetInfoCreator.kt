/*
 * Parcelable creator that rebuilds a LocalTargetInfo from a parcel, one string per field.
 */
package com.zenmerex.moxie.fusion.manager

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads a LocalTargetInfo in the order LocalTargetInfo.writeToParcel writes it: id, target path,
 * display path (may be null), source uri, source MD5.
 */
internal class LocalTargetInfoCreator : Parcelable.Creator<LocalBeautyFaceManager.LocalTargetInfo> {
    override fun createFromParcel(source: Parcel): LocalBeautyFaceManager.LocalTargetInfo {
        // The !! calls throw NullPointerException if a required string was written as null; only
        // the third, the display path, may be null.
        return LocalBeautyFaceManager.LocalTargetInfo(
            source.readString()!!,
            source.readString()!!,
            source.readString(),
            source.readString()!!,
            source.readString()!!
        )
    }

    override fun newArray(size: Int): Array<LocalBeautyFaceManager.LocalTargetInfo?> = arrayOfNulls(size)
}
