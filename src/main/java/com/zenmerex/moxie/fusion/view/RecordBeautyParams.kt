/*
 * Holds the recorded thin-face and skin-smooth strengths plus a filter name, written to a Parcel
 * as two floats and one string in declaration order.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Parcel
import android.os.Parcelable

data class RecordBeautyParams(
    val thinFace: Float,
    val skinSmooth: Float,
    val filter: String
) : Parcelable {
    override fun describeContents() = 0
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(thinFace)
        parcel.writeFloat(skinSmooth)
        parcel.writeString(filter)
    }
    
    class RecordBeautyParamsCreator : Parcelable.Creator<RecordBeautyParams> {
        
        /**
         * The reads must follow the write order exactly. The !! throws if the parcel holds a null
         * string, which writeToParcel does not produce for the non-null filter.
         */
        override fun createFromParcel(`in`: Parcel): RecordBeautyParams {
            return RecordBeautyParams(
                `in`.readFloat(),
                `in`.readFloat(),
                `in`.readString()!!
            )
        }
        
        override fun newArray(size: Int): Array<RecordBeautyParams?> {
            return arrayOfNulls(size)
        }
    }
    
    companion object {
        @JvmField
        val CREATOR = RecordBeautyParamsCreator()
    }
}
