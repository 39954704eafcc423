/*
 * A suspend CoroutineScope lambda that copies a file; it ignores the scope and copies on the
 * calling thread.
 */
package app.common.core.search.net

import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Copies from into to (replacing it); true once the copy is done, false when either file is
 * missing or the copy fails.
 */
class CopyFileTask(
    private val from: File?,
    private val to: File?
) : suspend CoroutineScope.() -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // A null file or an absent source ends here; an absent target is simply created by copyTo.
        if (from == null || to == null || !from.exists()) return false
        return try {
            from.copyTo(to, overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }
}
