/*
 * Fetches a media item's file path by blocking the calling thread on getFilePath, and returns null
 * when the source fails or yields a non-String value.
 */
package app.gallery.ui

import com.zenmerex.moxie.gallery.model.MediaItem

class FilePathLoader2(private val item: MediaItem) {
    suspend fun load(): String? {
        return try {
            item.getFilePath().blockingGet() as String
        } catch (e: Throwable) {
            null
        }
    }
}
