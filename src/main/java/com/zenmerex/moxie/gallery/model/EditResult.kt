/*
 * Parcelable pair of an original image path and its cropped path; equality and hash use both paths
 * in the same way a data class would.
 */
package com.zenmerex.moxie.gallery.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EditResult(
    val originPath: String,
    val cropPath: String
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EditResult

        if (originPath != other.originPath) return false
        if (cropPath != other.cropPath) return false

        return true
    }

    /**
     * Combines as 31 × originPath hash + cropPath hash.
     */
    override fun hashCode(): Int {
        var result = originPath.hashCode()
        result = 31 * result + cropPath.hashCode()
        return result
    }
}
