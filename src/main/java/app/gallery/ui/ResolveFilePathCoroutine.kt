/*
 * Blocks on getFilePath() for the item's path, and any failure shows its message in a toast and
 * yields null.
 */
package app.gallery.ui

import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.gallery.model.MediaItem

suspend fun MediaItem.ResolveFilePathCoroutine() = try {
    getFilePath().blockingGet()
} catch (cause: Throwable) {
    Toaster.show(cause.message, Toaster.LENGTH_SHORT)
    null
}
