/*
 * Verifies and extracts a saved archive inside a 60-second withTimeout block, then marks the
 * resource complete.
 */
package app.download

import java.io.File
import kotlinx.coroutines.withTimeout

class TimedUnzipLambda(
    private val savedPath: String,
    private val unzipDir: File,
    private val resourceId: String,
    private val uniqueId: String,
    private val uri: String,
) {

    @Throws(Exception::class)
    suspend operator fun invoke() {
        withTimeout(60_000) {
            try {
                // markComplete runs only if verify returns normally, so the resource is never
                // marked complete after a failed check.
                FileVerifier.verify(File(savedPath), unzipDir, null)
                ResourceDownloader.markComplete(resourceId)
            } catch (e: Throwable) {
                // Any Throwable, including one from markComplete, is reported as a generic "unzip
                // failed" failure and does not propagate.
                ResourceDownloader.onFailed(uniqueId, uri, savedPath, Exception("unzip failed"))
            }
        }
    }
}
