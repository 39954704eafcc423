/*
 * Runs a 2D fitting-room screen in a fragment. It reacts to cloth parameters from the shared
 * fitting view model, shows either a still render with an optional body mask or a looping action
 * video, and feeds effect picks (actions and templates) back into those parameters. Cloth, role
 * and effect changes go through fittingViewModel.make or commitParams, and observers set up in
 * onViewCreated then reload the effect list, apply templates and pause or resume playback.
 * showDisplayResult chooses the display mode, and setDisplayMode shows exactly one of the video
 * texture and the render view. Touches on the content area reach the pan, scale and rotate
 * detectors only while the TEMPLATE touch mode is selected.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Size
import android.view.ScaleGestureDetector
import android.view.TextureView
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.fusion.clip.Statistics
import app.core.ClipAnalytics
import app.fusion.task.EditorAction
import app.fusion.task.SwitchGroup
import app.editor.template.TemplateItem
import app.fusion.ui.ClipLoader
import app.fusion.ui.DelayExecutable
import app.fusion.ui.DressVideoActionListener
import app.fusion.ui.FittingModeSwitcherFactory
import app.fusion.ui.FittingRoom2DGestureListener
import app.fusion.ui.FittingRoom2DResultLauncher
import app.fusion.ui.FittingRoomRotateListener
import app.fusion.ui.FittingRoomScaleListener
import app.fusion.ui.FittingRoomStatisticsListener
import app.fusion.ui.DisplayResultLauncher
import app.fusion.ui.HidePlaceholderCoroutine
import app.fusion.ui.DecodeMaskPairTask
import app.fusion.ui.FittingBitmapLoader
import app.fusion.ui.FittingRoomSaveCoroutine
import app.fusion.ui.VideoSizeLoader
import player.PlayerConfig
import ui.panorama.ImageScaler
import ui.panorama.ScalableType
import com.bumptech.glide.Glide
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.view.RotationGestureDetector
import com.talvetra.camerax.media.filter.template.TemplateType
import com.talvetra.camerax.media.utils.BodyRectDetector
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.bean.Clip
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ClothDisplayResult
import com.zenmerex.moxie.fusion.bean.ClothEnterSource
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.bean.DressActionType
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.bean.Effect2DType
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.bean.ShareConfigApiSource
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.presenter.Effects2DViewModel
import com.zenmerex.moxie.fusion.presenter.PipelineProcessViewModel
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.zenmerex.moxie.gallery.view.Select2DRoleGalleryActivity
import com.zenmerex.moxie.home.cardpreview.view.CardShowMiniProfileImgActivity
import com.zenmerex.moxie.player.MoxieSimplePlayer
import com.zenmerex.pep.R
import com.mm.mediasdk.IImageProcess
import com.mm.mediasdk.bean.MaskInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Pair

/**
 * Serves as the effect panel's selection listener, the render view's operation callback and the
 * dress-video action listener, so picks from the effect panel and from the action detail both end
 * in applyEffect.
 */
