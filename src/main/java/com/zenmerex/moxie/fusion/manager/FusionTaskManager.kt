/*
 * Runs face makeup, dress and dress action fusion jobs on a server for one lifecycle owner, and
 * returns each job's local result through an RxJava Observable. Each make call tries three sources
 * in order: a result already saved on disk, then a task id still held in memory, then a new server
 * task. A task is polled until it leaves the queue, and its outputs are downloaded or decoded into
 * cache files named by the MD5 of the request's Gson JSON. Concurrent calls for the same
 * FaceFusionInfo or DressFusionInfo share one in-flight Observable through lock-guarded maps and
 * replay(1).refCount(). Task ids live in synchronized memory maps and in helper-backed storages;
 * failures clear both, and account changes and ON_DESTROY clear them all.
 */
package com.zenmerex.moxie.fusion.manager

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Size
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.cache.store.ClipCategory
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.cache.store.ImageGuidHelper
import app.device.AppStorage
import app.device.DeviceIds
import app.editor.template.FusionException
import app.error.ErrorReporterHolder
import app.error.RifleErrorReporter
import app.editor.template.FusionFlowState
import app.editor.template.FusionStage
import app.core.stats.CategoryLogger
import app.fusion.task.UriBitmapLoader
import app.fusion.config.FusionConfig
import app.fusion.config.MMCVHelper
import app.editor.template.ReusableResDownloader
import app.fusion.clip.Statistics
import app.net.ApiClient
import app.photo.transition.AspectRatio2
import com.galravan.mdlog.MDLog
import com.google.gson.Gson
import com.mm.mediasdk.ImageInfo
import com.mm.mmutil.task.MomoTaskExecutor
import com.mm.rifle.Rifle
import com.talvetra.moment.util.MomentFileUtil
import com.tellavo.framework.ext.isValidVideo
import com.tellavo.framework.util.DownloadUtil
import com.tellavo.framework.util.ImageUtil
import com.tellavo.framework.util.MD5Util
import com.tellavo.zao.account.AccountListener
import com.tellavo.zao.account.AccountManager
import com.tellavo.zao.recorder.AppIoConfigs
import com.welnotec.FileUtil
import com.zenmerex.moxie.MoxieApplication
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.fusion.api.FusionService
import com.zenmerex.moxie.fusion.bean.ApiActionVideo
import com.zenmerex.moxie.fusion.bean.DressActionFusionResult
import com.zenmerex.moxie.fusion.bean.DressActionFusionTaskResult
import com.zenmerex.moxie.fusion.bean.DressActionType
import com.zenmerex.moxie.fusion.bean.DressFusionParams
import com.zenmerex.moxie.fusion.bean.DressFusionResult
import com.zenmerex.moxie.fusion.bean.DressFusionResultV2
import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import com.zenmerex.moxie.fusion.bean.FaceFusionTaskRequestMap
import com.zenmerex.moxie.fusion.bean.FaceFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FusionTaskStatus
import com.zenmerex.moxie.fusion.bean.KeyPoint
import com.zenmerex.moxie.fusion.bean.MakeupFusionParams
import com.zenmerex.moxie.fusion.bean.QueueInfo
import com.zenmerex.moxie.fusion.bean.VideoResult
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.moxie.fusion.view.MakeFailedMsg
import com.zenmerex.moxie.statistic.ActionStatInfo
import com.zenmerex.moxie.statistic.DownloadStatistics
import com.zenmerex.moxie.statistic.EventTracker
import com.zenmerex.moxie.statistic.FusionResultReporter
import com.zenmerex.moxie.statistic.NetworkType
import com.zenmerex.moxie.statistic.TargetStatInfo
import com.zenmerex.pep.R
import core.shared.base.fusion.flow.FusionSourceInfo
import core.shared.base.fusion.flow.MakeupHandler
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.HttpException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Registers itself with lifecycle at construction. makeupHandler supplies face matrices and smooth
 * info and can be replaced through the public property below.
 */
