/*
 * Hosts the photo fusion screen: it applies makeup or dress targets to a source photo and shows
 * the results in an embedded PhotoEditFragmentV2. On start it reads the make type and launch
 * parameters from the intent into FusionViewModel, attaches the edit fragment and loads the source
 * image. Fusion requests then go through ImageFusionPresenter, and results come back through the
 * callback interfaces to be drawn by the edit fragment. A face count reported by the editor gates
 * some requests, and a verification step can defer a request until the user passes it. The
 * companion builds launch intents, restores an unfinished session from stored JSON, and holds
 * display metrics shared by the screen.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import app.base.net.retrofit.client.RetrofitInstance
import app.common.util.file.FileUtils
import app.main.moxie.card.CardActionHelper
import app.main.moxie.card.api.CardService
import app.main.moxie.clip.RemoveClipCallback
import app.main.moxie.config.remote.ConfigKey
import app.main.moxie.config.remote.ConfigManager
import app.main.moxie.fusion.FusionFeatureFlags
import app.main.moxie.fusion.FusionPicType
import app.main.moxie.fusion.FusionStats
import app.main.moxie.fusion.action.ApplyType
import app.main.moxie.fusion.action.DressActionHelper
import app.main.moxie.fusion.align.FaceLandmarkData
import app.main.moxie.fusion.align.FusionPageCallbacks
import app.main.moxie.fusion.api.ActionService
import app.main.moxie.fusion.edit.FusionEditListener
import app.main.moxie.fusion.edit.FusionPresenterView
import app.main.moxie.fusion.edit.FusionSaveListener
import app.main.moxie.fusion.option.FusionEventListener
import app.main.moxie.fusion.option.FusionOption
import app.main.moxie.notice.ActivityResultHolder
import app.main.moxie.report.ClipReporter
import app.main.moxie.show.api.CardShowService
import app.model.api.bean.ApiResponse
import app.model.api.bean.error.MakeErrorAction
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.view.LoadingDialog
import com.tellavo.zao.recorder.util.RecorderHelper
import com.google.gson.Gson
import com.zenmerex.moxie.clip.presenter.RemoveClipPresenter
import com.zenmerex.moxie.fusion.bean.DressActionFusionResult
import com.zenmerex.moxie.fusion.bean.DressActionType
import com.zenmerex.moxie.fusion.bean.DressFusionParams
import com.zenmerex.moxie.fusion.bean.DressFusionResultV2
import com.zenmerex.moxie.fusion.bean.FusionRecordInitInfoBundle
import com.zenmerex.moxie.fusion.bean.FusionRecordParamsBundle
import com.zenmerex.moxie.fusion.bean.FusionResultV2
import com.zenmerex.moxie.fusion.bean.MakeupFusionParams
import com.zenmerex.moxie.fusion.bean.Target
import com.zenmerex.moxie.fusion.manager.FusionTaskManager
import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import com.zenmerex.moxie.fusion.presenter.ClothesTargetViewModel
import com.zenmerex.moxie.fusion.presenter.DressActionViewModel
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.moxie.fusion.presenter.FusionStatus
import com.zenmerex.moxie.fusion.presenter.FusionViewModel
import com.zenmerex.moxie.fusion.presenter.ImageFusionPresenter
import com.zenmerex.moxie.fusion.presenter.MakeupTargetViewModel
import com.zenmerex.moxie.fusion.presenter.VerifyViewModel
import com.zenmerex.moxie.h5.subscribe.view.SubscribeH5Activity
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewMiniDialog
import com.zenmerex.moxie.home.cardpreview.view.CardShowMiniProfileImgActivity
import com.zenmerex.moxie.usercenter.view.NoticeSettingActivity
import com.zenmerex.moxie.widget.MoxieLoading
import com.zenmerex.pep.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements all of the presenter, editor, save and page callback interfaces itself, so every one
 * of those components reports back into this single activity.
 */
