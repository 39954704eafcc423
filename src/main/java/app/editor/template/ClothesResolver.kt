/*
 * Keeps per-person mask files in the mask directory, named by label and guid, along with text
 * files stored beside them under the same name plus ".txt". Callers check for a cached mask with
 * getCachedPath and fetch a new one with fetchMask, which asks the fusion service for the mask URL
 * and then downloads it. The blocking methods lock on this object, so checks, deletes and writes
 * on the shared directory never interleave. The suspend download does not take that lock.
 */
package app.editor.template

import app.fusion.api.FusionApi
import app.fusion.task.SuspendDownloader
import app.storage.StorageDirs
import com.tellavo.framework.util.DownloadUtil
import java.io.File
import kotlin.Lazy

object ClothesResolver {

    /**
     * Built on first use by FusionServiceProvider and reused by every later fetchMask call.
     */
    private val serviceLazy: Lazy<FusionApi> = lazy(FusionServiceProvider)

    private val fusionService: FusionApi
        get() = serviceLazy.value

    /**
     * For example, label "face" and guid "abc" give "face_abc". Masks and ".txt" content share
     * this base name.
     */
    private fun buildFileName(label: String, guid: String): String {
        return "${label}_${guid}"
    }

    @Synchronized
    fun getCachedPath(label: String, guid: String): String? {
        val fileName = buildFileName(label, guid)
        val maskDir = StorageDirs.getMaskDir()
        val maskFile = File(maskDir, fileName)
        // Null means no mask has been downloaded for this pair yet, or it was deleted.
        return if (maskFile.exists()) maskFile.absolutePath else null
    }

    @Synchronized
    fun deleteCachedMask(label: String, guid: String) {
        getCachedPath(label, guid)?.let { path ->
            File(path).delete()
        }
    }

    @Synchronized
    fun downloadMask(label: String, guid: String, maskUrl: String): String {
        // Any existing file is removed first, so a failed download never leaves the previous mask
        // behind.
        val maskDir = StorageDirs.getMaskDir()
        val cachedName = buildFileName(label, guid)
        val tmpFile = File(maskDir, cachedName)
        if (tmpFile.exists()) tmpFile.delete()
        try {
            val destPath = tmpFile.absolutePath
            DownloadUtil.get()
                .downloadSync(maskUrl, destPath)
            return destPath
        } catch (e: Exception) {
            // Removes a partly written file so getCachedPath does not report it as a valid mask.
            // The error is then rethrown to the caller.
            tmpFile.delete()
            throw e
        }
    }

    /**
     * Suspending version of downloadMask with the same delete, download and clean-up steps, but
     * without the object lock.
     */
    suspend fun downloadMaskFile(label: String, guid: String, maskUrl: String): String {
        val maskDir = StorageDirs.getMaskDir()
        val cachedName = buildFileName(label, guid)
        val tmpFile = File(maskDir, cachedName)
        if (tmpFile.exists()) tmpFile.delete()
        try {
            val destPath = tmpFile.absolutePath
            SuspendDownloader.downloadFile(
                DownloadUtil.get(),
                maskUrl,
                destPath
            )
            return destPath
        } catch (e: Exception) {
            tmpFile.delete()
            throw e
        }
    }

    suspend fun fetchMask(label: String, guid: String, maskType: String): String? {
        // Any failure returns null instead of throwing, whether the service call fails, the
        // response has no data or the download fails.
        return runCatching {
            val response = fusionService.submitGuideInfo(guid, maskType)
            val bodySegmentMaskRes = response.data
            val maskUrl = bodySegmentMaskRes.mask
            downloadMask(label, guid, maskUrl)
        }.getOrNull()
    }

    /**
     * Text stored for a label and guid beside the masks (e.g. a face's landmarks as JSON); null
     * when none was stored.
     */
    @Synchronized
    fun getContent(label: String, guid: String): String? {
        val file = File(StorageDirs.getMaskDir(), buildFileName(label, guid) + ".txt")
        return if (file.exists()) file.readText() else null
    }

    /**
     * Stores the text for a label and guid, replacing any earlier one, and returns it.
     */
    @Synchronized
    fun putContent(label: String, guid: String, content: String): String {
        File(StorageDirs.getMaskDir(), buildFileName(label, guid) + ".txt").writeText(content)
        return content
    }

}
