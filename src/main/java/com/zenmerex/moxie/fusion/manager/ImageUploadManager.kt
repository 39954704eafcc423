/*
 * Maps a local image path to a server-side guid, checking an in-memory map first, then the
 * database helper, and uploading only when neither holds a matching, fresh entry. Entries are
 * keyed by path and are used only when the stored fileCode equals the file's current MD5. Memory
 * entries older than twelve hours are skipped. Concurrent getGuidOb calls for one path share a
 * single replayed upload, which is tracked under uploadLock until it ends. A successful upload is
 * written to the database and to memory, and the other helpers upload a card image or an avatar or
 * run a sensitivity check.
 */
package com.zenmerex.moxie.fusion.manager

import android.annotation.SuppressLint
import app.db.gen.ImageGuid
import app.cache.store.ClipCategory
import app.cache.store.ImageGuidHelper
import app.fusion.api.FusionApi
import app.editor.template.picDetectRequest
import app.editor.template.uploadImageGuidRequest
import app.login.LoginApi
import coroutine.CoroutineHelper
import app.formula.FormulaConverter
import app.api.ApiException
import app.net.ApiClient
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.ImgUploadResult
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import okhttp3.MultipartBody
import okhttp3.RequestBody

@Deprecated("不用了，使用ImageGuidGetter的派生类")
object ImageUploadManager {

    const val SOURCE_EDITOR = "editor"
    const val SOURCE_CLOTHES = "clothes"
    const val SOURCE_MAKEUP = "makeup"

    const val SOURCE_PUBLISH_CLOTHES = "publish_clothes"
    const val SOURCE_PUBLISH_MAKEUP = "publish_makeup"

    /**
     * Path-keyed guid cache; every read and write is wrapped in synchronized(memoryCache) because
     * uploads finish on io threads.
     */
    private val memoryCache = HashMap<String, ImageGuid>()
    private val dbCache: ImageGuidHelper by lazy {
        ImageGuidHelper()
    }
    val fusionService: FusionApi by lazy {
        ApiClient.create(FusionApi::class.java)
    }

    /**
     * 获取数据
     */
    private fun getDBCacheByPath(path: String, md5: String? = null): ImageGuid? {
        // Missing or invalid files return before any database lookup or MD5 hashing.
        if (!path.isValidFile()) {
            return null
        }
        val result = dbCache.findGuid(ClipCategory.MAKEUP, path)
        if (result != null) {
            // Callers may pass a precomputed MD5 so the file is not hashed twice.
            val currentMd5 = md5 ?: MD5Util.fileMD5(path)
            // 校验md5
            if (currentMd5 != result.fileCode) {
                // 删除
                synchronized(memoryCache) { memoryCache.remove(path) }
            } else {
                // A database hit whose fileCode matches is copied into memory so the next lookup
                // skips the database.
                synchronized(memoryCache) { memoryCache[path] = result }
                return result
            }
        }
        return null
    }

    /**
     * 内存获取
     */
    private fun getMemoryCachedByPath(path: String, md5: String? = null): ImageGuid? {
        if (!path.isValidFile()) {
            return null
        }
        val result = synchronized(memoryCache) { memoryCache[path] }
        if (result != null) {
            // If the file content changed since caching, the MD5 differs and the entry is evicted
            // instead of returned.
            val currentMd5 = md5 ?: MD5Util.fileMD5(path)
            // 校验md5
            if (currentMd5 != result.fileCode) {
                // 删除
                synchronized(memoryCache) { memoryCache.remove(path) }
            } else {
                return result
            }
        }
        return null
    }

    // 12小时有效期
    const val EDITOR_EXPIRE_TIME = 12 * 3600 * 1000
    /**
     * Fresh only when updateTimestamp is not ahead of now and is under 43,200,000 ms old; e.g. an
     * entry stamped 13 hours ago, or one stamped ahead of the device clock, counts as expired.
     */
    fun isExpired(imageGuid: ImageGuid): Boolean {
        val now = System.currentTimeMillis()
        val time = imageGuid.updateTimestamp
        if (time <= now && now - time < EDITOR_EXPIRE_TIME) {
            return false
        }
        return true
    }

