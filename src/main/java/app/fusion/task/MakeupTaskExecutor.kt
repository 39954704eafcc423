/*
 * Runs the makeup task on top of CachedFusionTask. requestApi creates the server task and
 * requestTaskInfo fetches its state. buildTaskResult and toTaskResult turn the replies into the
 * cached task record, and renderDisplayResult passes that record to MakeupResultBuilder. The local
 * steps mix the makeup onto the photo, smooth the skin and write every output to result cache
 * files named by the params' cache key, and splitFile cuts lipstick and eyelid files into per-item
 * pieces. The companion's functions that end in Of expose private members to code outside the
 * class.
 */
package app.fusion.task

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.api.ApiResult
import app.fusion.config.MMCVHelper
import app.storage.StorageDirs
import com.google.gson.Gson
import com.talvetra.moment.util.MomentFileUtil
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.DownloadUtil
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.FileSplitInfo
import com.zenmerex.moxie.fusion.bean.FileSplitItemCache
import com.zenmerex.moxie.fusion.bean.KeyPoint
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskCheckResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskCreateResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskInput
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskMakeupResultCache
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.bean.TraceType
import com.mm.mediasdk.ImageInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * Makeup flavour of the task repository: the server takes the user's photo and the makeup target and
 * answers with a makeup data file, key points and the lipstick / eyelid files; the makeup is then mixed
 * locally onto the photo and the display result is cached under the params' key.
 */
