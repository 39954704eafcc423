/*
 * Label holds an id and a name, which Gson reads from label_id and label_name. It implements
 * Parcelable by hand: writeToParcel writes the id and then the name, and createFromParcel reads
 * them back in that same order. equals and hashCode both use the two fields.
 */
package com.zenmerex.moxie.publish.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

//视频标签
data class Label(
        @SerializedName("label_id") val id: String,
        @SerializedName("label_name") val name: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            // The read order must match writeToParcel. The !! throws if a null string was written.
            return Label(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Label

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same two fields as equals, with multiplier 31, so equal labels hash alike.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun describeContents(): Int {
        // No file descriptors are written.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(name)
        }
    }
}
