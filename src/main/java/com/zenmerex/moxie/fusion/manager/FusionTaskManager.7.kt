package com.zenmerex.moxie.fusion.manager

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.util.Base64

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.DownloadUtil
import com.tellavo.zao.account.AccountManager
import com.tellavo.zao.account.IAccountListener
import com.google.gson.Gson
import com.zenmerex.moxie.fusion.bean.DressFusionParams
import com.zenmerex.moxie.fusion.bean.DressFusionResultV2
import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import com.zenmerex.moxie.fusion.bean.MakeupFusionParams
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoTaskExecutor
import com.mm.rifle.Rifle
import com.welnotec.FileUtil

import shared.app.main.crash.CrashReporterHolder
import shared.app.main.crash.RifleCrashReporter
import shared.app.main.fusion.api.FusionService
import shared.app.main.fusion.flow.BaseApiException
import shared.app.main.fusion.flow.FlowEvent
import shared.app.main.fusion.flow.FusionSourceInfo
import shared.app.main.fusion.flow.UserTask
import shared.app.main.fusion.stat.ActionStatInfo
import shared.app.main.fusion.stat.DownloadStatistics
import shared.app.main.fusion.stat.NetworkType
import shared.app.main.statistic.model.TargetStatInfo
import shared.app.main.storage.db.DressActionFusionTaskDBHelper
import shared.app.main.storage.db.FusionTaskDBHelper
import shared.app.main.storage.db.GuidHelper
import shared.app.main.util.AppIoConfigs
import shared.app.main.util.ResourceErrorLogger
import shared.lib.common.app.AppHolder

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.Serializable

import okhttp3.OkHttpClient

class FusionTaskManager : LifecycleObserver {
    class ContentLengthException(
        reason: Throwable,
        val contentLength: Long,
        url: String
    ) : Exception(reason)
    class DownloadFailedException(reason: Throwable, url: String) : Exception("download $url failed", reason)
    companion object {
        @JvmStatic
        fun deleteFusionCacheDir() {
            FileUtil.delAllFile(AppIoConfigs.getMakeupResultCacheDir().absolutePath)
            FileUtil.delAllFile(AppIoConfigs.getClothTaskResultCacheDir().absolutePath)
            FileUtil.delAllFile(AppIoConfigs.getActionOutputCacheDir().absolutePath)
        }
    }

