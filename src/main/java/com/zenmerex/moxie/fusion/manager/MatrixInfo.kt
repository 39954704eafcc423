/*
 * Parcelable holder for a face transform matrix and face size; writeToParcel writes the float
 * array then the int, and MatrixInfoCreator must read them back in that order.
 */
package com.zenmerex.moxie.fusion.manager

import android.os.Parcel
import android.os.Parcelable
import app.editor.template.MatrixInfoCreator

data class MatrixInfo(
    val matrix: FloatArray,
    val faceSize: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloatArray(matrix)
        out.writeInt(faceSize)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MatrixInfo> = MatrixInfoCreator
    }
}
