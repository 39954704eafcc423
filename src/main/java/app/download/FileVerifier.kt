/*
 * Tracks finished unzips with a hidden marker file in the output directory that stores a key.
 * record writes the key after extraction, and verify(key, dir) checks for the marker and compares
 * the key. The suspend entry points pass the zip, key and directory on to unzipCoroutine, and
 * unzipAsync runs it on the IO dispatcher.
 */
package app.download

import coroutine.CoroutineHelper
import com.mm.mmutil.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import java.io.File
import java.util.Locale

object FileVerifier {

    /**
     * The leading dot keeps the marker hidden on Unix-like listings.
     */
    private const val UNZIP_FINISHED_FILENAME = ".moxie_unzip_finished"

    /**
     * Returns false when outputDir is not a directory or the marker cannot be created, and writes
     * the key only when the marker exists.
     */
    fun record(key: String, outputDir: File): Boolean {
        return if (!outputDir.isDirectory) {
            false
        } else {
            val f = File(outputDir, UNZIP_FINISHED_FILENAME)
            var ok = true
            if (!f.exists()) {
                ok = f.createNewFile()
            }

            if (!ok) {
                false
            } else {
                FileUtil.writeObjectToFile(f, key)
                true
            }
        }
    }

    internal val mutex: Mutex = Mutex()

    /**
     * Returns false when the directory or marker is missing.
     */
    fun verify(key: String?, outputDir: File): Boolean {
        if (!outputDir.exists()) {
            return false
        } else if (!outputDir.isDirectory) {
            return false
        } else {
            val f = File(outputDir, UNZIP_FINISHED_FILENAME)
            if (!f.exists()) {
                return false
            } else if (key.isNullOrEmpty()) {
                return true
            } else {
                val saved = FileUtil.readObjectFromFile(f) as? String
                // Case-insensitive match, so a saved "ABC" and the key "abc" give true; a marker
                // that does not hold a String gives false.
                return saved?.toLowerCase(Locale.getDefault()) == key.toLowerCase(Locale.getDefault())
            }
        }
    }

    /**
     * Runs UnzipCoroutine on Dispatchers.IO. verify is true unless the caller passes false.
     */
    @Throws(UnzipException::class)
    suspend fun unzipAsync(zipFile: File?, outputDir: File?, key: String?, verify: Boolean = true): File? {
        // Null arguments fail fast with UnzipException before any switch to the IO dispatcher.
        val zip = zipFile ?: throw UnzipException("zip file not exist")
        val dir = outputDir ?: throw UnzipException("unzip path is not a dir")
        return CoroutineHelper.withContext(Dispatchers.IO) { unzipCoroutine(zip, key, dir, verify) }
    }

    /**
     * Unzips [zipFile] into [outputDir] unless the directory already holds it (recorded under
     * [key], or under the zip's MD5 when [key] is null).
     */
    @Throws(UnzipException::class)
    suspend fun verify(zipFile: File, outputDir: File, key: String?): File =
        unzipCoroutine(zipFile, key, outputDir, false)
}
