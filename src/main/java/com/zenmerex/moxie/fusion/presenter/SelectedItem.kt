/*
 * Holds a picked item as two file paths, a watermark flag and optional clip targets, and flattens
 * it into a Parcel. Reading it back is left to the SelectedItemCreator held in CREATOR, which has
 * to read the fields in the same order writeToParcel writes them.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcel
import android.os.Parcelable
import app.fusion.task.SelectedItemCreator
import com.zenmerex.moxie.fusion.bean.ClipTarget
import java.io.File

data class SelectedItem(val originPath: String, val inputPath: String, val hasWatermark: Boolean, val initOptions: ArrayList<ClipTarget>?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectedItem> = SelectedItemCreator()
    }

    fun isValid(): Boolean {
        return File(originPath).exists() && File(inputPath).exists()
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(originPath)
            writeString(inputPath)
            writeInt(if (hasWatermark) 1 else 0)
            // A 0/1 presence marker comes first, then the count and each ClipTarget in list order,
            // so a reader can tell a null list from an empty one.
            if (initOptions == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(initOptions.size)
                initOptions.forEach {
                    it.writeToParcel(this, flags)
                }
            }
        }
    }
}
