/*
 * Shows the result of a 3D try-on in one of three ways: a still role image, a 360-degree panorama
 * video, or a flat video played on a TextureView. New results arrive through showDisplayResult,
 * which picks the mode with setDisplayMode and reads the video size on the IO dispatcher. It then
 * fits the preview into the panel and either hands the path to panoramaView or opens it in the
 * player. Choosing a role, an action or a clip goes back through fittingViewModel.make or an apply
 * coroutine, which later produces the next result. The fields displayMode and resumed are shared
 * state: loadBitmap reads them to decide where a snapshot frame comes from, and the make-status
 * observer reads displayMode to decide whether to restart playback.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Size
import android.view.TextureView
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import app.fusion.task.EditorAction
import player.PlayerConfig
import ui.panorama.ImageScaler
import ui.panorama.ScalableType
import app.fusion.ui.ClothResultLaunchAction
import app.fusion.ui.ClothResultLauncher
import app.fusion.ui.FittingRoom3DApplyCoroutine
import app.fusion.ui.FittingRoom3DCallback
import app.fusion.ui.FittingRoom3DScrollListener
import app.fusion.ui.FittingRoom3DSurfaceListener
import app.fusion.ui.GlideBitmapLoader
import app.fusion.ui.HidePlaceholderTask
import app.fusion.ui.LoadFittingImageCoroutine
import app.fusion.ui.VideoSizeLoader
import app.fusion.ui.addGalleryImage
import app.fusion.ui.resolveResultPath
import app.fusion.clip.Statistics

import com.bumptech.glide.Glide
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.R as MoxieR
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ClothDisplayResult
import com.zenmerex.moxie.fusion.bean.ClothEnterSource
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DisplayClothResult3D
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.bean.ShareConfigApiSource
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.presenter.RoleActionViewModel
import com.zenmerex.moxie.home.cardpreview.view.CardShowMiniProfileImgActivity
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import com.zenmerex.moxie.player.MoxieSimplePlayer
import com.zenmerex.moxie.widget.video.Horizon360ScrollVideoView
import com.zenmerex.pep.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FittingRoom3DFragment : FittingRoomFragment(), RoleActionPanel.ActionListener {

    companion object {
        /**
         * Stores the defaults in the fragment's arguments, reusing an existing Bundle if one is
         * set. The source is stored as its desc string, or null when source is null. initView
         * reads back arg_default_effect.
         */
        fun create(clip: ClipTarget?, role: ApiRoleProfile?, source: ClothEnterSource?, effect: ApiRoleAction?): FittingRoom3DFragment {
            return FittingRoom3DFragment().apply {
                val args = arguments ?: Bundle()
                args.putParcelable("arg_default_clip", clip)
                args.putParcelable("arg_default_role", role)
                args.putParcelable("arg_default_effect", effect)
                args.putString("arg_enter_source", source?.desc)
                arguments = args
            }
        }
    }

    /**
     * Names which of the three content views is visible. setDisplayMode shows exactly one of
     * videoTexture, panoramaView and roleImageView for each mode, and loadBitmap and onPageChanged
     * branch on it.
     */
    enum class DisplayMode {
        // 显示角色信息
        ROLE_INFO,

        // 显示全景视频
        PANORAMA_VIDEO,

        // 显示普通视频
        ROLE_VIDEO
    }

    /**
     * Starts as ROLE_INFO and is changed only through setDisplayMode.
     */
    private var displayMode: DisplayMode = DisplayMode.ROLE_INFO

    /**
     * Opens the demo intent of RolePreviewActivity and parses a role profile from the returned
     * intent. resultCode is never checked, so the outcome depends only on what parseRoleProfile
     * reads from the intent.
     */
    private val createRoleLauncher = registerForActivityResult(object : ActivityResultContract<Void?, ApiRoleProfile?>() {
        override fun createIntent(context: Context, input: Void?): Intent {
            return RolePreviewActivity.createDemoIntent(context)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ApiRoleProfile? {
            return RolePreviewActivity.parseRoleProfile(intent)
        }
    }) { profile ->
        if (profile != null) {
            // A default role is not stored as the current item in roleViewModel, but every
            // non-null profile still goes to switchRole with needReplaceClothIfNotMatch set to
            // true.
            if (!profile.isDefaultRole) {
                roleViewModel.setCurrentItem(profile)
            }
            switchRole(profile, true)
        }
    }

    val roleActionViewModel by activityViewModels<RoleActionViewModel>()

    private val roleTypeId = 10

    override fun getRoleType(): Int {
        return roleTypeId
    }

    override fun getDeleteTip(): String {
        return getString(R.string.confirm_to_delete_this_3d_role)
    }

    override fun getPanelView(): View? {
        return editorContentView
    }

    override fun getContainerView(): View {
        return contentSizeView!!
    }

    /**
     * These views are looked up in initView from the inflated editor content and stay null until
     * then. getContainerView's !! throws if it is called before initView or if the layout has no
     * vgContentSizeRelated.
     */
    private var contentSizeView: View? = null
    private var editorContentView: View? = null
    private var watermarkView: ImageView? = null
    var panoramaView: Horizon360ScrollVideoView? = null
    private var videoTexture: TextureView? = null
    var roleImageView: ImageView? = null
    private var player: MoxieSimplePlayer? = null
    /**
     * Fallback size used until showDisplayResult reads a video whose width and height are both
     * positive.
     */
    private var videoSize = Size(720, 1280)
    /**
     * Set to true in onResume and false in onPause; loadBitmap grabs a live video frame only while
     * it is true.
     */
    private var resumed = false
    private var defaultEffect: ApiRoleAction? = null
    /**
     * Holds the coroutine that loads the role image. It is cancelled before a new one starts, so
     * an older load cannot finish after a newer one and overwrite its image.
     */
    private var loadJob: Job? = null
    /**
     * Every showDisplayResult call resets this to null, and nothing else in this class assigns it.
     */
    var bitmapDeferred: String? = null

    override fun onFittingReady() {
        lifecycleScope.launch {
            HidePlaceholderTask(this@FittingRoom3DFragment).invoke(this)
        }
    }

    override fun getPreviewImageView(): ImageView? {
        return watermarkView
    }

    /**
     * The last path handed to panoramaView. It lets showDisplayResult skip the stop and reload
     * when the same panorama path arrives again.
     */
    private var loadedVideoPath: String? = null

    /**
     * The hint shows only on the EDITOR page and only when the committed role is the default role.
     * The == true comparison makes null committed params or a null role count as not default.
     */
    fun updateSampleHintVisibility() {
        if (getPageType() != PageType.EDITOR) {
            view?.findViewById<TextView>(MoxieR.id.tvSampleHint)?.visibility = View.GONE
            return
        }
        val showSample = fittingViewModel.committedParamsLive.value?.roleInfo?.isDefaultRole == true
        view?.findViewById<TextView>(MoxieR.id.tvSampleHint)?.visibility = if (showSample) View.VISIBLE else View.GONE
    }

    fun updateWatermarkVisibility() {
        when {
            getPageType() == PageType.EDITOR -> {
                // 编辑页不显示水印
                getPreviewImageView()?.visibility = View.INVISIBLE
                return
            }

            // The != false test is true for a panorama result and also when resultLive has no
            // value or no result3D, so only a flat video result falls through and hides the
            // watermark.
            fittingViewModel.resultLive.value?.result3D?.panorama != false -> {
                // 全景视频或没有 3D 结果时显示水印
                getPreviewImageView()?.visibility = View.VISIBLE
                return
            }
        }
        // 普通视频不显示水印
        getPreviewImageView()?.visibility = View.INVISIBLE
    }

    /**
     * Returns at once while the editor panel is not inflated. With no video path it switches to
     * the role image and loads the active role's url through Glide in loadJob. With a video path
     * it sets the panorama range, picks the video mode, measures the video and loads it into the
     * view that matches the mode.
     */
    override suspend fun showDisplayResult(result: ClothDisplayResult?) {
        if (getPanelView() == null) return
        requestShare(false)
        bitmapDeferred = null
        updateWatermarkVisibility()
        updateSampleHintVisibility()
        val videoPath = result?.result3D?.resultVideoPath
        if (videoPath == null) {
            // 结果图片
            view?.findViewById<TextView>(MoxieR.id.tvSave)?.visibility = View.GONE
            setDisplayMode(DisplayMode.ROLE_INFO)
            // The image comes from the active params' role, not from result. If there are no
            // active params or no role, no load is started.
            fittingViewModel.activeParamsLive.value?.roleInfo?.also { roleInfo ->
                val url = roleInfo.url
                val imageLoader = GlideBitmapLoader(this@FittingRoom3DFragment, url)
                loadJob?.cancel()
                if (getPanelView() != null) {
                    loadJob = lifecycleScope.launch {
                        LoadFittingImageCoroutine(this@FittingRoom3DFragment, imageLoader).run()
                    }
                }
            }
            return
        }
        view?.findViewById<TextView>(MoxieR.id.tvSave)?.visibility = View.VISIBLE
        val videoResult = result?.result3D
        // The !! cannot throw here, because a non-null videoPath means result and result3D are
        // both non-null.
        val isPanoramaVideo = videoResult!!.panorama
        if (isPanoramaVideo) {
            // 全景视频
            fittingViewModel.activeParamsLive.value?.effect3D?.run {
                val start = backStartTime?.toFloat()
                val end = backEndTime?.toFloat()
                if (start != null && end != null && !(start < 0f) && !(end < 0f) && !(end < start)) {
                    panoramaView?.setRange(start, end)
                } else {
                    panoramaView?.clearRange()
                }
            }
        }
        // The mode is set before the empty-path check, so an empty path still switches the visible
        // view but loads nothing.
        setDisplayMode(if (isPanoramaVideo) DisplayMode.PANORAMA_VIDEO else DisplayMode.ROLE_VIDEO)
        if (videoPath.isEmpty()) return
        // The size is read off the main thread. If either dimension is zero or less, all sizing
        // and loading below is skipped, and the player and panorama are left untouched.
        val size = withContext(Dispatchers.IO) {
            VideoSizeLoader(videoPath).load()
        }
        if (size.width > 0 && size.height > 0) {
            this.videoSize = size
            val frameSize = Size(getPanelView()!!.width, getPanelView()!!.height)
            // The preview size is the video size fitted into the current panel size by
            // layoutCalculator. It is stored so that loadBitmap can use it as the outer size
            // later.
            setPreviewSize(layoutCalculator.fitSize(frameSize, this.videoSize))
            val width = getPreviewSize().width
            val height = getPreviewSize().height
            if (getPanelView() != null) {
                val surfaceViewSize = Size(getPanelView()!!.width, getPanelView()!!.height)
                val textureSize = Size(width, height)
                // Builds a FIT_CENTER transform that places the preview-sized content inside the
                // full panel. If computeMatrix returns null, the texture keeps its previous
                // transform.
                val matrix3 = ImageScaler(surfaceViewSize, textureSize).computeMatrix(ScalableType.FIT_CENTER)
                matrix3?.let { videoTexture?.setTransform(it) }
            }
            if (isPanoramaVideo) {
                // A panorama is reloaded only when the path changes. A flat video, by contrast, is
                // reopened in the player on every call, even when the path is the same.
                if (loadedVideoPath != videoPath) {
                    panoramaView?.stop()
                    panoramaView?.setVideoPath(videoPath)
                    loadedVideoPath = videoPath
                }
                player?.clearTimeline(true)
            } else {
                player?.open(videoPath)
            }

        }
    }

    /**
     * Does nothing until a 3D result exists. Otherwise it posts a launch action that carries the
     * result and the chosen share tag.
     */
    override fun onShareTarget(tag: String) {
        val ad3D = fittingViewModel.resultLive.value?.result3D ?: return
        postAction(ClothResultLaunchAction(this@FittingRoom3DFragment, ad3D, tag))
    }

    /**
     * The panel is shown only when effectListPanel exists and commitChildFragment returns true.
     * The factory is run only when a new RoleActionPanel is needed, and it tags that panel with
     * ACTION_ROLE_ACTION.
     */
    override fun setPanelVisible(show: Boolean) {
        val layout = view?.findViewById<FrameLayout>(MoxieR.id.effectListPanel)
        if (layout != null && commitChildFragment(R.id.effectListPanel, EditorAction.ACTION_ROLE_ACTION.desc, true, {
                RoleActionPanel().also {
                    CloseableSingleListPanel.setPanelAction(it, EditorAction.ACTION_ROLE_ACTION)
                }
            })) {
            findPanelAssistant()?.showPanel(layout, EditorAction.ACTION_ROLE_ACTION)
        }
    }

    /**
     * Both !! lookups throw if the fragment has no view or no ivPlaceholder, so this must be
     * called while the view exists.
     */
    override fun showTag(url: String) {
        Glide.with(view?.findViewById<View>(MoxieR.id.ivPlaceholder)!!)
            .load(url)
            .into(view?.findViewById<ImageView>(MoxieR.id.ivPlaceholder)!!)
    }

    /**
     * Runs super first, keeps the default effect from the arguments and switches all three view
     * models to RT3D. It then inflates the 3D editor layout into the stub. Inside apply,
     * editorContentView must be assigned before the lookups, because getPanelView returns it.
     */
    override fun initView(contentView: View) {
        super.initView(contentView)
        (arguments?.getParcelable<ApiRoleAction>("arg_default_effect"))?.also {
            defaultEffect = it
        }
        clothesPanelViewModel.setRoleType(RoleType.RT3D)
        roleViewModel.switchRoleType(RoleType.RT3D)
        clothesViewModel.setRoleType(RoleType.RT3D)
        contentView.findViewById<ViewStub>(R.id.editorContentStub).apply {
            layoutResource = R.layout.layout_fitting_room_editor_content_3d
            editorContentView = inflate()
            contentSizeView = getPanelView()?.findViewById(R.id.vgContentSizeRelated)
            watermarkView = getPanelView()?.findViewById(R.id.watermarkView)
            panoramaView = getPanelView()?.findViewById<Horizon360ScrollVideoView>(R.id.gl360Texture)
            videoTexture = getPanelView()?.findViewById<TextureView>(R.id.videoTexture)
            roleImageView = getPanelView()?.findViewById(R.id.ivRole)
        }
    }

    override fun onCreateRole() {
        createRoleLauncher.launch(null)
    }

    /**
     * The player is released with the view. panoramaView is stopped only when its isScrolling()
     * reports true.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
        if (panoramaView?.isScrolling() == true) {
            panoramaView?.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
        resumed = false
    }

    /**
     * Resumes playback, asks the panorama to render again, and marks the page as visible for
     * loadBitmap. It also commits the 3D menu panel under tag_panel_menu; the factory builds it
     * only when commitChildFragment needs a new instance.
     */
    override fun onResume() {
        super.onResume()
        player?.resume()
        panoramaView?.requestRender()
        resumed = true
        commitChildFragment(R.id.vgPanelMenuContainer, "tag_panel_menu", true) {
            FittingRoomMenuPanel.newInstance(RoleType.RT3D)
        }
    }

    /**
     * Sets the panorama density and surface listener, then keeps roleActionViewModel in sync with
     * the active effect3D. It also ties playback to the make status and finally creates the player
     * on videoTexture.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        panoramaView?.density = PageFitter.getDisplayMetrics().density
        panoramaView?.addSurfaceTextureListener(FittingRoom3DSurfaceListener(this@FittingRoom3DFragment))
        fittingViewModel.activeParamsLive.observe(viewLifecycleOwner) {
            val action = it?.effect3D
            if (action != null) {
                roleActionViewModel.setCurrentItem(action)
            }
        }
        // Trace: when the status leaves IDLE while the player is playing, togglePlayPause pauses
        // it. When the status returns to IDLE with the player stopped and the mode ROLE_VIDEO, the
        // toggle resumes it. In the other modes, going idle never starts the player.
        getMakeStatusLiveData().observe(viewLifecycleOwner) {
            val currentPlayer = player
            if (it != TaskStatus.IDLE) {
                if (currentPlayer?.isPlaying() == true) {
                    currentPlayer.togglePlayPause()
                }
            } else if (currentPlayer?.isPlaying() != true) {
                if (displayMode == DisplayMode.ROLE_VIDEO) {
                    currentPlayer?.togglePlayPause()
                }
            }
        }

        // A player exists only when the inflated layout has videoTexture. It is tagged with the
        // source "RenderView" before the texture is attached.
        videoTexture?.let { texture ->
            val config = PlayerConfig(true, true)
            val callback = FittingRoom3DCallback(this)
            player = MoxieSimplePlayer(texture.context, config, callback).also { simplePlayer ->
                simplePlayer.onSourceChanged("RenderView")
                simplePlayer.attachTextureView(texture)
            }
        }
    }

    /**
     * 切换到结果界面
     */
    override fun switchToResult() {
        // The other-effect panel is committed before super.switchToResult(). With no 3D result the
        // method returns right after super, without refreshing the watermark or the hint and
        // without posting the launcher.
        commitChildFragment(R.id.vgOtherEffect, EditorAction.ACTION_OTHER_EFFECT_3D.desc, true) {
            OtherEffect3DPanel()
        }
        super.switchToResult()
        val result3D = fittingViewModel.resultLive.value?.result3D ?: return
        updateWatermarkVisibility()
        updateSampleHintVisibility()
        postAction(ClothResultLauncher(this@FittingRoom3DFragment, result3D))
    }

    override fun onMenuAction(menu: EditorAction) {
        super.onMenuAction(menu)
        if (menu == EditorAction.ACTION_ROLE_LIST) {
            Statistics.trackEvent("change_model")
        }
    }

    /**
     * Needs both a clipId and active params. startPreparing runs at once, and the apply coroutine
     * runs 250 ms later with a null tag and source.
     */
    override fun applyClip(cloth: ClipTarget) {
        val clipId = cloth.clipId ?: return
        val activeParams = fittingViewModel.activeParamsLive.value ?: return
        fittingViewModel.startPreparing()
        lifecycleScope.launch {
            delay(250)
            // The clip's role actions are loaded and one is chosen before make (a 3D task needs an action).
            FittingRoom3DApplyCoroutine(this@FittingRoom3DFragment, clipId, activeParams, cloth, null, null)()
        }
    }

    /**
     * Same as applyClip, but it waits 360 ms, passes the tag and source through, and does not call
     * startPreparing.
     */
    override fun applyClipWithTag(cloth: ClipTarget, tag: String?, source: String?) {
        val clipId = cloth.clipId ?: return
        val activeParams = fittingViewModel.activeParamsLive.value ?: return
        lifecycleScope.launch {
            delay(360)
            FittingRoom3DApplyCoroutine(this@FittingRoom3DFragment, clipId, activeParams, cloth, tag, source)()
        }
    }

    /**
     * Shows the loading dialog, resolves the saved path on IO, dismisses the dialog, and adds a
     * non-null path to the gallery before returning it. If any step throws, the error message is
     * toasted, the dialog is dismissed, and null is returned.
     */
    suspend fun saveResultVideo(result3D: DisplayClothResult3D): String? {
        val saveResult = runCatching {
            withContext(Dispatchers.Main) {
                loadingDialog.show()
            }
            val path = withContext(Dispatchers.IO) {
                resolveResultPath(result3D)
            }
            withContext(Dispatchers.Main) {
                loadingDialog.dismiss()
            }
            if (path != null) {
                withContext(Dispatchers.Main) {
                    addGalleryImage(path)
                }
            }
            path
        }
        val error = saveResult.exceptionOrNull() ?: return saveResult.getOrNull()
        Toaster.show(error.message, Toaster.LENGTH_SHORT)
        withContext(Dispatchers.Main) {
            loadingDialog.dismiss()
        }
        return null
    }

    /**
     * Builds a snapshot of the editor page. It returns null if the panel or the page container has
     * no positive size.
     */
    override suspend fun loadBitmap(): Bitmap? {
        // 以实际的区域界面大小为准
        val containerWidth = getPanelView()?.width ?: 0
        val containerHeight = getPanelView()?.height ?: 0
        if (containerWidth <= 0 || containerHeight <= 0) return null

        // 实际区域界面大小
        val bitmapSize = Size(view?.findViewById<RelativeLayout>(MoxieR.id.pageContainer)!!.width, view?.findViewById<RelativeLayout>(MoxieR.id.pageContainer)!!.height)
        if (bitmapSize.width <= 0 || bitmapSize.height <= 0) return null

        var outerSize: Size? = null
        var frameView: TextureView? = null

        // 获取输入 bitmap
        var bitmap: Bitmap? = null
        // In ROLE_INFO mode the first choice is the role image's own bitmap, and that bitmap's
        // size becomes the outer size.
        if (displayMode == DisplayMode.ROLE_INFO || getPanelView() == null) {
            val drawable = roleImageView?.drawable
            if (drawable is BitmapDrawable) {
                val drawableBitmap = drawable.bitmap
                bitmap = drawableBitmap
                outerSize = Size(drawableBitmap.width, drawableBitmap.height)
            }
        }
        when (displayMode) {
            // 全景视频页面
            DisplayMode.PANORAMA_VIDEO -> {
                frameView = panoramaView
            }
            // 普通视频页面
            DisplayMode.ROLE_VIDEO -> {
                frameView = videoTexture
            }
            else -> {}
        }
        // While resumed this overwrites bitmap in every mode and sets outerSize to the preview
        // size. In ROLE_INFO, frameView is null, so the drawable taken above is dropped and the
        // Glide fallback below supplies the image.
        if (resumed) {
            // 页面可见时取视频当前帧
            bitmap = frameView?.bitmap
            outerSize = getPreviewSize()
        }
        // When no bitmap was found, the active role's url is loaded through Glide on IO. Without a
        // role or url, bitmap stays null and the method returns null below.
        if (bitmap == null) {
            fittingViewModel.activeParamsLive.value?.roleInfo?.also { role ->
                role.url?.also { url ->
                    bitmap = withContext(Dispatchers.IO) {
                        GlideBitmapLoader(this@FittingRoom3DFragment, url)()
                    }
                }
            }
        }

        if (bitmap == null || bitmap!!.width <= 0 || bitmap!!.height <= 0) return null
        val editorContentView = getPanelView() ?: return null
        // If no outer size was set above, the preview size is used.
        val outerSizeAfterInit = outerSize ?: getPreviewSize()

        val frameBitmap: Bitmap = bitmap!!
        return fusionTask.renderEditorSnapshot(frameBitmap, editorContentView, bitmapSize, outerSizeAfterInit, -1)
    }

    /**
     * The share row shows only on RESULT, and on RESULT the share source follows displayMode. The
     * scroll callback is attached on RESULT and cleared on any other page, and the panorama
     * indicator shows only in EDITOR.
     */
    override fun onPageChanged(prePageType: PageType, newPageType: PageType) {
        super.onPageChanged(prePageType, newPageType)
        view?.findViewById<LinearLayout>(MoxieR.id.vgEditorShareResult)?.visibility =
            if (newPageType == PageType.RESULT) View.VISIBLE else View.GONE
        if (newPageType == PageType.RESULT) {
            // This when covers every DisplayMode, so adding a mode requires a share source here.
            val source = when (displayMode) {
                DisplayMode.PANORAMA_VIDEO -> ShareConfigApiSource.ROLE_PIC
                DisplayMode.ROLE_VIDEO -> ShareConfigApiSource.ROLE_VIDEO
                DisplayMode.ROLE_INFO -> ShareConfigApiSource.CLOTH_PIC
            }
            editorShareViewModel.setShareConfigSource(source)
        }
        if (newPageType == PageType.RESULT) {
            panoramaView?.setScrollCallback(FittingRoom3DScrollListener(this@FittingRoom3DFragment))
        } else {
            panoramaView?.setScrollCallback(null)
        }
        panoramaView?.setIndicatorVisibility(newPageType == PageType.EDITOR)
        updateWatermarkVisibility()
        updateSampleHintVisibility()
    }

    /**
     * Starts a new make with the chosen action as effect3D and the panorama flag taken from
     * is360Video(). It does nothing while there are no active params.
     */
    override fun onActionSelected(item: ApiRoleAction) {
        val activeParams = fittingViewModel.activeParamsLive.value
        if (activeParams != null) {
            fittingViewModel.make(activeParams.copy(effect3D = item, panorama = item.is360Video()), getPageType())
        }
    }

    /**
     * Returns early when the fragment has no context, or the clip has no clipId or no previewUrl.
     * Otherwise it opens the preview activity with the clicked view and the preview dimensions.
     */
    override fun onClipTargetIconClicked(item: ClipTarget, clickView: ImageView) {
        if (context == null) return
        val clipId = item.clipId ?: return
        val previewUrl = item.previewUrl ?: return
        CardShowMiniProfileImgActivity.start(
            requireContext(), clipId, 2, "showImg", clickView,
            item.previewWidth, item.previewHeight, previewUrl
        )
    }

    /**
     * Without active params it builds fresh ClothTaskParams from enterParams and the role.
     * Example: a new non-default role with no clip shows the toast and leaves the role list open,
     * while a default role, or any role with a clip, hides the list. In every case make runs with
     * the role replaced.
     */
    override fun switchRole(role: ApiRoleProfile, needReplaceClothIfNotMatch: Boolean) {
        val activeParams = fittingViewModel.activeParamsLive.value ?: ClothTaskParams(enterParams, role)
        val clip = activeParams.clip
        if (needReplaceClothIfNotMatch) {
            if (clip == null && !role.isDefaultRole) {
                Toaster.show(R.string.create_3d_role_succeed_but_cloth_not_found)
            } else {
                findPanelAssistant()?.hidePanel(EditorAction.ACTION_ROLE_LIST)
            }
        }
        fittingViewModel.make(activeParams.copy(roleInfo = role), getPageType())
    }

    /**
     * The tvSave visibility here matches what showDisplayResult sets, so either path leaves the
     * save button hidden only in ROLE_INFO.
     */
    fun setDisplayMode(mode: DisplayMode) {
        displayMode = mode
        videoTexture?.visibility = if (mode == DisplayMode.ROLE_VIDEO) View.VISIBLE else View.GONE
        panoramaView?.visibility = if (mode == DisplayMode.PANORAMA_VIDEO) View.VISIBLE else View.GONE
        roleImageView?.visibility = if (mode == DisplayMode.ROLE_INFO) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(MoxieR.id.tvSave)?.visibility =
            if (mode == DisplayMode.ROLE_INFO) View.GONE else View.VISIBLE
    }

}