class FusionTaskManager(
    private val lifecycle: Lifecycle,
    private val flowVM: FusionFlowViewModel,
    makeupHandler: MakeupHandler
) : LifecycleObserver {

    /**
     * Carries the fixed code 160204 and a localized message. It is raised when a finished task or
     * its payload lacks required fields. In the check methods it is produced after their
     * doOnError, so it does not clear the cached task the way a failed status does.
     */
    class ServerResponseInvalidException : FusionException(
        160204,
        AppStorage.application.getString(R.string.server_response_invalid)
    )

    /**
     * Has no members; the storages below implement it only to declare their key type.
     */
    interface TaskStorage<in Key>

    /**
     * saveFile throws this when a download fails. contentLength is the size announced by
     * onStartDownload, or 0 when the failure came before that. VideoDownloadErrorHandler unwraps
     * the cause and reports the size.
     */
    class ContentLengthException(cause: Throwable?, val contentLength: Long, url: String) :
        Exception(cause)

    companion object {

        /**
         * Same tag text as the "make_flow" literal used by most log calls in this class.
         */
        private const val TAG = "make_flow"

        /**
         * Error code makeupLocal uses when the native mix returns null or does not return exactly
         * four paths.
         */
        internal const val MAKEUP_MIX_LOCAL_ERROR = 160205

        /**
         * One day in milliseconds (86,400,000). FaceTaskStorage.get adds it to the stored creation
         * timestamp.
         */
        private const val TASK_EXPIRED_TIME = 24 * 60 * 60 * 1000L

        /**
         * Each cache reader and writer below builds file names from these prefix strings written
         * out as literals, followed by the MD5 key, so a changed constant must be changed there
         * too. KEY_MOUTH_MASK is joined to the key with no underscore, for example mouth_mask plus
         * the hex digest.
         */
        const val KEY_MOUTH_MASK = "mouth_mask"

        const val KEY_POINT_FILE_PREFIX = "face_key_point_"

        const val DRESS_FUSION_RESULT_FILE_PREFIX = "dressResult_"

        const val DRESS_ACTION_FUSION_RESULT_INFO_PREFIX = "dressActionResultInfo_"

        const val DRESS_ACTION_FUSION_RESULT_FILE_PREFIX = "dressActionResult_"

        const val DRESS_ACTION_FUSION_RESULT_PIP_FILE_PREFIX = "dressActionResult_pip_"

        const val DRESS_ACTION_FUSION_LOCAL_RESULT_FILE_PREFIX =
            "dressActionLocalResult_"

        const val DRESS_ACTION_FUSION_LOCAL_INFO_FILE_PREFIX =
            "dressActionLocalInfo_"

        const val DRESS_FUSION_RESULT_GUID_PREFIX = "dressResultGuid_"

        const val DRESS_FUSION_RESULT_BG_SEG_FILE_PREFIX = "dressResultBgSeg_"

        const val ORIGIN_COLOR_FACE_FILE_PREFIX = "originColorFace_"

        const val TARGET_COLOR_FACE_FILE_PREFIX = "targetColorFace_"

        const val TARGET_COLOR_BG_FILE_PREFIX = "targetColorBg_"

        const val ORIGIN_COLOR_FACE_SMOOTH_FILE_PREFIX = "originColorFace_smooth_"

        const val TARGET_COLOR_FACE_SMOOTH_FILE_PREFIX = "targetColorFace_smooth_"

        const val TARGET_COLOR_BG_SMOOTH_FILE_PREFIX = "targetColorBg_smooth_"

        /**
         * Poll period for face and dress task status. interval starts at 0, so the first status
         * request goes out at once and the next ones follow every 500 ms.
         */
        const val CHECK_STATUS_PERIOD_MILLS = 500L

        /**
         * Dress action tasks are polled once a second.
         */
        const val CHECK_ACTION_STATUS_PERIOD_MILLS = 1000L

        // 1天
        const val TASK_VALIDITY_PERIOD = 24 * 60 * 60 * 1000

        /**
         * timeout measures the gap between items. The shared check emits only the finished result,
         * so the whole poll must end within 60 s or it fails with a TimeoutException.
         */
        const val CHECK_API_MAX_TIME_MILLS = 60 * 1000L

        /**
         * The same limit for dress action checks, at 180 s.
         */
        const val CHECK_CHECK_ACTION_MAX_TIME_MILLS = 180 * 1000L

        /**
         * Deletes the contents of the makeup, cloth and action cache directories. It is static and
         * touches no memory map, so task ids cached in memory survive it; clearFusionResult calls
         * it under resultCacheLock.
         */
        @JvmStatic
        fun clearCaches() {

            val transparentDir = AppIoConfigs.getMakeupResultCacheDir()
            FileUtil.delAllFile(transparentDir.absolutePath)

            val clothCacheDir = AppIoConfigs.getClothTaskResultCacheDir()
            FileUtil.delAllFile(clothCacheDir.absolutePath)

            val actionCachedDir = AppIoConfigs.getActionOutputCacheDir()
            FileUtil.delAllFile(actionCachedDir.absolutePath)
        }
    }

    /**
     * Read at each use rather than captured, so a replaced handler is seen by later matrix and
     * smooth lookups.
     */
    var makeupHandler: MakeupHandler = makeupHandler

    /**
     * One downloader serves every saveFile call, and onDestroy removes all its listeners.
     */
    private val downloader: DownloadUtil = DownloadUtil.newInstance()
    /**
     * Created on first use; every create and check request of this class goes through it.
     */
    private val fusionService by lazy { ApiClient.create(FusionService::class.java) }
    /**
     * Records each saved dress result image under ClipCategory.MAKE_RESULT together with its file
     * MD5 and guid.
     */
    private val guidHelper by lazy { ImageGuidHelper() }

    /**
     * Guards the lookup in cacheDressResultOb and the building of cached-result Observables.
     * clearFusionResult also holds it while deleting the cache directories.
     */
    private val resultCacheLock = Any()

    /**
     * Memory copies of task ids per request. synchronizedMap makes each get, put and remove atomic
     * across the io threads these streams run on. Entries older than one day are dropped when
     * read.
     */
    private val taskByFaceFInfo = Collections.synchronizedMap(HashMap<FaceFusionInfo, FusionTaskInfo>())
    private val taskByDressFInfo = Collections.synchronizedMap(HashMap<DressFusionInfo, FusionTaskInfo>())
    /**
     * Action tasks are keyed by the full DressFusionInfo, action params included, so each action
     * of one dress has its own task.
     */
    private val taskByDressActionFInfo = Collections.synchronizedMap(HashMap<DressFusionInfo, FusionTaskInfo>())
    /**
     * Persistent task stores, built lazily. The face and dress stores both write through
     * fusionTaskDBHelper, and the action store writes through dressActionFusionTaskDBHelper.
     */
    private val faceTaskStorage by lazy {
        FaceTaskStorage()
    }

    private val dressTaskStorage by lazy {
        DressTaskStorage()
    }

    private val dressActionTaskStorage by lazy {
        DressActionTaskStorage()
    }

    /**
     * Turns request infos into JSON, and the MD5 of that JSON names the cache files. Renaming or
     * adding fields in the info classes or their params changes every key, so files saved earlier
     * are no longer found.
     */
    private val codec by lazy { Gson() }

    // Cached task info belongs to the current account, so it is dropped on login and logout
    private val accountListener = object : AccountListener<User> {
        override fun onLogin(user: User?) {
            clearAllFusionTaskInfo()
        }

        override fun onLogout() {
            clearAllFusionTaskInfo()
        }
    }

    /**
     * Registering here is what makes the ON_CREATE and ON_DESTROY handlers below run.
     */
    init {
        lifecycle.addObserver(this)
    }

    /**
     * saveDressResult puts its in-flight save here. getCachedDressFusionResult returns that save
     * for the same info, so a second caller joins the running download instead of reading the
     * cache directory.
     */
    private val cacheDressResultOb = HashMap<DressFusionInfo, Observable<DressFusionResult>>()
    /**
     * Same role for action video saves: saveDressActionResult fills it and
     * getCachedDressActionFusionResult reads it.
     */
    private val cacheDressActionResultOb = HashMap<DressFusionInfo, Observable<DressActionFusionResult>>()

    /**
     * Each create map holds the shared stream for a request while its task is being created, under
     * its own lock, so simultaneous calls for one info send a single create request.
     */
    private val createDressActionTaskLock = Any()
    private val createDressActionTaskOb = HashMap<DressFusionInfo, Observable<FusionTaskInfo>>()
    private val createDressTaskLock = Any()
    private val createDressTaskOb = HashMap<DressFusionInfo, Observable<FusionTaskInfo>>()
    private val createFaceTaskLock = Any()
    private val createFaceTaskOb = HashMap<FaceFusionInfo, Observable<FusionTaskInfo>>()

    /**
     * The check maps share status polling in the same way. The check code also removes create
     * entries on failure, so a retry creates a new task instead of joining a finished one.
     */
    private val checkDressActionTaskLock = Any()
    private val checkDressActionTaskOb = HashMap<DressFusionInfo, Observable<DressActionFusionTaskResult>>()
    private val checkDressTaskLock = Any()
    private val checkDressTaskOb = HashMap<DressFusionInfo, Observable<DressFusionTaskResult>>()
    private val checkFaceTaskLock = Any()
    private val checkFaceTaskOb = HashMap<FaceFusionInfo, Observable<FaceFusionTaskResult>>()

    /**
     * Shares one local makeup generation per FaceFusionInfo until it emits, completes or fails.
     */
    private val localGenerateLock = Any()
    private val localGenerateOb = HashMap<FaceFusionInfo, Observable<FaceFusionResult>>()

    /**
     * Plain OkHttpClient that saveFile passes to downloadAsync only when needAuth is true;
     * otherwise downloadAsync is called without a client.
     */
    private val authHttpClient by lazy { OkHttpClient() }

    private val makeupLocalLock = Any()
    /**
     * Keyed by image uri, makeup path and matrix text. The cleanup objects attached in makeupLocal
     * are given the same key.
     */
    val makeupLocalOb = HashMap<String, Observable<List<String>>>()

    /**
     * Both helpers are built lazily by the named providers. The first backs the face and dress
     * storages; the second backs the action storage.
     */
    private val fusionTaskDBHelper by lazy(CacheExpiryDurationProvider)
    private val dressActionFusionTaskDBHelper by lazy(CacheExpiryPolicyProvider)

    /**
     * Shares one status poll per FaceFusionInfo. Wrapping the lookup in just(info).flatMap delays
     * it until subscription, so later subscribers find the running poll in checkFaceTaskOb.
     * autoCreate is passed on as skipReport: true suppresses the result report and the
     * mx_task_finished event.
     */
    private fun checkFaceFusionTask(
        tag: String?,
        taskId: String,
        info: FaceFusionInfo,
        retryCount: Int,
        sourceInfo: FusionSourceInfo,
        autoCreate: Boolean
    ): Observable<FaceFusionTaskResult> {
        return Observable.just(info)
            .flatMap<FaceFusionTaskResult> {
                MDLog.i(
                    "make_flow",
                    "checkFaceFusionTask, flow:$tag, taskId:$taskId, sourceId:${info.sourceGuid}, faceId:${info.targetGuid}"
                )
                // The lock covers only the lookup and the insert. doFinally removes the entry once
                // the shared stream terminates, or once its last subscriber disposes under
                // refCount, and the next call then starts a new poll.
                val checkOb = synchronized(checkFaceTaskLock) {
                    checkFaceTaskOb[info] ?: run {
                        internalCheckFaceFusionTask(
                            tag,
                            taskId,
                            info,
                            retryCount,
                            sourceInfo,
                            autoCreate
                        )
                            .timeout(CHECK_API_MAX_TIME_MILLS, TimeUnit.MILLISECONDS)
                            .doFinally {
                                checkFaceTaskOb.remove(info)
                            }
                            .observeOn(Schedulers.io())
                            .replay(1)
                            .refCount()
                            .also { checkFaceTaskOb[info] = it }
                    }
                }
                return@flatMap checkOb
            }
    }

    /**
     * Dress version of the shared check, keyed by DressFusionInfo, with the same 60 s limit. It
     * always reports a successful result, because it has no skip flag.
     */
    private fun checkDressFusionTask(
        tag: String?,
        taskId: String,
        info: DressFusionInfo,
        retryCount: Int,
        sourceInfo: FusionSourceInfo
    ): Observable<DressFusionTaskResult> {
        return Observable.just(info)
            .flatMap<DressFusionTaskResult> {
                MDLog.i(
                    "make_flow",
                    "checkDressFusionTask, flow:$tag, taskId:$taskId, sourceId:${info.sourceGuid}, dressId:${info.targetDressId}"
                )
                val checkOb = synchronized(checkDressTaskLock) {
                    checkDressTaskOb[info] ?: run {
                        internalCheckDressFusionTask(
                            tag,
                            taskId,
                            info,
                            retryCount,
                            sourceInfo
                        )
                            .timeout(CHECK_API_MAX_TIME_MILLS, TimeUnit.MILLISECONDS)
                            .doFinally {
                                checkDressTaskOb.remove(info)
                            }
                            .observeOn(Schedulers.io())
                            .replay(1)
                            .refCount()
                            .also { checkDressTaskOb[info] = it }
                    }
                }
                return@flatMap checkOb
            }
    }

    /**
     * Action version of the shared check. It is keyed by the full info including the action params
     * and allows 180 s before failing.
     */
    private fun checkDressActionFusionTask(
        tag: String?,
        taskId: String,
        info: DressFusionInfo,
        retryCount: Int,
        sourceInfo: FusionSourceInfo
    ): Observable<DressActionFusionTaskResult> {
        return Observable.just(info)
            .flatMap<DressActionFusionTaskResult> {
                MDLog.i(
                    "make_flow",
                    "checkDressActionFusionTask, flow:$tag, taskId:$taskId, sourceId:${info.sourceGuid}, dressClipId:${info.targetClipId}, actionId:${info.params.actionId}"
                )
                val checkOb = synchronized(checkDressActionTaskLock) {
                    checkDressActionTaskOb[info] ?: run {
                        internalCheckDressActionFusionTask(
                            tag,
                            taskId,
                            info,
                            retryCount,
                            sourceInfo
                        )
                            .timeout(CHECK_CHECK_ACTION_MAX_TIME_MILLS, TimeUnit.MILLISECONDS)
                            .doFinally {
                                checkDressActionTaskOb.remove(info)
                            }
                            .observeOn(Schedulers.io())
                            .replay(1)
                            .refCount()
                            .also { checkDressActionTaskOb[info] = it }
                    }
                }
                return@flatMap checkOb
            }
    }


    /**
     * Checks for the source file when called, not when subscribed: a missing source fails at once
     * with FileNotFoundException. Otherwise copyTo overwrites dstFile on subscription and emits
     * it. A copy failure thrown inside create reaches the subscriber as onError.
     */
    private fun copyFile(name: String?, file: File, dstFile: File): Observable<File> {
        return if (!file.exists()) {
            Observable.error(FileNotFoundException())
        } else {
            Observable.create<File> { emitter ->
                file.copyTo(dstFile, true)
                emitter.onNext(dstFile)
            }
        }
    }

    /**
     * Shares one create request per DressFusionInfo. On success the task is written to
     * taskByDressFInfo and dressTaskStorage before any subscriber sees it;
     * getCachedDressFusionTask later finds it there. Every caller, including one that joins an
     * existing request, sets FLOW_CREATE_CLOTH_TASK.
     */
    private fun createDressFusionTask(
        name: String?,
        info: DressFusionInfo,
        sourceInfo: FusionSourceInfo
    ): Observable<FusionTaskInfo> {
        return Observable.just(info)
            .flatMap<FusionTaskInfo> {
                MDLog.i(
                    "make_flow",
                    "createDressFusionTask, flow:$name, sourceId:${info.sourceGuid}, dressId:${info.targetDressId}"
                )
                name?.let {
                    this.flowVM.updateFlowStatus(it, FusionFlowState.FLOW_CREATE_CLOTH_TASK)
                }
                val createOb = synchronized(createDressTaskLock) {
                    createDressTaskOb[info] ?: run {
                        internalCreateDressFusionTask(name, info, sourceInfo)
                            .map<FusionTaskInfo> { task ->
                                taskByDressFInfo[info] = task
                                dressTaskStorage.put(info, task)
                                task
                            }
                            .doFinally {
                                createDressTaskOb.remove(info)
                            }
                            .observeOn(Schedulers.io())
                            .replay(1)
                            .refCount()
                            .also { createDressTaskOb[info] = it }
                    }
                }
                return@flatMap createOb
            }
    }

    /**
     * Action version of the shared create. taskId is forwarded as
     * internalCreateDressActionFusionTask's originalImagePath, whose image size picks the ratio.
     * result provides the cutout guid sent to the server.
     */
    private fun createDressActionFusionTask(
        name: String?,
        taskId: String?,
        info: DressFusionInfo,
        sourceInfo: FusionSourceInfo,
        result: DressFusionResult
    ): Observable<FusionTaskInfo> {
        return Observable.just(info)
            .flatMap<FusionTaskInfo> {
                MDLog.i(
                    "make_flow",
                    "createDressFusionTask, flow:$name, sourceId:${info.sourceGuid}, dressClipId:${info.targetClipId}, actionId:${info.params.actionId}"
                )
                name?.let {
                    this.flowVM.updateFlowStatus(it, FusionFlowState.FLOW_CREATE_DRESS_ACTION_TASK)
                }
                val createOb = synchronized(createDressActionTaskLock) {
                    createDressActionTaskOb[info] ?: run {
                        internalCreateDressActionFusionTask(name, taskId, info, sourceInfo, result)
                            .map<FusionTaskInfo> { task ->
                                taskByDressActionFInfo[info] = task
                                dressActionTaskStorage.put(info, task)
                                task
                            }
                            .doFinally {
                                createDressActionTaskOb.remove(info)
                            }
                            .observeOn(Schedulers.io())
                            .replay(1)
                            .refCount()
                            .also { createDressActionTaskOb[info] = it }
                    }
                }
                return@flatMap createOb
            }
    }

    /**
     * Dropping the task from storage and memory makes the next make call skip the task step and
     * create a new task.
     */
    private fun clearCachedMakeupTaskInfo(info: FaceFusionInfo) {
        faceTaskStorage.remove(info)
        taskByFaceFInfo.remove(info)
    }

    /**
     * Same for a dress task; createDressTaskOb is cleared separately by the callers.
     */
    private fun clearCachedDressTaskInfo(info: DressFusionInfo) {
        dressTaskStorage.remove(info)
        taskByDressFInfo.remove(info)
    }

    /**
     * Same for an action task; the action check code also clears the action storage and memory map
     * inline.
     */
    private fun clearCachedDressActionTaskInfo(info: DressFusionInfo) {
        dressActionTaskStorage.remove(info)
        taskByDressActionFInfo.remove(info)
    }

    private fun clearFusionResult() {
        synchronized(resultCacheLock) {
            clearCaches()
        }
    }

    /**
     * Needs a face matrix from makeupHandler for faceInfo.faceIndex. Without one the stream fails
     * with code 160206 and no request is sent. The matrix is looked up on every subscription,
     * before the shared map is checked. Unlike the dress versions, the shared stream uses
     * subscribeOn(io), so the create request itself starts on an io thread.
     */
    private fun createFaceFusionTask(
        flowId: String?,
        faceInfo: FaceFusionInfo,
        sourceInfo: FusionSourceInfo,
    ): Observable<FusionTaskInfo> {

        return Observable.just(faceInfo)
            .flatMap {
                MDLog.i("make_flow", "createFaceFusionTask, flow:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")

                flowId?.let { flowVM.updateFlowStatus(it, FusionFlowState.FLOW_CREATE_MAKEUP_TASK) }

                val matrixInfo = makeupHandler.getMatrixInfo(faceInfo.faceIndex)
                if (matrixInfo != null) {
                    synchronized(createFaceTaskLock) {
                        var ob = createFaceTaskOb[faceInfo]
                        if (ob == null) {
                            ob = internalCreateFaceFusionTask(flowId, matrixInfo, faceInfo, sourceInfo)
                                .map {
                                    taskByFaceFInfo[faceInfo] = it
                                    faceTaskStorage.put(faceInfo, it)
                                    it
                                }.doFinally {
                                    createFaceTaskOb.remove(faceInfo)
                                }
                                .subscribeOn(Schedulers.io())
                                .replay(1).refCount()

                            createFaceTaskOb[faceInfo] = ob
                        }
                        ob
                    }
                } else {
                    Observable.error(FusionException(160206, "no face found"))
                }
            }
    }

    /**
     * Names the local copy by the MD5 of the url inside the app cache directory. If that file
     * already exists, its path is emitted with no network request; otherwise UrlDownloadSubscriber
     * produces the path.
     */
    private fun downloadMakeupFile(url: String): Observable<String> {
        val fileName = MD5Util.encode(url)
        val target = File(AppStorage.getApplication().cacheDir, fileName)
        if (target.exists()) {
            return Observable.just(target.absolutePath)
        }
        return Observable.create(UrlDownloadSubscriber(url))
    }

    /**
     * Encodes the full info, action params included, so each action of a dress gets its own cache
     * key.
     */
    fun encodeDressActionFusionInfo(fusionInfo: DressFusionInfo): String {
        return codec.toJson(fusionInfo)
    }

    /**
     * Before encoding, actionId is set to "none" and actionType to ACTION_NONE. Example: two infos
     * that differ only in actionId give the same JSON and therefore the same dress result files.
     * copy is called by position, with the other four fields unchanged.
     */
    private fun encodeDressFusionInfo(fusionInfo: DressFusionInfo): String {
        return codec.toJson(
            fusionInfo.copy(
                fusionInfo.sourceGuid, fusionInfo.targetDressId,
                fusionInfo.targetClipId,
                fusionInfo.params.copy(actionId = "none", actionType = DressActionType.ACTION_NONE),
                fusionInfo.bodyIndex
            )
        )
    }

    /**
     * Encodes the whole FaceFusionInfo, makeup params and faceIndex included.
     */
    private fun encodeFaceFusionInfo(faceInfo: FaceFusionInfo): String {
        return codec.toJson(faceInfo)
    }

    /**
     * Returns the running save from cacheDressActionResultOb when there is one. Otherwise it
     * builds a cold Observable that, on subscription, rebuilds the result from the info file and
     * the cached videos. It emits nothing when the cache is incomplete, so switchIfEmpty moves on.
     * The new Observable is not put in the map.
     */
    private fun getCachedDressActionFusionResult(flowId: String?,
                                                 sourceInfo: FusionSourceInfo,
                                                 fusionInfo: DressFusionInfo): Observable<DressActionFusionResult> {

        var ob = cacheDressActionResultOb[fusionInfo]
        if (ob == null) {
            ob = Observable.create<DressActionFusionResult> {
                MDLog.i("make_flow", "getCachedDressActionFusionResult, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetDressId}, actionId: ${fusionInfo.params.actionId}")
                var deleted = false
                val resultCacheDir = AppIoConfigs.getResultCacheDir()
                val uniqueKey = MD5Util.encode(encodeDressActionFusionInfo(fusionInfo))
                val actionInfoFile = File(resultCacheDir, "dressActionResultInfo_$uniqueKey")

                // A missing info file is a miss, and the delete on the matching else branch then
                // has nothing to remove.
                if (actionInfoFile.exists()) {
                    val actionResultInfo = readObject(actionInfoFile) as? DressActionResultInfo

                    if (actionResultInfo != null) {

                        val actionVideos = mutableListOf<VideoResult>()
                        val pipVideos = mutableListOf<VideoResult>()

                        // Every action video must be a valid video file under its guid-based name.
                        // A missing or broken one is deleted, and the whole entry is marked for
                        // removal.
                        for (item in actionResultInfo.actionVideos) {
                            val cacheFile = File(resultCacheDir, "dressActionResult_${uniqueKey}_${item.videoGuid}")
                            val cachePath = cacheFile.absolutePath

                            if (cachePath.isValidVideo()) {
                                actionVideos.add(VideoResult(item.videoGuid, item.videoUrl, cachePath))
                            } else {
                                if (cacheFile.exists()) {
                                    cacheFile.delete()
                                }
                                deleted = true
                            }
                        }

                        // Pip videos follow the same rule; a null list means no pip videos were
                        // saved.
                        actionResultInfo.pipVideos?.forEach { item ->
                            val cacheFile = File(resultCacheDir, "dressActionResult_pip_${uniqueKey}_${item.videoGuid}")
                            val cachePath = cacheFile.absolutePath

                            if (cachePath.isValidVideo()) {
                                pipVideos.add(VideoResult(item.videoGuid, item.videoUrl, cachePath))
                            } else {
                                if (cacheFile.exists()) {
                                    cacheFile.delete()
                                }
                                deleted = true
                            }
                        }

                        // The tail video is read from ReusableResDownloader's cache. An invalid
                        // one is deleted and the result carries no tail video, but this does not
                        // set deleted.
                        val tailVideoResult = actionResultInfo.tailVideo?.let {
                            val cacheFile = ReusableResDownloader.getCachedFile(it.videoUrl)
                            if (cacheFile != null && cacheFile.isValidVideo()) {
                                VideoResult(it.videoGuid, it.videoUrl, cacheFile.absolutePath)
                            } else {
                                cacheFile?.delete()
                                null
                            }
                        }

                        // Example: with two action videos, one valid and one missing, deleted is
                        // true. The info file is removed and nothing is emitted, so the make call
                        // falls through to the task path.
                        if (deleted) {
                            actionInfoFile.delete()
                        } else {
                            it.onNext(
                                DressActionFusionResult(
                                    actionResultInfo.taskId,
                                    fusionInfo.params.actionId,
                                    actionVideos,
                                    pipVideos, tailVideoResult
                                )
                            )
                            MDLog.i("make_flow", "getCachedDressActionFusionResult hit cache, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetDressId}, actionId:${fusionInfo.params.actionId}")
                        }
                    } else {
                        actionInfoFile.delete()
                    }
                } else {
                    actionInfoFile.delete()
                }
                // Completing after at most one item lets the switchIfEmpty chain fall through on a
                // miss.
                it.onComplete()
            }
        }
        return ob
    }

    /**
     * Looks only in taskByDressActionFInfo, not in dressActionTaskStorage. On a hit it sets the
     * same FLOW_CREATE_DRESS_ACTION_TASK status that creating a task sets, then emits the task.
     */
    private fun getCachedDressActionFusionTask(flowId: String?, fusionInfo: DressFusionInfo): Observable<FusionTaskInfo> {
        return Observable.create<FusionTaskInfo> {
            MDLog.i("make_flow", "getCachedDressActionFusionTask, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetClipId}, actionId:${fusionInfo.params.actionId}")
            val task = getMemoryValidCachedDressActionFusionTaskInfo(flowId, fusionInfo)
            if (task != null) {
                MDLog.i("make_flow", "getCachedDressActionFusionTask hit cache, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetClipId}, actionId:${fusionInfo.params.actionId}")
                flowId?.let { flowVM.updateFlowStatus(it, FusionFlowState.FLOW_CREATE_DRESS_ACTION_TASK) }
                it.onNext(task)
            }
            it.onComplete()
        }
    }

    /**
     * Under resultCacheLock, returns the running save from cacheDressResultOb or builds a cold
     * check of the three dress files. A hit needs the result image, the bg segmentation image and
     * an info file with a non-empty guid. The task id emitted is the one stored in that info file.
     */
    private fun getCachedDressFusionResult(flowId: String?,
                                           sourceInfo: FusionSourceInfo,
                                           fusionInfo: DressFusionInfo): Observable<DressFusionResult> {

        synchronized(resultCacheLock) {

            var ob = cacheDressResultOb[fusionInfo]
            if (ob == null) {
                ob = Observable.create<DressFusionResult> {
                    MDLog.i("make_flow", "getCachedDressFusionResult, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")
                    val resultCacheDir = AppIoConfigs.getResultCacheDir()
                    val uniqueKey = MD5Util.encode(encodeDressFusionInfo(fusionInfo))
                    val targetResultFile = File(resultCacheDir, "dressResult_$uniqueKey")
                    val targetBgSegFile = File(resultCacheDir, "dressResultBgSeg_$uniqueKey")
                    val targetFusionResultInfoFile = File(resultCacheDir, "dressResultGuid_$uniqueKey")

                    // When any of the three files is missing, nothing is deleted; the miss just
                    // completes empty.
                    if (targetResultFile.exists() && targetBgSegFile.exists() && targetFusionResultInfoFile.exists()) {
                        val result = readObject(targetFusionResultInfoFile) as? ClothesResultInfo
                        val resultGuid = result?.guid

                        if (!resultGuid.isNullOrEmpty()) {
                            it.onNext(
                                DressFusionResult(
                                    result!!.taskId,
                                    targetResultFile.absolutePath,
                                    resultGuid,
                                    targetBgSegFile.absolutePath
                                )
                            )
                            MDLog.i("make_flow", "getCachedDressFusionResult hit cache, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")
                        } else {
                            targetResultFile.delete()
                            targetBgSegFile.delete()
                            targetFusionResultInfoFile.delete()
                        }
                    }
                    it.onComplete()
                }
            }
            return ob
        }
    }

    /**
     * Looks only in taskByDressFInfo; a hit sets FLOW_CREATE_CLOTH_TASK before emitting.
     */
    private fun getCachedDressFusionTask(flowId: String?, fusionInfo: DressFusionInfo): Observable<FusionTaskInfo> {
        return Observable.create<FusionTaskInfo> {
            MDLog.i("make_flow", "getCachedDressFusionTask, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")

            val task = getMemoryValidCachedDressFusionTaskInfo(flowId, fusionInfo)
            if (task != null) {
                MDLog.i("make_flow", "getCachedDressFusionTask hit cache, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")

                flowId?.let { flowVM.updateFlowStatus(it, FusionFlowState.FLOW_CREATE_CLOTH_TASK) }
                it.onNext(task)
            }
            it.onComplete()
        }
    }

    /**
     * Rebuilds a FaceFusionResult from disk. A hit needs the bg, origin face and target face
     * images and a readable key point info file. The three smooth files and the mouth mask are
     * used only if they exist. Sizes are read from the bg and origin face images, and
     * sourceInfo.guid is passed as the second field.
     */
    private fun getCachedFaceFusionResult(flowId: String?,
                                          sourceInfo: FusionSourceInfo,
                                          faceInfo: FaceFusionInfo): Observable<FaceFusionResult> {
        // The lock is held only while the Observable is created; its body runs later, on
        // subscription.
        synchronized(resultCacheLock) {
            return Observable.create<FaceFusionResult> {
                MDLog.i("make_flow", "getCachedFaceFusionResult, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
                val resultCacheDir = AppIoConfigs.getResultCacheDir()
                val uniqueKey = MD5Util.encode(encodeFaceFusionInfo(faceInfo))
                val targetColorBgFile = File(resultCacheDir, "targetColorBg_$uniqueKey")
                val targetSmoothColorBgFile = File(resultCacheDir, "targetColorBg_smooth_$uniqueKey")
                val originColorFaceFile = File(resultCacheDir, "originColorFace_$uniqueKey")
                val originSmoothFaceFile = File(resultCacheDir, "originColorFace_smooth_$uniqueKey")

                val targetColorFaceFile = File(resultCacheDir, "targetColorFace_$uniqueKey")
                val targetSmoothColorFaceFile = File(resultCacheDir, "targetColorFace_smooth_$uniqueKey")

                val targetFusionResultInfoFile = File(resultCacheDir, "face_key_point_$uniqueKey")
                val targetMouthMaskFile = File(resultCacheDir, "mouth_mask$uniqueKey")
                // An unreadable or mistyped info file gives null and is handled as a miss.
                val result = if (targetFusionResultInfoFile.exists()) readObject(targetFusionResultInfoFile) as? MakeupResultInfo else null

                if (targetColorBgFile.exists() && originColorFaceFile.exists()
                    && targetColorFaceFile.exists() && result != null
                ) {
                    val bgSize = ImageUtil.getImgSize(targetColorBgFile.absolutePath)
                    val faceSize = ImageUtil.getImgSize(originColorFaceFile.absolutePath)
                    val fusionResult: FaceFusionResult = FaceFusionResult(
                        result.taskId,
                        sourceInfo.guid,
                        targetColorBgFile.absolutePath,
                        originColorFaceFile.absolutePath,
                        targetColorFaceFile.absolutePath,
                        if (targetSmoothColorBgFile.exists()) targetSmoothColorBgFile.absolutePath else null,
                        if (originSmoothFaceFile.exists()) originSmoothFaceFile.absolutePath else null,
                        if (targetSmoothColorFaceFile.exists()) targetSmoothColorFaceFile.absolutePath else null,
                        if (targetMouthMaskFile.exists()) targetMouthMaskFile.absolutePath else null,
                        result.transform,
                        floatArrayOf(bgSize[0].toFloat(), bgSize[1].toFloat()),
                        floatArrayOf(faceSize[0].toFloat(), faceSize[1].toFloat()),
                        result.keyPoint
                    )
                    MDLog.i("make_flow", "getCachedFaceFusionResult hit cache, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
                    it.onNext(fusionResult)
                } else {
                    // On a miss, the required files, the smooth files and the info file are
                    // deleted; the mouth mask file is left in place.
                    targetColorBgFile.delete()
                    targetSmoothColorBgFile.delete()
                    originColorFaceFile.delete()
                    originSmoothFaceFile.delete()
                    targetColorFaceFile.delete()
                    targetSmoothColorFaceFile.delete()
                    targetFusionResultInfoFile.delete()
                }
                it.onComplete()
            }
        }
    }

    /**
     * Looks only in taskByFaceFInfo; a hit sets FLOW_CREATE_MAKEUP_TASK before emitting.
     */
    private fun getCachedFaceFusionTask(flowId: String?, faceInfo: FaceFusionInfo): Observable<FusionTaskInfo> {

        return Observable.create<FusionTaskInfo> {
            MDLog.i("make_flow", "getCachedFaceFusionTask, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
            val task = getMemoryValidCachedFaceFusionTaskInfo(flowId, faceInfo)
            if (task != null) {
                MDLog.i("make_flow", "getCachedFaceFusionTask hit cache, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")

                flowId?.let { flowVM.updateFlowStatus(it, FusionFlowState.FLOW_CREATE_MAKEUP_TASK) }
                it.onNext(task)
            }
            it.onComplete()
        }
    }

    private fun getDiskValidCachedDressFusionTaskInfo(flow: String?, dressInfo: DressFusionInfo): FusionTaskInfo? {
        MDLog.i(TAG, "getDiskValidCachedDressFusionTaskId, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
        val fusionTaskInfo = dressTaskStorage.get(dressInfo)
        return if (fusionTaskInfo != null) {
            val expireTime = fusionTaskInfo.createTime + 24 * 3600L * 1000L
            if (expireTime in 1..(System.currentTimeMillis() - 1)) {
                clearCachedDressTaskInfo(dressInfo)
                MDLog.e(TAG, "getDiskValidCachedDressFusionTaskId expired, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
                return null
            }
            taskByDressFInfo[dressInfo] = fusionTaskInfo
            MDLog.i(TAG, "getDiskValidCachedDressFusionTaskId hit cache, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
            fusionTaskInfo
        } else {
            null
        }
    }

    /**
     * A memory entry is stale when createTime plus one day is positive and earlier than now. A
     * stale entry is removed from memory only and null is returned, so the caller creates a new
     * task.
     */
    private fun getMemoryValidCachedDressFusionTaskInfo(flow: String?, dressInfo: DressFusionInfo): FusionTaskInfo? {
        MDLog.i(TAG, "getMemoryValidCachedDressFusionTaskId, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
        val fusionTaskInfo = taskByDressFInfo[dressInfo]
        return if (fusionTaskInfo != null) {
            val expireTime = fusionTaskInfo.createTime + 24 * 3600L * 1000L
            // Example: createTime 1,000 gives expireTime 86,401,000, which counts as expired once
            // the clock reads 86,401,001 ms or more. An expireTime of 0 or below never counts as
            // expired.
            if (expireTime in 1..(System.currentTimeMillis() - 1)) {
                taskByDressFInfo.remove(dressInfo)
                MDLog.e(TAG, "getMemoryValidCachedDressFusionTaskId expired, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
                return null
            }
            MDLog.i(TAG, "getMemoryValidCachedDressFusionTaskId hit cache, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
            fusionTaskInfo
        } else {
            null
        }
    }

    /**
     * Same one-day rule applied to action tasks.
     */
    private fun getMemoryValidCachedDressActionFusionTaskInfo(flow: String?, dressInfo: DressFusionInfo): FusionTaskInfo? {
        MDLog.i(TAG, "getMemoryValidCachedDressActionFusionTaskInfo, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressClipId:${dressInfo.targetClipId}, actionId:${dressInfo.params.actionId}")
        val fusionTaskInfo = taskByDressActionFInfo[dressInfo]
        return if (fusionTaskInfo != null) {
            val expireTime = fusionTaskInfo.createTime + 24 * 3600L * 1000L
            if (expireTime in 1..(System.currentTimeMillis() - 1)) {
                taskByDressActionFInfo.remove(dressInfo)
                MDLog.e(TAG, "getMemoryValidCachedDressActionFusionTaskInfo expired, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressClipId:${dressInfo.targetClipId}, actionId:${dressInfo.params.actionId}")
                return null
            }
            MDLog.i(TAG, "getMemoryValidCachedDressActionFusionTaskInfo hit cache, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressClipId:${dressInfo.targetClipId}, actionId:${dressInfo.params.actionId}")
            fusionTaskInfo
        } else {
            null
        }
    }

    private fun getDiskValidCachedFaceFusionTaskInfo(flow: String?, faceInfo: FaceFusionInfo): FusionTaskInfo? {
        MDLog.i(TAG, "getDiskValidCachedFaceFusionTaskId, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
        val fusionTaskInfo = faceTaskStorage.get(faceInfo)
        return if (fusionTaskInfo != null) {
            val expireTime = fusionTaskInfo.createTime + 24 * 3600L * 1000L
            if (expireTime in 1..(System.currentTimeMillis() - 1)) {
                clearCachedMakeupTaskInfo(faceInfo)
                MDLog.e(TAG, "getDiskValidCachedFaceFusionTaskId expired, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
                return null
            }
            taskByFaceFInfo[faceInfo] = fusionTaskInfo
            MDLog.e(TAG, "getDiskValidCachedFaceFusionTaskId hit cache, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
            fusionTaskInfo
        } else {
            null
        }
    }

    /**
     * Same one-day rule applied to face tasks.
     */
    private fun getMemoryValidCachedFaceFusionTaskInfo(flow: String?, faceInfo: FaceFusionInfo): FusionTaskInfo? {
        MDLog.i(TAG, "getMemoryValidCachedFaceFusionTaskId, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
        val fusionTaskInfo = taskByFaceFInfo[faceInfo]
        return if (fusionTaskInfo != null) {
            val expireTime = fusionTaskInfo.createTime + 24 * 3600L * 1000L
            if (expireTime in 1..(System.currentTimeMillis() - 1)) {
                taskByFaceFInfo.remove(faceInfo)
                MDLog.e(TAG, "getMemoryValidCachedFaceFusionTaskId expired, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
                return null
            }
            MDLog.i(TAG, "getMemoryValidCachedFaceFusionTaskId hit cache, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
            fusionTaskInfo
        } else {
            null
        }
    }

    /**
     * Turns the error into a MakeFailedMsg and posts it to the view model for display.
     */
    private fun handleMakeThrowable(thr: Throwable, flowId: String) {
        val failedInfo = MakeFailedMsg.fromThrowable(thr)
        flowVM.postFailedMsg(failedInfo)
    }

    /**
     * Polls checkDressTask from time zero at 500 ms steps, and each response updates the flow's
     * TaskInfo. takeUntil stops the interval after the first finished status and filter drops
     * queued and processing ones, so at most one result reaches flatMap.
     */
    @Suppress("SameParameterValue")
    private fun internalCheckDressFusionTask(flow: String?, taskId: String, dressInfo: DressFusionInfo, fuseType: Int, entryInfo: FusionSourceInfo): Observable<DressFusionTaskResult> {
        MDLog.i(TAG, "internalCheckDressFusionTask, flow:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
        // passes a result once the task has left the queue and is no longer processing
        val isTaskDone = Predicate<DressFusionTaskResult> {
            val status = FusionTaskStatus.getStatusByCode(it.taskStatus)
            status != FusionTaskStatus.STATUS_QUEUE && status != FusionTaskStatus.STATUS_PROCESSING
        }
        return Flowable
                .interval(0, CHECK_STATUS_PERIOD_MILLS, TimeUnit.MILLISECONDS)
                .flatMap { fusionService.checkDressTask(taskId) }
                .map {
                    val result = it.data
                    val statusEnum = FusionTaskStatus.getStatusByCode(result.taskStatus)
                    var queueInfo = result.queueInfo
                    // Example: status QUEUE with no queueInfo and serverWaitTime 30 gives
                    // QueueInfo(1, 30), so the UI still shows a queue position.
                    if (statusEnum == FusionTaskStatus.STATUS_QUEUE && queueInfo == null) {
                        queueInfo = QueueInfo(1, result.serverWaitTime)
                    }
                    if (flow != null) {
                        val taskInfo = TaskInfo(FusionStage.DRESS, taskId, result.isVip(), queueInfo, result.serverWaitTime, statusEnum)
                        flowVM.updateTaskInfo(flow, taskInfo)
                    }
                    result
                }
                .takeUntil(isTaskDone)
                .filter(isTaskDone)
                .toObservable()
                .doOnError {
                    // Sits before flatMap, so it sees only errors from the polling requests;
                    // clearing here makes the next make call create a new task.
                    clearCachedDressTaskInfo(dressInfo)
                    createDressTaskOb.remove(dressInfo)
                }
                .flatMap {
                    // A finished but unsuccessful task clears the same caches, then fails with the
                    // server's code and message, or with the task_failed string when the message
                    // is null or empty.
                    if (it.taskStatus != FusionTaskStatus.STATUS_SUCCESS.code) {
                        clearCachedDressTaskInfo(dressInfo)
                        createDressTaskOb.remove(dressInfo)
                        MDLog.i(TAG, "internalCheckDressFusionTask make failed, status:${it.taskStatus}, flowId:$flow, taskId:$taskId")
                        val msg = if (it.message.isNullOrEmpty()) {
                            AppStorage.application.getString(R.string.task_failed)
                        } else {
                            it.message
                        }
                        return@flatMap Observable.error<DressFusionTaskResult>(FusionException(it.code, msg))
                    }

                    if (!it.isValid()) {
                        return@flatMap Observable
                                .error<DressFusionTaskResult>(ServerResponseInvalidException())
                    }
                    // Dress and action checks pass "2" as the event value; the face check passes
                    // "1".
                    FusionResultReporter.report(fuseType, EventTracker.EventParams(entryInfo.clipId
                            ?: "local", entryInfo.logMap, "2"), entryInfo.targetFrom, entryInfo.guid, entryInfo.name)
                    Statistics.trackEvent("mx_task_finished")
                    MDLog.i(TAG, "internalCheckDressFusionTask make success, status:${it.taskStatus}, flowId:$flow, taskId:$taskId")
                    return@flatMap Observable.just<DressFusionTaskResult>(it)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Same poll-and-filter shape as the dress check, with one-second steps. Failures clear the
     * action storage, memory entry and create entry.
     */
    @Suppress("SameParameterValue")
    private fun internalCheckDressActionFusionTask(
            flow: String?,
            taskId: String,
            dressInfo: DressFusionInfo,
            fuseType: Int,
            entryInfo: FusionSourceInfo
    ): Observable<DressActionFusionTaskResult> {

        MDLog.i(TAG,
                "internalCheckDressActionFusionTask, flow:$flow, sourceId:${dressInfo.sourceGuid}, dressClipId:${dressInfo.targetClipId}, actionId:${dressInfo.params.actionId}")

        // passes a result once the task has left the queue and is no longer processing
        val isTaskDone = Predicate<DressActionFusionTaskResult> {
            val status = FusionTaskStatus.getStatusByCode(it.taskStatus)
            status != FusionTaskStatus.STATUS_QUEUE && status != FusionTaskStatus.STATUS_PROCESSING
        }

        return  Flowable
                .interval(0, CHECK_ACTION_STATUS_PERIOD_MILLS, TimeUnit.MILLISECONDS)
                .flatMap { fusionService.checkDressActionTask(taskId) }
                .map {
                    val result = it.data
                    val tailVideo = result.tailVideo
                    // While the task runs, the tail video download starts whenever
                    // ReusableResDownloader has no cached file for the url. saveDressActionResult
                    // and the cached-result reader later look it up through the same downloader.
                    if(tailVideo != null){
                        val migrateUrl = tailVideo.url
                        if(migrateUrl != null && ReusableResDownloader.getCachedFile(migrateUrl) == null){
                            ReusableResDownloader.startDownload(migrateUrl)
                        }
                    }
                    val statusEnum = FusionTaskStatus.getStatusByCode(result.taskStatus)
                    var queueInfo = result.queueInfo
                    if (statusEnum == FusionTaskStatus.STATUS_QUEUE && queueInfo == null) {
                        queueInfo = QueueInfo(1, result.serverWaitTime)
                    }
                    if (flow != null) {
                        // vip == true counts a null vip as not vip.
                        val taskInfo = TaskInfo(FusionStage.DRESS_ACTION, taskId, result.vip == true, queueInfo, result.serverWaitTime, statusEnum)
                        flowVM.updateTaskInfo(flow, taskInfo)
                    }
                    result
                }
                .takeUntil(isTaskDone)
                .filter(isTaskDone)
                .toObservable()
                .doOnError {
                    dressActionTaskStorage.remove(dressInfo)
                    taskByDressActionFInfo.remove(dressInfo)
                    createDressActionTaskOb.remove(dressInfo)
                }
                .flatMap {
                    if (it.taskStatus != FusionTaskStatus.STATUS_SUCCESS.code) {
                        dressActionTaskStorage.remove(dressInfo)
                        taskByDressActionFInfo.remove(dressInfo)
                        createDressActionTaskOb.remove(dressInfo)
                        MDLog.i(TAG, "internalCheckDressActionFusionTask make failed, status:${it.taskStatus}, flowId:$flow, taskId:$taskId")
                        val msg = if (it.message.isNullOrEmpty()) {
                            AppStorage.application.getString(R.string.task_failed)
                        } else {
                            it.message
                        }
                        return@flatMap Observable.error<DressActionFusionTaskResult>(FusionException(it.code, msg))
                    }
                    if (!it.isValid()) {
                        return@flatMap Observable
                                .error<DressActionFusionTaskResult>(ServerResponseInvalidException())
                    }
                    FusionResultReporter.report(fuseType, EventTracker.EventParams(entryInfo.clipId
                            ?: "local", entryInfo.logMap, "2"), entryInfo.targetFrom, entryInfo.guid, entryInfo.name)
                    Statistics.trackEvent("mx_task_finished")
                    MDLog.i(TAG, "internalCheckDressActionFusionTask make success, status:${it.taskStatus}, flowId:$flow, taskId:$taskId")
                    Observable.just(it)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Face version of the poll. getResultIfSuccess unwraps each response.
     * NotProcessingFaceFusionTaskFilter decides both when polling stops and which item passes.
     * skipReport turns off FusionResultReporter and the mx_task_finished event.
     */
    private fun internalCheckFaceFusionTask(flow: String?, taskId: String,
                                            faceFusionInfo: FaceFusionInfo, reportType: Int,
                                            sourceInfo: FusionSourceInfo,
                                            skipReport: Boolean = false): Observable<FaceFusionTaskResult> {
        MDLog.i("make_flow", "internalCheckFaceFusionTask, flow:$flow, " +
                "sourceId:${faceFusionInfo.sourceGuid}, faceId:${faceFusionInfo.targetGuid}")
        val filter = NotProcessingFaceFusionTaskFilter
        return Flowable.interval(0, CHECK_STATUS_PERIOD_MILLS, TimeUnit.MILLISECONDS)
                .flatMap {
                    fusionService.getMakeupResult(taskId)
                }
                .map {
                    val result = it.getResultIfSuccess()
                    val status: FusionTaskStatus = FusionTaskStatus.getStatusByCode(result.status)
                    var queueInfo = result.queueInfo
                    if (status == FusionTaskStatus.STATUS_QUEUE && queueInfo == null) {
                        // 排队状态但没有排队信息时，补一个默认的排队信息
                        queueInfo = QueueInfo(1, result.serverWaitTime)
                    }
                    if (flow != null) {
                        flowVM.updateTaskInfo(flow,
                                TaskInfo(FusionStage.MAKE_UP, taskId, result.isVip(), queueInfo, result.serverWaitTime, status))
                    }
                    result
                }
                .takeUntil(filter)
                .filter(filter)
                .toObservable()
                .doOnError {
                    // Same clearing as in the dress check: storage, memory entry and create entry.
                    clearCachedMakeupTaskInfo(faceFusionInfo)
                    createFaceTaskOb.remove(faceFusionInfo)
                }
                .flatMap {
                    // Non-success ends with a FusionException built from the server code; an empty
                    // or null message falls back to task_failed.
                    if (it.status != FusionTaskStatus.STATUS_SUCCESS.code) {
                        clearCachedMakeupTaskInfo(faceFusionInfo)
                        createFaceTaskOb.remove(faceFusionInfo)
                        MDLog.i("make_flow", "internalCheckFaceFusionTask make failed, status:" +
                                "${it.status}, flowId:$flow, taskId:$taskId")
                        return@flatMap Observable.error<FaceFusionTaskResult>(FusionException(
                                code = it.code,
                                message = it.message?.takeIf {
                                    it.isNotEmpty()
                                } ?: AppStorage.application.getString(R.string.task_failed)
                        ))
                    }
                    if (!it.isValid()) {
                        return@flatMap Observable.error<FaceFusionTaskResult>(ServerResponseInvalidException())
                    }
                    if (!skipReport) {
                        FusionResultReporter.report(reportType, EventTracker.EventParams(
                                sourceInfo.clipId ?: "local", sourceInfo.logMap, 1.toString()
                        ), sourceInfo.targetFrom, sourceInfo.guid, sourceInfo.name)
                        Statistics.trackEvent("mx_task_finished")
                    }
                    MDLog.i("make_flow", "internalCheckFaceFusionTask make success, " +
                            "status:${it.status}, flowId:$flow, taskId:$taskId")
                    Observable.just(it)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Chooses the action video aspect ratio from the image at originalImagePath: width at least
     * height gives RATIO_1_1, otherwise RATIO_3_4. Only the ratio's desc is sent, with actionId,
     * clip id, source guid and the cutout guid. In the chain from dress through
     * makeDressFusionTaskByPathV2, this argument is the local source image path.
     */
    private fun internalCreateDressActionFusionTask(
        flow: String?,
        originalImagePath: String?,
        fusionInfo: DressFusionInfo,
        sourceInfo: FusionSourceInfo,
        dressCutoutResult: DressFusionResult
    ): Observable<FusionTaskInfo> {
        MDLog.i(
            "make_flow",
            "internalCreateDressActionFusionTask, flow:$flow, " +
                    "sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetClipId}, " +
                    "actionId:${fusionInfo.params.actionId}"
        )
        val originalId = fusionInfo.sourceGuid
        val targetClipId = fusionInfo.targetClipId
        val actionId = fusionInfo.params.actionId
        val size = ImageUtil.getImgSize(originalImagePath)
        val widthFloat = size[0]
        val heightFloat = size[1]
        var widthInt: Int = widthFloat
        var heightInt: Int = heightFloat
        // Example: 1080x720 selects RATIO_1_1, and 600x900 selects RATIO_3_4.
        val ratioType = if (widthFloat >= heightFloat) {
            if (widthInt > 720) {
                widthInt = 720
                heightInt = 720
            }
            AspectRatio2.RATIO_1_1
        } else {
            if (widthInt > 720) {
                widthInt = 720
                heightInt = 960
            } else {
                heightInt = (widthFloat * 4 / 3.0F).toInt()
            }
            AspectRatio2.RATIO_3_4
        }

        // 宽高向上取偶数
        val sizePair = Pair(ratioType, Size(widthInt % 2 + widthInt, heightInt % 2 + heightInt))

        return fusionService.createDressActionTask(
            actionId,
            targetClipId,
            originalId,
            dressCutoutResult.guid,
            sizePair.first.desc
        ).map {
                val result = it.getResultIfSuccess()
                val taskId = result.taskId
                if (flow != null) {
                    flowVM.updateTaskInfo(
                        flow, TaskInfo(
                            FusionStage.DRESS_ACTION, result.taskId, result.vip ?: false,
                            result.queueInfo, result.waitingTime,FusionTaskStatus.STATUS_PROCESSING))
                    flowVM.updateFlowStatus(flow, FusionFlowState.FLOW_CHECK_DRESS_ACTION_TASK)
                }
                MDLog.i("make_flow", "internalCreateDressActionFusionTask create success, flow:$flow, " +
                        "taskId:$taskId, sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetClipId}, " +
                        "actionId:${fusionInfo.params.actionId}")
                // createTime is the local clock at creation; the one-day expiry in the memory
                // lookups counts from here.
                FusionTaskInfo(result.vip, taskId, System.currentTimeMillis())
            }.toObservable()

    }

    /**
     * Sends the source guid, dress id, device user id, log map, clip id, the remote
     * FUSION_EXPERIMENTAL value and the headdress param. On success the flow moves to
     * FLOW_CHECK_CLOTH_TASK and the task is timed from now.
     */
    private fun internalCreateDressFusionTask(flow: String?, fusionInfo: DressFusionInfo,
                                              sourceInfo: FusionSourceInfo): Observable<FusionTaskInfo> {
        MDLog.i("make_flow", "internalCreateDressFusionTask, flow:$flow, " +
                "sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")
        val sourceGuid = fusionInfo.sourceGuid
        val targetDressId = fusionInfo.targetDressId
        return fusionService.createDressTask(sourceGuid, targetDressId, DeviceIds.getUserId(AppStorage.getApplication()),
            sourceInfo.logMap, sourceInfo.clipId, AppConfig.getValue(RemoteConfigKey.FUSION_EXPERIMENTAL),fusionInfo.params.headdress
        )
                .map {
                    val result = it.getResultIfSuccess()
                    val taskId = result.taskId
                    if (flow != null) {
                        flowVM.updateTaskInfo(flow, TaskInfo(FusionStage.DRESS, result.taskId, result.isVip,
                                result.queueInfo, result.waitingTime,
                                FusionTaskStatus.STATUS_PROCESSING))
                        flowVM.updateFlowStatus(flow, FusionFlowState.FLOW_CHECK_CLOTH_TASK)
                    }
                    MDLog.i("make_flow", "internalCreateDressFusionTask create success, flow:$flow, " +
                            "taskId:$taskId, sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")
                    FusionTaskInfo(it.getResultIfSuccess().isVip, taskId, System.currentTimeMillis())
                }.toObservable()
    }

    /**
     * Builds a multipart create request. raw carries the source guid. maps is a one-element JSON
     * list pairing the face matrix with the target guid. m_size, ext, uuid_device, logMap and
     * experimental follow, and clip_id is added only when the source has a clip id.
     */
    private fun internalCreateFaceFusionTask(flow: String?, matrixInfo: MatrixInfo,
                                             faceFusionInfo: FaceFusionInfo, sourceInfo: FusionSourceInfo): Observable<FusionTaskInfo> {
        MDLog.i("make_flow", "internalCreateFaceFusionTask, flow:$flow, " +
                "sourceId:${faceFusionInfo.sourceGuid}, faceId:${faceFusionInfo.targetGuid}")
        val sourceGuid = faceFusionInfo.sourceGuid
        val faceGuid = faceFusionInfo.targetGuid
        val tasks = ArrayList<FaceFusionTaskRequestMap>()
        tasks.add(FaceFusionTaskRequestMap(matrixInfo.matrix, faceGuid))

        val fileBuilder = MultipartBody.Part.createFormData("raw", sourceGuid)
        val taskList = MultipartBody.Part.createFormData("maps", Gson().toJson(tasks))
        val sizeBuilder = MultipartBody.Part.createFormData("m_size", matrixInfo.faceSize.toString())
        val makeupExperimental = MultipartBody.Part.createFormData("experimental",
                FusionConfig.fusionExperimental.toString())
        val makeupParamsBuilder = MultipartBody.Part.createFormData("ext", Gson().toJson(faceFusionInfo.makeupParams))
        val deviceId = MultipartBody.Part.createFormData("uuid_device", DeviceIds.getUserId(AppStorage.getApplication()))
        val logMap = MultipartBody.Part.createFormData("logMap", sourceInfo.logMap)
        val clipId: MultipartBody.Part? = sourceInfo.clipId?.let {
            MultipartBody.Part.createFormData("clip_id", it)
        }

        return fusionService.createMakeupTask(match = fileBuilder, maps = taskList, mSize = sizeBuilder,
                ext = makeupParamsBuilder, uuidDevice = deviceId, logMap = logMap,
                clipId = clipId, experimental = makeupExperimental)
                .map {
                    val result = it.getResultIfSuccess()
                    val taskId = result.taskId
                    if (flow != null) {
                        flowVM.updateTaskInfo(flow, TaskInfo(FusionStage.MAKE_UP, result.taskId, result.isVip,
                                result.queueInfo, result.waitingTime,
                                FusionTaskStatus.STATUS_PROCESSING))
                        flowVM.updateFlowStatus(flow, FusionFlowState.FLOW_CHECK_MAKEUP_TASK)
                    }
                    MDLog.i("make_flow", "internalCreateFaceFusionTask create success, flow:$flow, " +
                            "taskId:$taskId, sourceId:${faceFusionInfo.sourceGuid}, faceId:${faceFusionInfo.targetGuid}")
                    FusionTaskInfo(it.getResultIfSuccess().isVip, taskId, System.currentTimeMillis())
                }.toObservable()
    }

    /**
     * Builds the face result on the device. It downloads the makeup resource at
     * faceResult.resFileUrl, mixes it into the original image with makeupLocal, and copies the
     * outputs into the makeup local cache directory under the request's MD5 key. It also saves a
     * MakeupResultInfo holding the transposed matrix. Calls for the same faceInfo share one stream
     * until it emits, completes or fails.
     */
    fun localGenerateOcTc(
        flowId: String?, sourceId: String, sourceInfo: FusionSourceInfo, faceInfo: FaceFusionInfo,
        faceResult: FaceFusionTaskResult, originImageUri: Uri
    ): Observable<FaceFusionResult> {
        MDLog.i("make_flow", "localGenerateOcTc, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
        val cacheDir = AppIoConfigs.getMakeupLocalCacheDir()
        val encodeKey = MD5Util.encode(encodeFaceFusionInfo(faceInfo))
        val targetColorBgFile = File(cacheDir, "targetColorBg_$encodeKey")
        val originColorFaceFile = File(cacheDir, "originColorFace_$encodeKey")
        val targetColorFaceFile = File(cacheDir, "targetColorFace_$encodeKey")
        val pointsFile = File(cacheDir, "face_key_point_$encodeKey")
        val mouthMaskFile = File(cacheDir, "mouth_mask$encodeKey")
        val targetColorBgSmoothFile = File(cacheDir, "targetColorBg_smooth_$encodeKey")
        val originColorFaceSmoothFile = File(cacheDir, "originColorFace_smooth_$encodeKey")
        val targetColorFaceSmoothFile = File(cacheDir, "targetColorFace_smooth_$encodeKey")
        // The transposed matrix goes only into the saved info; makeupLocal gets faceResult's
        // matrix untransposed.
        val affineTransformMatrix = transformMatrix(faceResult.getAffineTransformMatrix())
        // The flow status is set inside the lock on every call, even when an existing stream is
        // reused. A missing resFileUrl returns an error before any stream is stored.
        synchronized(localGenerateLock) {
            flowId?.let {
                flowVM.updateFlowStatus(it, FusionFlowState.FLOW_SAVE_MAKEUP_RESULT_IMG)
            }
            val fileUrl = faceResult.resFileUrl ?: return Observable.error(ServerResponseInvalidException())
            var ob = localGenerateOb[faceInfo]
            if (ob == null) {
                ob = downloadMakeupFile(fileUrl)
                    .doOnNext(Consumer { _: String ->
                        flowId?.let {
                            flowVM.updateFlowStatus(it, FusionFlowState.FLOW_DOWNLOAD_MAKEUP_SUCCESS)
                        }
                    })
                    .flatMap(Function { makeupCacheDir: String ->
                        val imageInfo = UriBitmapLoader.decodeUriBitmap(originImageUri)
                        makeupLocal(originImageUri, ImageInfo(imageInfo.bitmap), makeupCacheDir, faceResult.getAffineTransformMatrix())
                    })
                    .flatMap(Function { files: List<File> ->
                        files.forEach {
                            MDLog.i("MAKE_UP_LOCAL", "file path:${it.absolutePath}")
                        }
                        // makeupLocal's file list is read by position: index 2 is copied to the bg
                        // file, index 1 to the origin face file, index 0 to the target face file
                        // and index 3 to the mouth mask.
                        val targetColorBgSmoothImageSource = copyFile(flowId, files[2], targetColorBgFile)
                        val originColorFaceSmoothImageSource = copyFile(flowId, files[1], originColorFaceFile)
                        val targetColorFaceSmoothImageSource = copyFile(flowId, files[0], targetColorFaceFile)
                        // The mouth mask is optional. When the mixer wrote none, the destination
                        // file object is passed on without being written.
                        val mouthMaskImageSource = if (files[3].exists()) {
                            copyFile(flowId, files[3], mouthMaskFile)
                        } else {
                            Observable.just(mouthMaskFile)
                        }
                        val targetFaceKeyPoint = MakeupResultInfo(sourceId, affineTransformMatrix, faceResult.keyPoint)
                        val saveKeyPointOb = saveObject(targetFaceKeyPoint, pointsFile)
                        Observable.zip(targetColorBgSmoothImageSource, originColorFaceSmoothImageSource,
                            targetColorFaceSmoothImageSource, mouthMaskImageSource, saveKeyPointOb, ResultCombiner)
                            .map(LocalFaceResultMapper(this))
                    })
                    .map(FaceFusionResultMapper(this, sourceInfo.guid))
                    .doOnNext(Consumer { _: FaceFusionResult ->
                        localGenerateOb.remove(faceInfo)
                    }).doOnComplete(Action {
                        localGenerateOb.remove(faceInfo)
                    })
                    .doOnError(Consumer { _: Throwable ->
                        localGenerateOb.remove(faceInfo)
                    })
                    .onErrorResumeNext(LocalGenerateErrorHandler)
                    .subscribeOn(Schedulers.io())
                    .replay(1)
                    .refCount()
                localGenerateOb.put(faceInfo, ob!!)
            }
            return ob!!
        }
    }

    /**
     * Tries the saved action videos first, then a still-valid action task id in memory, then a new
     * action task built from the dress result. Each task path polls the status and passes the
     * finished task to its handler. switchIfEmpty moves on only when the previous source completes
     * with no item; an error ends the chain.
     */
    private fun makeDressActionFusionTask(
        flowId: String, sourceId: String, dressInfo: DressFusionInfo, index: Int,
        sourceInfo: FusionSourceInfo, dressFusionResult: DressFusionResult
    ): Observable<DressActionFusionResult> {
        MDLog.i("make_flow", "makeDressActionFusionTask, flowId:$flowId, sourceId:${dressInfo.sourceGuid}, " +
                "dressClipId:${dressInfo.targetDressId}, actionId: ${dressInfo.params.actionId}")
        return getCachedDressActionFusionResult(flowId, sourceInfo, dressInfo)
            .switchIfEmpty(getCachedDressActionFusionTask(flowId, dressInfo)
                .flatMap(Function { originTask: FusionTaskInfo ->
                    checkDressActionFusionTask(flowId, originTask.taskId, dressInfo, index, sourceInfo)
                        .flatMap(DressActionCachedTaskHandler(this, originTask, flowId, sourceInfo, dressInfo))
                }))
            .switchIfEmpty(createDressActionFusionTask(flowId, sourceId, dressInfo, sourceInfo, dressFusionResult)
                .flatMap(Function { newTask: FusionTaskInfo ->
                    checkDressActionFusionTask(flowId, newTask.taskId, dressInfo, index, sourceInfo)
                        .flatMap(DressActionNewTaskHandler(this, newTask, flowId, sourceInfo, dressInfo))
                }))
    }

    /**
     * 创建换装任务
     */
    @Deprecated("use makeDressFusionTaskV2 instead")
    private fun makeDressFusionTask(
        flowId: String, sourceId: String, dressInfo: DressFusionInfo, index: Int,
        sourceInfo: FusionSourceInfo
    ): Observable<DressFusionResult> {
        MDLog.i("make_flow", "makeDressFusionTask, flowId:$flowId, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
        return getCachedDressFusionResult(flowId, sourceInfo, dressInfo)
            .switchIfEmpty(getCachedDressFusionTask(flowId, dressInfo)
                .flatMap(Function { originTask: FusionTaskInfo ->
                    checkDressFusionTask(flowId, originTask.taskId, dressInfo, index, sourceInfo)
                        .flatMap(DressCachedTaskHandler(this, originTask, flowId, sourceInfo, dressInfo, sourceId))
                }))
            .switchIfEmpty(createDressFusionTask(flowId, dressInfo, sourceInfo)
                .flatMap(Function { newTask: FusionTaskInfo ->
                    checkDressFusionTask(flowId, newTask.taskId, dressInfo, index, sourceInfo)
                        .flatMap(DressNewTaskHandler(this, newTask, flowId, sourceInfo, dressInfo, sourceId))
                }))
    }

    /**
     * 创建换装任务
     */
    private fun makeDressFusionTaskByPath(
        flowId: String, sourceImagePath: String, sourceInfo: FusionSourceInfo,
        index: Int, vipLevel: Int
    ): Observable<DressFusionResult> {
        MDLog.i("make_flow", "makeDressFusionTaskByPath, flowId:$flowId, sourcePath:$sourceImagePath, " +
                "dressId:${sourceInfo.guid}")
        if (TextUtils.isEmpty(sourceImagePath) || !File(sourceImagePath).exists()) {
            MDLog.e("make_flow", "makeDressFusionTaskByPath failed, sourceImagePath invalid")
            return Observable.error(IllegalArgumentException())
        }
        return ImageUploadManager.getGuidOb(sourceImagePath, vipLevel, "editor")
            .flatMap(Function { sourceId: String ->
                val dressFusionInfo = DressFusionInfo(sourceId, sourceInfo.guid, sourceInfo.clipId
                    ?: "", DressFusionParams(), index)
                makeDressFusionTask(flowId, sourceImagePath, dressFusionInfo, vipLevel, sourceInfo)
            })
    }

    /**
     * Rejects an empty or missing path with IllegalArgumentException before any upload.
     * ImageUploadManager.getGuidOb yields the source guid. That guid, the target's guid and its
     * clip id (an empty string when null) form the DressFusionInfo key used by every cache below.
     * DressResultV2Handler then runs on each result.
     */
    private fun makeDressFusionTaskByPathV2(
        flowId: String, sourcePath: String, sourceInfo: FusionSourceInfo,
        params: DressFusionParams, index: Int, vipLevel: Int
    ): Observable<DressFusionResultV2> {
        MDLog.i("make_flow", "makeDressFusionTaskByPathV2, flowId:$flowId, sourcePath:$sourcePath, " +
                "dressId:${sourceInfo.guid}")
        if (TextUtils.isEmpty(sourcePath) || !File(sourcePath).exists()) {
            MDLog.e("make_flow", "makeDressFusionTaskByPathV2 failed, sourceImagePath invalid")
            return Observable.error(IllegalArgumentException())
        }
        return ImageUploadManager.getGuidOb(sourcePath, vipLevel, "editor")
            .flatMap(Function { sourceId: String ->
                val dressFusionInfo = DressFusionInfo(sourceId, sourceInfo.guid, sourceInfo.clipId
                    ?: "", params, index)
                makeDressFusionTaskV2(flowId, sourcePath, dressFusionInfo, vipLevel, sourceInfo)
                    .doOnNext(DressResultV2Handler(dressFusionInfo))
            })
    }

    /**
     * Uses the same three-step fallback to get the dress result. A VIDEO_ACTION request then
     * chains the action fusion and merges both results. Any other action type wraps the dress
     * result with an empty action result that carries only the actionId.
     */
    private fun makeDressFusionTaskV2(
        flowId: String, sourceId: String, dressInfo: DressFusionInfo, index: Int,
        sourceInfo: FusionSourceInfo
    ): Observable<DressFusionResultV2> {
        MDLog.i("make_flow", "makeDressFusionTaskV2, flowId:$flowId, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
        return getCachedDressFusionResult(flowId, sourceInfo, dressInfo)
            .switchIfEmpty(getCachedDressFusionTask(flowId, dressInfo)
                .flatMap(Function { originTask: FusionTaskInfo ->
                    checkDressFusionTask(flowId, originTask.taskId, dressInfo, index, sourceInfo)
                        .flatMap(DressV2CachedTaskHandler(this, originTask, flowId, sourceInfo, dressInfo, sourceId))
                }))
            .switchIfEmpty(createDressFusionTask(flowId, dressInfo, sourceInfo)
                .flatMap(Function { newTask: FusionTaskInfo ->
                    checkDressFusionTask(flowId, newTask.taskId, dressInfo, index, sourceInfo)
                        .flatMap(DressV2NewTaskHandler(this, newTask, flowId, sourceInfo, dressInfo, sourceId))
                }))
            .flatMap(Function { dressFusionResult: DressFusionResult ->
                when (dressInfo.params.actionType) {
                    DressActionType.VIDEO_ACTION -> makeDressActionFusionTask(flowId, sourceId, dressInfo, index, sourceInfo, dressFusionResult)
                        .map(DressActionResultMerger(dressFusionResult))
                    else -> Observable.just(DressFusionResultV2(dressFusionResult, DressActionFusionResult(actionId = dressInfo.params.actionId, actionVideos = emptyList(), pipVideos = emptyList())))
                }

            })
    }

    /**
     * Uses the same three-step fallback for makeup: a saved result on disk, a task id in memory,
     * then a new task. fromAlgorithm reaches the check as autoCreate and decides whether the
     * result is reported.
     */
    private fun makeFaceFusionTask(
        flowId: String, originImageUri: Uri, faceInfo: FaceFusionInfo,
        index: Int, sourceInfo: FusionSourceInfo, fromAlgorithm: Boolean
    ): Observable<FaceFusionResult> {
        MDLog.i("make_flow", "makeFaceFusionTask, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
        return getCachedFaceFusionResult(flowId, sourceInfo, faceInfo)
            .switchIfEmpty(getCachedFaceFusionTask(flowId, faceInfo)
                .flatMap(Function { originTask: FusionTaskInfo ->
                    checkFaceFusionTask(flowId, originTask.taskId, faceInfo, index, sourceInfo, fromAlgorithm)
                        .flatMap(FaceCachedTaskHandler(this, originTask, flowId, sourceInfo, faceInfo))
                }))
            .switchIfEmpty(createFaceFusionTask(flowId, faceInfo, sourceInfo)
                .flatMap(Function { newTask: FusionTaskInfo ->
                    checkFaceFusionTask(flowId, newTask.taskId, faceInfo, index, sourceInfo, fromAlgorithm)
                        .flatMap(FaceNewTaskHandler(this, newTask, flowId, sourceInfo, faceInfo))
                }))
    }

    /**
     * Builds the FaceFusionInfo from sourceId, the target's guid, faceParams and index, then hands
     * it to makeFaceFusionTask.
     */
    private fun makeFaceFusionTaskByPath(
        flowId: String, originImageUri: Uri, sourceId: String, sourceInfo: FusionSourceInfo,
        faceParams: MakeupFusionParams, index: Int, vipLevel: Int, fromLocal: Boolean
    ): Observable<FaceFusionResult> {
        MDLog.i("make_flow", "makeFaceFusionTaskByPath, flowId:$flowId, sourceUri:$originImageUri, " +
                "faceId:${sourceInfo.guid}")
        val faceFusionInfo = FaceFusionInfo(sourceId, sourceInfo.guid, faceParams, index)
        return makeFaceFusionTask(flowId, originImageUri, faceFusionInfo, vipLevel, sourceInfo, fromLocal)
    }

    /**
     * Runs MMCVHelper.makeUp synchronously, holding makeupLocalLock, when no stream exists for the
     * key. Four returned paths become a BehaviorSubject holding the list; a null result or any
     * other count becomes an error with MAKEUP_MIX_LOCAL_ERROR. Each caller gets the shared source
     * with new cleanup handlers and a path-to-File mapping.
     */
    private fun makeupLocal(originImageUri: Uri, originImageInfo: ImageInfo, makeupPath: String,
        affineTransformMatrix: FloatArray?): Observable<List<File>> {
        // Example key: uri;path;[1.0, 0.0, 0.0]. A null matrix appears as the text null, so
        // null-matrix calls for the same uri and path share one entry.
        val key = "${originImageUri};$makeupPath;${Arrays.toString(affineTransformMatrix)}"
        synchronized(makeupLocalLock) {
            var ob = makeupLocalOb[key]
            if (ob == null) {
                ob = MMCVHelper.makeUp(originImageUri.toString(), originImageInfo, makeupPath, affineTransformMatrix)?.let {
                    if (it.size == 4) {
                        BehaviorSubject.createDefault(it)
                    } else {
                        Observable.error<List<String>>(FusionException(MAKEUP_MIX_LOCAL_ERROR,
                            AppStorage.application.getString(R.string.editor_local_makeup_mix_failed)))
                    }
                } ?: Observable.error<List<String>>(FusionException(MAKEUP_MIX_LOCAL_ERROR,
                    AppStorage.application.getString(R.string.editor_local_makeup_mix_failed)))
            }
            // Put on every call; for an existing key this stores the same value again.
            makeupLocalOb[key] = ob
            return ob
                .doOnError(MakeupLocalCleanupErrorConsumer(key, this, originImageUri, makeupPath, affineTransformMatrix, originImageInfo))
                .doOnComplete(MakeupLocalCleanupAction(key, this, originImageUri, makeupPath, affineTransformMatrix, originImageInfo))
                .map(PathListToFileListMapper)
        }
    }


    /**
     * Returns null when the file cannot be opened or read as a Java object, or when the object's
     * class is missing. Callers cast with as?, so a wrong type is also a miss. use closes the
     * stream on every path.
     */
    fun readObject(srcFile: File): Any? {
        var obj: Any? = null
        try {
            ObjectInputStream(FileInputStream(srcFile)).use {
                obj = it.readObject()
            }
        } catch (exception: IOException) {
        } catch (exception: ClassNotFoundException) {
        }
        return obj
    }

    /**
     * Downloads every action and pip video into the fusion result cache directory, each named by
     * the MD5 of the full action info and the video id. It fetches the tail video through
     * ReusableResDownloader and writes a DressActionResultInfo so getCachedDressActionFusionResult
     * can rebuild the result. All parts are zipped into one result. Any failure drops the cached
     * action task, so the next call creates a new one.
     */
    fun saveDressActionResult(flowId: String?, guid : String, source: FusionSourceInfo, info: DressFusionInfo,
                              result: DressActionFusionTaskResult): Observable<DressActionFusionResult> {
        MDLog.i("make_flow", "saveDressActionResult, flowId:$flowId, sourceId:${info.sourceGuid}, dressClipId:${info.targetClipId}, actionId:${info.params.actionId}")
        val cacheDir = AppIoConfigs.getFusionResultCacheDir()

        val actionFileName = MD5Util.encode(encodeDressActionFusionInfo(info))
        val cachedActionTaskResultFile = File(cacheDir , "dressActionResultInfo_$actionFileName")

        if(flowId != null) flowVM.updateFlowStatus(flowId, FusionFlowState.FLOW_SAVE_DRESS_ACTION_RESULT_VIDEO)
        val dressActionVideoDestinations = mutableListOf<Observable<VideoResult>>()
        result.actionVideos.forEach { item ->
            dressActionVideoDestinations.add(this.saveActionVideo(flowId, info, source, item,
                    File(cacheDir, "dressActionResult_${actionFileName}_${item.id}")))
        }
        // zip over no sources completes without emitting an item, which would make the outer zip
        // end empty. An empty list is emitted in its place.
        val dressActionVideoMapper: Observable<List<VideoResult>> = if (dressActionVideoDestinations.isEmpty()) {
            Observable.just(listOf<VideoResult>())
        } else {
            Observable.zip(dressActionVideoDestinations) { results: Array<Any> -> results.map { it as VideoResult } }
        }
        val pipVideoDestinations = mutableListOf<Observable<VideoResult>>()
        // Pip videos pass false as the last argument, and saveActionVideo forwards it as
        // saveFile's needAuth.
        result.pipVideos?.forEach { item ->
            pipVideoDestinations.add(this.saveActionVideo(flowId, info, source, item,
                    File(cacheDir, "dressActionResult_pip_${actionFileName}_${item.id}") , false))
        }
        val pipVideoMapper: Observable<List<VideoResult>> = if (pipVideoDestinations.isEmpty()) {
            Observable.just(listOf<VideoResult>())
        } else {
            Observable.zip(pipVideoDestinations) { results: Array<Any> -> results.map { it as VideoResult } }
        }

        val tailVideo = result.tailVideo
        // fetchFile may return null; the tail part is then an empty list and the result has no
        // tail video.
        val tailVideoMapper: Observable<List<VideoResult>> = if (tailVideo != null) {
            ReusableResDownloader.fetchFile(tailVideo.url)
                    .map { file: File -> listOf(VideoResult(tailVideo.id, tailVideo.url, file.absolutePath)) }
                    ?: Observable.just(listOf<VideoResult>())
        } else {
            Observable.just(listOf<VideoResult>())
        }

        val videos = result.actionVideos.map { ActionVideo(it.id, it.url) }
        val pipVideos = result.pipVideos?.map { ActionVideo(it.id, it.url) }
        val tail = result.tailVideo?.run { ActionVideo(id, url) }
        // guid is stored as the info's taskId. The cached reader later returns it as the result's
        // first field.
        val getVideoInfoOb = saveObject(DressActionResultInfo(guid , videos, pipVideos, tail), cachedActionTaskResultFile)

        val task: Observable<DressActionFusionResult> = Observable.zip(
                dressActionVideoMapper,
                pipVideoMapper,
                tailVideoMapper,
                getVideoInfoOb,
                Function4<List<VideoResult>, List<VideoResult>, List<VideoResult>, File, DressActionFusionResult> { actionResults, pipResults, tailResults, _ ->
                    DressActionFusionResult(guid, info.params.actionId, actionResults, pipResults, tailResults.firstOrNull())
                }
        ).doOnNext(Consumer<DressActionFusionResult> {
            if (flowId != null) flowVM.updateFlowStatus(flowId, FusionFlowState.FLOW_DOWNLOAD_ACTION_SUCCESS)
        }).doOnError(Consumer<Throwable> {
            clearCachedDressActionTaskInfo(info)
            createDressActionTaskOb.remove(info)
        }).doFinally(Action {
            cacheDressActionResultOb.remove(info)
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).replay(1).refCount()
        // Lookups for this info get the running save until doFinally removes it.
        cacheDressActionResultOb[info] = task
        return task
    }

    /**
     * Saves a server face result. Origin and target faces come from a url or, when the url is
     * empty, from base64 content. If either face or the target bg url is missing, the call fails
     * at once with ServerResponseInvalidException. The five writes are zipped. Failures drop the
     * cached task. Unlike the dress save, this stream is not put in a shared map.
     */
    fun saveFaceResultFromApi(flowId: String? , guid : String,
                              source: FusionSourceInfo,
                              info: FaceFusionInfo,
                              result: FaceFusionTaskResult): Observable<FaceFusionResult>{
        MDLog.i("make_flow", "saveFaceResultFromApi, flowId:$flowId, sourceId:${info.sourceGuid}, faceId:${info.targetGuid}")
        //最终缓存
        val cacheDir = AppIoConfigs.getFusionResultCacheDir()
        val actionFileName = MD5Util.encode(encodeFaceFusionInfo(info))

        val targetColorBg = File(cacheDir, "targetColorBg_$actionFileName")
        val originColorFace = File(cacheDir,"originColorFace_$actionFileName")
        val targetColorFace = File(cacheDir, "targetColorFace_$actionFileName")
        val faceKeyPoint = File(cacheDir , "face_key_point_$actionFileName")
        val mouthMask = File(cacheDir,"mouth_mask$actionFileName")

        val smoothTargetColorBgFile = File(cacheDir , "targetColorBg_smooth_$actionFileName")
        val smoothOriginColorFaceFile = File(cacheDir , "originColorFace_smooth_$actionFileName")
        val smoothTargetColorFaceFile = File(cacheDir , "targetColorFace_smooth_$actionFileName")


        val affineTransformMatrix = transformMatrix(result.getAffineTransformMatrix())
        if (flowId != null) flowVM.updateFlowStatus(flowId, FusionFlowState.FLOW_SAVE_MAKEUP_RESULT_IMG)
        val saveOriginColorFace = when {
            !result.originColorFace.isNullOrEmpty() -> saveFile(flowId, result.originColorFace, originColorFace)
            !result.originColorFaceBase64.isNullOrEmpty() -> saveFileByBase64(result.originColorFaceBase64, originColorFace.absolutePath, originColorFace)
            else -> null
        }
        val saveTargetColorFace = when {
            !result.targetColorFace.isNullOrEmpty() -> saveFile(flowId, result.targetColorFace, targetColorFace)
            !result.targetColorFaceBase64.isNullOrEmpty() -> saveFileByBase64(result.targetColorFaceBase64, targetColorFace.absolutePath, targetColorFace)
            else -> null
        }
        return if (saveOriginColorFace != null && saveTargetColorFace != null && result.targetColorBg != null) {
            val saveGroundOb = saveFile(flowId, result.targetColorBg, targetColorBg)
            // An empty lipstickMask skips the download; the result's mouth path is then set only
            // if that file already exists.
            val saveMouthMask = if (result.lipstickMask.isNullOrEmpty()) {
                Observable.just(mouthMask)
            } else {
                saveFile(flowId, result.lipstickMask, mouthMask)
            }
            // Stores the transposed matrix; getCachedFaceFusionResult returns it later as
            // transform.
            val makeupKeyOb = saveObject(MakeupResultInfo(guid, affineTransformMatrix, result.keyPoint), faceKeyPoint)
            Observable.zip(saveGroundOb, saveOriginColorFace, saveTargetColorFace, saveMouthMask, makeupKeyOb,
                    Function5<File, File, File, File, File, FaceFusionResult> { tBg, oFace, tFace, mouthMaskF, kFile ->
                        val bgSize = ImageUtil.getImgSize(tBg.absolutePath)
                        val originFaceSize = ImageUtil.getImgSize(oFace.absolutePath)
                        val bgPath = tBg.absolutePath
                        val oFacePath = oFace.absolutePath
                        val tFacePath = tFace.absolutePath
                        // The bg gets false and the two faces get true. Smooth info is written
                        // only when all three lookups succeed; otherwise each smooth path in the
                        // result depends on whether its file already exists.
                        val bgInfo = makeupHandler.getSmoothInfo(bgPath, false)
                        val oFaceInfo = makeupHandler.getSmoothInfo(oFacePath, true)
                        val tFaceInfo = makeupHandler.getSmoothInfo(tFacePath, true)
                        if (bgInfo != null && oFaceInfo != null && tFaceInfo != null) {
                            MomentFileUtil.writeObjectToFile(smoothTargetColorBgFile, bgInfo)
                            MomentFileUtil.writeObjectToFile(smoothOriginColorFaceFile, oFaceInfo)
                            MomentFileUtil.writeObjectToFile(smoothTargetColorFaceFile, tFaceInfo)
                        }
                        FaceFusionResult(guid,
                                source.guid,
                                bgPath,
                                oFacePath,
                                tFacePath,
                                if (smoothTargetColorBgFile.exists()) smoothTargetColorBgFile.absolutePath else null,
                                if (smoothOriginColorFaceFile.exists()) smoothOriginColorFaceFile.absolutePath else null,
                                if (smoothTargetColorFaceFile.exists()) smoothTargetColorFaceFile.absolutePath else null,
                                if (mouthMaskF.exists()) mouthMaskF.absolutePath else null,
                                affineTransformMatrix,
                                floatArrayOf(bgSize[0].toFloat(), bgSize[1].toFloat()),
                                floatArrayOf(originFaceSize[0].toFloat(), originFaceSize[1].toFloat()),
                                result.keyPoint
                        )
                    }).doOnNext(Consumer<FaceFusionResult> {
                if (flowId != null) flowVM.updateFlowStatus(flowId, FusionFlowState.FLOW_DOWNLOAD_MAKEUP_SUCCESS)
            }).doOnError(Consumer<Throwable> {
                clearCachedMakeupTaskInfo(info)
                createFaceTaskOb.remove(info)
            })
        } else {
            Observable.error(ServerResponseInvalidException())
        }
    }

    /**
     * Deletes the app proxy's cached copy of the url when it is not a valid video, then downloads
     * into file. cache is passed as saveFile's needAuth, so action videos, with the default true,
     * use authHttpClient. Download errors go through VideoDownloadErrorHandler, which reports them
     * and fails with a FusionException.
     */
    private fun saveActionVideo(
            flowId: String?, info: DressFusionInfo, source: FusionSourceInfo, video: ApiActionVideo, file: File, cache : Boolean = true): Observable<VideoResult> {
        val id = video.id
        val url = video.url
        val proxyCachedFile = MoxieApplication.getInstance().getProxyCachedFile(url)
        // 删除无效的代理缓存视频
        if (!proxyCachedFile.isValidVideo()) {
            proxyCachedFile.delete()
        }
        return saveFile(flowId, url, file, cache)
                .onErrorResumeNext(VideoDownloadErrorHandler(source, info, url))
                .map { f: File -> VideoResult(id, url, f.absolutePath) }
    }

    /**
     * Wraps any download error in DownloadFailedException, whose message carries the url.
     */
    private fun saveDressImage(
            flowId: String?, resultUrl: String, dst: File): Observable<File> {
        val saveDressTask = saveFile(flowId, resultUrl, dst)
        return saveDressTask.onErrorResumeNext { e: Throwable -> Observable.error<File>(DownloadFailedException(e, resultUrl)) }
    }

    /**
     * Downloads the dress image and background mask into the fusion result cache directory, named
     * by the MD5 of the action-free dress key, and saves ClothesResultInfo(fusionId, guid). Every
     * action of the same dress can then reuse these files. The stream is shared through
     * cacheDressResultOb until it terminates, and any failure drops the cached dress task.
     */
    fun saveDressResult(flowId: String?, fusionId: String, source: FusionSourceInfo, originPath: String, info: DressFusionInfo, result: DressFusionTaskResult): Observable<DressFusionResult>{
        MDLog.i("make_flow", "saveDressResult, flowId:$flowId, sourceId:${info.sourceGuid}, dressId:${info.targetDressId}")
        //最终缓存
        val cacheDir = AppIoConfigs.getFusionResultCacheDir()
        val actionFileName = MD5Util.encode(encodeDressFusionInfo(info))

        val destFile = File(cacheDir, "dressResult_$actionFileName")
        val maskFile = File(cacheDir, "dressResultBgSeg_$actionFileName")
        val guidFile = File(cacheDir, "dressResultGuid_$actionFileName")

        if (flowId != null) flowVM.updateFlowStatus(flowId, FusionFlowState.FLOW_SAVE_CLOTH_RESULT_IMG)
        val resultTask: Observable<File> = saveDressImage(flowId, result.resultUrl, destFile)
        // A missing bgMaskUrl makes the whole zip fail, even when the result image downloads.
        val maskTask: Observable<File> = if (result.bgMaskUrl.isNullOrEmpty()) Observable.error(ServerResponseInvalidException()) else saveDressImage(flowId, result.bgMaskUrl, maskFile)
        val guidTask = saveObject(ClothesResultInfo(fusionId , result.guid), guidFile)

        val task: Observable<DressFusionResult> = Observable.zip(resultTask, maskTask, guidTask,
                Function3<File, File, File, DressFusionResult> { dstF, bgMaskF, _ ->
                    val path = dstF.absolutePath
                    // The file MD5 is computed after the download, so the guid is registered
                    // against the bytes actually saved.
                    val savedFileMd5 = MD5Util.fileMD5(path)
                    guidHelper.insertGuid(ClipCategory.MAKE_RESULT, path, savedFileMd5, result.guid)
                    // Optional mask urls are kept for both the saved result path and the caller's
                    // origin path.
                    result.maskUrl?.let { maskUrl -> MaskUrlStore.putMaskUrl(path, maskUrl) }
                    result.oriMaskUrl?.let { oriMaskUrl -> MaskUrlStore.putMaskUrl(originPath, oriMaskUrl) }
                    DressFusionResult(fusionId, path, result.guid, bgMaskF.absolutePath)
                }).doOnNext(Consumer<DressFusionResult> {
            flowId?.let { flowVM.updateFlowStatus(it, FusionFlowState.FLOW_DOWNLOAD_CLOTH_SUCCESS) }
        }).doOnError(Consumer<Throwable> {
            clearCachedDressTaskInfo(info)
            createDressTaskOb.remove(info)
        }).doFinally(Action {
            cacheDressResultOb.remove(info)
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).replay(1).refCount()
        cacheDressResultOb[info] = task
        return task
    }

    // Reports a failed video resource download and turns it into a fusion error
    class VideoDownloadErrorHandler(
        private val target: FusionSourceInfo,
        private val fusionInfo: DressFusionInfo,
        private val videoUrl: String
    ) : Function<Throwable, Observable<Nothing>> {
        /**
         * Only a ContentLengthException counts as a download failure for statistics, and its cause
         * is used for everything after. Any other error is classified as it is.
         */
        override fun apply(it: Throwable): Observable<Nothing> {
            val isDownloadFailed = it is ContentLengthException
            val cause = (if (isDownloadFailed) it.cause else null) ?: it
            if (isDownloadFailed) {
                val targetInfo = TargetStatInfo(target.clipId, target.name, 2.toString())
                val actionInfo = ActionStatInfo(
                    fusionInfo.params.actionId,
                    fusionInfo.params.actionName,
                    fusionInfo.params.actionType.code.toString()
                )
                // 1.048576E6 is 1024 × 1024, so the size is in MiB; for example 5,242,880 bytes
                // gives 5.0.
                val sizeInMb = (it as ContentLengthException).contentLength / 1.048576E6
                val app: Application? = AppStorage.getApplication()
                // -1: none, 1: wifi, 2..5: mobile generations
                var netType = -1
                if (app != null) {
                    val activeNetworkInfo: NetworkInfo? =
                        (app.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                    if (activeNetworkInfo != null) {
                        // Only wifi (type 1) and mobile (type 0) networks are classified. Any
                        // other active network type, or a mobile subtype not listed, stays -1 and
                        // is reported as OFFLINE.
                        if (activeNetworkInfo.type == 1) {
                            netType = 1
                        } else if (activeNetworkInfo.type == 0) {
                            netType = when (activeNetworkInfo.subtype) {
                                20 -> 5
                                1, 2, 4, 7, 11 -> 2
                                3, 5, 6, 8, 9, 10, 12, 14, 15 -> 3
                                13 -> 4
                                else -> -1
                            }
                        }
                    }
                }
                val networkType = when (netType) {
                    1 -> NetworkType.WIFI
                    2, 3, 4, 5 -> NetworkType.MOBILE
                    else -> NetworkType.OFFLINE
                }
                DownloadStatistics.reportDownloadFailure(targetInfo, actionInfo, sizeInMb.toFloat(), networkType)
            }
            // HTTP failures are logged through CategoryLogger as video_auth_error. Any other
            // failure is printed and, when an error reporter is installed, sent to Rifle.
            val isHttpError = cause is HttpException
            if (isHttpError) {
                CategoryLogger.reportApiError(videoUrl, "video_auth_error", "video res download failed, ${it.message}")
            } else {
                MDLog.printErrStackTrace("MOXIE-STATISTIC", cause)
                val reporter = ErrorReporterHolder.reporter
                if (reporter != null) {
                    reporter as RifleErrorReporter
                    Rifle.reportException(cause)
                }
            }
            // Example: an HttpException with code 403 gives FusionException(403, ...), and any
            // non-HTTP cause gives 160201.
            val code = (if (isHttpError) cause as HttpException else null)?.code() ?: 160201
            val errorMsg = AppStorage.application.getString(R.string.editor_common_resource_fetch_error)
            return Observable.error(FusionException(code, errorMsg))
        }
    }

    /**
     * From now on, login and logout clear all cached task info.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        AccountManager.instance().addAccountListener(accountListener)
    }

    /**
     * Unregisters the account listener, clears task info on a background user task, and removes
     * all listeners from downloader.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        AccountManager.instance().removeAccountListener(accountListener)
        MomoTaskExecutor.executeUserTask("clear", object : UserTask() {
            override fun runTask() {
                clearAllFusionTaskInfo()
            }
        })
        downloader.removeAllListeners()
    }

    /**
     * Starts an async download into file on subscription and emits file on success. tryOnError
     * skips the error when the subscriber has already disposed. needAuth selects authHttpClient.
     */
    private fun saveFile(
        flowId: String?,
        url: String,
        file: File,
        needAuth: Boolean = false
    ): Observable<File> {
        return Observable.create { emitter ->
            val info = file.absolutePath
            // Stays 0 when the download fails before onStartDownload, and the
            // ContentLengthException then reports zero bytes.
            var contentLength = 0L
            val listener = object : DownloadUtil.OnDownloadListenerAdapter() {
                override fun onStartDownload(size: Long) {
                    contentLength = size
                }

                override fun onSuccess() {
                    emitter.onNext(file)
                }

                override fun onFailed(error: Throwable?) {
                    MDLog.e("make_flow",
                        "downloadFile failed, flowId:${flowId}, url:$url")
                    emitter.tryOnError(ContentLengthException(error, contentLength, url))
                }
            }
            if (needAuth) {
                downloader.downloadAsync(authHttpClient, url, info, listener)
            } else {
                downloader.downloadAsync(url, info, listener)
            }
        }
    }

    /**
     * Decodes with Base64.DEFAULT into file after creating its parent directories. Malformed
     * content or a write error is logged and delivered as onError. outputPath is used only in the
     * log.
     */
    private fun saveFileByBase64(
        base64Content: String,
        outputPath: String,
        file: File
    ): Observable<File> {
        return Observable.create { emitter ->
            try {
                file.parentFile?.mkdirs()
                file.writeBytes(Base64.decode(base64Content, Base64.DEFAULT))
                emitter.onNext(file)
            } catch (e: Exception) {
                MDLog.e("make_flow", "saveFileByBase64 failed, path:$outputPath")
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Serializes obj into file on subscription and emits the file. An exception thrown here
     * reaches the subscriber as onError through Observable.create.
     */
    private fun saveObject(obj: Serializable, file: File): Observable<File> =
        Observable.create { emitter ->
            ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(obj) }
            emitter.onNext(file)
        }

    /**
     * Blocking version; runCatching discards any failure, so the caller cannot tell whether the
     * file was written.
     */
    fun saveObjectSync(obj: Serializable, dstFile: File) {
        runCatching {
            ObjectOutputStream(FileOutputStream(dstFile)).use { it.writeObject(obj) }
        }
    }

    // 对 app 侧算法参数进行转置并补全转置矩阵
    // 算法侧为3*3方阵，n列m行 {m0, m3, m6, m1, m4, m7, m2, m5, m8}
    private fun transformMatrix(origin: FloatArray): FloatArray {
        // Example: a six-value affine [a, b, c, d, e, f] is padded to rows (a b c / d e f / 0 0
        // 1), and the transpose returns [a, d, 0, b, e, 0, c, f, 1]. An empty array gives zeros
        // with 1 at index 8.
        val result = FloatArray(9)
        val normalized = FloatArray(9)
        if (origin.size < 9) {
            origin.copyInto(normalized)
            // The loop stops before index 8, which this branch always sets to 1. With eight input
            // values the loop does nothing.
            for (i in origin.size until normalized.size - 1) {
                normalized[i] = 0f
            }
            normalized[8] = 1f
        } else {
            // endIndex bounds the source range, so with more than nine values only the first nine
            // are kept.
            origin.copyInto(normalized, endIndex = normalized.size)
        }
        // result row i is column i of normalized.
        for (i in 0 until 3){
            for (j in 0 until 3){
                result[i * 3 + j] = normalized[j * 3 + i]
            }
        }
        return result
    }

    /**
     * Clears every memory map and persistent store. The face and dress storages share
     * fusionTaskDBHelper, so its clear runs twice. Create, check and result maps are left as they
     * are, so streams already running keep going.
     */
    fun clearAllFusionTaskInfo() {
        taskByFaceFInfo.clear()
        taskByDressFInfo.clear()
        faceTaskStorage.clear()
        dressTaskStorage.clear()
        taskByDressActionFInfo.clear()
        dressActionTaskStorage.clear()
    }

    /**
     * On a background user task, removes every entry with this task id from the three memory maps
     * and the three storages. Several request keys can hold the same task id, and all of them are
     * removed.
     */
    fun clearCachedTask(taskId: String) {
        MomoTaskExecutor.executeUserTask("clear", object : UserTask() {
            override fun runTask() {
                val faceIterator = taskByFaceFInfo.values.iterator()
                while (faceIterator.hasNext()) {
                    if (faceIterator.next().taskId == taskId) {
                        faceIterator.remove()
                    }
                }
                val dressIterator = taskByDressFInfo.values.iterator()
                while (dressIterator.hasNext()) {
                    if (dressIterator.next().taskId == taskId) {
                        dressIterator.remove()
                    }
                }
                val dressActionIterator = taskByDressActionFInfo.values.iterator()
                while (dressActionIterator.hasNext()) {
                    if (dressActionIterator.next().taskId == taskId) {
                        dressActionIterator.remove()
                    }
                }
                faceTaskStorage.removeByTaskId(taskId)
                dressTaskStorage.removeByTaskId(taskId)
                dressActionTaskStorage.removeByTaskId(taskId)
            }
        })
    }

    /**
     * Public dress entry. Success and failure both update the flow status, and a failure is also
     * posted to the view model as a MakeFailedMsg.
     */
    @Throws(IOException::class)
    fun dress(
        flowId: String,
        sourceImagePath: String,
        target: FusionSourceInfo,
        params: DressFusionParams,
        targetIndex: Int,
        bodyIndex: Int
    ): Observable<DressFusionResultV2> {
        return makeDressFusionTaskByPathV2(flowId, sourceImagePath, target, params, targetIndex, bodyIndex)
            .doOnNext {
                flowVM.updateFlowStatus(flowId, FusionFlowState.FLOW_GET_RESULT_SUCCESS)
            }.doOnError { thr ->
                flowVM.updateFlowStatus(flowId, FusionFlowState.FLOW_GET_RESULT_FAILED)
                handleMakeThrowable(thr, flowId)
            }
    }

    /**
     * Runs one makeup per target on io threads, each under its own sub flow id. zip keeps
     * targetMakeup's order in the result list, and any single failure fails the whole group. An
     * empty list fails at once with IllegalArgumentException. Only the group flow id gets the
     * final status, and failures are not posted as messages here.
     */
    fun makeGridMakeupTasks(
        groupFlowId: String,
        subFlowIdCreator: (groupFlowId: String, target: FusionSourceInfo) -> String,
        sourceUri: Uri,
        sourceGuid: String,
        targetMakeup: List<FusionSourceInfo>,
        fusionParams: MakeupFusionParams,
        targetIndex: Int,
        bodyIndex: Int
    ): Observable<List<FaceFusionResult>> {
        MDLog.i("switch_face", "FusionTaskManager#makeGridMakeupTasks, targetIndex: $targetIndex")
        if (targetMakeup.isEmpty()) {
            return Observable.error(IllegalArgumentException())
        }
        val tasks = mutableListOf<Observable<FaceFusionResult>>()
        targetMakeup.forEach {
            val faceInfo = FaceFusionInfo(sourceGuid, it.guid, fusionParams, targetIndex)
            tasks.add(makeFaceFusionTask(subFlowIdCreator.invoke(groupFlowId, it), sourceUri, faceInfo, bodyIndex, it, false)
                .subscribeOn(Schedulers.io())
            )
        }
        return Observable.zip(tasks) { results ->
            results.map { result -> result as FaceFusionResult }
        }.doOnNext {
            flowVM.updateFlowStatus(groupFlowId, FusionFlowState.FLOW_GET_RESULT_SUCCESS)
        }.doOnError {
            flowVM.updateFlowStatus(groupFlowId, FusionFlowState.FLOW_GET_RESULT_FAILED)
        }
    }

    /**
     * Single-target makeup entry. Passing false for fromLocal means each successful check reports
     * its result.
     */
    fun makeup(
        flowId: String,
        sourceUri: Uri,
        sourceGuid: String,
        target: FusionSourceInfo,
        params: MakeupFusionParams,
        targetIndex: Int,
        bodyIndex: Int
    ): Observable<FaceFusionResult> {
        return makeFaceFusionTaskByPath(flowId, sourceUri, sourceGuid, target, params, targetIndex, bodyIndex, false)
            .doOnNext {
                flowVM.updateFlowStatus(flowId, FusionFlowState.FLOW_GET_RESULT_SUCCESS)
            }.doOnError { thr ->
                flowVM.updateFlowStatus(flowId, FusionFlowState.FLOW_GET_RESULT_FAILED)
                handleMakeThrowable(thr, flowId)
            }
    }

    /**
     * Serialized into the face_key_point_ file. When the class changes, old files fail to
     * deserialize, and readObject turns that into a miss.
     */
    data class MakeupResultInfo(
        val taskId: String?,
        val transform: FloatArray,
        val keyPoint: KeyPoint
    ) : Serializable

    /**
     * Id and url of one saved video, stored inside DressActionResultInfo.
     */
    data class ActionVideo(val videoGuid: String?, val videoUrl: String) : Serializable

    /**
     * Written by saveDressActionResult into the dressActionResultInfo_ file. pipVideos and
     * tailVideo may be null when the task produced none.
     */
    data class DressActionResultInfo(
        val taskId: String?,
        val actionVideos: List<ActionVideo>,
        val pipVideos: List<ActionVideo>?,
        val tailVideo: ActionVideo?
    ) : Serializable

    /**
     * vip may be null. createTime is the local time the task was created and the start of its
     * one-day validity.
     */
    data class FusionTaskInfo(val vip: Boolean?, val taskId: String, val createTime: Long) {
        // Two cached infos are the same task when their task ids match.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as FusionTaskInfo
            if (!TextUtils.equals(taskId, other.taskId)) return false
            return true
        }

        override fun hashCode(): Int {
            return taskId.hashCode()
        }
    }

    /**
     * taskId holds the fusionId given to saveDressResult. An empty guid makes the cache entry a
     * miss and deletes its files.
     */
    data class ClothesResultInfo(val taskId: String?, val guid: String) : Serializable

    /**
     * Raised by saveDressImage; the message names the url and the original error is kept as the
     * cause.
     */
    class DownloadFailedException(throwable: Throwable?, url: String) :
        Exception("download $url failed", throwable)

    inner class FaceTaskStorage : TaskStorage<FaceFusionInfo> {
        @Synchronized
        fun get(key: FaceFusionInfo): FusionTaskInfo? {
            val data = fusionTaskDBHelper.query(
                key.sourceGuid,
                key.targetGuid,
                key.makeupParams.fusionType,
                key.makeupParams.eyelid,
                key.makeupParams.eyebrow,
                key.faceIndex
            )
            data?.run {
                return FusionTaskInfo(vip, taskId, createTimestamp + TASK_EXPIRED_TIME)
            }
            return null
        }

        @Synchronized
        fun remove(key: FaceFusionInfo) {
            fusionTaskDBHelper.delete(
                key.sourceGuid,
                key.targetGuid,
                key.makeupParams.fusionType,
                key.makeupParams.eyelid,
                key.makeupParams.eyebrow,
                key.faceIndex
            )
        }

        @Synchronized
        fun put(key: FaceFusionInfo, taskInfo: FusionTaskInfo) {
            fusionTaskDBHelper.insert(
                key.sourceGuid,
                key.targetGuid,
                key.makeupParams.fusionType,
                key.makeupParams.eyelid,
                key.makeupParams.eyebrow,
                key.faceIndex,
                taskInfo
            )
        }

        @Synchronized
        fun removeByTaskId(taskId: String) {
            fusionTaskDBHelper.deleteByTaskId(taskId)
        }

        @Synchronized
        fun clear() {
            fusionTaskDBHelper.clear()
        }

    }

    /**
     * Key holds only source, dress id, headdress and body index; targetClipId and the action
     * params are left out. Shares fusionTaskDBHelper with the face store.
     */
    inner class DressTaskStorage : TaskStorage<DressFusionInfo> {
        @Synchronized
        fun get(key: DressFusionInfo): FusionTaskInfo? {
            val data = fusionTaskDBHelper.query(
                key.sourceGuid,
                key.targetDressId,
                key.params.headdress,
                key.bodyIndex
            )
            data?.run {
                return FusionTaskInfo(vip, taskId, createTimestamp)
            }
            return null
        }

        @Synchronized
        fun remove(key: DressFusionInfo) {
            fusionTaskDBHelper.delete(
                key.sourceGuid,
                key.targetDressId,
                key.params.headdress,
                key.bodyIndex
            )
        }

        @Synchronized
        fun put(key: DressFusionInfo, taskInfo: FusionTaskInfo) {
            fusionTaskDBHelper.insert(
                key.sourceGuid,
                key.targetDressId,
                key.params.headdress,
                key.bodyIndex,
                taskInfo
            )
        }

        @Synchronized
        fun removeByTaskId(taskId: String) {
            fusionTaskDBHelper.deleteByTaskId(taskId)
        }

        @Synchronized
        fun clear() {
            fusionTaskDBHelper.clear()
        }
    }

    /**
     * Keeps the full action key: source, dress id, clip id, action id, headdress and body index.
     * It has no get method, so stored action tasks are written and removed but not read back.
     */
    inner class DressActionTaskStorage : TaskStorage<DressFusionInfo> {

        @Synchronized
        fun put(key: DressFusionInfo, taskInfo: FusionTaskInfo) {
            dressActionFusionTaskDBHelper.insert(
                key.sourceGuid,
                key.targetDressId,
                key.targetClipId,
                key.params.actionId,
                key.params.headdress,
                key.bodyIndex,
                taskInfo
            )
        }

        @Synchronized
        fun remove(key: DressFusionInfo) {
            dressActionFusionTaskDBHelper.delete(
                key.sourceGuid,
                key.targetDressId,
                key.targetClipId,
                key.params.actionId,
                key.params.headdress,
                key.bodyIndex
            )
        }

        @Synchronized
        fun removeByTaskId(taskId: String) {
            dressActionFusionTaskDBHelper.deleteByTaskId(taskId)
        }

        @Synchronized
        fun clear() {
            dressActionFusionTaskDBHelper.clear()
        }

    }


    /**
     * Key for every face map and for the face cache file names. equals and hashCode cover all four
     * fields, and TextUtils.equals compares the guids by content.
     */
    data class FaceFusionInfo(
        val sourceGuid: String,
        val targetGuid: String,
        val makeupParams: MakeupFusionParams,
        val faceIndex: Int = 0
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as FaceFusionInfo
            if (!TextUtils.equals(sourceGuid, other.sourceGuid)) return false
            if (!TextUtils.equals(targetGuid, other.targetGuid)) return false
            if (faceIndex != other.faceIndex) return false
            if (makeupParams != other.makeupParams) return false
            return true
        }

        override fun hashCode(): Int {
            var result = sourceGuid.hashCode()
            result = 31 * result + targetGuid.hashCode()
            result = 31 * result + faceIndex
            result = 31 * result + makeupParams.hashCode()
            return result
        }
    }

    /**
     * Memory maps use all five fields, action params included. encodeDressFusionInfo strips the
     * action before naming dress result files, so one dress result can serve several action keys.
     */
    data class DressFusionInfo(
        val sourceGuid: String,
        val targetDressId: String,
        val targetClipId: String,
        val params: DressFusionParams,
        val bodyIndex: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as DressFusionInfo
            if (!TextUtils.equals(sourceGuid, other.sourceGuid)) return false
            if (!TextUtils.equals(targetDressId, other.targetDressId)) return false
            if (!TextUtils.equals(targetClipId, other.targetClipId)) return false
            if (params != other.params) return false
            return bodyIndex == other.bodyIndex
        }

        override fun hashCode(): Int {
            var result = sourceGuid.hashCode()
            result = 31 * result + targetDressId.hashCode()
            result = 31 * result + targetClipId.hashCode()
            result = 31 * result + params.hashCode()
            result = 31 * result + bodyIndex.hashCode()
            return result
        }
    }

}
