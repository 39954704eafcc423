/*
 * Downloads, verifies and caches template resource folders, one per template id, under the cache
 * root's lazy_load_res_cache directory. Under a coroutine mutex, resolveTemplate returns a
 * TemplateResource from memory or disk. If neither has it, resolveTemplate starts a download,
 * awaits the first item of its subject and then loads the folder from disk. pendingDownloads is
 * shared with DownloadResultListener under this object's monitor, so concurrent callers for one
 * URL share one subject.
 */
package app.editor.template

import app.download.FileVerifier
import app.storage.StorageDirs
import kotlinx.coroutines.rx2.awaitFirst
import com.tellavo.framework.util.DownloadUtil
import com.tellavo.framework.util.MD5Util
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zenmerex.moxie.fusion.manager.TemplateResConfig
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.ConcurrentHashMap

object TemplateResourceManager {
    private val codec by lazy { Gson() }
    private val downloader by lazy { DownloadUtil() }
    /**
     * Keyed by resource URL, and guarded here and in DownloadResultListener by this object's
     * monitor.
     */
    internal val pendingDownloads = HashMap<String, PublishSubject<File>>()
    /**
     * Holds parsed templates keyed by id; getLoadedTemplate re-checks each entry before use.
     */
    private val resolvedConfigs = ConcurrentHashMap<String, TemplateResource>()
    /**
     * Serializes every resolveTemplate call, whatever the template.
     */
    private val mutex = Mutex()

    @Synchronized
    fun downloadTemplateRes(templateId: String, resUrl: String): Observable<File> {
        val cacheDir = File(StorageDirs.cacheRoot(), "lazy_load_res_cache").apply {
            mkdirs()
        }

        val templateResDir = File(cacheDir, templateId)

        val resMd5 = MD5Util.encode(resUrl)
        // A folder that verifies against the URL's MD5 is returned without downloading.
        if (FileVerifier.verify(resMd5, templateResDir)) {
            return Observable.just(templateResDir)
        }

        val tempFile = File("${templateResDir}.moxie")
        val savedPath = tempFile.absolutePath

        val callback = pendingDownloads[resUrl]
        if (callback != null) {
            // The subject is reused only while its download runs or the temp file remains;
            // otherwise the entry is stale and is replaced.
            if (downloader.isDownloading(resUrl) || tempFile.exists()) {
                return callback
            }
            pendingDownloads.remove(resUrl)
        }

        val listener = DownloadResultListener(resUrl, tempFile, templateResDir)

        // A PublishSubject does not replay, so a subscriber that arrives after it emits receives
        // nothing.
        val subject = PublishSubject.create<File>()

        pendingDownloads[resUrl] = subject
        downloader.downloadAsync(resUrl, savedPath, listener)

        return subject
    }

    fun getLoadedTemplate(templateId: String, resUrl: String?): TemplateResource? {
        var res = resolvedConfigs[templateId]
        // An entry whose folder fails verification or whose manifest no longer parses is evicted
        // and reloaded from disk.
        if (res != null && !isCacheValid(File(res.dirPath), resUrl)) {
            resolvedConfigs.remove(templateId)
            res = null
        }
        return res ?: runCatching {
            loadTemplateFromDisk(templateId, resUrl)
        }.getOrNull()
    }

    fun loadTemplateFromDisk(templateId: String, resUrl: String?): TemplateResource {
        val resDir = File(StorageDirs.cacheRoot(), "lazy_load_res_cache").apply {
            mkdirs()
        }
        val templateResDir = File(resDir, templateId)
        if (!templateResDir.exists()) {
            throw FileNotFoundException("res dir not found")
        }
        if (!templateResDir.isDirectory) {
            throw IllegalArgumentException("not directory")
        }
        val resMd5 = MD5Util.encode(resUrl)
        // A folder that fails verification is treated as not fully unpacked.
        if (!FileVerifier.verify(resMd5, templateResDir)) {
            throw IllegalStateException("unzip not complete")
        }

        val config = readManifest(File(templateResDir, "manifest.json"))
        val resource = TemplateResource(templateId, templateResDir.absolutePath, config)
        resolvedConfigs[templateId] = resource
        return resource
    }

    suspend fun resolveTemplate(templateId: String, resUrl: String): TemplateResource =
        mutex.withLock {
            getLoadedTemplate(templateId, resUrl)
                ?: run {
                    // Only the first emission is awaited, and the template is then read back by
                    // id.
                    downloadTemplateRes(templateId, resUrl).awaitFirst()
                    loadTemplateFromDisk(templateId, resUrl)
                }
        }

    private fun readManifest(file: File): TemplateResConfig {
        if (!file.exists()) {
            throw FileNotFoundException("manifest not found")
        }
        return try {
            codec.fromJson(file.readText(), TemplateResConfig::class.java)
        } catch (e: Exception) {
            // Only JSON syntax errors get a generic message; other errors are rethrown unchanged.
            throw if (e is JsonSyntaxException) {
                Exception("decode manifest failed")
            } else {
                e
            }
        }
    }

    fun isCacheValid(templateResDir: File, resUrl: String?): Boolean {
        val resMd5 = resUrl?.let(MD5Util::encode)
        if (!FileVerifier.verify(resMd5, templateResDir)) {
            return false
        }

        val manifest = File(templateResDir, "manifest.json")
        return runCatching { readManifest(manifest) }.getOrNull() != null
    }
}
