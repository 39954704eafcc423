/*
 * Describes one frame's role setup, a gender code plus hair, face and body strings, and is
 * parceled as a bare sequence of fields so RoleResult can embed a list of them inline.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable

data class RoleResultVideoConfig(
    val frame: Int,
    val gender: Int, // 性别
    val hair: String, // 头发
    val face: String, // 脸型
    val body: String  // 身材
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoleResultVideoConfig> {
            // Read order must mirror writeToParcel: two ints, then three strings. A mismatch would
            // misread this config and every later element in the enclosing list.
            override fun createFromParcel(source: Parcel): RoleResultVideoConfig {
                return RoleResultVideoConfig(
                    frame = source.readInt(),
                    gender = source.readInt(),
                    hair = source.readString(),
                    face = source.readString(),
                    body = source.readString()
                )
            }

            override fun newArray(size: Int): Array<RoleResultVideoConfig?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(frame)
        out.writeInt(gender)
        out.writeString(hair)
        out.writeString(face)
        out.writeString(body)
    }
}
