/*
 * Caches per-image result guids, keyed by URI string, in a memory map backed by a database table
 * for one ClipCategory, and checks each hit against the image's current MD5. Lookups go through
 * fetchCachedSuspend, which hashes the file on the IO dispatcher and then checks the map before
 * the database; a hash mismatch drops the map entry. Both resolve methods return a cached guid or
 * fall back to the subclass's computeResultPath, and they differ only in whether its exceptions
 * are swallowed.
 */
package app.editor.template

import android.content.Context
import android.net.Uri
import app.cache.store.ClipCategory
import app.cache.store.ImageGuidHelper
import app.db.gen.ImageGuid
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.ImagePickType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 融合结果缓存 — 封装合成结果的缓存与查询
abstract class FusionResultCache(protected val guidCategory: ClipCategory) {
    /**
     * Keyed by imageUri.toString(); it holds the last validated or stored row for each URI.
     */
    private val cache = HashMap<String, ImageGuid>()

    private val repository by lazy { ImageGuidHelper() }

    abstract suspend fun computeResultPath(
        context: Context,
        imageUri: Uri,
        type: ImagePickType,
        entrySource: EntrySource?
    ): String?

    /** 从 Map 缓存读取已验证的合成结果，无效则清除；未给出 MD5 时按文件重新计算 */
    private fun getValidCached(context: Context, imageUri: Uri, fileMd5: String?): ImageGuid? {
        return cache[imageUri.toString()]?.takeIf {
            // With no fileMd5, the hash is recomputed from the file; a failure gives null, which
            // counts as a mismatch unless fileCode is also null, and a mismatch evicts the entry.
            val hashId = fileMd5 ?: runCatching { MD5Util.fileMD5(context, imageUri) }.getOrNull()
            if (hashId != it.fileCode) {
                cache.remove(imageUri.toString())
                false
            }else{
                true
            }
        }
    }

    /** 存储合成结果到 DB + Map */
    fun storeResult(uri: Uri, fileMd5: String, guid: String) {
        // Replaces any map entry for the URI with the row that insertGuid returns.
        cache[uri.toString()] = repository.insertGuid(guidCategory, uri.toString(), fileMd5, guid)
    }

    /** 同步查询缓存（读 DB），供 IO 线程使用；未给出 MD5 时按文件重新计算 */
    private fun fetchCached(context: Context, imageUri: Uri, fileMd5: String?): ImageGuid? {
        // Uses the same MD5 check as getValidCached but on the database row; a match also
        // refreshes the map entry.
        return repository.findGuid(guidCategory, imageUri.toString())?.takeIf {
            val hashId = fileMd5 ?: runCatching { MD5Util.fileMD5(context, imageUri) }.getOrNull()
            if (hashId != it.fileCode) {
                cache.remove(imageUri.toString())
                false
            }else{
                cache[imageUri.toString()] = it
                true
            }
        }
    }

    /** 挂起版查询：读取目标图、计算哈希并在 IO 线程查库 */
    suspend fun fetchCachedSuspend(context: Context, imageUri: Uri):ImageGuid? {
        return withContext(Dispatchers.IO) {
            // 先在 IO 线程计算 fileHash，如果文件不可读则跳过查询
            val hashId = try {
                context.contentResolver.openInputStream(imageUri)
                    .use { MD5Util.streamMd5(it) }
            } catch (e: Throwable) {
                null
            }

            // A null or empty hash skips both lookups, so an unreadable image goes straight to
            // computation.
            if (!hashId.isNullOrEmpty()) {
                getValidCached(context, imageUri, hashId) ?: let {
                    val imageGuid = fetchCached(context, imageUri, hashId)
                    if (imageGuid != null) {
                        cache[imageUri.toString()] = imageGuid
                    }
                    imageGuid
                }
            }else{
                null
            }
        }
    }

    /** 获取合成结果，若无则调用 [computeResultPath] 计算，计算失败时返回 null */
    open suspend fun resolveResultPath(
        context: Context,
        imageUri: Uri,
        type: ImagePickType,
        entrySource: EntrySource?
    ): String? {
        fetchCachedSuspend(context, imageUri)?.guid
            ?.let { return it }
        // Any exception from computeResultPath becomes null here, whereas resolveOrCompute lets it
        // propagate.
        return runCatching {
            computeResultPath(context, imageUri, type, entrySource)
        }.getOrNull()
    }

    /** 缓存命中则直接返回，未命中则调用 [computeResultPath]，异常向外抛出 */
    open suspend fun resolveOrCompute(
        context: Context,
        imageUri: Uri,
        type: ImagePickType,
        entrySource: EntrySource?
    ): String? {
        fetchCachedSuspend(context, imageUri)?.guid
            ?.let { return it }
        return computeResultPath(context, imageUri, type, entrySource)
    }

    companion object
}
