/*
 * Runs image fusion on a source picture: makeup flows for one target, dress flows, and grid makeup
 * flows over several targets. Each start call first clears pending work in PresenterState. It then
 * builds an Rx pipeline through FusionTaskManager, reports progress to the flow view model, and
 * hands the pipeline to subscribeFlow. subscribeFlow records the flow as pending, then shows and
 * commits its result or rolls back on error. PresenterState keeps a committed set and a pending
 * set of targets and params and persists them to KV. initSource must run before any flow starts,
 * because flows read srcImgInfo and the source path it sets.
 */
package com.zenmerex.moxie.fusion.presenter

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import app.base.core.net.api.RetrofitInstance
import app.framework.common.env.AppEnv
import app.main.module.config.remote.ConfigKey
import app.main.module.config.remote.ConfigManager
import app.main.module.fusion.FusionPicType
import app.main.module.fusion.FusionSuccessEvent
import app.main.module.fusion.api.ActionService
import app.main.module.fusion.flow.FlowStatus
import core.shared.base.fusion.flow.MakeupHandler
import core.shared.base.fusion.flow.FusionSourceInfo
import app.main.module.fusion.result.ApplyType
import app.main.module.fusion.result.FlowCancelMapper
import app.main.module.fusion.result.FusionResultHolder
import app.main.module.fusion.result.GridMakeupCallback
import app.main.module.fusion.result.saveFusionRecord
import app.main.module.fusion.view.FusionEventListener
import app.main.module.fusion.view.FusionOption
import app.main.module.upload.cache.ClipUploadCache
import com.galravan.mdlog.MDLog
import com.tellavo.framework.mvp.BasePresenter
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.Optional
import com.tellavo.zao.recorder.RecorderUtil
import com.google.gson.Gson
import com.zenmerex.moxie.fusion.bean.DressFusionParams
import com.zenmerex.moxie.fusion.bean.DressFusionResultV2
import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import com.zenmerex.moxie.fusion.bean.FusionRecordInitInfoBundle
import com.zenmerex.moxie.fusion.bean.FusionRecordParamsBundle
import com.zenmerex.moxie.fusion.bean.FusionResultV2
import com.zenmerex.moxie.fusion.bean.FusionSrcImgInfo
import com.zenmerex.moxie.fusion.bean.MakeupFusionParams
import com.zenmerex.moxie.fusion.bean.Target
import com.zenmerex.moxie.fusion.contract.ImageFusionContract
import com.zenmerex.moxie.fusion.manager.FusionTaskManager
import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager.LocalTargetInfo
import com.zenmerex.pep.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * fusionType picks which flow setLoading replays after a cancel: 1 replays makeup, 2 replays
 * dress, and any other value replays nothing.
 */
