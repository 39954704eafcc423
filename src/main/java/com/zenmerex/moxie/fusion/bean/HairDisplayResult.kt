/*
 * Holds a hair result's guid and local image path, and carries them across components as a
 * Parcelable.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.tellavo.framework.ext.isValidFile
import java.io.File

data class HairDisplayResult(val resultGuid: String?, val resultImg: String) : IDisplayResult {

    /**
     * Checking validity has a side effect: when the path is not a valid file, deleteCache runs
     * before false is returned.
     */
    override fun isValid(): Boolean {
        val valid = resultImg.isValidFile()
        if(!valid) deleteCache()
        return valid
    }

    override fun deleteCache() {
        File(resultImg).delete()
    }

    /**
     * Reads the guid, then the image path, matching writeToParcel; a null image path makes the !!
     * throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resultGuid)
        parcel.writeString(resultImg)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HairDisplayResult> {
            override fun createFromParcel(parcel: Parcel): HairDisplayResult {
                return HairDisplayResult(parcel)
            }

            override fun newArray(size: Int): Array<HairDisplayResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