class FusionActivity : BaseActivity(), PhotoEditFragmentV2.EditCallback, RemoveClipCallback, FusionPresenterView,
    FusionEventListener, FusionEditListener, FusionSaveListener, FusionPageCallbacks {

    /**
     * Looks the fragment up by tag first, so after recreation the instance the fragment manager
     * restored is reused rather than a second copy being created.
     */
    private val verifyFragment: PersonalVerifyFragment by lazy {
        supportFragmentManager.findFragmentByTag("verify") as? PersonalVerifyFragment
            ?: PersonalVerifyFragment()
    }

    /**
     * Uses the same tag lookup as the verify fragment; the tag must match the one passed to
     * showNow in the error observer.
     */
    private val failedFragment: FusionFailedFragment by lazy {
        supportFragmentManager.findFragmentByTag("fusion_failed_panel") as? FusionFailedFragment
            ?: FusionFailedFragment()
    }

    private val loadingDialog: LoadingDialog by lazy { MoxieLoading(this) }
    private val cardActionHelper = CardActionHelper()

    private val fusionViewModel by viewModels<FusionViewModel>()
    private val makeupViewModelV2 by viewModels<MakeupTargetViewModel>()
    private val clothesViewModel by viewModels<ClothesTargetViewModel>()
    private val verifyViewModel by viewModels<VerifyViewModel>()
    private val flowViewModel by viewModels<FusionFlowViewModel>()
    private val errorViewModel by viewModels<FusionErrorViewModel>()
    private val dressActionViewModel by viewModels<DressActionViewModel>()

    /**
     * Holds the single pending continuation from runAfterLayout, which notifyResult runs later; a
     * newer runAfterLayout call replaces it.
     */
    private var onResultCallback: ((success: Boolean) -> Unit)? = null
    /**
     * Becomes true once a fusion counts as begun, either at the end of init when no restore is
     * needed or when the restored flow reports a flow id; finishIfNotStarted reads it.
     */
    private var fusionStarted: Boolean = false
    /**
     * Created on first use with the intent's make type, which defaults to 1 like in init, so both
     * read the same value.
     */
    val presenter: ImageFusionPresenter by lazy {
        ImageFusionPresenter(
                this,
                lifecycle,
                flowViewModel,
                intent.getIntExtra("make_type", 1),
                this
        )
    }
    private val removeClipPresenter by lazy { RemoveClipPresenter(this, lifecycle) }
    private val actionService by lazy { RetrofitInstance.getService(ActionService::class.java) }
    private val disposables = CompositeDisposable()
    private var cardPreviewDialog: CardPreviewMiniDialog? = null
    private lateinit var editFragment: PhotoEditFragmentV2
    /**
     * Last track count from onSizeChanged; the guards in the apply methods reject requests only
     * while it is negative, so the initial 0 lets them through.
     */
    private var faceCount = 0
    private var cardDetail: CardDetail? = null

    private var overflowFragment: FusionCountOverflowFragment? = null
    private val dressActionHelper by lazy { DressActionHelper(lifecycleScope) }

    /**
     * Closes the screen only when no fusion has begun; once fusionStarted is set, the call does
     * nothing.
     */
    override fun finishIfNotStarted() {
        if (!fusionStarted) {
            finish()
        }
    }

    override fun onFinish() {
        NoticeSettingActivity.start(this)
    }

    /**
     * Reads the loading LiveData first: when it is not true the screen finishes, and in both cases
     * the presenter gets the loading flag as a boolean.
     */
    override fun onReset() {
        val lastLoading = fusionViewModel.loadingState().value
        if (lastLoading != true) {
            finish()
        }
        presenter.setLoading(lastLoading == true)
    }

    /**
     * The dialog can't be shown once the fragment manager is destroyed or has saved its state, so
     * the method returns early in those cases and drops the request.
     */
    fun showOverflowDialog() {
        if (supportFragmentManager.isDestroyed || supportFragmentManager.isStateSaved) {
            return
        }
        // Reuses a dialog restored under the "overflow" tag before creating one, so there is only
        // one dialog per tag.
        if (overflowFragment == null) {
            overflowFragment = supportFragmentManager.findFragmentByTag("overflow") as? FusionCountOverflowFragment
        }
        if (overflowFragment == null) {
            overflowFragment = FusionCountOverflowFragment()
        }
        // Logs the popup event only when the dialog is really added, so repeated calls while it is
        // visible neither log nor show twice.
        if (!overflowFragment!!.isAdded) {
            ClipReporter.log("ad_stimulate_popup")
            overflowFragment!!.show(supportFragmentManager, "overflow")
        }
    }

    override fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            loadingDialog.show()
        } else {
            loadingDialog.dismiss()
        }

    }

    override fun getLayoutRes() = R.layout.activity_fusion

    /**
     * Despite its name, this receives a processed image path: it becomes the handled result image,
     * the presenter's source and the verify image, while the original path is kept.
     */
    override fun showMessage(path: String) {
        val info = fusionViewModel.currentSrcImgInfo()
        fusionViewModel.updateSrcImgInfo(info.copy(handledResultImagePath = path))
        presenter.setSourceImagePath(path)
        setLoadingVisible(false)
        verifyViewModel.updateVerifyImage(path, info.originImagePath, info.picType.code)
    }

    /**
     * Setup order matters: the view model gets the launch data first, the edit fragment is
     * attached next, and only then is the source image read back and loaded.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        val makeType = intent.getIntExtra("make_type", 1)
        fusionViewModel.setMakeType(makeType)
        // Make type 1 carries makeup parameters and a target list; make type 2 carries dress
        // parameters and a single optional cloth target, wrapped in a list. Any other type leaves
        // the view model as it was.
        if (makeType == 1) {
            intent.getParcelableExtra<MakeupLaunchParams>("launch_params")?.let { param ->
                fusionViewModel.setMakeupParams(param.fusionParams)
                fusionViewModel.setTargets(param.makeupTargets)
                fusionViewModel.updateSrcImgInfo(param.srcImgInfo)
            }
        } else if (makeType == 2) {
            intent.getParcelableExtra<DressLaunchParams>("launch_params")?.let { param ->
                fusionViewModel.setDressParams(param.fusionParams)
                fusionViewModel.setTargets(param.clothTarget?.let { arrayListOf(it) })
                fusionViewModel.updateSrcImgInfo(param.srcImgInfo)
            }

        }
        // On recreation the targets passed in at launch are dropped after being set, so a restored
        // screen does not start again from them.
        if (savedInstanceState != null) {
            fusionViewModel.setTargets(null)
        }
        editFragment = supportFragmentManager.findFragmentByTag("edit") as? PhotoEditFragmentV2
            ?: PhotoEditFragmentV2.newInstance(makeType)
        // commitNowAllowingStateLoss attaches the fragment at once, so the launchEditor or
        // loadSourcePhoto call below runs on a fragment that is already added.
        supportFragmentManager.beginTransaction().run {
            if (!editFragment.isAdded) {
                add(R.id.container, editFragment, "edit")
            }
            commitNowAllowingStateLoss()
        }
        val info = fusionViewModel.currentSrcImgInfo()
        val picType = info.picType
        val source = info.originImagePath
        val handledSource = info.handledResultImagePath
        // Recorder photos go through the editor with the recorder's beauty settings; a missing or
        // wrongly typed entry falls back to 0f, 0f and "filter_none".
        if (picType == FusionPicType.TYPE_RECORDER) {
            val thin = (RecorderHelper.beautyParamsMap["beauty_params_thin"] as? Float) ?: 0f
            val light = (RecorderHelper.beautyParamsMap["beauty_params_skin_light"] as? Float) ?: 0f
            val filter = (RecorderHelper.beautyParamsMap["beauty_params_filter"] as? String)
                ?: "filter_none"
            val endPath = RecorderHelper.getEndPhotoPath()
            editFragment.launchEditor(
                source,
                endPath,
                RecordBeautyParams(thin, light, filter)
            )
        } else {
            editFragment.loadSourcePhoto(source)
        }
        FusionStats.reportPicType(picType.code)
        verifyViewModel.updateVerifyImage(handledSource, source, picType.code)

        presenter.initSource(info)
        // During a restore, fusionStarted is set once the restored flow is making and has a flow
        // id; statuses without an id leave it false.
        flowViewModel.fusionStatus().observe(this, Observer<FusionStatus> { status ->
            if (status.flowStatus.isInMaking()) {
                if (fusionViewModel.needRestore()) {
                    if (!fusionStarted) {
                        if (status.flowId != null) {
                            fusionStarted = true
                        }
                    }
                }
            }
        })
        // A VERIFY_IMAGE error starts the verification step with no continuation. Error code 405
        // opens the overflow dialog. Any other error shows the failure panel, but only when it has
        // a title and the panel is not already added.
        errorViewModel.failedMsg().observe(this, Observer<MakeFailedMsg> { error ->
            when (error.errorAction) {
                MakeErrorAction.VERIFY_IMAGE -> {
                    // 图片需验证，提示后进入验证流程
                    Toaster.show(error.title)
                    runAfterLayout(null)
                }
                else -> {
                    if (error.code == 405) {
                        showOverflowDialog()
                    } else if (!failedFragment.isAdded && !error.title.isNullOrEmpty()) {
                        failedFragment.showNow(supportFragmentManager, "fusion_failed_panel")
                    }
                }
            }

        })
        // A fresh launch counts as started at once and switches loading on; a restored session
        // waits for the flow status observer above.
        if (!fusionViewModel.needRestore()) {
            fusionStarted = true
            fusionViewModel.loadingState().value = true
        }
    }

    /**
     * Request code 6000 is handled on its own; the when block covers codes 3, 9877 and 136, and
     * all other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6000 && resultCode == Activity.RESULT_OK) {
            // The listener is held behind a weak reference, so it may already be gone; the safe
            // calls then do nothing.
            ActivityResultHolder.listenerRef?.get()?.onPermissionOpen()
        }
        when (requestCode) {
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.setLoading(true)
                }
            }
            9877 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // For 9877 with a result, the card action is confirmed and logged, then the
                    // returned "result_content" text is posted to the card and the preview dialog
                    // is refreshed on success.
                    val card = cardDetail
                    if (card != null) {
                        cardActionHelper.onConfirm(card.clipId)
                        ClipReporter.logClip(
                            ClipReporter.ClipInfo(card.clipId, card.title, card.type.toString())
                        )
                    }
                    val status = data.getStringExtra("result_content")!!
                    val commentCard = cardDetail
                    if (commentCard != null) {
                        RetrofitInstance.subscribe(
                            RetrofitInstance.getService(CardService::class.java).postContent(commentCard.clipId, status),
                            object : BaseSubscriber<ApiResponse>(this) {
                                override fun onSuccess(t: ApiResponse?) {
                                    cardPreviewDialog?.refreshCard(commentCard)
                                }
                            }
                        )
                    }
                }
                // A cancel reports the card's clip id to the helper, so confirm and cancel share
                // the same key.
                if (resultCode == Activity.RESULT_CANCELED) {
                    cardDetail?.let { card ->
                        cardActionHelper.onCancel(card.clipId, data)
                    }
                }
            }
            // Card-show results use the clip id with "show" appended as the helper key, which
            // keeps them apart from the plain clip actions under 9877.
            136 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    cardDetail?.let { card ->
                        cardActionHelper.onConfirm(card.clipId + "show")
                        val content = data.getStringExtra("result_content")!!
                        val uploadPath = data.getStringExtra("result_img_path")!!
                        val callback = object : BaseSubscriber<String>(this) {
                            override fun onSuccess(t: String?) {
                                t?.let {
                                    publishCardShow(card.clipId, content, it)
                                }
                            }
                        }
                        // The picked image is uploaded to get a guid, and only a non-null guid
                        // goes on to publishCardShow.
                        ImageUploadManager.getCardShowGuid(uploadPath, card.clipId).subscribe(callback)
                    }
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    cardDetail?.let { card ->
                        cardActionHelper.onCancel(card.clipId + "show", data)
                    }
                }
            }
        }

    }

    /**
     * On success the returned item is added to the card's shows and showCount goes up by one, for
     * example from 4 to 5, before the dialog refreshes and a toast is shown. It returns early when
     * there is no response, card or shows list.
     */
    private fun publishCardShow(clipId: String, content: String, guid: String) {
        RetrofitInstance.subscribe(
            RetrofitInstance.getService(CardShowService::class.java).publishShow(clipId, content, guid),
            object : BaseSubscriber<ApiResponse>(this) {
                override fun onSuccess(t: ApiResponse?) {
                    if (t == null) {
                        return
                    }
                    val shows = cardDetail?.shows ?: return
                    shows.add(t.data)
                    val card = cardDetail!!
                    card.showCount = card.showCount + 1
                    cardPreviewDialog?.refreshCard(cardDetail!!)
                    this@FusionActivity.showToast(R.string.publish_success)
                }
            }
        )
    }

    /**
     * The edit fragment gets the back press first, and the activity handles it only when the
     * fragment returns false.
     */
    override fun onBackPressed() {
        if (editFragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Disposes the subscriptions gathered in the composite, such as the one added by
     * observeActionService.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    override fun onPanelClosed() {
        SubscribeH5Activity.start(this, 3)
    }

    /**
     * Stores the fitted metrics in the companion before the layout is inflated, so
     * getScreenMetrics returns them from then on.
     */
    override fun setContentView(layoutResID: Int) {
        screenMetrics = PageFitter.fitHeightDensity(this, 734)
        super.setContentView(layoutResID)
    }

    override fun observeActionService() {
        disposables.add(RetrofitInstance.subscribe(
            actionService.requestActions(),
            object : BaseSubscriber<ApiResponse>() {
                override fun onSuccess(t: ApiResponse?) {
                }
            }
        ))
    }

    /**
     * Action 0 resets both makeup and dress, 1 resets makeup only and 2 resets dress only; other
     * values are ignored.
     */
    override fun dispatchEditAction(action: Int) {
        when (action) {
            0 -> {
                editFragment.resetMakeup()
                editFragment.resetDress()
            }
            1 -> {
                editFragment.resetMakeup()
            }
            2 -> {
                editFragment.resetDress()
            }
        }
    }

    /**
     * Removes by local target id, passing true as the third argument, where removeClip passes
     * false for server clip ids.
     */
    override fun removeLocalTarget(localTargetId: String, makeupOption: Int) {
        removeClipPresenter.removeClip(localTargetId, makeupOption, true)
    }

    /**
     * With a negative face count, the grid request is dropped: an error toast is shown, loading is
     * switched back on and the flow is reset instead of started.
     */
    override fun startGridFusion(gridTarget: List<Target>) {
        if (faceCount < 0) {
            Toaster.show(R.string.editor_face_not_detected_error)
            fusionViewModel.loadingState().postValue(true)
            flowViewModel.resetFlow()
            return
        }
        presenter.startGridFlow(gridTarget)
    }

    override fun removeClip(clipId: String, makeupOption: Int) {
        removeClipPresenter.removeClip(clipId, makeupOption, false)
    }

    /**
     * Keeps the editor's track count for the face guards and also resets the presenter state for
     * it.
     */
    override fun onSizeChanged(trackCount: Int, arCount: Int) {
        this.faceCount = trackCount
        presenter.resetState(trackCount)
    }

    /**
     * The alignment size comes from remote config, or 1024 when it has no value; the same size is
     * stored in FaceLandmarkData with the matrix. A null matrix gives a null result.
     */
    override fun loadAlignedImage(makeSourcePath: String, rotate: Int): FaceLandmarkData? {
        val size = ConfigManager.getValue(ConfigKey.ALIGN_IMG_SIZE)?.toInt() ?: 1024
        val result = editFragment.getProcessorMatrix(makeSourcePath, rotate, size)
        return result?.let { pair -> FaceLandmarkData(pair, size) }
    }

    /**
     * The dress part and the makeup part are handled separately: each one is applied when it has
     * both a result and its source, and is otherwise cleared with dispatchEditAction.
     */
    override fun onFusionResult(
        applyType: ApplyType,
        fusionResult: FusionResultV2,
        fusionOption: FusionOption,
        isPreview: Boolean
    ) {
        val dressResult = fusionResult.dressFusionResult
        val sourceInfo = fusionOption.clothTarget
        val clothesParams = fusionOption.dressParams ?: DressFusionParams()
        if (dressResult != null && sourceInfo != null) {
            editFragment.applyDressResult(sourceInfo, clothesParams, dressResult, isPreview)
        } else {
            dispatchEditAction(2)
        }
        val faceResults = fusionResult.faceFusionResult
        val originTargets = fusionOption.makeupTargets
        // When there are no face results or no targets, the makeup layer is cleared and the method
        // returns after the dress step.
        if (faceResults.isNullOrEmpty() || originTargets.isNullOrEmpty()) {
            dispatchEditAction(1)
            return
        }
        // A non-grid apply uses only the first target and the first face result, and any further
        // entries are ignored. A grid apply passes both whole lists to the grid preview.
        if (applyType != ApplyType.GRID_RESULT) {
            // 单一成图
            val target = originTargets[0]
            val faceResult = faceResults[0]
            val pickParams = fusionOption.makeupParams ?: MakeupFusionParams()
            editFragment.applyMakeupResult(target, faceResult, pickParams, isPreview)
        } else {
            // n宫格模式
            editFragment.renderGridPreview(originTargets, faceResults)
        }
    }

    override fun applyMakeupAndDress(
        makeupTarget: Target?,
        makeupParams: MakeupFusionParams?,
        clothTarget: Target?,
        clothParams: DressFusionParams?
    ) {
        editFragment.saveFusionParams(makeupTarget, makeupParams, clothTarget, clothParams)
    }

    /**
     * Does nothing while the editor is hidden. The face guard applies only to a non-null target,
     * so a null target, meaning no makeup target, still reaches the presenter.
     */
    override fun applyMakeupFusion(target: Target?, makeupParams: MakeupFusionParams, isBeauty: Boolean) {
        if (!editFragment.isVisible) {
            return
        }
        if (target != null && faceCount < 0) {
            Toaster.show(R.string.editor_face_not_detected_error)
            fusionViewModel.loadingState().postValue(true)
            flowViewModel.resetFlow()
            return
        }
        makeupViewModelV2.selectMakeupTarget(target)
        presenter.startMakeupFlow(target, makeupParams, isBeauty)
    }

    override fun applyDressFusion(clothesTarget: Target?, dressParams: DressFusionParams, retainStatus: Boolean) {
        if (!editFragment.isVisible) {
            return
        }
        // The face check here also needs a target guid and the enabled feature flag, so it is
        // narrower than the makeup check.
        if (clothesTarget?.guid != null && FusionFeatureFlags.isFaceCheckEnabled() && faceCount < 0) {
            Toaster.show(R.string.editor_face_not_detected_error)
            fusionViewModel.loadingState().postValue(true)
            flowViewModel.resetFlow()
            return
        }
        // Runs in the lifecycle scope because the verification lookup is suspending IO work that
        // must not block the main thread.
        lifecycleScope.launch {
            // A verifyFace of null counts as true; only an explicit false skips the clip
            // verification check.
            if (clothesTarget != null && clothesTarget.verifyFace != false) {
                val verifyResult = withContext(Dispatchers.IO) { verifyViewModel.checkClipVerified(clothesTarget.clipId) }
                // For an unverified clip the dress flow is wrapped in runAfterLayout, so it starts
                // only after verification passes. return@launch stops the direct start below from
                // also running.
                if (!verifyResult) {
                    // 未认证
                    runAfterLayout {
                        clothesViewModel.selectClothesTarget(clothesTarget)
                        presenter.startDressFlow(clothesTarget, dressParams, retainStatus)
                    }
                    return@launch
                }
            }
            clothesViewModel.selectClothesTarget(clothesTarget)
            presenter.startDressFlow(clothesTarget, dressParams, retainStatus)
        }
    }

    /**
     * Only published clips with clipType 2 open the preview, and it also needs a cover view, a
     * clip id and a preview url.
     */
    override fun onTargetClicked(categoryId: String, makeupTarget: Target, clickView: View) {
        if (makeupTarget.clipType != 2 || !makeupTarget.isPublishedClip()) {
            return
        }
        val image = clickView.findViewById<ImageView>(R.id.iv_beauty_item_cover)
        val resultId = makeupTarget.clipId
        val resultCoverUrl = makeupTarget.previewUrl
        if (image != null && resultId != null && resultCoverUrl != null) {
            CardShowMiniProfileImgActivity.start(
                this,
                resultId,
                makeupTarget.clipType,
                "showImg",
                image,
                makeupTarget.previewWidth,
                makeupTarget.previewHeight,
                resultCoverUrl
            )
        }
    }

    /**
     * When the user is already verified, the callback runs at once. Otherwise it is stored in
     * onResultCallback and the verify fragment is shown with the current source image; the
     * callback runs only when notifyResult reports success, and a failure drops it.
     */
    override fun runAfterLayout(callback: (() -> Unit)?) {
        lifecycle.coroutineScope.launch {
            val verifyResult = withContext(Dispatchers.IO) { verifyViewModel.isVerified() }
            if (verifyResult) {
                // 已认证
                verifyViewModel.onVerified()
                callback?.invoke()
                return@launch
            }
            // 弹出认证页面
            onResultCallback = {
                if (it) {
                    verifyViewModel.onVerified()
                    callback?.invoke()
                }
            }
            val info = fusionViewModel.currentSrcImgInfo()
            verifyFragment.showVerify(
                info.handledResultImagePath,
                info.originImagePath,
                info.picType.code,
                supportFragmentManager,
                "verify"
            )
        }
    }

    /**
     * The token is shown as a toast, and the pending verification continuation is then resumed
     * with the result.
     */
    override fun notifyResult(success: Boolean, token: String?) {
        Toaster.show(token)
        onResultCallback?.invoke(success)
    }

    override suspend fun applyAction(action: String, version: Int) {
        presenter.preloadGuid(action, version)
    }

    /**
     * The saved toast does not depend on the file; the fusion result is logged only when the saved
     * file exists at the path.
     */
    override fun swapTargets(savedPath: String, originTarget: Target?, resultTarget: Target?, saved: Boolean) {
        if (saved) {
            showToast(R.string.editor_saved_toast)
        }
        val originTargetId = resultTarget?.clipId
        val resultTargetId = originTarget?.clipId
        if (!FileUtils.isFileExist(savedPath)) {
            return
        }
        presenter.logFusionResult(originTargetId, resultTargetId, savedPath)
    }

    override fun getSmoothInfo(makeSourcePath: String, imagePath: String, isBeauty: Boolean) =
        editFragment.getSmoothInfo(makeSourcePath, imagePath, isBeauty)

    /**
     * Turns a dress image result into an action video. ANIM_ACTION and VIDEO_ACTION each compose a
     * video at outputPath and store it in actionResult, and any other action type returns the
     * result unchanged.
     */
    override fun fuseDressAction(
        originPath: String,
        fusionInfo: FusionTaskManager.TaskInfo,
        dressResult: DressFusionResultV2,
        outputPath: String
    ): Observable<DressFusionResultV2> {
        val actionId = fusionInfo.action.actionId
        val watermark = editFragment.getWatermarkBitmap()
        return when (fusionInfo.action.actionType) {
            DressActionType.ANIM_ACTION -> {
                dressActionHelper.composeAnimAction(
                    originPath,
                    dressResult.imageResult.localPath,
                    dressResult.imageResult.bgSegmentLocalPath,
                    outputPath,
                    actionId,
                    watermark
                ).map { videoResult ->
                    val clipId = fusionInfo.clipId
                    val guid = dressResult.imageResult.guid
                    // The action result is recorded in a separate coroutine, so the Observable's
                    // mapping does not wait for it.
                    lifecycleScope.launch {
                        presenter.recordActionResult(clipId, guid)
                    }
                    // Keeps an existing action result and updates only its video url and highlight
                    // moment; without one, a new result is built with empty video lists and no
                    // tail video.
                    val actionFusionResult = dressResult.actionResult?.copy(
                        resultVideoUrl = outputPath,
                        highlightMoment = videoResult.highlightMoment
                    ) ?: DressActionFusionResult(
                        actionId = actionId,
                        actionVideos = emptyList(),
                        pipVideos = emptyList(),
                        tailVideo = null,
                        resultVideoUrl = outputPath,
                        highlightMoment = videoResult.highlightMoment
                    )
                    dressResult.copy(actionResult = actionFusionResult)
                }
            }
            DressActionType.VIDEO_ACTION -> {
                // The composer needs local file paths, so only each video's local cache path is
                // passed; a missing action result gives empty lists and a null tail.
                val actionVideos = dressResult.actionResult?.actionVideos?.map { it.videoLocalCachePath } ?: emptyList()
                val pipVideos = dressResult.actionResult?.pipVideos?.map { it.videoLocalCachePath } ?: emptyList()
                val tailVideo = dressResult.actionResult?.tailVideo?.videoLocalCachePath
                dressActionHelper.composeVideoAction(
                    actionId,
                    originPath,
                    dressResult.imageResult.localPath,
                    dressResult.imageResult.bgSegmentLocalPath,
                    actionVideos,
                    pipVideos,
                    tailVideo,
                    outputPath,
                    watermark
                ).map {
                    val actionResult = dressResult.actionResult?.copy(
                        resultVideoUrl = outputPath,
                        highlightMoment = it.highlightMoment
                    ) ?: DressActionFusionResult(
                        actionId = actionId,
                        actionVideos = emptyList(),
                        pipVideos = emptyList(),
                        tailVideo = null,
                        resultVideoUrl = outputPath,
                        highlightMoment = it.highlightMoment
                    )
                    dressResult.copy(actionResult = actionResult)
                }
            }
            else -> Observable.just(dressResult)
        }
    }

    override fun onClipResult(success: Boolean, clipId: String, position: Int, isClip: Boolean) {
    }

    override fun isSwipeBackEnabled() = false

    companion object {

        /**
         * Starts as a copy of the system display metrics and is replaced by the fitted metrics
         * each time an instance calls setContentView; being in the companion, it is shared by all
         * instances.
         */
        private var screenMetrics: DisplayMetrics = DisplayMetrics().apply {
            setTo(Resources.getSystem().displayMetrics)
        }

        fun getScreenMetrics() = screenMetrics

        /**
         * The extras written here are the ones init reads; make type 1 selects the makeup branch
         * there.
         */
        fun makeupIntent(context: Context, params: MakeupLaunchParams): Intent {
            return Intent(context, FusionActivity::class.java).apply {
                putExtra("make_type", 1)
                putExtra("launch_params", params)
            }
        }

        fun dressIntent(context: Context, params: DressLaunchParams): Intent {
            return Intent(context, FusionActivity::class.java).apply {
                putExtra("make_type", 2)
                putExtra("launch_params", params)
            }
        }

        /**
         * Rebuilds a launch intent from two stored JSON values. A missing or malformed value
         * parses to null through runCatching instead of throwing, and nothing starts without valid
         * source image info.
         */
        fun resumeUnfinished(context: Context) {
            val gson = Gson()
            val paramsJson = KV.getUserString("unfinished_fusion_params", null)
            val paramsBundle = paramsJson?.let {
                runCatching { gson.fromJson(paramsJson, FusionRecordParamsBundle::class.java) }.getOrNull()
            }
            val paramsBundleJson = KV.getUserString("last_fusion_img_info", null)
            val bundle = paramsBundleJson?.let {
                runCatching { gson.fromJson(paramsBundleJson, FusionRecordInitInfoBundle::class.java) }.getOrNull()
            }
            val srcImgInfo = bundle?.imgInfo
            if (srcImgInfo == null || !srcImgInfo.isValid()) {
                return
            }
            // Only make types 1 and 2 start the screen; any other stored type does nothing.
            // Missing stored parameters fall back to default fusion parameters and no target.
            when (bundle.makeType) {
                1 -> {
                    val makeupParams = makeupIntent(
                        context,
                        MakeupLaunchParams(
                            makeupTargets = paramsBundle?.makeupTarget?.let { arrayListOf(it) },
                            fusionParams = paramsBundle?.makeupParams ?: MakeupFusionParams(),
                            srcImgInfo = srcImgInfo
                        )
                    )
                    context.startActivity(makeupParams)
                }
                2 -> {
                    val clothParams = dressIntent(
                        context,
                        DressLaunchParams(
                            clothTarget = paramsBundle?.clothTarget,
                            fusionParams = paramsBundle?.dressParams ?: DressFusionParams(),
                            srcImgInfo = srcImgInfo
                        )
                    )
                    context.startActivity(clothParams)
                }
            }
        }

    }

}