class ImageFusionPresenter(
  private val view: FusionEventListener,
  private val lifecycle: Lifecycle,
  private val flowVM: FusionFlowViewModel,
  private val fusionType: Int, private val makeupHandler: MakeupHandler
) : BasePresenter(lifecycle), ImageFusionContract.Presenter {
  /**
   * Used only by logFusionResult to record which clip produced a result path.
   */
  private val clipCache by lazy { ClipUploadCache() }

  /**
   * Built on first use with the presenter's lifecycle, view model and makeup handler. Every flow
   * pipeline comes from it, and setLoading uses it to drop the cached tasks of a cancelled flow.
   */
  val taskManager: FusionTaskManager by lazy {
    FusionTaskManager(
      lifecycle,
      flowVM,
      makeupHandler
    )
  }

  /**
   * The image the fusion runs on. Makeup flows return early without it and startDressFlow skips
   * the dress flow, but grid flows and replays from setLoading unwrap it with !!.
   */
  private var sourceImagePath: String? = null

  /**
   * Set only by initSource; reading it earlier throws, and every flow reads its picType code.
   */
  private lateinit var srcImgInfo: FusionSrcImgInfo
  private var state = PresenterState()
  /**
   * Flow ids that the status observer saw with a processing task while the page was active. They
   * are cleared on destroy, and an id is removed when its result is parked in resultsByFlowId.
   */
  private val cachedFlowIds = hashSetOf<String>()

  /**
   * Results held back instead of shown, keyed by flow id; written only in subscribeFlow's
   * onSuccess.
   */
  private val resultsByFlowId = hashMapOf<String, FusionResultHolder>()

  /**
   * Presenter-level id, separate from state.pendingFlowId; onSuccess compares it with the result's
   * flow id to decide whether to show or park the result.
   */
  private var pendingFlowId: String? = null

  init {
    // The owner lambda returns the presenter's own lifecycle, so the observer is tied to that
    // lifecycle rather than to the view.
    flowVM.getFusionStatus().observe(LifecycleOwner { getHostLifecycle() }, Observer<FusionStatus> { status ->
      val flowId = status.flowId
      val isVip = status.isVip ?: false
      // A flow id is remembered only when all of these hold: a task is processing, the id is
      // non-empty and not yet known, the user is not VIP (null counts as not VIP), flow caching is
      // enabled in AppEnv, and the page is active.
      if (status.processingTaskId != null && !flowId.isNullOrEmpty() && !cachedFlowIds.contains(flowId) && !isVip
        && !AppEnv.disableFlowCache && view.isPageActive()) {
        cachedFlowIds.add(flowId)
      }
    })
  }

  fun setSourceImagePath(sourceImagePath: String) {
    // TextUtils.equals treats two nulls as equal, so the field is written only when the path
    // really changes.
    if (!TextUtils.equals(this.sourceImagePath, sourceImagePath))
      this.sourceImagePath = sourceImagePath
  }

  fun getFlowViewModel() = flowVM

  fun getHostLifecycle() = lifecycle

  fun getView() = view

  override fun onDestroy() {
    super.onDestroy()
    // Remembered flow ids mean nothing once the presenter is gone, so they are dropped after the
    // base teardown.
    cachedFlowIds.clear()
  }

  private val service by lazy { RetrofitInstance.create(ActionService::class.java) }

  /** 加载源图片的Init信息  */
  fun initSource(srcImgInfo: FusionSrcImgInfo) {
    // Also overrides any path from setSourceImagePath with the handled result image, so fusion
    // runs on that processed image.
    this.srcImgInfo = srcImgInfo
    sourceImagePath = srcImgInfo.handledResultImagePath
    // The bundle pairs the image info with this presenter's fusionType; reset later persists it
    // under last_fusion_img_info.
    state.setInitInfo(FusionRecordInitInfoBundle(srcImgInfo, fusionType))
  }

  /** 预加载GUID  */
  suspend fun preloadGuid(path: String?, inputSource: Int) {
    // Switches to the IO dispatcher for the upload manager call and suspends the caller until it
    // returns; nothing is handed back.
    withContext<Unit>(Dispatchers.IO) {
      ImageUploadManager.getGuidOb(path, inputSource, "editor").b()
    }
  }

  /**
   * Forwards to PresenterState.reset, which wipes committed and pending choices and sets the flow
   * type to the given value.
   */
  fun resetState(type: Int) = state.reset(type)

  /**
   * Holds two copies of the user's choices. The committed set (makeupTarget, dressTarget,
   * makeupParams, dressParams, lastFlowId) comes from the last finished flow, and the pending set
   * belongs to the flow now running. commitPending promotes pending to committed, cancelPending
   * and clearAll drop pending, and each of these ends in saveParams.
   */
  class PresenterState {
    // Subscription of the running fusion pipeline; setPending replaces it and disposes the old one
    // if it is still live.
    var makeupDisposable: io.reactivex.disposables.Disposable? = null
    // Subscription of the makeup guid step that runs before a makeup flow; replaced in that step's
    // onSubscribe.
    var clipDisposable: io.reactivex.disposables.Disposable? = null

    var initInfo: FusionRecordInitInfoBundle? = null

    var mode = 1

    var makeupTarget: Target? = null
    var dressTarget: Target? = null
    var makeupParams = MakeupFusionParams()
    var dressParams = DressFusionParams()

    // Passed as faceIndex to makeup flows and as curType to dress and grid flows.
    var flowType = 0

    /** 上次完成的FlowId */
    var lastFlowId: String? = null

    // ===== 待执行融合任务信息 ======
    var pendingFlowId: String? = null
    var pendingMakeupTarget: Target? = null
    var pendingDressTarget: Target? = null
    var pendingMakeupParams = MakeupFusionParams()
    var pendingDressParams = DressFusionParams()

    // 只写不读的参数备份
    private var lastPendingMakeupParams = MakeupFusionParams()
    private var lastPendingDressParams = DressFusionParams()

    val gson by lazy { Gson() }

    fun setInitInfo(initInfo: FusionRecordInitInfoBundle) {
      this.initInfo = initInfo
    }

    fun commitPending() {
      // The pending flow becomes the last finished one, and the pending slots go back to empty
      // targets and default params.
      lastFlowId = pendingFlowId
      pendingFlowId = null
      makeupTarget = pendingMakeupTarget
      dressTarget = pendingDressTarget
      makeupParams = pendingMakeupParams
      dressParams = pendingDressParams
      pendingMakeupTarget = null
      pendingDressTarget = null
      pendingMakeupParams = MakeupFusionParams()
      pendingDressParams = DressFusionParams()
      lastPendingMakeupParams = MakeupFusionParams()
      lastPendingDressParams = DressFusionParams()
      // pendingFlowId is already null here, so saveParams stores the newly committed values.
      saveParams()
    }

    fun saveParams() {
      // While a flow is pending, its choices are persisted; otherwise the committed ones are. For
      // example, after setPending with id F the pending set is saved, and after commitPending the
      // committed set is saved.
      val bundle =
        if (pendingFlowId != null) FusionRecordParamsBundle(mode, pendingDressTarget, pendingMakeupTarget, pendingDressParams, pendingMakeupParams, flowType)
        else FusionRecordParamsBundle(mode, dressTarget, makeupTarget, dressParams, makeupParams, flowType)
      // Stored as JSON under unfinished_fusion_params; reset clears this key.
      KV.saveUserValue("unfinished_fusion_params", gson.toJson(bundle))
    }

    fun setPending(
      flowId: String?,
      makeupTarget: Target?,
      dressTarget: Target?,
      makeupParams: MakeupFusionParams,
      dressParams: DressFusionParams,
      sub: io.reactivex.disposables.Disposable?
    ) {
      // A null id keeps the current pendingFlowId. So when runMakeupFlow or launchDressFlow call
      // commitPending right after, that id still moves into lastFlowId.
      if (flowId != null)
        pendingFlowId = flowId

      this.pendingMakeupTarget = makeupTarget
      this.pendingDressTarget = dressTarget

      this.pendingMakeupParams = makeupParams
      this.pendingDressParams = dressParams
      lastPendingMakeupParams = MakeupFusionParams()
      lastPendingDressParams = DressFusionParams()

      // A null sub leaves the running subscription alone. A new one disposes the previous live
      // pipeline first, so only one fusion subscription stays active.
      if (sub != null) {
        if (makeupDisposable != null && !makeupDisposable!!.isDisposed)
          makeupDisposable!!.dispose()
        makeupDisposable = sub
      }
      saveParams()
    }

    /** 取消待执行的任务，keepSubscription为true时保留融合订阅 */
    fun cancelPending(keepSubscription: Boolean = false) {
      pendingFlowId = null
      lastPendingMakeupParams = pendingMakeupParams.copy()
      lastPendingDressParams = pendingDressParams.copy()
      pendingMakeupTarget = null
      pendingDressTarget = null
      pendingMakeupParams = MakeupFusionParams()
      pendingDressParams = DressFusionParams()
      // The guid step is always stopped, while the fusion subscription survives only when
      // keepSubscription is true; the calls here all use the default false.
      clipDisposable?.run {
        if (!isDisposed) dispose()
      }
      if (!keepSubscription) {
        makeupDisposable?.run {
          if (!isDisposed) dispose()
        }
      }
      saveParams()
    }

    // Disposes both subscriptions but keeps the references, drops the pending choices and keeps
    // the committed ones. It then persists the committed set, since pendingFlowId is now null.
    fun clearAll() {
      clipDisposable?.run {
        if (!isDisposed) dispose()
      }
      makeupDisposable?.run {
        if (!isDisposed) dispose()
      }

      pendingFlowId = null
      pendingMakeupTarget = null
      pendingDressTarget = null
      pendingMakeupParams = MakeupFusionParams()
      pendingDressParams = DressFusionParams()
      saveParams()
    }

    fun reset(curType: Int) {
      this.flowType = 0
      lastFlowId = null
      makeupTarget = null
      dressTarget = null
      makeupParams = MakeupFusionParams()
      dressParams = DressFusionParams()

      pendingMakeupTarget = null
      pendingDressTarget = null
      pendingMakeupParams = MakeupFusionParams()
      pendingDressParams = DressFusionParams()
      lastPendingMakeupParams = MakeupFusionParams()
      lastPendingDressParams = DressFusionParams()

      pendingFlowId = null
      makeupDisposable?.run {
        if (!isDisposed) dispose()
      }
      clipDisposable?.run {
        if (!isDisposed) dispose()
      }
      // Only makeupDisposable is nulled; clipDisposable keeps its disposed reference until the
      // next guid step replaces it.
      makeupDisposable = null

      // The image info is kept under last_fusion_img_info, or the key is cleared when initSource
      // never ran; unfinished params are always cleared.
      val info = initInfo
      if (info != null)
        KV.saveUserValue("last_fusion_img_info", gson.toJson(info))
      else
        KV.saveUserValue("last_fusion_img_info", null)
      KV.saveUserValue("unfinished_fusion_params", null)
      flowType = curType
    }
  }

  /**
   * Clears pending work first, which disposes any earlier pipeline before the new choice. A null
   * or invalid target commits the cleared state and reports code 2 to the view. The dress flow is
   * launched only once a source path is set.
   */
  fun startDressFlow(target: Target?, dressParams: DressFusionParams, cancelAll: Boolean) {
    state.clearAll()
    if (target == null || !target.isValidClip) {
      state.commitPending()
      view.onInvalidTarget(2)
    }
    if (sourceImagePath != null) {
      launchDressFlow(target, dressParams, state.flowType, cancelAll, null)
    }
  }

  /**
   * Same preparation as startDressFlow but reporting code 1. The internal flow receives
   * state.flowType as the face index and resolves the makeup guid first.
   */
  fun startMakeupFlow(target: Target?, makeupParams: MakeupFusionParams, retainStatus: Boolean) {
    state.clearAll()
    if (target == null || !target.isValidClip) {
      view.onInvalidTarget(1)
      state.commitPending()
    }
    startMakeupFlowInternal(target, makeupParams, state.flowType, retainStatus, null)
  }

  /**
   * Runs one makeup flow over several targets using the committed makeup params and flow type.
   * Targets without a guid are left out of the task list but stay in the option; for example,
   * three targets with one missing guid give two tasks and an option listing three.
   */
  fun startGridMakeupFlow(makeupTargetList: List<Target>) {
    state.clearAll()
    if (makeupTargetList.isEmpty()) return
    val fusionParams = state.makeupParams
    val type = state.flowType
    val curFlowId = flowVM.newGridFlowId()
    // The flow is sized by the full target count, including targets later dropped for lacking a
    // guid.
    flowVM.startGridFlow(curFlowId, makeupTargetList.size)

    val taskTargetList = makeupTargetList.filter { it.guid != null }.map {
      FusionSourceInfo(
        it.guid!!,
        it.clipId,
        it.name,
        it.title,
        it.logMap,
        it.targetFrom,
        it.isNetworkClip
      )
    }
    val option = FusionOption(makeupTargetList, null, fusionParams, null)
    // Requires initSource to have run and a source path to be set, since both are read without
    // checks; results are delivered on the main thread.
    val observable = taskManager.makeGridMakeupTasks(curFlowId, GridMakeupCallback(this), sourceImagePath!!, taskTargetList,
        fusionParams, type, srcImgInfo.picType.code)
        .toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(FlowCancelMapper(curFlowId))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

    subscribeFlow(curFlowId, option, observable, false)
  }

  /**
   * Stops the pending flow: each of its cached tasks is cleared, it is marked cancelled, and all
   * pending work and subscriptions are dropped.
   */
  override fun setLoading(cancel: Boolean) {
    val pendingFlowId = state.pendingFlowId
    val lastFlowId = state.lastFlowId
    pendingFlowId?.let { pendingId ->
      flowVM.getFlowTaskIds(pendingId)?.forEach {
        taskManager.clearCachedTask(it)
      }
      flowVM.updateFlowStatus(pendingId, FlowStatus.FLOW_CANCELLED)
    }

    state.clearAll()
    // 取消当前任务后，重新执行上次完成的流程
    if (cancel && pendingFlowId != lastFlowId) {
      when (fusionType) {
        1 -> startMakeupFlowInternal(state.makeupTarget, state.makeupParams, state.flowType, false, lastFlowId)
        2 -> launchDressFlow(state.dressTarget, state.dressParams, state.flowType, false, lastFlowId)
      }
    }
  }

  //=================================== 任务执行流程 =====================================//
  private fun startMakeupFlowInternal(
    makeupTarget: Target?,
    makeupParams: MakeupFusionParams,
    faceIndex: Int, retainStatus: Boolean,
    cachedFlowId: String?
  ) {
    // Without a source path nothing starts and the loading state is left as it is.
    if (sourceImagePath == null) return
    // Runs on the main dispatcher because the view is touched throughout; the coroutine only
    // builds and subscribes the guid chain.
    lifecycle.coroutineScope.launch(Dispatchers.Main) {
      view.setLoading(true)

      // A cached id passed from setLoading makes a replay reuse the last finished flow id instead
      // of creating a new one.
      val curFlowId = cachedFlowId ?: flowVM.newFlowId()
      flowVM.startFlow(curFlowId, 1)
      // With no makeup target the chain emits an empty Optional, which onNext treats as a missing
      // guid and reports with code 0.
      var clip: io.reactivex.Observable<Optional<String>> = io.reactivex.Observable.just(Optional.empty<String>())
      val makeup = makeupTarget
      if (makeup != null) {
        // A local clip without a guid is looked up, resized if needed and uploaded to get one. A
        // local clip that already has a guid, and any other clip, use the guid directly, and a
        // missing guid becomes an empty Optional.
        if (makeup.isLocalClip) {
          // 本地妆容没有GUID时，先上传妆容图获取GUID
          clip = makeup.guid?.let { io.reactivex.Observable.just(Optional.of(it)) } ?: kotlin.run {
            io.reactivex.Observable.just(makeup.localClipId!!)
                .flatMap(object : io.reactivex.functions.Function<String, io.reactivex.Observable<LocalTargetInfo>> {
                  // A missing local record fails the chain with a file-not-exist message, which
                  // onError shows as a toast.
                  override fun apply(localTargetId: String): io.reactivex.Observable<LocalTargetInfo> {
                    //检查本地妆容是否存在
                    return LocalBeautyFaceManager.getLocalTargetInfo(localTargetId)?.let { io.reactivex.Observable.just(it) }
                      ?: io.reactivex.Observable.error(Exception(RecorderUtil.getString(R.string.common_file_not_exist)))
                  }
                })
                .flatMap(object : io.reactivex.functions.Function<LocalTargetInfo, io.reactivex.Observable<LocalTargetInfo>> {
                  override fun apply(targetInfo: LocalTargetInfo): io.reactivex.Observable<LocalTargetInfo> {
                    //妆容图尺寸与对齐尺寸不一致时重新生成
                    val o = BitmapFactory.Options()
                    // Only the bounds are decoded into outWidth and outHeight, so no bitmap is
                    // allocated just to compare sizes.
                    o.inJustDecodeBounds = true
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                      o.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
                    }
                    BitmapFactory.decodeFile(targetInfo.targetPath, o)
                    val imgSizeStr = ConfigManager.getValue(ConfigKey.ALIGN_IMG_SIZE)
                    // The aligned size comes from remote config and must be present and numeric;
                    // otherwise this throws and the chain fails into onError.
                    val imgSize = imgSizeStr!!.toInt()
                    // Both sides must equal the aligned size. For example, with 512 a 512x512
                    // image passes as is, while 512x600 is regenerated from its source path under
                    // the same local id.
                    return if (o.outWidth == imgSize && o.outHeight == imgSize) {
                      io.reactivex.Observable.just(targetInfo)
                    } else {
                      LocalBeautyFaceManager.addTargetBeautyFace(
                          targetInfo.sourcePath,
                          null,
                          false,
                          targetInfo.localTargetId
                      )
                    }
                  }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(object : io.reactivex.functions.Function<LocalTargetInfo, io.reactivex.Observable<String>> {
                  // Sets the upload status and hides the loading indicator before the upload
                  // begins.
                  override fun apply(localTargetInfo: LocalTargetInfo): io.reactivex.Observable<String> {
                    flowVM.updateFlowStatus(curFlowId, FlowStatus.FLOW_UPLOAD_MAKEUP)
                    view.setLoading(false)

                    // defer creates the upload call only on subscription; it runs on the IO
                    // scheduler and hands the guid back on the main thread.
                    return io.reactivex.Observable.defer<String> { ImageUploadManager.getGuidOb(localTargetInfo.targetPath, srcImgInfo.picType.code, "makeup") }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                  }
                })
                .map(object : io.reactivex.functions.Function<String, Optional<String>> {
                  override fun apply(guid: String): Optional<String> {
                    flowVM.updateFlowStatus(curFlowId, FlowStatus.FLOW_UPLOAD_MAKEUP)
                    return Optional.of(guid)
                  }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          }
        } else {
          clip = io.reactivex.Observable.just(Optional.ofNullable(makeup.guid))
        }
      }

      clip.subscribe(object : io.reactivex.Observer<Optional<String>> {
        override fun onError(e: Throwable) {
          // Any failure in the guid chain marks the flow failed, drops pending work and toasts the
          // error message.
          flowVM.updateFlowStatus(curFlowId, FlowStatus.FLOW_ERROR)
          state.cancelPending()
          view.setLoading(false)
          view.showToast(e.message)
        }

        override fun onComplete() {
        }

        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
          state.run {
            // The flow becomes pending as soon as the chain is subscribed, before any guid
            // arrives, and an earlier guid step still running is disposed.
            pendingFlowId = curFlowId
            clipDisposable?.let {
              if (!it.isDisposed) it.dispose()
            }
            clipDisposable = d
          }
          add(d)
        }

        override fun onNext(makeupGuidOptional: Optional<String>) {
          view.setLoading(false)
          val guid: String? = makeupGuidOptional.orElse(null)
          // Writing the guid back onto the target lets a later run with the same target skip the
          // upload.
          makeupTarget?.guid = guid
          // No guid marks the flow failed, reports code 0, drops pending work and restores the
          // committed choices in the view.
          if (guid == null) {
            flowVM.updateFlowStatus(curFlowId, FlowStatus.FLOW_ERROR)
            view.onInvalidTarget(0)
            state.cancelPending()
            view.restoreFusionParams(state.makeupTarget, state.makeupParams, state.dressTarget, state.dressParams)
          } else {
            runMakeupFlow(curFlowId, makeupTarget, makeupParams, faceIndex, retainStatus)
          }
        }
      })
    }
  }

  /**
   * A target without a guid fails the flow and commits an empty pending set, so the committed
   * targets become null and the params default before the view is restored from them. Otherwise a
   * single-target makeup pipeline is built and handed to subscribeFlow.
   */
  @SuppressLint("CheckResult")
  private fun runMakeupFlow(flowId: String, target: Target?, makeupParams: MakeupFusionParams, faceIndex: Int, retainStatus: Boolean) {
    val guid = target?.guid
    if (guid == null) {
      flowVM.updateFlowStatus(flowId, FlowStatus.FLOW_ERROR)
      state.setPending(null, null, null, MakeupFusionParams(), DressFusionParams(), null)
      state.commitPending()
      view.restoreFusionParams(state.makeupTarget, state.makeupParams, state.dressTarget, state.dressParams)
      return
    }

    val option = FusionOption(listOf(target), null, makeupParams, null)
    // Only server clips send their clip id; all other targets send null.
    val taskTarget = FusionSourceInfo(
      guid,
      if (target.isServerClip) target.clipId else null,
      target.name, target.title, target.logMap, target.targetFrom,
      target.isNetworkClip)

    // Each face result is wrapped in a FusionResultV2 carrying this flow id; the work runs on IO
    // and results are delivered on the main thread.
    val observable = taskManager.makeup(flowId, sourceImagePath!!,
        taskTarget, makeupParams, faceIndex, srcImgInfo.picType.code)
        .toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(FaceResultMapper(flowId))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .doOnCancel(object : io.reactivex.functions.Action {
          // Disposing the subscriber, for example through setPending or clearAll, cancels the
          // Flowable and marks the flow cancelled.
          override fun run() {
            getFlowViewModel().updateFlowStatus(flowId, FlowStatus.FLOW_CANCELLED)
          }
        })
    subscribeFlow(flowId, option, observable, retainStatus)
  }

  /**
   * Dress counterpart of runMakeupFlow. A target without a guid commits an empty pending set and
   * restores the view without starting a flow. Otherwise a type-2 flow starts, reusing
   * cachedFlowId when given, and cancelAll is passed to subscribeFlow as retainStatus.
   */
  @SuppressLint("CheckResult")
  private fun launchDressFlow(target: Target?, dressParams: DressFusionParams, curType: Int, cancelAll: Boolean, cachedFlowId: String?) {
    val guid = target?.guid
    if (guid == null) {
      state.setPending(null, null, null, MakeupFusionParams(), DressFusionParams(), null)
      state.commitPending()
      view.restoreFusionParams(state.makeupTarget, state.makeupParams, state.dressTarget, state.dressParams)
      return
    }

    val curFlowId = cachedFlowId ?: flowVM.newFlowId()
    flowVM.startFlow(curFlowId, 2)

    val option = FusionOption(null, target, null, dressParams)

    val taskTarget = FusionSourceInfo(
      guid,
      if (target.isServerClip) target.clipId else null,
      target.name, target.title, target.logMap,
      target.targetFrom, target.isNetworkClip)

    val observable = taskManager.dress(curFlowId, sourceImagePath!!,
        taskTarget, dressParams, curType, srcImgInfo.picType.code)
        .toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(DressResultMapper(curFlowId))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .doOnCancel(object : io.reactivex.functions.Action {
          override fun run() {
            getFlowViewModel().updateFlowStatus(curFlowId, FlowStatus.FLOW_CANCELLED)
          }
        })
    subscribeFlow(curFlowId, option, observable, cancelAll)
  }

  /**
   * Subscribes first and then records the flow as pending. Errors roll back to the committed
   * choices, and results are either shown and committed or held in resultsByFlowId.
   */
  @SuppressLint("CheckResult")
  /** 订阅每个融合流程的结果 */
  private fun subscribeFlow(
    flowId: String,
    option: FusionOption,
    observable: io.reactivex.Flowable<FusionResultV2>,
    retainStatus: Boolean
  ) {
    val sub = object : BaseSubscriber<FusionResultV2>() {
      override fun onError(throwable: Throwable?) {
        throwable?.run { MDLog.printErrStackTrace("make_flow", this) }
        // Loading is hidden only if this subscriber showed it and still has a view.
        if (this.mIsShowLoading && this.mView != null) hideLoading()
        getFlowViewModel().updateFlowStatus(flowId, FlowStatus.FLOW_ERROR)
        // Pending choices are dropped and the view gets the committed ones back, so the screen
        // matches the last successful result.
        state.cancelPending()
        getView().restoreFusionParams(state.makeupTarget, state.makeupParams, state.dressTarget, state.dressParams)
      }

      override fun onUnknownError(e: Throwable?) {
        // Unknown errors go through onFailed with code -1 and the message, if there is one.
        this.onFailed(-1, e?.message, null)
      }

      override fun onSuccess(result: FusionResultV2) {
        // The success event is posted before the result is shown or parked.
        org.greenrobot.eventbus.EventBus.getDefault().post(FusionSuccessEvent(flowId, option, true))
        val faceResult = result.faceFusionResult
        // More than one face result makes a grid result; for example, two results give
        // GRID_RESULT, while one or none give SINGLE_RESULT.
        val _type = if ((faceResult?.size ?: 0) > 1) ApplyType.GRID_RESULT
        else ApplyType.SINGLE_RESULT
        val results = FusionResultHolder(flowId, _type, option, result)

        // Uses the presenter's pendingFlowId, not state.pendingFlowId. A null or different id
        // shows the result; a matching id parks it in resultsByFlowId and clears the presenter's
        // id.
        if (pendingFlowId == null || pendingFlowId != result.flowId) {
          flowVM.updateFlowStatus(results.flowId, FlowStatus.FLOW_POST_UPDATE_RESULT)
          view.showFusionResult(results.applyType, results.result, results.option, retainStatus)
          flowVM.updateFlowStatus(results.flowId, FlowStatus.FLOW_SUCCESS)
          // Committing after the view update makes this flow lastFlowId and its choices the
          // committed set that the cancel and error paths restore.
          state.commitPending()

          // 只保存用户自己选择图片编辑的结果
          val picType = srcImgInfo.picType
          val originImagePath = srcImgInfo.originImagePath
          // Only gallery images with a non-empty original path are saved, on the IO dispatcher so
          // the main thread is not blocked.
          if (picType == FusionPicType.TYPE_GALLERY && originImagePath.length > 0) {
            lifecycle.coroutineScope.launch(Dispatchers.IO) {
              saveFusionRecord(results, originImagePath)
            }
          }
        } else {
          pendingFlowId = null
          cachedFlowIds.remove(result.flowId)
          resultsByFlowId[result.flowId!!] = results
        }
      }
    }

    add(sub)
    observable.subscribe(sub)

    val makeupTargets = option.makeupTargets
    // The first makeup target stands for the whole flow, so the other targets of a grid flow are
    // not persisted.
    val makeupTarget: Target? = if (makeupTargets != null && makeupTargets.isNotEmpty()) makeupTargets[0] else null
    val makeupParams = option.makeupParams ?: MakeupFusionParams()
    val dressParams = option.dressParams ?: DressFusionParams()
    // This runs after observable.subscribe(sub). It records this flow as the pending one, persists its
    // targets and params, and swaps sub in as makeupDisposable, which disposes any earlier live
    // fusion subscription.
    state.setPending(flowId, makeupTarget, option.dressTarget, makeupParams, dressParams, sub)
  }

  /**
   * Wraps one face result as a FusionResultV2 with no dress result and a one-item face list.
   */
  class FaceResultMapper(private val flowId: String) : io.reactivex.functions.Function<FaceFusionResult, FusionResultV2> {
    override fun apply(t: FaceFusionResult): FusionResultV2 {
      return FusionResultV2(flowId, null, listOf(t))
    }
  }

  /**
   * Wraps a dress result with no face results, so subscribeFlow treats it as a single result.
   */
  class DressResultMapper(private val flowId: String) : io.reactivex.functions.Function<DressFusionResultV2, FusionResultV2> {
    override fun apply(t: DressFusionResultV2): FusionResultV2 {
      return FusionResultV2(flowId, t, null)
    }
  }

  fun logFusionResult(targetId: String?, localClipId: String?, path: String) {
    // Nothing is recorded when both ids are null or empty; either one is enough.
    if (targetId.isNullOrEmpty() && localClipId.isNullOrEmpty()) {
      return
    }
    clipCache.record(targetId, localClipId, path)
  }
}
