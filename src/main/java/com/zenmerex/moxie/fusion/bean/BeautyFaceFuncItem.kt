/*
 * Parcelable face-function entry that pairs an EditorAction with an icon and a label, written and
 * read in the order action name, icon, label.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import app.fusion.task.EditorAction

data class BeautyFaceFuncItem(val action: EditorAction, @DrawableRes val icon: Int, val name: String) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dst: Parcel, flags: Int) {
        dst.writeString(action.name)
        dst.writeInt(icon)
        dst.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<BeautyFaceFuncItem> {
        /**
         * The action is restored with valueOf, so a name with no matching EditorAction constant
         * throws IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel) = BeautyFaceFuncItem(
            EditorAction.valueOf(parcel.readString()!!),
            parcel.readInt(),
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<BeautyFaceFuncItem?> = arrayOfNulls(size)
    }
}
