/*
 * Media item backed by a server image that is fetched lazily to a local file; identity is the guid
 * alone, and it always passes the pick check.
 */
package com.zenmerex.moxie.gallery.model

import app.gallery.filter.IncapableCause
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.util.DownloadUtil
import com.tellavo.framework.util.ImageUtil
import io.reactivex.Single
import kotlinx.parcelize.Parcelize

/**
 * A sample photo kept on the server: the grid shows its thumbnail, and picking it downloads the
 * full image from [url] to [localPath] (named by guid) the first time its file is asked for.
 */
@Parcelize
data class ServerMediaItem(
    val guid: String,
    val thumbnail: String?,
    val url: String,
    val gender: Int,
    val mediaType: String,
    val localPath: String
) : MediaItem() {

    override fun checkValid(): IncapableCause? = null

    /**
     * Shown square in the grid whatever the real size.
     */
    override fun getDisplayRatio(): Float = 1f

    /**
     * The thumbnail when the server gave one, else the full image.
     */
    override fun displayObject(): String = thumbnail ?: url

    /**
     * Items with the same guid are the same even if url or localPath differ.
     */
    override fun equalsOtherItem(mediaItem: MediaItem): Boolean =
        mediaItem is ServerMediaItem && mediaItem.guid == guid

    /**
     * The guid also serves as the item id.
     */
    override fun itemId(): String = guid

    /**
     * Treated as a still picture: duration 0.
     */
    override fun getDuration(): Long = 0L

    override fun getMimeType(): String = mediaType

    /**
     * Read from the downloaded file; before the download the size is not known (0 x 0).
     */
    override fun getSize(): IntArray =
        if (localPath.isValidFile()) ImageUtil.getImgSize(localPath) else intArrayOf(0, 0)

    /**
     * A file already downloaded is reused; otherwise the image is downloaded when subscribed, and
     * a failed download ends the Single with its error.
     */
    override fun getFilePath(): Single<String> = Single.fromCallable {
        // Runs when subscribed, on the subscriber's thread, so the download blocks whatever
        // scheduler the caller picks.
        if (!localPath.isValidFile()) {
            DownloadUtil.get().downloadSync(url, localPath)
        }
        localPath
    }
}
