package app.download

import app.device.AppStorage
import com.zenmerex.moxie.resource.R
import java.io.File

/**
 * Unzips the archive; any failure is reported as a generic resource load error.
 */
class UnzipFileLambda(
    private val zipFile: File,
    private val unzipDir: File
) {

    /**
     * Whatever verify throws, the caller only sees one generic exception with the localized
     * resource_load_failed message; the cause is dropped.
     */
    @Throws(Exception::class)
    suspend operator fun invoke(): File {
        return try {
            FileVerifier.verify(zipFile, unzipDir, null)
        } catch (e: Exception) {
            throw Exception(AppStorage.application.getString(R.string.resource_load_failed))
        }
    }
}
