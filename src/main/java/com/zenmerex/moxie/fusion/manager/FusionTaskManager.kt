package com.zenmerex.moxie.fusion.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.DownloadUtil
import com.tellavo.zao.account.AccountListener
import com.google.gson.Gson
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.fusion.bean.DressActionFusionResult
import com.zenmerex.moxie.fusion.bean.DressActionFusionTaskResult
import com.zenmerex.moxie.fusion.bean.DressFusionResult
import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import com.zenmerex.moxie.fusion.bean.FaceFusionTaskResult
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.pep.R
import com.welnotec.FileUtil
import core.platform.common.app.Pep
import core.shared.base.fusion.flow.BaseApiException
import core.shared.base.fusion.flow.FusionFlowType
import core.shared.base.fusion.flow.FusionSourceInfo
import core.shared.base.fusion.flow.MakeupHandler
import core.shared.base.io.AppIoConfigs
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import java.io.File
import java.io.FileNotFoundException
import java.util.Collections
import java.util.concurrent.TimeUnit

// This file shows one part of the FusionTaskManager class. This part holds the cache-related constants,
// the nested helper types, the fields, and the code that creates dress fusion tasks and checks dress
// and face fusion tasks.
// Members used here and declared in other parts of the class:
// private fun internalCheckDressActionFusionTask(flow: String?, taskId: String?, info: DressFusionInfo, retryCount: Int, sourceInfo: FusionSourceInfo): Observable<DressActionFusionTaskResult>
// private fun internalCheckDressFusionTask(flow: String?, taskId: String?, info: DressFusionInfo, retryCount: Int, sourceInfo: FusionSourceInfo): Observable<DressFusionTaskResult>
// private fun internalCheckFaceFusionTask(flow: String?, taskId: String?, info: FaceFusionInfo, retryCount: Int, sourceInfo: FusionSourceInfo, checkAgain: Boolean): Observable<FaceFusionTaskResult>
// private fun internalCreateDressActionFusionTask(flow: String?, taskId: String?, info: DressFusionInfo, sourceInfo: FusionSourceInfo, result: DressFusionResult): Observable<FusionTaskInfo>
// private fun internalCreateDressFusionTask(flow: String?, info: DressFusionInfo, sourceInfo: FusionSourceInfo): Observable<FusionTaskInfo>
// fun clearAllCachedTaskInfo()
class FusionTaskManager(
    private val lifecycle: Lifecycle,
    private val flowVM: FusionFlowViewModel,
    makeupHandler: MakeupHandler
) : LifecycleObserver {

    /**
     * A fixed error code 160204, with a localized message read from the app resources when the
     * exception is constructed.
     */
    class ServerResponseInvalidException : BaseApiException(
        160204,
        Pep.applicationContext.getString(R.string.server_response_invalid)
    )

    interface TaskStorage<in Key>

    /**
     * Carries the content length and wraps the original cause. The url is taken as a parameter but
     * is not stored.
     */
    class ContentLengthException(cause: Throwable?, val contentLength: Long, url: String) :
        Exception(cause)

    companion object {

        /**
         * The key names and file name prefixes below separate the cached files by kind. Each
         * prefix is joined with an identifier to form a file name.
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
         * The wait between status polls for face and dress tasks, in milliseconds.
         */
        const val CHECK_STATUS_PERIOD_MILLS = 500L

        /**
         * Dress action tasks are polled half as often, every 1000 ms.
         */
        const val CHECK_ACTION_STATUS_PERIOD_MILLS = 1000L

        // 1天
        const val TASK_VALIDITY_PERIOD = 24 * 60 * 60 * 1000

        const val CHECK_API_MAX_TIME_MILLS = 60 * 1000L

        const val CHECK_CHECK_ACTION_MAX_TIME_MILLS = 180 * 1000L

        /**
         * Empties the makeup result, cloth task result and action output cache directories. The
         * directories stay; only their contents are deleted.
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
     * Must be assigned before first use, or it throws UninitializedPropertyAccessException.
     */
    lateinit var makeupHandler: MakeupHandler

    private val downloader: DownloadUtil = DownloadUtil.newInstance()
    private val fusionService by lazy { ServiceFactory.fusionService() }
    private val guidHelper by lazy { GuidHelper() }

    private val resultCacheLock = Any()

    /**
     * Synchronized maps, because tasks are written from io-scheduler threads while other threads
     * read them.
     */
    private val taskByFaceFInfo = Collections.synchronizedMap(HashMap<FaceFusionInfo, FusionTaskInfo>())
    private val taskByDressFInfo = Collections.synchronizedMap(HashMap<DressFusionInfo, FusionTaskInfo>())
    private val taskByDressActionFInfo = Collections.synchronizedMap(HashMap<DressFusionInfo, FusionTaskInfo>())
    private val faceTaskStorage by lazy {
        FaceTaskStorage()
    }

    private val dressTaskStorage by lazy {
        DressTaskStorage()
    }

    private val dressActionTaskStorage by lazy {
        DressActionTaskStorage()
    }

    private val codec by lazy { Gson() }

    // Cached task info belongs to the current account, so it is dropped on login and logout
    private val accountListener = object : AccountListener<User> {
        override fun onLogin(user: User?) {
            clearAllCachedTaskInfo()
        }

        override fun onLogout() {
            clearAllCachedTaskInfo()
        }
    }

    init {
        // Registers this manager as an observer of the owning lifecycle as soon as it is
        // constructed.
        lifecycle.addObserver(this)
    }

    /**
     * Plain HashMaps. Each one is paired with a lock object and read or written inside
     * synchronized blocks on that lock.
     */
    private val cacheDressResultOb = HashMap<DressFusionInfo, Observable<DressFusionResult>>()
    private val cacheDressActionResultOb = HashMap<DressFusionInfo, Observable<DressActionFusionResult>>()

    private val createDressActionTaskLock = Any()
    private val createDressActionTaskOb = HashMap<DressFusionInfo, Observable<FusionTaskInfo>>()
    private val createDressTaskLock = Any()
    private val createDressTaskOb = HashMap<DressFusionInfo, Observable<FusionTaskInfo>>()
    private val createFaceTaskLock = Any()
    private val createFaceTaskOb = HashMap<FaceFusionInfo, Observable<FusionTaskInfo>>()

    private val checkDressActionTaskLock = Any()
    private val checkDressActionTaskOb = HashMap<DressFusionInfo, Observable<DressActionFusionTaskResult>>()
    private val checkDressTaskLock = Any()
    private val checkDressTaskOb = HashMap<DressFusionInfo, Observable<DressFusionTaskResult>>()
    private val checkFaceTaskLock = Any()
    private val checkFaceTaskOb = HashMap<FaceFusionInfo, Observable<FaceFusionTaskResult>>()

    private val localGenerateLock = Any()
    private val localGenerateOb = HashMap<FaceFusionInfo, Observable<FaceFusionResult>>()

    /**
     * Created lazily, on first use.
     */
    private val authHttpClient by lazy { OkHttpClient() }

    private val makeupLocalLock = Any()
    private val makeupLocalOb = HashMap<String, Observable<List<String>>>()

    private val fusionTaskDBHelper by lazy { FusionTaskDBHelper() }
    private val dressActionFusionTaskDBHelper by lazy { DressActionFusionTaskDBHelper() }

    private fun checkFaceFusionTask(
        tag: String?,
        taskId: String,
        info: FaceFusionInfo,
        retryCount: Int,
        sourceInfo: FusionSourceInfo,
        autoCreate: Boolean
    ): Observable<FaceFusionTaskResult> {
        // Wrapping the work in just(info).flatMap delays the log, the map lookup and the creation
        // of the check until subscription time. Nothing happens just from calling this method.
        return Observable.just(info)
            .flatMap<FaceFusionTaskResult> {
                MDLog.i(
                    "make_flow",
                    "checkFaceFusionTask, flow:$tag, taskId:$taskId, sourceId:${info.sourceGuid}, faceId:${info.targetGuid}"
                )
                // Checks for the same info are merged. While one is running, later callers get the
                // same shared Observable instead of starting a second server check. The lock keeps
                // two threads from both missing the map and each building their own.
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
                                // Removing the entry when the shared stream ends means the next
                                // call for this info starts a new check. A finished or failed
                                // result is never handed out again.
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


    private fun copyFile(name: String?, file: File, dstFile: File): Observable<File> {
        // A missing source file fails at once with FileNotFoundException and no copy is attempted.
        return if (!file.exists()) {
            Observable.error(FileNotFoundException())
        } else {
            Observable.create<File> { emitter ->
                file.copyTo(dstFile, true)
                emitter.onNext(dstFile)
            }
        }
    }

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
                // The flow is only recorded when a flow name is given. A null name skips recording
                // but the task is still created.
                name?.let {
                    this.flowVM.recordFlow(it, FusionFlowType.FLOW_CREATE_CLOTH_TASK)
                }
                // Creation is merged per info just like the checks. Concurrent requests for the
                // same dress info share one create call and receive the same FusionTaskInfo.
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
                    this.flowVM.recordFlow(it, FusionFlowType.FLOW_CREATE_DRESS_ACTION_TASK)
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
     * Drops the task for this info from both persistent storage and the in-memory map, so the next
     * lookup cannot reuse it.
     */
    private fun clearCachedMakeupTaskInfo(info: FaceFusionInfo) {
        faceTaskStorage.remove(info)
        taskByFaceFInfo.remove(info)
    }

    /**
     * Removes both cached copies of the dress task for this info.
     */
    private fun clearCachedDressTaskInfo(info: DressFusionInfo) {
        dressTaskStorage.remove(info)
        taskByDressFInfo.remove(info)
    }

    /**
     * Removes both cached copies of the dress action task for this info.
     */
    private fun clearCachedDressActionTaskInfo(info: DressFusionInfo) {
        dressActionTaskStorage.remove(info)
        taskByDressActionFInfo.remove(info)
    }

    /**
     * Holding resultCacheLock keeps this wipe from running at the same time as other code that
     * takes the same lock around result cache files.
     */
    private fun clearFusionResult() {
        synchronized(resultCacheLock) {
            clearCaches()
        }
    }

}