class MakeupTaskExecutor(scope: CoroutineScope) : CachedFusionTask<MakeupTaskParams, MakeupDisplayResult, TaskMakeupResultCache, MakeupTaskCreateResult, MakeupTaskCheckResult, MakeupTaskInput>(
    scope,
    MakeupDisplayResult::class.java,
    TaskMakeupResultCache::class.java,
    "display_makeup_res",
    "task_makeup_res",
    TaskStatusConfig(
        TaskStatus.CREATE_MAKEUP_TASK,
        TaskStatus.CHECK_MAKEUP_RESULT,
        TaskStatus.IN_MAKEUP_QUEUE,
        TaskStatus.DOWNLOAD_MAKEUP
    )
) {

    /** A makeup resource could not be downloaded. */
    class MakeupTaskException : Exception("makeup resource download failed")

    /** The files the local makeup mix wrote for one photo. */
    data class MakeupResultInfo(
        val resultImage: String,
        val originImage: String,
        val lipsResult: String,
        val eyelidResult: String,
        val maskResult: String,
        val lightResult: String,
        val landmarkResult: String,
        val keyPointResult: String
    )

    /**
     * The service is built on the first read of value in requestApi or requestTaskInfo, not when
     * the executor is built.
     */
    private val serviceLazy = lazy(ConfigServiceProvider())
    private val gson: Gson by lazy(JsonProvider)
    /**
     * There is one smoothing processor per executor: runMakeupTask loads its model and clear
     * releases it.
     */
    private val smoothSkin = SmoothSkinProcessor()

    /**
     * The uniqueKey keys both caches and names every file from getParamFile, so params with equal
     * keys share and overwrite the same files.
     */
    override fun cacheKey(params: MakeupTaskParams): String = params.uniqueKey

    /**
     * Exposes the inherited downloader to code outside the class.
     */
    fun getDownloadUtil(): DownloadUtil = downloader

    /** The file is named by the hash of the URL, so the same URL always maps to the same file. */
    fun getCachedFile(url: String): File = File(StorageDirs.resultCacheDir(), MD5Util.encode(url))

    suspend fun processMakeup(
        input: MakeupTaskInput,
        params: MakeupTaskParams,
        pageType: PageType,
        listener: ProcessListener?,
        options: ProcessOptions?
    ): MakeupDisplayResult = commitProcess(input, params, pageType, listener, options)

    /** The cached display result of [params], or null when none is cached or it is no longer valid. */
    fun loadDisplayResult(params: MakeupTaskParams): MakeupDisplayResult? = getCached(params)

    /**
     * DisplayRunner is the block given to withContext, so its work for params runs on the IO
     * dispatcher and its value is returned.
     */
    suspend fun getCachedResult(params: MakeupTaskParams): MakeupDisplayResult? =
        withContext(Dispatchers.IO, DisplayRunner(this, params))

    /** What rendering [params] shows: its cached result, or the empty result when there is none. */
    operator fun get(params: MakeupTaskParams): MakeupDisplayResult = getCached(params) ?: MakeupDisplayResult.EMPTY

    /** Stores the cached result of [params] again as the newest entry, so trimming keeps it. */
    fun put(params: MakeupTaskParams) {
        // Returns early when getCached has nothing, so put never stores an empty result.
        val result = getCached(params) ?: return
        // deleteCache is called on each item that putAndTrim returns when trimming to maxCount; a
        // null return deletes nothing.
        cache.putAndTrim(displayCacheLabel, cacheKey(params), result, displayClass, maxCount)?.forEach {
            it.deleteCache()
        }
    }

    /** Called when the owner is cleared: running work stops and the smoothing model is freed. */
    fun clear() {
        release()
        smoothSkin.release()
    }

    /** Downloads the makeup data file and mixes the makeup onto the photo. */
    suspend fun makeup(
        resBinUrl: String,
        srcUri: Uri,
        info: ImageInfo,
        params: MakeupTaskParams,
        keyPoint: KeyPoint
    ): MakeupResultInfo = coroutineScope {
        // MakeupTaskRunner runs inside coroutineScope, so any child work it starts must finish
        // before makeup returns, and a failure in one child cancels the others.
        MakeupTaskRunner(this@MakeupTaskExecutor, resBinUrl, srcUri, info, params, keyPoint).invoke(this)
    }

    /**
     * Mixes the makeup data in [binFile] onto the photo, then keeps the mixed images, their smoothing
     * info and the key points in files named for the params.
     */
    fun runMakeupTask(
        srcUri: Uri,
        imageInfo: ImageInfo,
        params: MakeupTaskParams,
        binFile: File,
        keyPoint: KeyPoint
    ): MakeupResultInfo {
        // The mix writes four images: target colour face, origin colour face, target colour background
        // and mouth mask, in that order.
        val files = MMCVHelper.makeUp(srcUri.toString(), imageInfo, binFile.absolutePath, keyPoint.affineTransform)
        // A null result or any count other than four fails the run, since the indexes below assume
        // that layout.
        if (files == null || files.size != 4) {
            throw IllegalStateException("makeup mix failed")
        }
        // Each output is moved to a name built from the params' key, replacing any earlier file,
        // so a repeat run for the same params overwrites its results.
        val targetBg = moveTo(files[2], getParamFile(params, "target_bg"))
        val originFace = moveTo(files[1], getParamFile(params, "origin_face"))
        val targetFace = moveTo(files[0], getParamFile(params, "target_face"))
        val mouthMask = moveTo(files[3], getParamFile(params, "mouth_mask"))

        // Landmarks are checked only after the four images are moved, so a missing landmark array
        // throws with the moved files left in place.
        val landmarks = params.landmarks ?: throw IllegalArgumentException("invalid landmark")
        // The model must be loaded before processImage runs. The background is processed with
        // isFace false and both face images with true.
        smoothSkin.ensureModelLoaded()
        val bgSmooth = saveSmoothInfo(targetBg, false, landmarks, getParamFile(params, "target_bg_smooth"))
        val originSmooth = saveSmoothInfo(originFace, true, landmarks, getParamFile(params, "origin_face_smooth"))
        val targetSmooth = saveSmoothInfo(targetFace, true, landmarks, getParamFile(params, "target_face_smooth"))

        val keyPointFile = getParamFile(params, "key_point")
        // The key points are serialised into their own file named for the params, and its path is
        // returned with the others.
        MomentFileUtil.writeObjectToFile(keyPointFile, keyPoint)
        return MakeupResultInfo(
            targetBg.absolutePath,
            originFace.absolutePath,
            targetFace.absolutePath,
            bgSmooth.absolutePath,
            originSmooth.absolutePath,
            targetSmooth.absolutePath,
            mouthMask.absolutePath,
            keyPointFile.absolutePath
        )
    }

    /**
     * Renaming is tried first. When it fails, for example across file systems, the file is copied
     * over the target and the source is deleted.
     */
    private fun moveTo(path: String, target: File): File {
        val source = File(path)
        // The old target is removed first, because File.renameTo may refuse to replace an existing
        // file on some platforms.
        target.delete()
        if (!source.renameTo(target)) {
            source.copyTo(target, true)
            source.delete()
        }
        return target
    }

    /**
     * Writes the smoothing data of one image to target. When processImage returns null, the target
     * is left absent, since it was deleted first, yet its path is still returned.
     */
    private fun saveSmoothInfo(image: File, isFace: Boolean, landmarks: FloatArray, target: File): File {
        target.delete()
        smoothSkin.processImage(image.absolutePath, isFace, landmarks)?.let {
            MomentFileUtil.writeObjectToFile(target, it)
        }
        return target
    }

    /**
     * Example: the name target_bg and the key abc give makeup_target_bg_abc in the result cache
     * folder.
     */
    private fun getParamFile(params: MakeupTaskParams, name: String): File =
        File(StorageDirs.resultCacheDir(), "makeup_${name}_${cacheKey(params)}")

    /**
     * Cuts the downloaded file of [url] into the pieces each item lists (in order, by size) and
     * returns one entry per item with the paths of its pieces, named from [base].
     */
    private fun splitFile(url: String, items: List<FileSplitInfo>, base: File): List<FileSplitItemCache>? {
        // Reads the file that getCachedFile names for url; a null return means that file fails
        // isValidFile and no pieces are written.
        val binFile = getCachedFile(url)
        if (!binFile.absolutePath.isValidFile()) {
            return null
        }
        val result = ArrayList<FileSplitItemCache>(items.size)
        // One stream is read through all items in list order, so each item's pieces must lie back
        // to back in the file in that order.
        FileInputStream(binFile).use { input ->
            for (item in items) {
                val paths = ArrayList<String>(item.itemFileSizeList.size)
                item.itemFileSizeList.forEachIndexed { index, size ->
                    val piece = File(base.parentFile, "${base.name}_${item.id}_$index")
                    FileOutputStream(piece).use { output ->
                        val buffer = ByteArray(8192)
                        var left = size
                        while (left > 0) {
                            // Each read asks for no more than the bytes left in this piece, so the
                            // stream stops exactly where the next piece starts. Example: a size of
                            // 10000 reads 8192 bytes, then 1808.
                            val read = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                            // Reaching the end of the file before the listed size throws, and the
                            // partly written piece stays on disk.
                            if (read < 0) throw IllegalStateException("makeup file shorter than listed")
                            output.write(buffer, 0, read)
                            left -= read
                        }
                    }
                    paths.add(piece.absolutePath)
                }
                result.add(FileSplitItemCache(item.id, paths))
            }
        }
        return result
    }

    override suspend fun requestApi(
        input: MakeupTaskInput,
        params: MakeupTaskParams,
        initing: MutableLiveData<TaskCreateInfo>
    ): ApiResult<MakeupTaskCreateResult> {
        // The photo is the user's uploaded image; every feature is taken from the makeup target, and
        // the eyebrow part carries the chosen eyebrow.
        val target = params.makeupTgtGuid ?: throw IllegalArgumentException("no makeup target")
        // makeupTgtGuid is checked before the call, so no request goes out without a target. The
        // photo part sends makeupSrcGuid as form text, not as file bytes.
        val response = serviceLazy.value.createMakeup(
            MultipartBody.Part.createFormData("photo", params.makeupSrcGuid),
            MultipartBody.Part.createFormData("lip", target),
            MultipartBody.Part.createFormData("eyebrow", params.eyebrow.id.toString()),
            MultipartBody.Part.createFormData("eyeshadow", target),
            MultipartBody.Part.createFormData("eyelashes", target),
            MultipartBody.Part.createFormData("blush", target),
            MultipartBody.Part.createFormData("eyeliner", target),
            MultipartBody.Part.createFormData("nose", target),
            MultipartBody.Part.createFormData("light_dot", target)
        )
        // The new task id and the MAKEUP trace type are published to initing through postOrSet
        // before the response is returned.
        initing.postOrSet(TaskCreateInfo(response.data.taskId, TraceType.MAKEUP))
        return response
    }

    override suspend fun requestTaskInfo(taskId: String): ApiResult<MakeupTaskCheckResult> =
        serviceLazy.value.getMakeupResult(taskId)

    /**
     * A finished check becomes a CHECK_FINISHED record holding the key point JSON, the makeup data
     * file URL and the lipstick and eyelid descriptions, stored under the caller's taskId.
     */
    override suspend fun buildTaskResult(
        taskId: String,
        params: MakeupTaskParams,
        source: PageType,
        apiCheckResult: MakeupTaskCheckResult
    ): TaskMakeupResultCache = TaskMakeupResultCache(
        TaskStatus.CHECK_FINISHED,
        taskId,
        apiCheckResult.keyPointJson,
        apiCheckResult.resFileUrl,
        apiCheckResult.lipstick,
        apiCheckResult.eyelid
    )

    /**
     * A newly created task has only its id. The four result fields stay null until a check fills
     * them, and CREATE_FINISHED marks that stage.
     */
    override suspend fun toTaskResult(apiTaskResult: MakeupTaskCreateResult): TaskMakeupResultCache =
        TaskMakeupResultCache(TaskStatus.CREATE_FINISHED, apiTaskResult.taskId, null, null, null, null)

    override suspend fun renderDisplayResult(
        input: MakeupTaskInput,
        params: MakeupTaskParams,
        taskResult: TaskMakeupResultCache,
        processOptions: ProcessOptions
    ): MakeupDisplayResult = coroutineScope {
        // The build runs inside coroutineScope, so rendering returns only after all of the
        // builder's child work has ended.
        MakeupResultBuilder(this@MakeupTaskExecutor, taskResult, params, input, processOptions).build(this)
    }

    companion object {
        /**
         * Gives code outside the class the file named for the params, from the private
         * getParamFile.
         */
        fun getParamFileOf(executor: MakeupTaskExecutor, params: MakeupTaskParams, name: String): File =
            executor.getParamFile(params, name)

        /**
         * A cached result is out of date when the task's lipsticks are not the ones it holds, or one
         * of its lipstick pieces is gone.
         */
        fun isResultExpiredOf(executor: MakeupTaskExecutor, cache: TaskMakeupResultCache, result: MakeupDisplayResult): Boolean {
            // Ids are compared as sets, so order and duplicates do not matter, and a missing list
            // on either side counts as empty. Example: task {1,2} against result {2,1} matches,
            // but {1} against {1,2} is expired.
            val taskIds = cache.lipstick?.lipstickSplitInfoList?.map { it.id }?.toHashSet() ?: hashSetOf()
            val resultIds = result.lipstickEffect?.map { it.id }?.toHashSet() ?: hashSetOf()
            if (taskIds != resultIds) {
                return true
            }
            // With equal id sets, an effect with a null itemList counts as expired, while a null
            // lipstickEffect leaves nothing to check and gives false.
            return result.lipstickEffect?.any { effect -> effect.itemList?.any { !it.isValidFile() } ?: true } ?: false
        }

        /** The eyelid pieces, cut from the downloaded eyelid file and named after the eyelid mask. */
        fun getEyelidEffectOf(executor: MakeupTaskExecutor, cache: TaskMakeupResultCache, eyelidMask: File): List<FileSplitItemCache>? {
            // No eyelid description means no pieces. The pieces are written beside eyelidMask,
            // with its name as the prefix.
            val eyelid = cache.eyelid ?: return null
            return executor.splitFile(eyelid.binFileUrl, eyelid.eyelidSplitInfoList, eyelidMask)
        }

        /**
         * Gives the lazily made Gson to code outside the class; the first call creates it.
         */
        fun getGsonOf(executor: MakeupTaskExecutor): Gson = executor.gson

        /** The lipstick pieces, cut from the downloaded lipstick file. */
        fun getMakeupEffectOf(executor: MakeupTaskExecutor, cache: TaskMakeupResultCache): List<FileSplitItemCache>? {
            // Pieces are named after the task id, so each task keeps its own lipstick pieces in
            // the result cache folder.
            val lipstick = cache.lipstick ?: return null
            return executor.splitFile(
                lipstick.binFileUrl,
                lipstick.lipstickSplitInfoList,
                File(StorageDirs.resultCacheDir(), "makeup_lipstick_${cache.taskId}")
            )
        }
    }
}