    // Reports a failed video resource download and turns it into a fusion error
    class VideoDownloadErrorHandler(
        private val target: FusionSourceInfo,
        private val fusionInfo: DressFusionInfo,
        private val videoUrl: String
    ) : Function<Throwable, Observable<Nothing>> {
        override fun apply(it: Throwable): Observable<Nothing> {
            // Only failures from saveFile arrive wrapped in ContentLengthException. Those are the
            // only ones that get the download-size statistics report.
            val isDownloadFailed = it is ContentLengthException
            // The statistics branch unwraps the download error, so later checks such as the
            // HttpException test see the error that actually happened.
            val cause = (if (isDownloadFailed) it.cause else null) ?: it
            if (isDownloadFailed) {
                val targetInfo = TargetStatInfo(target.itemId, target.itemName, 2.toString())
                val actionInfo = ActionStatInfo(
                    fusionInfo.action.actionId,
                    fusionInfo.action.actionName,
                    fusionInfo.action.actionType.code.toString()
                )
                // Dividing by 1,048,576 (1024 * 1024) turns bytes into MiB. For example, 5,242,880
                // bytes comes out as 5.0.
                val sizeInMb = (it as ContentLengthException).contentLength / 1.048576E6
                val app: Application? = AppHolder.getApp()
                // -1: none, 1: wifi, 2..5: mobile generations
                var netType = -1
                if (app != null) {
                    val activeNetworkInfo: NetworkInfo? =
                        (app.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                    if (activeNetworkInfo != null) {
                        // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE. Any
                        // other transport leaves netType at -1, which is then reported as OFFLINE.
                        if (activeNetworkInfo.type == 1) {
                            netType = 1
                        } else if (activeNetworkInfo.type == 0) {
                            // These cases map TelephonyManager network subtypes to a generation:
                            // 20 (NR) becomes 5, 13 (LTE) becomes 4, the 3G family becomes 3 and
                            // the 2G family becomes 2. An unknown subtype becomes -1, which is
                            // reported as OFFLINE.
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
            val isHttpError = cause is HttpException
            if (isHttpError) {
                ResourceErrorLogger.log(videoUrl, "video_auth_error", "video res download failed, ${it.message}")
            } else {
                MDLog.printErrStackTrace("MOXIE-STATISTIC", cause)
                val reporter = CrashReporterHolder.reporter
                if (reporter != null) {
                    // This cast throws ClassCastException if a different reporter type is
                    // installed.
                    reporter as RifleCrashReporter
                    Rifle.reportException(cause)
                }
            }
            // For an HTTP failure the server status code is passed on. Every other failure gets
            // the fixed code 160201.
            val code = (if (isHttpError) cause as HttpException else null)?.code() ?: 160201
            val errorMsg = AppHolder.getApp().getString(R.string.editor_common_resource_fetch_error)
            return Observable.error(BaseApiException(code, errorMsg))
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        AccountManager.instance().addAccountListener(accountListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        AccountManager.instance().removeAccountListener(accountListener)
        // The cache wipe runs asynchronously, so it can still be running after the owner is
        // destroyed.
        MomoTaskExecutor.executeUserTask("clear", object : UserTask() {
            override fun runTask() {
                clearAllCachedTaskInfo()
            }
        })
        // Listeners are detached so that download callbacks do not reach emitters after
        // destruction.
        downloader.removeAllListeners()
    }

    private fun saveFile(
        flowId: String,
        url: String,
        file: File,
        needAuth: Boolean = false
    ): Observable<File> {
        return Observable.create { emitter ->
            val info = file.absolutePath
            // This holds 0 until onStartDownload reports a size. A failure before the size is
            // known therefore carries a content length of 0.
            var contentLength = 0L
            val listener = object : DownloadUtil.OnDownloadListenerAdapter() {
                override fun onStartDownload(size: Long) {
                    contentLength = size
                }

                // Only onNext is emitted, never onComplete. Any operator that waits for completion
                // will not finish on this stream.
                override fun onSuccess() {
                    emitter.onNext(file)
                }

                override fun onFailed(error: Throwable) {
                    MDLog.e("make_flow",
                        "downloadFile failed, flowId:${flowId}, url:$url")
                    // tryOnError is used so that an error arriving after the subscriber has
                    // disposed is dropped and not sent to the global RxJava error handler.
                    emitter.tryOnError(ContentLengthException(error, contentLength, url))
                }
            }
            // Requests that need authentication go through authHttpClient. This is the first point
            // where that lazy client gets built.
            if (needAuth) {
                downloader.downloadAsync(authHttpClient, url, info, listener)
            } else {
                downloader.downloadAsync(url, info, listener)
            }
        }
    }

    private fun saveFileByBase64(
        base64Content: String,
        outputPath: String,
        file: File
    ): Observable<File> {
        return Observable.create { emitter ->
            try {
                // mkdirs is called first because writeBytes fails when the parent directory does
                // not exist.
                file.parentFile?.mkdirs()
                // If the Base64 input is malformed, decode throws IllegalArgumentException. The
                // catch below turns that into an error emission.
                file.writeBytes(Base64.decode(base64Content, Base64.DEFAULT))
                emitter.onNext(file)
            } catch (e: Exception) {
                MDLog.e("make_flow", "saveFileByBase64 failed, path:$outputPath")
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Write failures are not caught here. An exception from the stream escapes the create block,
     * and RxJava then delivers it as onError.
     */
    private fun saveObject(obj: Serializable, file: File): Observable<File> =
        Observable.create { emitter ->
            ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(obj) }
            emitter.onNext(file)
        }

    fun saveObjectSync(obj: Serializable, dstFile: File) {
        // All exceptions are swallowed, so the caller cannot tell whether dstFile was written.
        runCatching {
            ObjectOutputStream(FileOutputStream(dstFile)).use { it.writeObject(obj) }
        }
    }

    // 对 app 侧算法参数进行转置并补全转置矩阵
    // 算法侧为3*3方阵，n列m行 {m0, m3, m6, m1, m4, m7, m2, m5, m8}
    private fun transformMatrix(origin: FloatArray): FloatArray {
        val result = FloatArray(9)
        val normalized = FloatArray(9)
        // Short input is padded to 9 entries: the missing entries stay 0 and the last one is set
        // to 1. For example, a 6-value affine matrix gets a bottom row of 0, 0, 1. The loop stops
        // at index 7, so index 8 is always the 1 set below.
        if (origin.size < 9) {
            origin.copyInto(normalized)
            for (i in origin.size until normalized.size - 1) {
                normalized[i] = 0f
            }
            normalized[8] = 1f
        } else {
            // endIndex = 9 copies only the first 9 values. Any extra entries beyond those are
            // ignored.
            origin.copyInto(normalized, endIndex = normalized.size)
        }
        for (i in 0 until 3){
            for (j in 0 until 3){
                // This is a plain 3x3 transpose. Row-major [m0..m8] becomes {m0, m3, m6, m1, m4,
                // m7, m2, m5, m8}.
                result[i * 3 + j] = normalized[j * 3 + i]
            }
        }
        return result
    }

    interface TaskStorage<Key>

    class ServerResponseInvalidException :
        BaseApiException(160204, AppHolder.getApp().getString(R.string.server_response_invalid))

    private val flowVM: FusionFlowViewModel
    val lifecycle: Lifecycle
    private val fusionServiceLazy: Lazy<FusionService>
    private val guidHelperLazy: Lazy<GuidHelper>
    private val taskByFaceFInfo = mutableMapOf<FaceFusionInfo, FusionTaskInfo>()
    private val taskByDressFInfo = mutableMapOf<DressFusionInfo, FusionTaskInfo>()
    private val taskByDressActionFInfo = mutableMapOf<DressFusionInfo, FusionTaskInfo>()
    private val downloader: DownloadUtil
    private val faceTaskStorageLazy: Lazy<FaceTaskStorage>
    private val dressTaskStorageLazy: Lazy<DressTaskStorage>
    private val dressActionTaskStorageLazy: Lazy<DressActionTaskStorage>
    private val codecLazy: Lazy<Gson>
    private val accountListener: IAccountListener
    private val authHttpClientLazy: Lazy<OkHttpClient>
    private val authHttpClient: OkHttpClient by authHttpClientLazy
    private val codec: Gson by codecLazy
    private val fusionService: FusionService by fusionServiceLazy
    private val guidHelper: GuidHelper by guidHelperLazy
    private val faceTaskStorage: FaceTaskStorage by faceTaskStorageLazy
    private val dressTaskStorage: DressTaskStorage by dressTaskStorageLazy
    private val dressActionTaskStorage: DressActionTaskStorage by dressActionTaskStorageLazy
    private val fusionTaskDBHelperLazy: Lazy<FusionTaskDBHelper>
    private val fusionTaskDBHelper by fusionTaskDBHelperLazy

    private val dressActionFusionTaskDBHelperLazy: Lazy<DressActionFusionTaskDBHelper>
    private val dressActionFusionTaskDBHelper by dressActionFusionTaskDBHelperLazy

    fun clearAllCachedTaskInfo() {
        // Both the in-memory maps and the persistent storages are cleared, so a later lookup
        // cannot find a task in one place but not the other.
        taskByFaceFInfo.clear()
        taskByDressFInfo.clear()
        faceTaskStorage.clear()
        dressTaskStorage.clear()
        taskByDressActionFInfo.clear()
        dressActionTaskStorage.clear()
    }

    fun clearCachedTask(taskId: String) {
        // The maps are mutated on the task executor, not on the caller's thread. Callers must not
        // assume the entries are gone when this method returns.
        MomoTaskExecutor.executeUserTask("clear", object : UserTask() {
            override fun runTask() {
                // Each map is filtered by value, not by key. Every entry whose task has this
                // taskId is removed, including duplicates under different keys.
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
                flowVM.notifyFlow(flowId, FlowEvent.FLOW_GET_RESULT_SUCCESS)
            }.doOnError { thr ->
                flowVM.notifyFlow(flowId, FlowEvent.FLOW_GET_RESULT_FAILED)
                // The failure is logged for the flow and then passed on downstream. doOnError does
                // not swallow it.
                handleMakeThrowable(thr, flowId)
            }
    }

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
        // An empty list is rejected because Observable.zip over zero sources completes without
        // emitting, and the caller would never receive a result.
        if (targetMakeup.isEmpty()) {
            return Observable.error(IllegalArgumentException())
        }
        val tasks = mutableListOf<Observable<FaceFusionResult>>()
        targetMakeup.forEach {
            val faceInfo = FaceFusionInfo(sourceGuid, it.guid, fusionParams, targetIndex)
            // Each target gets its own sub-flow id and is subscribed on the io scheduler, so the
            // fusion tasks run in parallel.
            tasks.add(makeFaceFusionTask(subFlowIdCreator.invoke(groupFlowId, it), sourceUri, faceInfo, bodyIndex, it, false)
                .subscribeOn(Schedulers.io())
            )
        }
        // zip emits only once every task has emitted. If any task fails, the whole group fails,
        // and the remaining results are discarded.
        return Observable.zip(tasks) { results ->
            results.map { result -> result as FaceFusionResult }
        }.doOnNext {
            flowVM.notifyFlow(groupFlowId, FlowEvent.FLOW_GET_RESULT_SUCCESS)
        }.doOnError {
            flowVM.notifyFlow(groupFlowId, FlowEvent.FLOW_GET_RESULT_FAILED)
        }
    }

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
                flowVM.notifyFlow(flowId, FlowEvent.FLOW_GET_RESULT_SUCCESS)
            }.doOnError { thr ->
                flowVM.notifyFlow(flowId, FlowEvent.FLOW_GET_RESULT_FAILED)
                handleMakeThrowable(thr, flowId)
            }
    }

}
