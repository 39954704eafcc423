/*
 * Holds a finished 3D cloth result: a video path, a panorama flag and optional intermediate file
 * paths. It is parcelable so it can be passed between components, and it can delete those files or
 * check that the video is still there.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import app.util.CommonUtils
import com.tellavo.framework.ext.isValidFile
import com.google.gson.annotations.SerializedName
import java.io.File

data class DisplayClothResult3D(
    @SerializedName("result_video_path") val resultVideoPath: String,
    @SerializedName("panorama") val panorama: Boolean,
    @SerializedName("intermediate_action_files") val intermediateActionFilePaths: ArrayList<String>? = null
) : IDisplayResult {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplayClothResult3D> {
            override fun createFromParcel(parcel: Parcel): DisplayClothResult3D {
                // Reads in the exact order that writeToParcel writes: path string, flag int, then
                // string list. Reordering either side shifts every later field.
                return DisplayClothResult3D(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<DisplayClothResult3D?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun deleteCache() {
        File(resultVideoPath).delete()
        intermediateActionFilePaths?.forEach {
            CommonUtils.deleteFile(it)
        }
    }

    override fun isValid(): Boolean {
        // apply returns the check result unchanged, so a path that fails isValidFile is reported
        // as false and its leftover file is deleted on the way.
        return resultVideoPath.isValidFile().apply {
            if (!this) {
                File(resultVideoPath).delete()
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resultVideoPath)
        // Stored as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (panorama) 1 else 0)
        parcel.writeStringList(intermediateActionFilePaths)
    }
}
