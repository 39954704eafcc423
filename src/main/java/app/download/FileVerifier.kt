package app.download

import app.coroutine.CoroutineHelper
import com.mm.mmutil.FileUtil
import f.a.Dispatchers
import f.a.g.Mutex
import java.io.File
import java.util.Locale

/**
 * Tracks finished unzips with a marker file in the output directory that stores the key the unzip
 * was done for.
 */
object FileVerifier {

    private const val UNZIP_FINISHED_FILENAME = ".moxie_unzip_finished"

    private fun markUnzipFinished(key: String, outputDir: File): Boolean {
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

    private val mutex: Mutex = Mutex()

    /**
     * A null or empty key accepts any marker. Otherwise the stored key must match ignoring case,
     * so "ABC" matches "abc".
     */
    fun isUnzipFinished(key: String?, outputDir: File): Boolean {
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
                // A marker whose content is not a String reads as null and never matches a
                // non-empty key.
                val saved = FileUtil.readObjectFromFile(f) as? String
                return saved?.toLowerCase(Locale.getDefault()) == key.toLowerCase(Locale.getDefault())
            }
        }
    }

    /**
     * Runs UnzipCoroutine on Dispatchers.b. verify is true unless the caller passes false.
     */
    @Throws(UnzipException::class)
    suspend fun unzipAsync(zipFile: File?, outputDir: File?, key: String?, verify: Boolean = true): File? {
        val unzipTask = UnzipCoroutine(zipFile, key, outputDir, verify)
        return CoroutineHelper.withContext(Dispatchers.b, unzipTask)
    }
}
