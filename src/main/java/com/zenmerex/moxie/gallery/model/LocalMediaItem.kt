/*
 * Media item backed by a local Photo: its path serves as item id, display object and file path,
 * and duration, mime type and size come from the Photo.
 */
package com.zenmerex.moxie.gallery.model

import app.gallery.filter.IncapableCause
import app.device.AppStorage
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.util.ImageUtil
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.pep.R
import io.reactivex.Single
import kotlinx.parcelize.Parcelize

@Parcelize
data class LocalMediaItem(val photo: Photo) : MediaItem() {

    /**
     * Returns a cause carrying the localized "file not exist" text when the path fails
     * isValidFile; null means the item is usable.
     */
    override fun checkValid(): IncapableCause? {
        if (!photo.path.isValidFile()) {
            return IncapableCause(AppStorage.application.getString(R.string.common_file_not_exist))
        }
        return null
    }

    /**
     * The ratio is fixed at 1 whatever the photo's dimensions.
     */
    override fun getDisplayRatio(): Float {
        return 1f
    }

    override fun displayObject(): String {
        return photo.path
    }

    /**
     * Matches only another LocalMediaItem of exactly this class with an equal photo.
     */
    override fun equalsOtherItem(mediaItem: MediaItem): Boolean {
        return equals(mediaItem)
    }

    override fun itemId() = photo.path

    override fun getDuration() = photo.duration

    override fun getMimeType() = photo.mimeType

    /**
     * Stored dimensions are used only when both are positive; otherwise the size is read from the
     * file.
     */
    override fun getSize(): IntArray {
        return if (photo.width > 0 && photo.height > 0) {
            intArrayOf(photo.width, photo.height)
        } else {
            ImageUtil.getImgSize(photo.path)
        }
    }

    override fun getFilePath(): Single<String> {
        return Single.just(photo.path)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocalMediaItem

        if (photo != other.photo) return false

        return true
    }

    override fun hashCode(): Int {
        return photo.hashCode()
    }
}
