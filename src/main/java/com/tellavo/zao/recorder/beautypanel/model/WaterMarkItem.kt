/*
 * Describes one watermark preset as a type code, four drawable resource ids and a width and
 * height. It implements Parcelable by hand, so it can travel in a Bundle or Intent. The
 * constructor that takes a Parcel must read the seven ints in the same order that writeToParcel
 * writes them.
 */
package com.tellavo.zao.recorder.beautypanel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class WaterMarkItem(
    val type: Int,
    @DrawableRes val logoResId: Int,
    @DrawableRes val makeupResId: Int,
    @DrawableRes val clothResId: Int,
    @DrawableRes val templateResId: Int,
    val width: Int,
    val height: Int
) : Parcelable {

    /**
     * Reads the ints back in field order. Swapping any two reads would silently shift values into
     * the wrong fields, because every field is a plain Int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Compares all seven fields by value, so two separately built items with the same ids and size
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WaterMarkItem
        if (type != other.type) return false
        if (logoResId != other.logoResId) return false
        if (makeupResId != other.makeupResId) return false
        if (clothResId != other.clothResId) return false
        if (templateResId != other.templateResId) return false
        if (width != other.width) return false
        return height == other.height
    }

    /**
     * Folds the fields in declaration order with the multiplier 31. Items that are equal therefore
     * always share a hash, and any Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + logoResId
        result = 31 * result + makeupResId
        result = 31 * result + clothResId
        result = 31 * result + templateResId
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(logoResId)
        parcel.writeInt(makeupResId)
        parcel.writeInt(clothResId)
        parcel.writeInt(templateResId)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    /**
     * Zero because only ints are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Creator object required by the Parcelable contract. Here newArray hands back an array of
     * nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<WaterMarkItem> {
        override fun createFromParcel(parcel: Parcel): WaterMarkItem {
            return WaterMarkItem(parcel)
        }

        override fun newArray(size: Int): Array<WaterMarkItem?> {
            return arrayOfNulls(size)
        }
    }
}
