/*
 * Base fragment for an editor screen that lays out a preview panel, a loading overlay with a
 * blurred snapshot, a result view and per-action panels around a fusion task, with subclasses
 * supplying the views and LiveData through abstract getters. onViewCreated wires the observers:
 * make-status changes drive the loading controller, trace logging and snapshot capture; home,
 * current and previous actions re-lay the panel and call onShow or onHide on panels; rest-time
 * updates re-estimate progress. Shared state is pageType (EDITOR, SWITCHING, RESULT), changed only
 * through switchPage, and the initialized flag, which keeps the loading and result views hidden
 * until initializedLiveData first reports true. Every visibility decision goes through
 * refreshLoadingView, refreshHomeView and refreshResultView, which are re-run after each status
 * change, page change and initialization.
 */
package com.zenmerex.moxie.fusion.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.LoadingDialog
import com.tellavo.permission.PermissionUtil
import com.tellavo.zao.recorder.RecorderUtil
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import com.zenmerex.moxie.fusion.bean.MakeTrace
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.presenter.EditorPanelActionViewModel
import com.zenmerex.moxie.fusion.presenter.EditorPanelAssistant
import com.zenmerex.moxie.fusion.presenter.EditorShareViewModel
import com.zenmerex.moxie.fusion.widget.BlurBgFusionLoadingView
import com.zenmerex.moxie.fusion.widget.ZoomParentFrameLayout
import com.zenmerex.moxie.share.view.ManualShareDialog
import com.zenmerex.pep.R
import app.api.action.PanelAction
import app.device.AppStorage
import app.core.stats.TraceLogger
import app.fusion.task.TaskEnums
import app.fusion.task.TaskCreateInfo
import app.fusion.task.EditorAction
import app.fusion.task.PreviewScaleHelper
import app.fusion.ui.EditorLazyHelper
import app.fusion.ui.EditorPageCallback
import app.fusion.ui.EditorRectCallback
import app.fusion.ui.EditorResultFactory
import app.fusion.ui.PanelCallback
import app.fusion.task.FusionLoadingController
import app.fusion.ui.LoadingProgressProvider
import app.fusion.render.ZoomHelper
import app.share.ShareSdk
import app.share.ShareWay
import app.share.WeChatShare
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import java.io.File
import java.util.Date

/**
 * Subclasses must supply every view and LiveData getter declared abstract at the bottom; those
 * marked nullable may return null, and the code here checks for null before use.
 */
abstract class Editor : BaseFragment() {

    /**
     * Turns true only in markInitialized and never turns back; until then refreshLoadingView and
     * refreshResultView force their views to GONE.
     */
    private var initialized: Boolean = false

    /**
     * Created in onViewCreated only when both the zoom parent layout and the zoom container exist,
     * so every use goes through a null-safe call.
     */
    var zoomHelper: ZoomHelper? = null
        private set
    private var frameAnimation: FrameAnimation? = null
    /**
     * Bitmap captured when a loading phase starts; dropped when the overlay hides, so the next
     * loading phase captures a fresh one.
     */
    private var snapshot: Bitmap? = null
    private var cachedPreviewSize: Size? = null
    /**
     * Built on demand by getMakeTrace and set back to null once a flow finishes, so each task run
     * collects its own events.
     */
    private var makeTrace: MakeTrace? = null

    /**
     * Being lazy, it calls the overridable getDefaultPanelHeight on first read, after
     * construction, and keeps that first value from then on.
     */
    private val homePanelHeightPx by lazy { getDefaultPanelHeight() }

