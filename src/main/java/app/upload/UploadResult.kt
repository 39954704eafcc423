/*
 * Holds the upload outcome returned by VideoUploader: an id, an optional cover URL and the file
 * URL. Equality and hashing use all three.
 */
package app.upload

class UploadResult(val id: String, val coverUrl: String?, val url: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadResult) return false

        if (id != other.id) return false
        if (coverUrl != other.coverUrl) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null coverUrl adds 0 to the hash.
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String =
        "UploadResult(id=$id, coverUrl=$coverUrl, url=$url)"
}