    /**
     * Returns a guid entry whose MD5 matches the file, looking in memory and then the database, or
     * null when neither matches.
     */
    fun getCacheGuidByPath(path: String, md5: String? = null): ImageGuid? {
        if (!path.isValidFile()) {
            return null
        }

        val currentMd5 = md5 ?: MD5Util.fileMD5(path)
        // Formula files get an entry built locally and stamped with the current time, so isExpired
        // treats it as fresh and no cache is consulted.
        if (FormulaConverter.isFormulaFile(path)) {
            val formulaPath = ImageGuid(
                path,
                ClipCategory.MAKEUP.tag,
                currentMd5,
                File(path).name,
                System.currentTimeMillis()
            )
            return formulaPath
        }
        // 先从内存中找
        var file = getMemoryCachedByPath(path, currentMd5)
        if (file != null) {
            // An expired memory entry is not returned; the lookup falls through to the database.
            if (!isExpired(file)) {
                return file
            }
        }
        // 再从数据库中找
        file = getDBCacheByPath(path, currentMd5)
        if (file != null) {
            synchronized(memoryCache) { memoryCache[path] = file }
        }
        return file
    }

    /**
     * Uploads the file with clipId through LoginApi and emits the returned guid on the main
     * thread; nothing is cached, and the part's file name is the URL-encoded full path.
     */
    @SuppressLint("CheckResult")
    fun getCardShowGuid(path: String, clipId: String): Single<String?> {
        val file =
            MultipartBody.Part.createFormData(
                "pic",
                URLEncoder.encode(path),
                RequestBody.create(MultipartBody.FORM, File(path))
            )
        val clipIdReq = MultipartBody.Part.createFormData("clip_id", clipId)
        val result = ApiClient.create(LoginApi::class.java)
            .uploadImage(file, clipIdReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.data.guid }
        // Fails if the upload stream completes empty or emits more than once.
        return result.singleOrError()
    }

    /**
     * Guards uploadingTask, which maps each path to its in-flight upload.
     */
    private val uploadLock = Any()
    private val uploadingTask = HashMap<String, Observable<String>>()

    @Deprecated("现在图片上传有多个路径，会放在不同的库里，所以这个地方不再合适了")
    fun getGuidOb(path: String, picType: Int, detectType: String = SOURCE_EDITOR): Observable<String> {
        if (!path.isValidFile()) {
            return Observable.error(FileNotFoundException())
        }
        // Hashed once here and reused for the cache check and for the database insert.
        val md5 = MD5Util.fileMD5(path)
        val oldCache = getCacheGuidByPath(path, md5)
        if (oldCache != null && !isExpired(oldCache)) {
            return Observable.just(oldCache.guid)
        }
        val file = MultipartBody.Part.createFormData(
            "pic",
            URLEncoder.encode(path),
            RequestBody.create(MultipartBody.FORM, File(path))
        )

        // An expired cached guid is sent as old_guid; on a cache miss this part is null.
        val oldGuid = oldCache?.let { MultipartBody.Part.createFormData("old_guid", it.guid) }
        val source = MultipartBody.Part.createFormData("source", detectType)
        val picTypeReq = MultipartBody.Part.createFormData("pic_type", picType.toString())

        return synchronized(uploadLock) {
            // A second call for a path already uploading receives the same Observable instead of
            // starting another request.
            val ob = uploadingTask[path]
            if (ob != null) {
                ob
            } else {
                // replay(1).autoConnect() starts the upload on first subscription and lets later
                // subscribers receive the same guid; doFinally drops the entry on completion or
                // error so a later call can upload again.
                val sub = fusionService
                    .uploadBeautifyImage(file, oldGuid, source, picTypeReq)
                    .flatMap {
                        val imgUpLoadInfo = it.data
                        // A response without a guid becomes an ApiException with code 200.
                        if (imgUpLoadInfo != null && imgUpLoadInfo.guid != null) {
                            val dbGuid =
                                dbCache.insertGuid(ClipCategory.MAKEUP, path, md5, imgUpLoadInfo.guid)
                            synchronized(memoryCache) { memoryCache[path] = dbGuid }
                            Single.just(imgUpLoadInfo.guid)
                        } else {
                            Single.error(ApiException(200, "something wrong"))
                        }
                    }
                    .toObservable()
                    .doFinally { synchronized(uploadLock) { uploadingTask.remove(path) } }
                    .subscribeOn(Schedulers.io())
                    .replay(1)
                    .autoConnect()

                // Registered while uploadLock is still held, so a racing caller finds it.
                uploadingTask[path] = sub
                sub
            }
        }
    }

    /**
     * Runs picDetectRequest on the IO dispatcher and returns its Boolean result.
     */
    suspend fun sensitiveDetect(
        path: String,
        picType: Int?,
        detectType: String
    ): Boolean =
        CoroutineHelper.runOn(Dispatchers.IO) { picDetectRequest(path, detectType, picType) }

    /**
     * Runs uploadImageGuidRequest on the IO dispatcher.
     */
    suspend fun uploadAvatar(path: String) =
        CoroutineHelper.runOn(Dispatchers.IO) { uploadImageGuidRequest(path) }
}