    /**
     * Converts DEFAULT_PANEL_HEIGHT from dp to pixels, for example 140dp at a density of 3 gives
     * 420px.
     */
    private val defaultPanelHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        DEFAULT_PANEL_HEIGHT.toFloat(),
        PageFitter.displayMetrics
    ).toInt()

    val loadingDialog by lazy { LoadingDialog(requireContext()) }

    val layoutCalculator by lazy {
        PreviewScaleHelper()
    }

    private val errorViewModel: FusionErrorViewModel by activityViewModels()

    val panelActionVM: EditorPanelActionViewModel by activityViewModels()

    private val shareViewModel: EditorShareViewModel by activityViewModels()

    val resultUnit by lazy(EditorResultFactory(this))

    private var pageType = PageType.EDITOR

    val fusionTask by lazy(EditorLazyHelper(this))

    internal val loadingController by lazy(LoadingProgressProvider(this))

    private val failedFragment by lazy { FusionFailedFragment() }

    private var previewSize: Size = Size(0, 0)
    val textureReadyLiveData = MutableLiveData<Boolean>()
    val resultReadyLiveData = MutableLiveData<Boolean>()

    // True once both the texture and the result are ready
    val initializedLiveData = MediatorLiveData<Boolean>().apply {
        // Each source recombines its own new value with the other flag's current value, treating
        // null as false: texture true while result is still null posts false, and the later result
        // true posts true.
        addSource(textureReadyLiveData) { textureReady ->
            postOrSet(textureReady && (resultReadyLiveData.value ?: false))
        }
        addSource(resultReadyLiveData) { resultReady ->
            postOrSet(resultReady && (textureReadyLiveData.value ?: false))
        }
    }
    /**
     * A single RectF is overwritten by every applyRect call, so its contents only hold the last
     * computed crop.
     */
    val cropRectF by lazy { RectF() }

    open fun isActionHome(): Boolean {
        // A null home action counts as not home.
        return panelActionVM.getHomeAction().value == EditorAction.ACTION_HOME
    }

    fun findPanelAssistant(): EditorPanelAssistant? {
        // Returns null before initView has committed the assistant, or if a fragment of another
        // type sits under the tag.
        return childFragmentManager.findFragmentByTag(TAG_PANEL_ASSISTANT) as? EditorPanelAssistant
    }

    open fun getDefaultPanelHeight(): Int {
        return defaultPanelHeight
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Subclasses that don't override this get a constant 5, which onRestTimeChanged treats as
     * seconds.
     */
    protected open fun getRestTimeLiveData(): LiveData<Int> {
        return MutableLiveData(5)
    }

    /**
     * Lazily creates the trace so callers never see null; after onMakeStatusChanged clears it, the
     * next call starts a new one.
     */
    fun getMakeTrace(): MakeTrace {
        var trace = makeTrace
        if (trace == null) {
            trace = MakeTrace()
            makeTrace = trace
        }
        return trace
    }

    open fun getHomePanelHeight(): Int {
        return homePanelHeightPx
    }

    fun getPageType(): PageType {
        return pageType
    }

    fun getPreviewSize(): Size {
        return previewSize
    }

    fun createOutputFile(isVideo: Boolean): File {
        // The name is the current epoch milliseconds plus ".mp4" or ".jpg", so two calls of the
        // same type in the same millisecond produce the same path.
        val fileName = "${Date().time}${if (isVideo) ".mp4" else ".jpg"}"
        return File(RecorderUtil.getGalleryDir(), fileName)
    }

    fun requestShare(immediately: Boolean) {
        shareViewModel.setSaved(immediately)
    }

    override fun initView(contentView: View) {
        // Committed synchronously, so findPanelAssistant can find the assistant as soon as
        // initView returns.
        commitEmptyChildFragmentNow(TAG_PANEL_ASSISTANT) {
            EditorPanelAssistant()
        }
    }

    /**
     * Returns the cached size when present; otherwise decodes the placeholder resource, shows it
     * in the preview image view as a side effect and returns its pixel size, or null when decoding
     * fails or throws.
     */
    fun loadPreviewSize(): Size? {
        val cached = cachedPreviewSize
        if (cached != null) {
            return cached
        }
        val bitmap = runCatching {
            val decoded = BitmapFactory.decodeResource(AppStorage.application.resources, getPlaceholderResId())
            getPreviewImageView()?.setImageBitmap(decoded)
            decoded
        }.getOrNull()
        return if (bitmap != null) Size(bitmap.width, bitmap.height) else null
    }

    /**
     * In EDITOR, back closes the open panel only when the home action is a non-home action that is
     * also the current action and its panel is found by the action's desc tag; in RESULT it
     * returns to the editor; false lets the host handle back.
     */
    override fun onBackPressed(): Boolean {
        if (pageType == PageType.EDITOR) {
            val action = panelActionVM.getHomeAction().value
            val current = panelActionVM.getCurrentAction().value
            if (action != null && action != EditorAction.ACTION_HOME && action == current) {
                val panel = childFragmentManager.findFragmentByTag(action.desc) as? CloseableSingleListPanel<*, *>
                if (panel != null) {
                    panel.close()
                    return true
                }
            }
        }
        if (pageType == PageType.RESULT) {
            backToEditor()
            return true
        }
        return false
    }

    /**
     * The frame animation is paused and released here as well as in markInitialized, covering
     * screens destroyed before initialization.
     */
    override fun onDestroy() {
        super.onDestroy()
        frameAnimation?.pauseAnimation()
        frameAnimation?.release()
        frameAnimation = null
        loadingDialog.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // The result observer is registered on every resume.
        resultUnit.registerObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e("DEBUG", "====================")
        textureReadyLiveData.observe(viewLifecycleOwner) {
            if (it && initializedLiveData.value != true) {
                Log.e("DEBUG", "textureReady")
            }
        }
        resultReadyLiveData.observe(viewLifecycleOwner) {
            if (it && initializedLiveData.value != true) {
                Log.e("DEBUG", "resultReady")
            }
        }
        initializedLiveData.observe(viewLifecycleOwner) {
            if (it && !initialized) {
                Log.e("DEBUG", "====================")
            }
        }
        // This second observer is the one that initializes: the first true value calls
        // markInitialized, which ignores later calls.
        initializedLiveData.observe(viewLifecycleOwner) {
            if (it) {
                markInitialized()
            }
        }

        // Run before any status arrives so the loading and result views start hidden until
        // initialization.
        refreshLoadingView()
        refreshHomeView()
        refreshResultView()
        // The cover frame animation starts only once the fragment is resumed and runs until
        // markInitialized or onDestroy stops it.
        lifecycleScope.launchWhenResumed {
            frameAnimation = FrameAnimation(getCoverImageView(), resources.getDrawableArray(R.array.loading_with_reverse), 60, true)
            frameAnimation!!.play(0)
        }
        if (getZoomParentLayout() != null && getZoomContainer() != null) {
            zoomHelper = ZoomHelper(getZoomParentLayout()!!, getZoomContainer()!!, EditorRectCallback(this))
        }
        getHomeActionView()?.setOnClickListener { backToEditor() }
        getBackButton()?.setOnClickListener {
            activity?.onBackPressed()
        }

        // The home button does nothing unless the home action is active; it then asks for storage
        // permission and switches to the result page only when granted.
        getHomeButton()?.setOnClickListener {
            if (!isActionHome()) {
                return@setOnClickListener
            }
            checkStoragePermission {
                switchToResult()
            }
        }
        // Each home action change re-evaluates the loading view and re-lays the panel with a 150ms
        // animation.
        panelActionVM.getHomeAction().observe(viewLifecycleOwner) {
            refreshLoadingView()
            showPanel(it, 150L)
        }
        // Panels are located by searching this fragment's child tree, so panels nested in child
        // fragments also get onShow and onHide.
        panelActionVM.getCurrentAction().observe(viewLifecycleOwner) {
            val panel = findPanelFragment(this, it) as? EditorPanel<*>
            panel?.onShow()
        }
        panelActionVM.getPreviousAction().observe(viewLifecycleOwner) {
            val panel = findPanelFragment(this, it) as? EditorPanel<*>
            panel?.onHide()
        }

        getMakeFailedLiveData().observe(viewLifecycleOwner) {
            showError(it)
        }

        getRestTimeLiveData().observe(viewLifecycleOwner) {
            onRestTimeChanged(it)
        }

        getCreateInfoLiveData()?.observe(viewLifecycleOwner) {
            getMakeTrace().setTaskInfo(it)
        }

        getMakeStatusLiveData().observe(viewLifecycleOwner) { status ->
            onMakeStatusChanged(status)
        }
    }

    /**
     * The message always goes to the shared error view model first; VERIFY_IMAGE and code 405 only
     * show a toast, and any other message opens the failed dialog once, only when it has a
     * non-empty title and the dialog isn't already added.
     */
    private fun showError(msg: MakeFailedMsg) {
        errorViewModel.postFailedMsg(msg)
        when (msg.errorAction) {
            PanelAction.VERIFY_IMAGE -> {
                Toaster.show(msg.title, Toaster.LENGTH_SHORT)
            }
            else -> {
                if (msg.code == 405) {
                    Toaster.show(msg.title, Toaster.LENGTH_SHORT)
                    return
                }
                if (!failedFragment.isAdded && !msg.title.isNullOrEmpty()) {
                    failedFragment.showNow(childFragmentManager, "tag_make_failed")
                }
            }
        }
    }

    /**
     * Example: with the bar at half progress and restTime 10, restDuration becomes 10000ms and
     * totalDuration 10000 / 0.5 = 20000ms; a missing progress bar counts as zero progress, and a
     * negative restTime is clamped to a duration of 0.
     */
    private fun onRestTimeChanged(restTime: Int) {
        val controller = loadingController
        val progressBar = controller.loadingView?.progress
        val passedFraction = if (progressBar == null) 0f else FusionLoadingController.toProgressFloat(progressBar.progress)
        controller.restDuration = (restTime * 1000L).coerceAtLeast(0L)
        val restDuration = controller.restDuration
        // Estimate the whole duration from what is left and the progress made so far
        controller.totalDuration = (restDuration / (1 - passedFraction)).toLong()
        // Only in PROGRESS mode with a positive total does the bar animate toward 0.98 over the
        // remaining time; with restTime 0 the total is 0 and the bar is left as it is.
        if (controller.progressStyle == TaskEnums.ProgressStyle.PROGRESS && controller.totalDuration > 0L) {
            controller.setProgress(0.98f, restDuration, false)
        }
        // A missing plural resource yields null, which clears the text.
        val text = runCatching {
            resources.getQuantityString(R.plurals.editor_processing_waiting_second, restTime, restTime)
        }.getOrNull()
        loadingController.loadingView?.content?.text = text
    }

    /**
     * Runs on every status emission: refreshes visibilities, records loggable statuses, flushes
     * the trace at the end of a flow, applies the loading style, then shows or hides the loading
     * overlay.
     */
    private fun onMakeStatusChanged(status: TaskStatus) {
        refreshLoadingView()
        refreshHomeView()
        refreshResultView()
        if (status.isLoggable()) {
            getMakeTrace().addEvent(status)
        }

        // The trace is logged and discarded both on DOWNLOAD_FINISHED and on any status that ends
        // the flow, so later events go to a new trace.
        if (status == TaskStatus.DOWNLOAD_FINISHED || status.flowFinished()) {
            val log = getMakeTrace().getLog()
            if (log != null) {
                TraceLogger.track(log, true)
            }
            makeTrace = null
        }

        val loadingStyle = getLoadingStyleOf(status)
        // A null style, which getLoadingStyleOf returns for NONE, leaves the controller's current
        // style and mode unchanged.
        if (loadingStyle != null) {
            loadingController.setStyle(loadingStyle)
            when (loadingStyle) {
                // Queueing shows the queue title in text mode; every other style uses the progress
                // bar with no title.
                TaskEnums.ProcessType.QUEUE -> {
                    loadingController.setProgressMode(TaskEnums.ProgressStyle.TEXT)
                    loadingController.setLoadingTitle(getString(R.string.editor_queue_title_v2))
                }
                else -> {
                    loadingController.setProgressMode(TaskEnums.ProgressStyle.PROGRESS)
                    loadingController.setLoadingTitle(null)
                }
            }
        }
        if (status.isLoading()) {
            // A new snapshot is captured when the overlay is not yet shown or no snapshot exists;
            // the zoom is reset and the previous blurred background is cleared first.
            if (!loadingController.isShowing() || snapshot == null) {
                zoomHelper?.reset()
                loadingController.loadingView?.loadingBg?.setImageDrawable(null)
                captureSnapshot()
            }
            // Only the first loading status resets durations and progress to 0; later loading
            // statuses keep the running progress.
            if (!loadingController.isShowing()) {
                val controller = loadingController
                controller.loadingView?.visibility = View.VISIBLE
                controller.totalDuration = 0L
                controller.restDuration = 0L
                controller.setProgress(0f, 0L, true)
            }
        } else {
            // Leaving loading hides the overlay once and drops the snapshot so the next loading
            // phase captures again.
            if (loadingController.isShowing()) {
                loadingController.hide()
                snapshot = null
            }
        }
    }

    /**
     * Moves to SWITCHING while the result content hides over 150ms; which page follows is left to
     * EditorPageCallback.
     */
    open fun backToEditor() {
        switchPage(PageType.SWITCHING)
        resultUnit.hideDisplayContent(150L, EditorPageCallback(this))
    }

    protected open fun markInitialized() {
        // Idempotent: only the first call stops the cover animation, sets the flag and refreshes
        // the views.
        if (initialized) {
            return
        }
        frameAnimation?.pauseAnimation()
        frameAnimation?.release()
        frameAnimation = null
        initialized = true
        refreshLoadingView()
        refreshHomeView()
        refreshResultView()
    }

    /**
     * The loading view is visible only when initialized, the status is IDLE (a null status counts
     * as IDLE), the home action is ACTION_HOME and the page is EDITOR; any other combination gives
     * GONE.
     */
    protected open fun refreshLoadingView() {
        if (!initialized) {
            getLoadingView()?.visibility = View.GONE
            return
        }
        val status = getMakeStatusLiveData().value ?: TaskStatus.IDLE
        if (status != TaskStatus.IDLE) {
            getLoadingView()?.visibility = View.GONE
            return
        }
        val currentAction = panelActionVM.getHomeAction().value
        getLoadingView()?.visibility =
            if (currentAction == EditorAction.ACTION_HOME && pageType == PageType.EDITOR) View.VISIBLE else View.GONE
    }

    /**
     * Unlike the other two refresh methods this ignores initialization: when IDLE, the home action
     * view is hidden in EDITOR and SWITCHING and shown on any other page, such as RESULT.
     */
    protected fun refreshHomeView() {
        val status = getMakeStatusLiveData().value ?: TaskStatus.IDLE
        if (status != TaskStatus.IDLE) {
            getHomeActionView()?.visibility = View.GONE
            return
        }
        val hide = pageType == PageType.EDITOR || pageType == PageType.SWITCHING
        getHomeActionView()?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * Visible only after initialization, with an IDLE status and on the EDITOR page.
     */
    protected fun refreshResultView() {
        if (!initialized) {
            getResultView()?.visibility = View.GONE
            return
        }
        val status = getMakeStatusLiveData().value ?: TaskStatus.IDLE
        if (status != TaskStatus.IDLE) {
            getResultView()?.visibility = View.GONE
            return
        }
        getResultView()?.visibility = if (pageType == PageType.EDITOR) View.VISIBLE else View.GONE
    }

    /**
     * Sizes the preview image view from the watermark config computed for the preview container
     * and the placeholder size; it stops early when the image view is missing, the placeholder
     * can't be decoded or no config is returned.
     */
    protected open fun updateWatermarkLayout() {
        if (getPreviewImageView() == null) return
        if (loadPreviewSize() == null) return
        val containerWidth = previewSize.width
        val containerHeight = previewSize.height
        val config = WatermarkConfig.calculateWatermarkSize(
            containerWidth, containerHeight, loadPreviewSize()!!.width, loadPreviewSize()!!.height
        ) ?: return

        val targetWidth = config.width
        val targetHeight = config.height

        val layoutParams = getPreviewImageView()!!.layoutParams
        if (layoutParams.width != targetWidth) {
            layoutParams.width = targetWidth
        }
        if (layoutParams.height != targetHeight) {
            layoutParams.height = targetHeight
        }

        // Margins are applied only when the params support them; reassigning the params below
        // requests a new layout.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.rightMargin = config.left
            layoutParams.bottomMargin = config.bottom
        }
        getPreviewImageView()?.layoutParams = layoutParams
    }

    /**
     * The page stays SWITCHING during the 150ms animation and becomes RESULT only when the
     * callback reports onReset.
     */
    protected open fun switchToResult() {
        switchPage(PageType.SWITCHING)
        resultUnit.animateDisplayContent(
            getEnterStartOffset(),
            getEnterEndOffset(),
            150L,
            object : PanelCallback {
                override fun onStart() {
                }

                override fun onReset() {
                    switchPage(PageType.RESULT)
                }
            }
        )
    }

    /**
     * Skips while a blur job is still active; otherwise it loads the bitmap, blocking the calling
     * thread until loadBitmap returns, and blurs it asynchronously into the loading background.
     */
    private fun captureSnapshot() {
        val job: Job? = fusionTask.blurJob
        if (job != null && job.isActive) {
            return
        }
        val startTime = System.currentTimeMillis()
        val bitmap = CoroutineHelper.runBlocking { loadBitmap() }
        snapshot = bitmap?.also {
            fusionTask.blurAsync(it, { blurred ->
                loadingController.loadingView?.loadingBg?.setImageBitmap(blurred)
                RecorderUtil.logInfo("Editor", "blur cost ${System.currentTimeMillis() - startTime}ms")
            })
        }

        // Without a bitmap, a new coroutine waits for loadBitmap without blocking. The capture runs
        // again only once a bitmap is available; otherwise a later loading status tries again.
        if (snapshot == null) {
            CoroutineHelper.launch(lifecycleScope, Dispatchers.Main) {
                // Snapshot is checked again because another capture may have set it while this
                // coroutine waited.
                if (loadBitmap() != null && snapshot == null) {
                    captureSnapshot()
                }
            }
        }
    }

    /**
     * onPageChanged is called even when the new page equals the old one, so refreshes also run on
     * a repeated switch.
     */
    fun switchPage(value: PageType) {
        val old = pageType
        this.pageType = value
        onPageChanged(old, value)
    }

    /**
     * Every new size re-lays the panel, overlay, zoom rect and watermark with a 150ms animation.
     */
    fun setPreviewSize(value: Size) {
        previewSize = value
        updatePreviewLayout(150L)
    }

    /**
     * The home action uses the home panel height; every other action uses a fixed 16dp, e.g. 48px
     * at a density of 3.
     */
    protected open fun getActionPanelOffset(action: EditorAction): Int {
        return when (action) {
            EditorAction.ACTION_HOME -> getHomePanelHeight()
            else -> TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                EDITOR_PANEL_OFFSET.toFloat(),
                PageFitter.displayMetrics
            ).toInt()
        }
    }

    /**
     * For non-home actions the assistant's current panel height is used; a panel not yet measured
     * reports 0, which is used as is, and only a missing assistant or panel falls back to the
     * default.
     */
    open fun getActionPanelHeight(action: EditorAction): Int {
        return when (action) {
            EditorAction.ACTION_HOME -> {
                getDefaultPanelHeight()
            }
            else -> {
                findPanelAssistant()?.getCurrentPanel()?.measuredHeight ?: getDefaultPanelHeight()
            }
        }
    }

    /**
     * Third-party ways show a manual guide dialog: both WeChat ways share one set of texts and QQ
     * and QZONE another, while other third-party ways show the dialog without updating it; among
     * the rest, only system share acts, sharing the file directly.
     */
    fun showShareGuide(savedPath: String, shareWay: ShareWay) {
        if (shareWay.isThirdPart()) {
            val dialog = ManualShareDialog(requireContext())
            when (shareWay) {
                ShareWay.SHARE_WAY_WEIXIN -> dialog.updateShareInfo(
                    shareWay.desc,
                    getString(R.string.image_edit_share_alert_title),
                    getString(R.string.image_edit_share_desc_wx),
                    getString(R.string.image_edit_share_btn_wx_session)
                )
                ShareWay.SHARE_WAY_WEIXIN_FRIEND -> dialog.updateShareInfo(
                    shareWay.desc,
                    getString(R.string.image_edit_share_alert_title),
                    getString(R.string.image_edit_share_desc_wx),
                    getString(R.string.image_edit_share_btn_wx_session)
                )
                ShareWay.SHARE_WAY_QQ -> dialog.updateShareInfo(
                    shareWay.desc,
                    getString(R.string.image_edit_share_alert_title),
                    getString(R.string.image_edit_share_desc_qq),
                    getString(R.string.image_edit_share_btn_qq_session)
                )
                ShareWay.SHARE_WAY_QZONE -> dialog.updateShareInfo(
                    shareWay.desc,
                    getString(R.string.image_edit_share_alert_title),
                    getString(R.string.image_edit_share_desc_qq),
                    getString(R.string.image_edit_share_btn_qq_session)
                )
                else -> {
                }
            }
            dialog.show()
        } else {
            when (shareWay) {
                ShareWay.SHARE_WAY_SYS -> {
                    ShareSdk.shareImage(requireActivity(), savedPath)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Zoom gestures are enabled only on the EDITOR page, and the zoom is reset whenever the page
     * leaves EDITOR.
     */
    protected open fun onPageChanged(prePageType: PageType, newPageType: PageType) {
        refreshLoadingView()
        refreshHomeView()
        refreshResultView()
        getZoomParentLayout()?.setTouchEnabled(newPageType == PageType.EDITOR)
        if (prePageType == PageType.EDITOR && newPageType != PageType.EDITOR) {
            zoomHelper?.reset()
        }
    }

    protected open fun updatePreviewLayout(duration: Long) {
        // A null home action is laid out as ACTION_HOME.
        val action = panelActionVM.getHomeAction().value ?: EditorAction.ACTION_HOME
        showPanel(action, duration)
        val overlay = getOverlayView()
        if (overlay != null) {
            val layoutParams = overlay.layoutParams
            if (layoutParams != null) {
                layoutParams.width = getPreviewSize().width
                layoutParams.height = getPreviewSize().height
                getOverlayView()?.layoutParams = layoutParams
            }
        }
        // Re-applies the original zoom rect through the helper's callback so zooming matches the
        // new preview size.
        zoomHelper?.let {
            RecorderUtil.logInfo("ZoomHelper", "updateOriZoomRect is called")
            it.callback.applyRect(it.oriZoomRect)
        }
        updateWatermarkLayout()
    }

    fun showPanel(action: EditorAction, duration: Long) {
        // On the result page only the result content is re-animated; panel scale and translation
        // are left untouched.
        if (pageType == PageType.RESULT) {
            resultUnit.animateDisplayContent(
                getEnterStartOffset(),
                getEnterEndOffset(),
                150L,
                null
            )
            return
        }
        val offset = getActionPanelOffset(action)
        val height = getActionPanelHeight(action)
        // The scale fits the preview between the action's offset and panel height on this screen
        // width; the animation starts only when scale or translation actually change, so repeated
        // calls don't restart it.
        val scale = layoutCalculator.computeScale(
            offset,
            height,
            previewSize,
            UIUtil.getScreenWidth()
        )
        val translateY = layoutCalculator.computeCenterOffset(offset, height)
        getBlurLoadingView()?.setStatusLayoutTranslation(0f, -height / 2f)
        getPanelView()?.run {
            clearAnimation()
            if (scale != scaleX || scale != scaleY || translateY != translationY) {
                animate().translationY(translateY).scaleX(scale).scaleY(scale)
                    .setDuration(duration)
                    .start()
            }
        }
        // Example: default height 420px and a 600px panel give -180, moving the result view up by
        // 180px; the home action gives 0.
        val translationY = (getDefaultPanelHeight() - height).toFloat()
        getResultView()?.run {
            clearAnimation()
            if (translationY != this.translationY) {
                animate().translationY(translationY)
                    .setDuration(duration)
                    .start()
            }
        }
        onPanelSlide(translationY)
    }

    // Searches the host's child fragments, depth first, for the panel of the action
    fun findPanelFragment(hostFragment: Fragment, action: EditorAction): Fragment? {
        // EditorFragment hosts resolve panels with their own findPanel; other fragments look up
        // the action's desc tag. The first match in depth-first order is returned.
        val fragment = if (hostFragment is EditorFragment<*>) {
            hostFragment.findPanel(action)
        } else {
            hostFragment.childFragmentManager.findFragmentByTag(action.desc)
        }
        if (fragment != null) {
            return fragment
        }
        val fragments = hostFragment.childFragmentManager.fragments
        if (fragments.isEmpty()) {
            return null
        }
        for (i in fragments.indices) {
            val childFragment = fragments[i]
            val found = findPanelFragment(childFragment, action)
            if (found != null) {
                return found
            }
        }
        return null
    }

    /**
     * NONE is mapped to null so onMakeStatusChanged leaves the loading controller's style alone.
     */
    open fun getLoadingStyleOf(status: TaskStatus): TaskEnums.ProcessType? {
        val style = status.getLoadingStyle()
        if (style == TaskEnums.ProcessType.NONE) {
            return null
        }
        return style
    }

    /**
     * Example: a 1080x1920 panel at top 100 showing a 720x1280 preview gives offsets 180 and 100 +
     * 320 = 420, so the rect is (180, 420, 900, 1700) before mapping through the panel's matrix;
     * the mapped values are truncated to ints.
     */
    fun applyRect(zoomRect: Rect) {
        val panel = getPanelView() ?: return
        val viewWidth = panel.width
        val viewHeight = panel.height
        val imageWidth = previewSize.width
        val imageHeight = previewSize.height
        val offsetX = ((viewWidth - imageWidth) / 2f).toInt() + 0
        val offsetY = panel.top + ((viewHeight - imageHeight) / 2f).toInt()
        cropRectF.set(
            offsetX.toFloat(),
            offsetY.toFloat(),
            (imageWidth + offsetX).toFloat(),
            (imageHeight + offsetY).toFloat()
        )
        panel.matrix.mapRect(cropRectF)
        zoomRect.set(
            cropRectF.left.toInt(),
            cropRectF.top.toInt(),
            cropRectF.right.toInt(),
            cropRectF.bottom.toInt()
        )
    }

    /**
     * Both WeChat ways call the same method with a differing flag; QQ and QZONE both use the QQ
     * share; any other way does nothing.
     */
    fun shareToChannel(savedPath: String, shareWay: ShareWay) {
        when (shareWay) {
            ShareWay.SHARE_WAY_WEIXIN -> WeChatShare.shareImage(savedPath, true)
            ShareWay.SHARE_WAY_WEIXIN_FRIEND -> WeChatShare.shareImage(savedPath, false)
            ShareWay.SHARE_WAY_QQ -> {
                ShareSdk.shareImageToQq(requireActivity(), savedPath)
            }

            ShareWay.SHARE_WAY_QZONE -> {
                ShareSdk.shareImageToQq(requireActivity(), savedPath)
            }

            ShareWay.SHARE_WAY_SYS -> {
                ShareSdk.shareImage(
                    requireActivity(),
                    savedPath
                )
            }

            else -> {

            }
        }
    }

    /**
     * The callback runs at once when write storage permission is held, or after the request
     * succeeds; on denial nothing happens.
     */
    fun checkStoragePermission(grantedCallback: () -> Unit) {
        if (PermissionUtil.hasPermissions(
                requireContext(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            grantedCallback.invoke()
            return
        }
        val explanation =
            getString(R.string.android_permission_gallery_storage_explanation)
        val purpose = getString(R.string.android_permission_storage_des)
        val permission = PermissionUtil.Permission(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            purpose,
            explanation
        )
        PermissionUtil.getInstance().requestPermission(requireContext(), permission) { success, _ ->
            if (success) {
                grantedCallback.invoke()
            }
        }
    }

    /**
     * Nullable getters may return null when a layout lacks that view; the cover image view and
     * root container must always exist.
     */
    abstract fun getBlurLoadingView(): BlurBgFusionLoadingView?
    abstract fun getLoadingView(): View?
    protected abstract fun getBackButton(): View?
    abstract fun getRootContainer(): ViewGroup
    protected abstract fun getHomeButton(): View?
    protected abstract fun getContainerView(): View
    abstract fun getHomeActionView(): View?
    abstract fun getPanelView(): View?
    abstract fun getOverlayView(): View?
    protected abstract fun getResultView(): View?
    protected abstract fun getPreviewImageView(): ImageView?
    abstract fun getZoomContainer(): ViewGroup?
    protected abstract fun getZoomParentLayout(): ZoomParentFrameLayout?
    protected abstract fun getCoverImageView(): ImageView

    abstract fun getMakeFailedLiveData(): LiveData<MakeFailedMsg>
    /**
     * A null status value is treated as IDLE by the refresh methods.
     */
    abstract fun getMakeStatusLiveData(): LiveData<TaskStatus>

    /**
     * Called both from a blocking wrapper in captureSnapshot and from a main-thread coroutine when
     * that returns null.
     */
    abstract suspend fun loadBitmap(): Bitmap?

    open fun onPanelSlide(offset: Float) {
    }

    /**
     * Used as the end offset for animating the result content.
     */
    protected abstract fun getEnterEndOffset(): Int

    /**
     * Used as the start offset for animating the result content.
     */
    protected abstract fun getEnterStartOffset(): Int

    /**
     * Returning null skips recording task info in the make trace.
     */
    open fun getCreateInfoLiveData(): LiveData<TaskCreateInfo>? {
        return null
    }

    /**
     * Decoded by loadPreviewSize both to size the watermark and to fill the preview image view.
     */
    abstract fun getPlaceholderResId(): Int

    companion object {
        private const val TAG_PANEL_ASSISTANT = "tag_panel_assistant"

        /**
         * Both values are in dp and converted to pixels with the display metrics.
         */
        private const val EDITOR_PANEL_OFFSET = 16
        private const val DEFAULT_PANEL_HEIGHT = 140
    }
}
