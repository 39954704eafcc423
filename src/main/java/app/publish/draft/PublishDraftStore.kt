/*
 * Saves publish-draft pieces (title, content, image descriptions) under keys prefixed by a local
 * target id, and copies origin files into a per-target cache folder. Storage and Gson are created
 * on first use through the factory objects. Each save runs on Dispatchers.IO and also records the
 * id as "unpublished_target", so whichever save ran last decides that value.
 */
package app.publish.draft

import app.storage.StorageDirs
import com.tellavo.framework.storage.sp.StorageDelegate
import com.tellavo.framework.util.MD5Util
import com.google.gson.Gson
import com.zenmerex.moxie.publish.bean.DescImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object PublishDraftStore {

    /**
     * Built once on first access; the default lazy mode is synchronized.
     */
    private val storageDelegate: Lazy<StorageDelegate> = lazy(DraftStorageFactory)

    private val gsonLazy: Lazy<Gson> = lazy(GsonFactory)

    internal val storage: StorageDelegate
        get() = storageDelegate.value

    internal val gson: Gson
        get() = gsonLazy.value

    /**
     * Result is root/publish_draft/<localTargetId>/origin_cached; mkdirs on the last folder also
     * creates the per-target folder.
     */
    fun getOriginCacheDir(localTargetId: String): File {
        return StorageDirs.getRootDir().let { File(it, "publish_draft") }.let {
            it.mkdirs()
            File(it, localTargetId)
        }.let {
            File(it, "origin_cached").apply { mkdirs() }
        }
    }

    suspend fun saveTitle(localTargetId: String, title: String) = withContext(Dispatchers.IO) {
        storage.save("${localTargetId}_title", title)
        storage.save("unpublished_target", localTargetId)
    }

    // Reuses an existing cached copy whose MD5 matches; returns null on I/O failure.
    suspend fun copyOriginToCache(localTargetId: String, md5: String, originPath: String) =
        withContext(Dispatchers.IO) {
            // The file name is the expected MD5, so each distinct content gets one cache entry per
            // target.
            val targetFile = File(getOriginCacheDir(localTargetId), md5)
            // Hashes the whole cached file, so a partial or changed copy is copied again.
            if (targetFile.exists() && MD5Util.fileMD5(targetFile.absolutePath) == md5) return@withContext targetFile
            try {
                val sourceFile = File(originPath)
                // FileOutputStream truncates any stale file, and transferFrom copies size() bytes
                // from position 0; use closes both channels, even on failure.
                FileInputStream(sourceFile).channel.use { inputStream ->
                    FileOutputStream(targetFile).channel
                        .use { outStream -> outStream.transferFrom(inputStream, 0, inputStream.size()) }
                }
                targetFile
            } catch (e: IOException) {
                null
            }
        }


    suspend fun saveContent(localTargetId: String, content: String) = withContext(Dispatchers.IO) {
        storage.save("${localTargetId}_content", content)
        storage.save("unpublished_target", localTargetId)
    }

    suspend fun saveDescResults(localTargetId: String, descResults: List<DescImage>) =
        withContext(Dispatchers.IO) {
            // Stored as a JSON array under "<id>_path"; reading it back into a list can use
            // DescImageListType.
            storage.save("${localTargetId}_path", gson.toJson(descResults))
            storage.save("unpublished_target", localTargetId)
        }
}
