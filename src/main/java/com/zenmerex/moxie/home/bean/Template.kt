/*
 * Gson-mapped template with identifiers, a title, a preview image and a list of makeup cards. It
 * parcels itself with a count-prefixed card list, and can turn each card into a ClipTarget for a
 * given page source.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable

import app.fusion.clip.Statistics

import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.fusion.bean.ClipTarget

import java.util.ArrayList

data class Template(
    @SerializedName("template_id")
    val templateId: String,

    @SerializedName("makeup_list")
    val makeupList: List<Card>,

    @SerializedName("resource_id")
    val resourceId: String,

    @SerializedName("resource_url")
    val resourceUrl: String,

    @SerializedName("title")
    val templateName: String,

    @SerializedName("preview_img")
    val previewImg: String
) : Parcelable {
    /**
     * Keeps the list order and makes one target per card; an empty makeup list gives an empty
     * result.
     */
    fun convertToTargetList(from: Statistics.PageSource): ArrayList<ClipTarget> {
        val result = ArrayList<ClipTarget>()
        makeupList.forEach {
            result.add(it.convertToTarget(from))
        }
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(templateId)
        // The count must come before the cards so that createFromParcel knows how many to read.
        // For example, two cards write 2 and then both cards, and zero cards write only 0.
        parcel.writeInt(makeupList.size)
        makeupList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(resourceId)
        parcel.writeString(resourceUrl)
        parcel.writeString(templateName)
        parcel.writeString(previewImg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Template> {
        override fun createFromParcel(parcel: Parcel): Template {
            // Fields are read in exactly the write order, and each readString result must be
            // non-null, otherwise the !! throws.
            return Template(
                parcel.readString()!!,
                ArrayList<Card>().apply { repeat(parcel.readInt()) { add(Card.CREATOR.createFromParcel(parcel)) } },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Template?> {
            return arrayOfNulls(size)
        }
    }
}
