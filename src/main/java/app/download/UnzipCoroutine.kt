/*
 * Extracts a zip archive on the IO dispatcher, skipping the work when FileVerifier already accepts
 * the output directory for the archive's label. The label comes from the caller or from the file's
 * MD5. It is recorded only after a successful unzip, and outputDir is returned either way.
 */
package app.download

import com.mm.mmutil.FileUtil
import com.mm.mmutil.MD5Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File

@Throws(UnzipException::class)
suspend fun unzipCoroutine(resZipFile: File, recordLabel: String?, outputDir: File, unzipToParent: Boolean) = withContext(Dispatchers.IO) {
    // The mutex serializes every call, so two extractions never write into or verify the same
    // directories at once.
    FileVerifier.mutex.withLock {
        if (!resZipFile.exists()) {
            throw UnzipException("zip file not exist")
        }
        val label = recordLabel ?: MD5Utils.getFileMD5(resZipFile)

        val fileVerifier = FileVerifier
        if (!fileVerifier.verify(label, outputDir)) {
            // With unzipToParent the archive is extracted into outputDir's parent, but outputDir
            // itself is still wiped first.
            val unzipTempDir = if (unzipToParent) outputDir.parentFile else outputDir
            outputDir.deleteRecursively()
            // Fails when outputDir has no parent or the target exists as a plain file.
            if (unzipTempDir == null || (unzipTempDir.exists() && !unzipTempDir.isDirectory)) {
                throw UnzipException("unzip path is not a dir")
            }
            if (!unzipTempDir.exists()) {
                unzipTempDir.mkdirs()
            }
            val unzip = FileUtil.unzip(resZipFile.absolutePath, unzipTempDir.absolutePath, true)
            if (unzip) {
                fileVerifier.record(label, outputDir)
            } else {
                // Partial output is removed so the unrecorded directory cannot be mistaken for a
                // complete one.
                outputDir.deleteRecursively()
                throw UnzipException("unzip failed")
            }
        }
        return@withLock outputDir
    }
}
