package app.gallery.ui

import com.zenmerex.moxie.gallery.model.MediaItem

internal class FilePathLoader(
    private val item: MediaItem,
) {
    // Returns null when the file path cannot be resolved
    fun load(): String? = try {
        // Any failure reading the path, including a wrong type, yields null instead of throwing.
        item.getFilePath().blockingGet() as String
    } catch (tr: Throwable) {
        null
    }
}
