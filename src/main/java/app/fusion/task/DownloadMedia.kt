/*
 * Holds a media URL, a video flag and an auth flag together with the deferred result of
 * downloading it, and compares them field by field like a data class.
 */
package app.fusion.task

import kotlinx.coroutines.Deferred

internal class DownloadMedia(val url: String, val isVideo: Boolean, val auth: Boolean, val deferred: Deferred<String>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DownloadMedia) {
            return false
        }
        if (this.url != other.url) {
            return false
        }
        if (this.isVideo != other.isVideo) {
            return false
        }
        if (this.auth != other.auth) {
            return false
        }
        // The deferred takes part in equality, so holders with equal URL and flags still differ
        // when their deferred objects are not equal.
        if (this.deferred != other.deferred) {
            return false
        }
        return true
    }

    /**
     * Folds the fields in declaration order with multiplier 31: url hash h, isVideo true and auth
     * false give ((h*31+1)*31+0)*31 plus the deferred's hash.
     */
    override fun hashCode(): Int {
        val urlHash = this.url.hashCode() * 31
        val videoHash = (urlHash + (if (this.isVideo) 1 else 0)) * 31
        val authHash = (videoHash + (if (this.auth) 1 else 0)) * 31
        return this.deferred.hashCode() + authHash
    }

    override fun toString(): String {
        return "DownloadMedia(url=$url, isVideo=$isVideo, auth=$auth, deferred=$deferred)"
    }

}
