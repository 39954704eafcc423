/*
 * Returns the trace cache file inside a trace_log directory under the storage root, creating the
 * directory and an empty file when they are absent.
 */
package app.core.stats

import app.storage.StorageDirs
import java.io.File

object TraceFileProvider : () -> File {

    override fun invoke(): File {
        val traceDir = File(StorageDirs.getRootDir(), "trace_log").apply { mkdirs() }
        return File(traceDir, "trace").apply {
            if (!exists()) {
                createNewFile()
            }
        }
    }
}
