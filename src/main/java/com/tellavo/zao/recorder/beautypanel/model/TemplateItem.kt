/*
 * Describes a capture template by its TemplateType code, optional background and foreground asset
 * names and a crop flag, and passes between Android components as a Parcelable. The mode checks
 * and getSplitCount classify the code, and findFocusSplitIndex uses those split counts to turn a
 * touch point into a cell index. The Parcel constructor must read fields in the same order that
 * writeToParcel writes them.
 */
package com.tellavo.zao.recorder.beautypanel.model

import android.os.Parcel
import android.os.Parcelable
import com.tellavo.zao.recorder.beautypanel.model.TemplateType.TEMPLATE_TYPE_CONTRAST_FOUR
import com.tellavo.zao.recorder.beautypanel.model.TemplateType.TEMPLATE_TYPE_CONTRAST_TWO
import com.tellavo.zao.recorder.beautypanel.model.TemplateType.TEMPLATE_TYPE_FUSION
import com.tellavo.zao.recorder.beautypanel.model.TemplateType.TEMPLATE_TYPE_NONE

data class TemplateItem(
    val type: Int, val bgImgAsset: String? = null,
    val fgImageAsset: String? = null, val centerCrop: Boolean = false
) : Parcelable {
    /**
     * Reads the type, both asset strings and then the crop byte, matching writeToParcel; any
     * nonzero byte means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    fun isGridMode(): Boolean {
        return type == TEMPLATE_TYPE_CONTRAST_FOUR || type == TEMPLATE_TYPE_CONTRAST_TWO
    }

    fun isFusionMode(): Boolean {
        return type == TEMPLATE_TYPE_FUSION
    }

    fun isNone(): Boolean {
        return type == TEMPLATE_TYPE_NONE
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(bgImgAsset)
        parcel.writeString(fgImageAsset)
        parcel.writeByte(if (centerCrop) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns [cols, rows]: 2x2 for CONTRAST_FOUR, 2x1 for CONTRAST_TWO, and 1x2 for every other
     * type, including NONE and FUSION.
     */
    fun getSplitCount(): IntArray {
        var cols = 1
        var rows = 2
        when (type) {
            TEMPLATE_TYPE_CONTRAST_FOUR -> {
                cols = 2
                rows = 2
            }
            TEMPLATE_TYPE_CONTRAST_TWO -> {
                cols = 2
                rows = 1
            }
        }
        return intArrayOf(cols, rows)
    }

    /**
     * Worked example for a CONTRAST_FOUR item with cx=500, cy=500, touchX=400, touchY=100:
     * floor(1.25)=1, so disX=2-1=1; floor(5.0)=5, so disY=max(0,2-5)=0; the result is 0*2+1=1.
     */
    fun findFocusSplitIndex(cx: Int, cy: Int, touchX: Float, touchY: Float): Int {
        val counts = getSplitCount()
        val cols = counts[0]
        val rows = counts[1]
        val disX = Math.max(0, cols - Math.floor(cx.toDouble() / touchX).toInt())
        val disY = Math.max(0, rows - Math.floor(cy.toDouble() / touchY).toInt())
        return disY * cols + disX
    }

    /**
     * Compares all four constructor fields and requires exactly the same class, so a subclass
     * instance never counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TemplateItem

        if (type != other.type) return false
        if (bgImgAsset != other.bgImgAsset) return false
        if (fgImageAsset != other.fgImageAsset) return false
        if (centerCrop != other.centerCrop) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (bgImgAsset?.hashCode() ?: 0)
        result = 31 * result + (fgImageAsset?.hashCode() ?: 0)
        result = 31 * result + centerCrop.hashCode()
        return result
    }

    /**
     * It is named CREATOR so that the Android Parcelable machinery finds it as the class's static
     * creator field.
     */
    companion object CREATOR : Parcelable.Creator<TemplateItem> {
        override fun createFromParcel(parcel: Parcel): TemplateItem {
            return TemplateItem(parcel)
        }

        override fun newArray(size: Int): Array<TemplateItem?> {
            return arrayOfNulls(size)
        }
    }

}

/** The "no template" item a fresh image process config starts with. */
val TEMPLATE_EMPTY = TemplateItem(TemplateType.TEMPLATE_TYPE_NONE)