class FittingRoom2DFragment : FittingRoomFragment(), Effect2DPanel.SelectionListener,
    RenderTextureView.OperationCallback, DressVideoActionListener {

    override fun getDeleteTip(): String {
        return getString(R.string.confirm_to_delete_this_2d_role)
    }

    private var editorContentView: View? = null
    /**
     * Looked up inside the inflated editor content in initView. getContainerView dereferences it
     * with !!, so that method must not be called before initView has run.
     */
    private var contentSizeView: View? = null
    private var watermarkView: ImageView? = null
    var renderView: RenderTextureView? = null
    private var videoTextureView: TextureView? = null
    private var player: MoxieSimplePlayer? = null
    /**
     * Holds the url or path of the image last sent to the render view. processMaskImage returns
     * early when asked for this same path, so the same image is not decoded twice in a row.
     */
    private var roleImageUrl: String? = null
    /**
     * Read from the arguments in initView. applyClip carries it into the new params when it is an
     * ACTION, and queues it as a pending task when it is a TEMPLATE.
     */
    var defaultEffect: Effect2DInfo? = null
    /**
     * Cancelled before each new role-image load, so an older load cannot draw over a newer one in
     * the render view.
     */
    private var clothLoadJob: Job? = null
    /**
     * Holds an in-flight template fetch. onTemplateSelected cancels it first, so a slow fetch
     * cannot apply its template after a newer pick.
     */
    private var templateJob: Job? = null
    var previewPath: String? = null
    /**
     * Starts at 720x1280 and is replaced by the action video's size only when that size is
     * positive in both dimensions.
     */
    private var contentSize: Size = Size(720, 1280)
    val effectsViewModel by activityViewModels<Effects2DViewModel>()
    val pipelineViewModel by activityViewModels<PipelineProcessViewModel>()
    val bodyRectDetector = BodyRectDetector()
    /**
     * Built lazily on first use by the factory, which receives this fragment. The touch listener
     * reads its selection and applyTemplate changes it.
     */
    private val touchModeState: SwitchGroup<TouchMode> by lazy(FittingModeSwitcherFactory(this))

    /**
     * Opens the 2D role gallery without input and passes the chosen profile, or null, to
     * onRoleSelected. It is registered as a field initializer because Activity Result launchers
     * must be registered before the fragment is created.
     */
    private val roleGalleryLauncher =
        registerForActivityResult(object :
            ActivityResultContract<Void?, ApiRoleProfile?>() {
            override fun createIntent(context: Context, intent: Void?): Intent {
                return Select2DRoleGalleryActivity.createIntent(requireContext(), null, null, null)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): ApiRoleProfile? {
                return Select2DRoleGalleryActivity.getSelectedProfile(intent)
            }
        }, ::onRoleSelected)
    /**
     * Read by loadBitmap, onPageChanged and the task-status observer; write it through
     * setDisplayMode so that the matching view is shown.
     */
    var displayMode = DisplayMode.CLOTH_IMAGE
    /**
     * Filled afresh from the given matrix by each mapPoint call; Matrix.getValues writes the 3x3
     * values row by row.
     */
    private val matrixValues = FloatArray(9)

    /**
     * Only TEMPLATE sends touches to the gesture detectors; any other selection lets the touch
     * fall through.
     */
    enum class TouchMode {
        TEMPLATE, NORMAL, FORBIDDEN
    }

    /**
     * ACTION_VIDEO shows the player's texture and CLOTH_IMAGE shows the render view.
     */
    enum class DisplayMode {
        ACTION_VIDEO, CLOTH_IMAGE
    }

    companion object {

        /**
         * Packs the defaults into a new argument bundle under fixed keys, since a fresh fragment
         * has no arguments yet. initView later reads the effect back. The enter source is stored
         * by its desc string, so a null source stores null.
         */
        @Throws(Exception::class)
        fun createFragment(
            defaultClip: ClipTarget?,
            defaultRole: ApiRoleProfile?,
            enterSource: ClothEnterSource?,
            defaultEffect: Effect2DInfo?
        ): FittingRoom2DFragment {
            val fragment = FittingRoom2DFragment()
            val args = fragment.arguments ?: Bundle()
            args.putParcelable("arg_default_clip", defaultClip)
            args.putParcelable("arg_default_role", defaultRole)
            args.putParcelable("arg_default_effect", defaultEffect)
            args.putString("arg_enter_source", enterSource?.desc)
            fragment.arguments = args
            return fragment
        }

        /**
         * Used as the factory for the menu-panel commit in onResume.
         */
        fun createMenuPanel(): Fragment {
            return FittingRoomMenuPanel.newInstance(RoleType.RT2D)

        }

        /**
         * Tags the panel with ACTION_CLOTH_ACTION before returning it; setPanelVisible commits it
         * under that action's desc.
         */
        fun createEffectPanel(): Fragment {
            return Effect2DPanel().also { panel ->
                CloseableSingleListPanel.setPanelAction(panel, EditorAction.ACTION_CLOTH_ACTION)
            }
        }

        fun createOtherEffectPanel(): Fragment {
            return OtherEffect2DPanel()
        }

    }

    /**
     * Null until initView inflates the editor content; showDisplayResult and loadBitmap stop early
     * while it is null.
     */
    override fun getPanelView(): View? = editorContentView

    override fun getContainerView(): View = contentSizeView!!

    /**
     * The placeholder-hiding coroutine runs in the lifecycle scope, so it is cancelled if the
     * fragment is destroyed before it finishes.
     */
    override fun onFittingReady() {
        lifecycleScope.launch {
            HidePlaceholderCoroutine(this@FittingRoom2DFragment).run()
        }
    }

    private fun setEditorContentView(view: View?) {
        editorContentView = view
    }

    private fun setWatermarkView(view: ImageView?) {
        watermarkView = view
    }

    private fun setContentSizeView(view: View?) {
        contentSizeView = view
    }

    override fun getPreviewImageView(): ImageView? = watermarkView

    // Its property makes a JVM method of the same name.
    @JvmName("getEffectsViewModelValue")
    private fun getEffectsViewModel() = this.effectsViewModel

    // Its property makes a JVM method of the same name.
    @JvmName("getTouchModeStateValue")
    fun getTouchModeState(): SwitchGroup<TouchMode> {
        return this.touchModeState
    }

    /**
     * The hint shows only on the editor page and only when the committed role is a default role.
     * On any other page, or with no committed params, it is hidden.
     */
    fun updateSampleHint() {
        if (getPageType() != PageType.EDITOR) {
            view?.findViewById<TextView>(com.zenmerex.moxie.R.id.tvSampleHint)?.visibility = View.GONE
            return
        }

        val params = fittingViewModel.committedParamsLive.value
        val role = params?.roleInfo
        view?.findViewById<TextView>(com.zenmerex.moxie.R.id.tvSampleHint)?.visibility =
            if (role != null && role.isDefaultRole) View.VISIBLE else View.GONE
    }

    /**
     * On the editor page the preview image is always hidden. Elsewhere it shows only while the
     * current 2D result has no action-video preview path. INVISIBLE keeps its layout space, unlike
     * GONE.
     */
    fun updateWatermarkVisibility() {
        if (getPageType() == PageType.EDITOR) {
            getPreviewImageView()?.visibility = View.INVISIBLE
            return
        }

        val showResult =
            fittingViewModel.resultLive.value?.result2D?.actionVideoPreviewPath != null
        if (showResult) {
            getPreviewImageView()?.visibility = View.INVISIBLE
        } else {
            getPreviewImageView()?.visibility = View.VISIBLE
        }
    }

    /**
     * Left empty; the preview size comes from onRenderSizeChanged and from the video size read in
     * showDisplayResult.
     */
    override fun onSourceSizeChanged(width: Int, height: Int) {}

    /**
     * Reads the default effect, switches the three role-aware view models to 2D, then inflates the
     * 2D editor layout into the stub and caches the views the rest of the class uses.
     */
    override fun initView(contentView: View) {
        super.initView(contentView)

        val bundle = arguments
        if (bundle != null) {
            val effect = bundle.getParcelable<Effect2DInfo>("arg_default_effect")
            // A missing argument keeps whatever defaultEffect already held.
            if (effect != null) defaultEffect = effect
        }

        assert(pipelineViewModel != null)

        clothesPanelViewModel.setRoleType(RoleType.RT2D)
        roleViewModel.switchRoleType(RoleType.RT2D)
        clothesViewModel.setRoleType(RoleType.RT2D)

        contentView.findViewById<ViewStub>(R.id.editorContentStub).apply {
            layoutResource = R.layout.layout_fitting_room_editor_content_2d
            // inflate swaps the stub for the layout set on the line above. A ViewStub can be
            // inflated only once, and the content-size view is searched inside that layout, so
            // this step must come before the lookups that follow.
            setEditorContentView(inflate())
            setContentSizeView(getPanelView()?.findViewById<View>(R.id.vgContentSizeRelated))
            setWatermarkView(contentView.findViewById<ImageView>(R.id.watermarkView))
            renderView = contentView.findViewById<RenderTextureView>(R.id.renderView)
            videoTextureView = contentView.findViewById<TextureView>(R.id.videoTexture)
        }
    }

    /**
     * The chosen role comes back through onRoleSelected.
     */
    override fun onCreateRole() {
        roleGalleryLauncher.launch(null)
    }

    /**
     * Releases the player that onViewCreated built, together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    /**
     * Resumes playback and rendering, then makes sure the menu panel is committed into its
     * container.
     */
    override fun onResume() {
        super.onResume()
        player?.resume()
        renderView?.resume()

        commitChildFragment(R.id.vgPanelMenuContainer, "tag_panel_menu", true) {
            createMenuPanel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        renderView?.operationCallback = this

        // Every change of the active params pushes their effect, null included, into the effects
        // view model.
        fun onClothParamsChanged(params: ClothTaskParams?) {
            val e = params?.effect2D
            getEffectsViewModel().updateEffect(e)
            // A newly applied cloth loads its effect list: the templates and that cloth's actions.
            val clipId = params?.clip?.clipId
            // Example: with cacheKey "a", params for clip "a" load nothing, while clip "b" starts
            // ClipLoader. A null clip id never loads.
            if (clipId != null && clipId != getEffectsViewModel().cacheKey) {
                lifecycleScope.launch(block = ClipLoader(this@FittingRoom2DFragment, clipId))
            }
        }

        fittingViewModel.activeParamsLive.observe(viewLifecycleOwner, ::onClothParamsChanged)

        // Compares the previous and current params. When the previous ones held an action and the
        // new ones hold a template, that template is applied again. A null on either side ends the
        // check.
        fun onEffectPairChanged(pair: Pair<ClothTaskParams?, ClothTaskParams?>?) {
            val lastTime = pair?.first ?: return
            val now = pair.second ?: return
            if (lastTime.effect2D?.action != null && now.effect2D?.template != null) {
                lifecycleScope.launch {
                    onTemplateSelected(now.effect2D?.template)
                }
            }
        }

        fittingViewModel.paramsPairLive.observe(viewLifecycleOwner, ::onEffectPairChanged)

        // While any task is not IDLE, playback pauses. Back at IDLE, it restarts only in
        // ACTION_VIDEO mode. togglePlayPause is guarded by isPlaying each time, so it never flips
        // the player the wrong way.
        fun onTaskStatusChanged(status: TaskStatus) {
            val p = player ?: return
            if (status != TaskStatus.IDLE) {
                if (p.isPlaying()) p.togglePlayPause()
            } else {
                if (!p.isPlaying() && displayMode == DisplayMode.ACTION_VIDEO) p.togglePlayPause()
            }
        }

        getMakeStatusLiveData().observe(viewLifecycleOwner, ::onTaskStatusChanged)

        // Each template emitted by the effects view model is applied in the lifecycle scope.
        fun onTemplateUpdated(template: TemplateItem?) {
            lifecycleScope.launch {
                applyTemplate(template)
            }
        }

        getEffectsViewModel().getEffectData().observe(viewLifecycleOwner, ::onTemplateUpdated)

        val rotateGestureDetector =
            RotationGestureDetector(context, FittingRoomRotateListener(this), null)
        val scaleGestureDetector =
            ScaleGestureDetector(context, FittingRoomScaleListener(this))
        val panGestureDetector = GestureDetectorCompat(context, FittingRoom2DGestureListener(this))
        // Returning true in TEMPLATE mode consumes the gesture, so all three detectors see its
        // full sequence. Returning false on the down event means this view gets no later events of
        // that gesture.
        getView()?.findViewById<FrameLayout>(com.zenmerex.moxie.R.id.vgContentSizeRelated)
            ?.setOnTouchListener { _, event ->
                when (getTouchModeState().selected) {
                    TouchMode.TEMPLATE -> {
                        panGestureDetector.onTouchEvent(event)
                        scaleGestureDetector.onTouchEvent(event)
                        rotateGestureDetector.onTouchEvent(event)
                        true
                    }
                    else -> false
                }
            }

        // The player autoplays and loops. It is attached to the video texture here, but it opens a
        // source only in showDisplayResult.
        if (videoTextureView != null) {
            val config = PlayerConfig(
                autoPlay = true,
                repeatable = true
            )
            val player = MoxieSimplePlayer(
                videoTextureView!!.context, config, FittingRoomStatisticsListener(this)
            )
            player.onSourceChanged("RenderView")
            player.attachTextureView(videoTextureView!!)
            this@FittingRoom2DFragment.player = player
        }
    }

    /**
     * Sets the texture-ready flag at most once; once it is true, later releases leave it alone.
     */
    override fun onProcessorReleased() {
        if (textureReadyLiveData.value != true) {
            textureReadyLiveData.postOrSet(true)
        }
    }

    /**
     * Commits the other-effects panel before the base switch. Only when a 2D result exists does it
     * then refresh the watermark and hint and post the result launcher.
     */
    override fun switchToResult() {
        commitChildFragment(R.id.vgOtherEffect,
            EditorAction.ACTION_OTHER_EFFECT_2D.desc, true) {
            createOtherEffectPanel()
        }
        super.switchToResult()
        val result = fittingViewModel.resultLive.value?.result2D ?: return
        updateWatermarkVisibility()
        updateSampleHint()
        postAction(DisplayResultLauncher(this, result))
    }

    override fun onProcessorReady(process: IImageProcess) {}

    /**
     * Does nothing without a 2D result; otherwise it posts the result launcher with the share
     * origin.
     */
    override fun onShareTarget(from: String) {
        fittingViewModel.resultLive.value?.result2D?.let {
            postAction(FittingRoom2DResultLauncher(this,
                it,
                from))
        }
    }

    /**
     * The effect panel is shown only when commitChildFragment returns true for it. A missing host
     * view ends the call before any commit.
     */
    override fun setPanelVisible(visible: Boolean) {
        val panelHost = view?.findViewById<FrameLayout>(com.zenmerex.moxie.R.id.effectListPanel) ?: return
        if (commitChildFragment(R.id.effectListPanel,
                EditorAction.ACTION_CLOTH_ACTION.desc, true) { createEffectPanel() }) {
            findPanelAssistant()?.showPanel(panelHost, EditorAction.ACTION_CLOTH_ACTION,
                exclusive = true)
        }
    }

    /**
     * Opening the role list also records a "change_photo" event.
     */
    override fun onMenuAction(menu: EditorAction) {
        super.onMenuAction(menu)
        if (menu == EditorAction.ACTION_ROLE_LIST) {
            Statistics.trackEvent("change_photo")
        }
    }

    /**
     * The view must exist, since the placeholder is fetched with !!. Glide binds the load to that
     * image view.
     */
    override fun showTag(url: String) {
        Glide.with(view?.findViewById<ImageView>(com.zenmerex.moxie.R.id.ivPlaceholder)!!)
            .load(url)
            .into(view?.findViewById<ImageView>(com.zenmerex.moxie.R.id.ivPlaceholder)!!)
    }

    /**
     * Without a 2D result, the role image itself is rendered in the render view. With one, it
     * either opens the action video or renders the static image with its decoded mask.
     */
    override suspend fun showDisplayResult(result: ClothDisplayResult?) {
        // Returns before touching any view when the editor content was never inflated.
        if (getPanelView() == null) {
            return
        }

        loadingDialog.dismiss()

        previewPath = null

        updateWatermarkVisibility()
        updateSampleHint()

        val r = result?.result2D
        // With no result, the save button hides and the screen falls back to the image view.
        if (r == null) {
            view?.findViewById<TextView>(com.zenmerex.moxie.R.id.tvSave)?.visibility = View.GONE
            setDisplayMode(DisplayMode.CLOTH_IMAGE)
            val activeRole = fittingViewModel.activeParamsLive.value?.roleInfo
            if (activeRole != null) {
                val role = activeRole.url
                roleImageUrl = role
                // Cancels any earlier role-image load so only this one can render.
                clothLoadJob?.cancel()
                clothLoadJob = lifecycleScope.launch {
                    if (renderView == null) {
                        return@launch
                    }
                    // A null role url or a failed load ends the job without rendering.
                    renderMask(role?.load(this@FittingRoom2DFragment) ?: return@launch, null)
                }
            }
            return
        } else {
            view?.findViewById<TextView>(com.zenmerex.moxie.R.id.tvSave)?.visibility = View.VISIBLE
            val actionPreviewPath = r.actionVideoPreviewPath
            val imagePath = r.staticImagePath
            val imageGuid = r.staticImageGuid
            // A null path and an empty path both mean there is no video.
            val isActionVideo = !actionPreviewPath.isNullOrEmpty()
            setDisplayMode(if (isActionVideo) DisplayMode.ACTION_VIDEO else DisplayMode.CLOTH_IMAGE)
            if (isActionVideo) {
                // Reads the video size off the main thread; the path cannot be null here because
                // isActionVideo ruled that out.
                val size = withContext(Dispatchers.IO) { VideoSizeLoader(actionPreviewPath!!).load() }

                // A zero size in either dimension leaves the content size, the transform and the
                // player untouched, so the video is not opened.
                if (size.width > 0 && size.height > 0) {
                    contentSize = size
                    val bounds = getPanelView()!!.run {
                        Size(width, height)
                    }
                    setPreviewSize(layoutCalculator.fitSize(bounds, contentSize))

                    val previewWidth = getPreviewSize().width
                    val previewHeight = getPreviewSize().height
                    // Builds a FIT_CENTER matrix from the panel size to the preview size and sets
                    // it on the video texture. A null matrix keeps the previous transform.
                    getPanelView()?.let { panel ->
                        ImageScaler(Size(panel.width, panel.height), Size(previewWidth, previewHeight))
                            .computeMatrix(ScalableType.FIT_CENTER)
                            ?.let { videoTextureView?.setTransform(it) }
                    }

                    player?.open(actionPreviewPath!!)
                }
            } else if (imagePath.isNotEmpty() && imageGuid.isNotEmpty()) {
                // Clears the player's timeline before switching back to the image view.
                player?.clearTimeline(true)
                setDisplayMode(DisplayMode.CLOTH_IMAGE)
                processMaskImage(imagePath, imageGuid)
            }
        }
    }

    /**
     * Skips all work when the path matches the image already shown. The decode runs on IO.
     * roleImageUrl is updated on Main only after a bitmap decodes, so a failed decode leaves it
     * unchanged and a later call tries again.
     */
    private suspend fun processMaskImage(imagePath: String, imageGuid: String) {
        if (imagePath == roleImageUrl) return
        val pair = withContext(Dispatchers.IO) {
            // The image and, from the clothes file of its guid, the body mask.
            DecodeMaskPairTask(imagePath, imageGuid, this@FittingRoom2DFragment).invoke(this)
        }

        val bitmap = pair.first
        if (bitmap == null) return

        withContext(Dispatchers.Main) {
            roleImageUrl = imagePath
        }

        renderMask(bitmap, pair.second)
    }

    /**
     * withoutTemplate is true when there is no current effect or that effect has no template. It
     * goes to the render view along with the bitmap and mask.
     */
    private suspend fun renderMask(
        bitmap: Bitmap,
        mask: MaskInfo?
    ) {
        getEffectsViewModel().getCurrentEffectLive()
            .value
            .let { it == null || it.template == null }
            .let { withoutTemplate ->
                // 调用 render
                renderView?.updateSourceBitmap(bitmap, mask, false, true, withoutTemplate, true)
            }
    }

    /**
     * Builds an editor snapshot from a reference bitmap, picked in this order: the placeholder
     * image when it is visible, else the bitmap of the view for the current mode, else the active
     * role's image loaded from its url. Returns null when the panel or page container has no size
     * yet, or when no usable bitmap is found.
     */
    override suspend fun loadBitmap(): Bitmap? {
        val panelWidth = getPanelView()?.width ?: 0
        val panelHeight = getPanelView()?.height ?: 0
        if (panelWidth <= 0 || panelHeight <= 0) {
            return null
        }
        val canvasSize = view!!.findViewById<RelativeLayout>(com.zenmerex.moxie.R.id.pageContainer)
            .run {
                Size(width, height)
            }
        if (canvasSize.width <= 0 || canvasSize.height <= 0) {
            return null
        }
        var refBm: Bitmap? = null
        var refSize: Size? = null
        if (view!!.findViewById<ImageView>(com.zenmerex.moxie.R.id.ivPlaceholder).visibility == View.VISIBLE) {
            view!!.findViewById<ImageView>(com.zenmerex.moxie.R.id.ivPlaceholder).drawable?.run {
                if (this is BitmapDrawable) {
                    refBm = this.bitmap
                    // Inside this run block, bitmap resolves to the drawable's own bitmap, the
                    // same one stored in refBm.
                    refSize = Size(bitmap.width, bitmap.height)
                }
            }
        } else {
            // The when picks the view to capture by display mode; its bitmap becomes the reference
            // and its size becomes refSize.
            when (displayMode) {
                DisplayMode.CLOTH_IMAGE -> renderView?.texture
                DisplayMode.ACTION_VIDEO -> videoTextureView
            }?.run {
                refBm = bitmap
                refBm?.let {
                    refSize = Size(it.width, it.height)
                }
            }
        }

        // Falls back to the active role's image; this path never sets refSize.
        if (refBm == null) {
            fittingViewModel.activeParamsLive.value?.roleInfo?.url?.let {
                refBm = withContext(Dispatchers.IO) { it.load(this@FittingRoom2DFragment) }
            }
        }

        if (refBm != null && refBm!!.width > 0 && refBm!!.height > 0) {
            // Checked again because the load above suspends, and the view may be gone by the time
            // it returns.
            if (null == getPanelView()) {
                return null
            }
            // refSize falls back to the preview size when the bitmap came from the role url.
            return fusionTask.renderEditorSnapshot(refBm!!,
                getPanelView()!!,
                canvasSize,
                refSize ?: getPreviewSize(),
                -1)
        }
        return null
    }

    /**
     * The preview size follows the render view's reported size.
     */
    override fun onRenderSizeChanged(width: Int, height: Int) {
        setPreviewSize(Size(width, height))
    }

    /**
     * The share strip shows only on the result page. Entering that page picks the share source
     * from the display mode: a still image or an action video.
     */
    override fun onPageChanged(prePageType: PageType, newPageType: PageType) {
        super.onPageChanged(prePageType, newPageType)
        view?.findViewById<LinearLayout>(com.zenmerex.moxie.R.id.vgEditorShareResult)?.visibility =
            if (newPageType == PageType.RESULT) View.VISIBLE else View.GONE
        if (newPageType == PageType.RESULT) {
            val source = when (displayMode) {
                DisplayMode.CLOTH_IMAGE -> ShareConfigApiSource.CLOTH_PIC
                DisplayMode.ACTION_VIDEO -> ShareConfigApiSource.ACTION_VIDEO
            }
            editorShareViewModel.setShareConfigSource(source)
        }
        updateWatermarkVisibility()
        updateSampleHint()
    }

    /**
     * Exactly one of the video texture and the render view is visible for a given mode.
     */
    // Its property makes a JVM method of the same name.
    @JvmName("setDisplayModeValue")
    private fun setDisplayMode(mode: DisplayMode) {
        displayMode = mode
        videoTextureView?.run {
            visibility = if (mode == DisplayMode.ACTION_VIDEO) View.VISIBLE else View.GONE
        }
        renderView?.run {
            visibility = if (mode == DisplayMode.CLOTH_IMAGE) View.VISIBLE else View.GONE
        }
    }

    // Maps a point through the affine part of the matrix.
    fun mapPoint(point: Pair<Float, Float>, matrix: Matrix): Pair<Float, Float> {
        matrix.getValues(matrixValues)
        val x = point.first
        val y = point.second
        // Example: a matrix that scales by 2 and translates by (10, 5) holds 2, 0, 10 and 0, 2, 5
        // in its first two rows, so (3, 4) maps to (16, 13). The third row is not used, so no
        // perspective divide happens.
        val mappedX = matrixValues[0] * x + matrixValues[1] * y + matrixValues[2] * 1.0f
        val mappedY = matrixValues[3] * x + matrixValues[4] * y + matrixValues[5] * 1.0f
        return Pair(mappedX, mappedY)
    }

    /**
     * Needs an attached context, a clip id and a preview url; when any one is missing, it does
     * nothing. Otherwise it opens the mini profile image screen with the clicked view and the
     * preview size.
     */
    override fun onClipTargetIconClicked(
        item: ClipTarget,
        clickView: ImageView
    ) {

        if (context == null) {
            return
        }

        val clipGuid = item.clipId ?: return

        val clipType = item.clipType

        val coverImage = item.previewUrl ?: return

        CardShowMiniProfileImgActivity.start(
            requireContext(),
            clipGuid,
            2,
            "showImg",
            clickView,
            item.previewWidth,
            item.previewHeight,
            coverImage
        )
    }

    /**
     * A cancelled pick gives null and is ignored. Only non-default roles are added to the role
     * list before switching, and the switch requests a clip.
     */
    private fun onRoleSelected(role: ApiRoleProfile?) {
        if (role == null) {
            return
        }
        if (!role.isDefaultRole) {
            roleViewModel.addItem(role)
        }
        switchRole(role, true)
    }

    /**
     * Starts from the active params, or from new params built from enterParams and this role when
     * none are active. It then sets the role and drops any selected action while keeping a
     * template. make runs in every case.
     */
    override fun switchRole(
        role: ApiRoleProfile,
        requestClip: Boolean
    ) {
        val params =
            (fittingViewModel.activeParamsLive.value ?: ClothTaskParams(enterParams, role
        )).let {
            // effect2D?.copy keeps null when there was no effect.
            it.copy(roleInfo = role, effect2D = it.effect2D?.copy(action = null))
        }
        val clipInfo = params.clip
        if (requestClip) {
            // With requestClip, a non-default role with no clip shows a toast and leaves the role
            // list open; otherwise the role list is hidden.
            if (clipInfo == null && !role.isDefaultRole) {
                Toaster.show(R.string.create_2d_role_succeed_but_cloth_not_found)
            } else {
                findPanelAssistant()?.hidePanel(EditorAction.ACTION_ROLE_LIST)
            }
        }
        fittingViewModel.make(params, getPageType())
    }

    /**
     * Calls make at once with only the clip target, then loads the full target and commits it onto
     * whatever params are active when the load ends. Only an ACTION default effect is carried into
     * the new params; any effect already active is dropped.
     */
    override fun applyClip(cloth: ClipTarget) {
        val clipId = cloth.clipId ?: return
        val val2 = fittingViewModel.activeParamsLive.value ?: return
        val effect = when (defaultEffect?.type) {
            Effect2DType.ACTION -> defaultEffect
            else -> null
        }
        val now = val2.copy(
            clip = Clip(cloth, null, null),
            effect2D = effect
        )
        fittingViewModel.make(now, getPageType())
        lifecycleScope.launch {
            val target = fittingViewModel.loadTarget(clipId)
            if (target == null) {
                // A failed load shows a failure toast and leaves the params passed to make in
                // place.
                Toaster.show("读取换装素材失败")
                return@launch
            }
            val activeParams = fittingViewModel.activeParamsLive.value ?: return@launch
            fittingViewModel.commitParams(
                activeParams.copy(
                    clip = activeParams.clip?.copy(target = target, cateName = null) ?: Clip(target, null, null)
                )
            )
        }
        // A TEMPLATE default is queued in pendingTasks under a fixed name rather than applied
        // here.
        if (defaultEffect?.type == Effect2DType.TEMPLATE) {
            pendingTasks.add(
                DelayExecutable("initTemplateEffect", Runnable { applyEffect(defaultEffect) })
            )
        }
    }

    /**
     * Follows the same flow as applyClip, but stores the type and tag in the clip and keeps the
     * active template while dropping only the action. No default effect is applied.
     */
    override fun applyClipWithTag(cloth: ClipTarget, cType: String?, cTag: String?) {
        val clipId = cloth.clipId ?: return
        val val2 = fittingViewModel.activeParamsLive.value ?: return
        val now = val2.copy(
            clip = Clip(cloth, cType, cTag),
            effect2D = val2.effect2D?.copy(action = null)
        )
        fittingViewModel.make(now, getPageType())
        lifecycleScope.launch {
            val target = fittingViewModel.loadTarget(clipId)
            if (target == null) {
                Toaster.show("读取换装素材失败")
                return@launch
            }
            val activeParams = fittingViewModel.activeParamsLive.value ?: return@launch
            fittingViewModel.commitParams(
                activeParams.copy(
                    clip = activeParams.clip?.copy(target = target, cateName = null) ?: Clip(target, null, null)
                )
            )
        }
    }

    /**
     * Touch mode follows the template: any type other than NONE enables template gestures. The
     * render view's bitmap size becomes the template's size, or the render view's source input
     * size when there is no template.
     */
    private fun applyTemplate(info: TemplateItem?) {
        if (info != null && info.getTemplateType() != TemplateType.TEMPLATE_TYPE_NONE) {
            getTouchModeState().select(TouchMode.TEMPLATE)
        } else {
            getTouchModeState().deselect(TouchMode.TEMPLATE)
        }

        // Touch mode is set even without a render view; the view-model update and the resize below
        // are skipped in that case.
        if (renderView == null) {
            return
        }
        getEffectsViewModel().setTemplate(info)

        val templateType = info?.getTemplateType()

        val templateParams = info?.getTemplateParams()

        (if (info == null || templateType == TemplateType.TEMPLATE_TYPE_NONE) {
            renderView!!.srcInputSize
        } else Size(templateParams!!.width, templateParams.height))
            .let { renderView?.setBitmapSize(it) }
    }

    // region DressVideoActionListener
    override fun onReset() {
        // The effect panel goes back to the effect the active params hold.
        getEffectsViewModel().updateEffect(fittingViewModel.activeParamsLive.value?.effect2D)
    }

    /**
     * Wraps the picked action as an effect and applies it like any other pick.
     */
    override fun onActionSelected(action: DressVideoActionBriefInfo) {
        applyEffect(Effect2DInfo(null, action))
    }
    // endregion

    // A pick in the effect panel is handled like an effect picked from the clothes panel.
    override fun onSelected(info: Effect2DInfo?) = onEffectSelected(info)

    /**
     * A video action with a known cacheKey is applied directly only when canApply accepts the
     * active params carrying this effect. If canApply refuses, or no params are active, the action
     * detail dialog opens with the cache key instead. Every other pick is applied at once.
     */
    override fun onEffectSelected(info: Effect2DInfo?) {
        val cacheKey = getEffectsViewModel().cacheKey
        if (cacheKey != null && info?.action != null && info.action?.actionType == DressActionType.VIDEO_ACTION.code) {
            fittingViewModel.activeParamsLive.value?.run {
                val now = copy(
                    effect2D = info
                )
                val success = fittingViewModel.canApply(now)
                if (success) {
                    applyEffect(info)
                    return
                }
            }

            DressVideoActionDetailFragment.newInstance(info.action!!, cacheKey).show(childFragmentManager,
                "tag_action_detail")
        } else {
            applyEffect(info)
        }
    }

    /**
     * Logs use of TEMPLATE effects, then in one coroutine applies the effect's template (null
     * clears it) and commits the effect into the active params. Without active params, only the
     * template changes.
     */
    fun applyEffect(info: Effect2DInfo?) {
        if (info != null && info.type == Effect2DType.TEMPLATE) {
            ClipAnalytics.logTemplateUse(info, getPageType())
        }

        val apiTemplate = info?.template

        lifecycleScope.launch {
            onTemplateSelected(apiTemplate)
            val params = fittingViewModel.activeParamsLive.value ?: return@launch
            fittingViewModel.commitParams(params.copy(effect2D = info))
        }

    }

    /**
     * Cancels any pending fetch first, so only the latest pick can apply. A cached template
     * applies at once. Otherwise it is fetched in a new job, and a null fetch result applies
     * nothing, leaving the touch mode and bitmap size as they were.
     */
    private fun onTemplateSelected(template: ApiTemplate?) {
        templateJob?.cancel()
        if (template == null) {
            applyTemplate(null)
        } else {
            val cached = getEffectsViewModel().getCachedTemplate(template)
            if (cached != null) {
                this.applyTemplate(cached)
            } else {
                templateJob = lifecycleScope.launch {
                    getEffectsViewModel().fetchTemplate(template)?.run {
                        applyTemplate(this)
                    }
                }
            }
        }
    }

    // Loads the image at this url through Glide off the main thread; a failed load gives null.
    private suspend fun String.load(fragment: FittingRoom2DFragment): Bitmap? = withContext(Dispatchers.IO) {
        runCatching { FittingBitmapLoader(fragment, this@load).invoke(this) }.getOrNull()
    }

    /**
     * Shows the loading dialog on Main, saves the result on IO, hides the dialog and returns the
     * saved path. When a throwable is caught, its message is toasted, the dialog is dismissed and
     * null is returned.
     */
    suspend fun resolveActionPreview(result: DisplayClothResult2D): String? {
        try {
            withContext(Dispatchers.Main) {
                loadingDialog.show()
            }
            val path = withContext(Dispatchers.IO) {
                FittingRoomSaveCoroutine(this@FittingRoom2DFragment, result).save()
            }
            withContext(Dispatchers.Main) {
                loadingDialog.dismiss()
            }
            return path
        } catch (t: Throwable) {
            Toaster.show(t.message, Toaster.LENGTH_SHORT)
            withContext(Dispatchers.Main) {
                loadingDialog.dismiss()
            }
        }
        return null
    }

}
