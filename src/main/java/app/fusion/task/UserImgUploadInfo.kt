/*
 * Holds an image's Uri, Bitmap and bytes for upload; equality and hashing use only the uri, so the
 * bitmap and byte contents never affect comparison.
 */
package app.fusion.task

import android.graphics.Bitmap
import android.net.Uri

@Suppress("ArrayInDataClass")
data class UserImgUploadInfo(val uri: Uri, val bitmap: Bitmap, val byteArray: ByteArray) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UserImgUploadInfo
        if (uri != other.uri) return false
        return true
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }
}
