/*
 * A Parcelable page of template panel items plus a has-more flag. It is written as an item count,
 * then each item in order, then the flag as an int.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcel
import android.os.Parcelable

class TemplateList(val items: ArrayList<TemplatePanelItem> = arrayListOf(), var hasMore: Boolean = false) : Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(items.size)
        items.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeInt(if(hasMore) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<TemplateList> {
        override fun createFromParcel(parcel: Parcel): TemplateList {
            // Reads must mirror writeToParcel exactly: the count first, then that many items, then
            // the flag.
            val listSize = parcel.readInt()
            val items = ArrayList<TemplatePanelItem>(listSize)
            for (i in 0 until listSize) {
                items += TemplatePanelItem.CREATOR.createFromParcel(parcel)
            }
            // 1 was written for true, and here any nonzero int reads back as true.
            val hasMore = parcel.readInt() != 0
            return TemplateList(items, hasMore)
        }

        override fun newArray(size: Int): Array<TemplateList?> {
            return arrayOfNulls(size)
        }

    }
}
