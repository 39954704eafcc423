package com.zenmerex.moxie.fusion.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Size
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.fusion.task.EditorAction
import app.editor.template.EntrySource
import app.editor.template.ImageSaverHolder
import app.fusion.ui.PageContainerProvider
import app.fusion.ui.PowderRoomShareListLookup
import app.fusion.ui.RoundedCornerOutlineProvider
import app.fusion.ui.RoundedOutlineProvider2
import app.fusion.ui.SaveButtonLookup
import app.fusion.clip.PageSource
import com.bumptech.glide.Glide
import com.tellavo.framework.ext.awaitFirst
import com.tellavo.framework.ext.decodeBitmap
import com.tellavo.framework.ext.getDp
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.bean.isNone
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.fusion.presenter.EyeColorPanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyebrowPanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyelidPanelViewModel
import com.zenmerex.moxie.fusion.presenter.PipelineProcessViewModel
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.zenmerex.pep.R
import com.mm.mediasdk.IImageProcess
import kotlinx.coroutines.Job
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PowderRoomFragment : Editor(), RenderTextureView.OperationCallback,
    IImageProcess.FaceInfoChangedListener, EditorShareListFragment.ShareCallback,
    MakeupFragment.FragmentPanelListener, MakeupClipPanel.ClipPanelCallback, MakeupFormulaPanel.FormulaPanelListener,
    LipstickPanel.LipstickListener, EyeColorPanel.SelectionListener, HairColorPanel.HairColorPanelListener,
    HairStylePanel.HairStylePanelListener, BeautyFacePanel.ItemHost, TemplatePanel.TemplateSelectListener,
    FiltersPanel.FilterListener, BlurModePanel.ItemListener, EyebrowPanel.EyebrowListener,
    EyelidPanel.EyelidListener, EditorTipDialogFragment.DialogProvider {
    @Volatile var isProcessing = false
    private var faceDetected = false

    private val designWidth: Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 375f, PageFitter.displayMetrics).toInt()
    private val toolbarHeight: Int = 44f.getDp().toInt()
    private var dirtyFlag = false

    companion object {}

    enum class EditMode {
        TEMPLATE, LIQUEFACTION, NORMAL, FORBIDDEN
    }

    private var previewImage: ImageView? = null

    var job: Job? = null

    private val layoutLazy =
        lazy(PageContainerProvider(this))
    val overlayViewLazy =
        lazy(SaveButtonLookup(this))
    private val bottomBarLazy =
        lazy(PowderRoomShareListLookup(this))
    private val makeupResId = WatermarkConfig.getVideoWatermark().makeupResId
    private val pipelineViewModel by activityViewModels<PipelineProcessViewModel>()
    private val eyebrowPanelViewModel by activityViewModels<EyebrowPanelViewModel>()

    private val eyelidViewModel by activityViewModels<EyelidPanelViewModel>()
    private val eyeColorPanelVm by activityViewModels<EyeColorPanelViewModel>()

    override suspend fun loadBitmap(): Bitmap? {
        val viewWidth = getPanelView()?.width ?: 0
        val viewHeight = getPanelView()?.height ?: 0

        // Zero sizes mean the panel or page container has not been laid out yet, so no snapshot
        // can be rendered and null is returned.
        if (viewWidth <= 0 || viewHeight <= 0) return null

        val pageContainer: RelativeLayout = requireView().findViewById(id.pageContainer)
        val panelWidth = pageContainer.width
        val panelHeight = pageContainer.height
        if (panelWidth <= 0 || panelHeight <= 0) return null
        val panelSize = Size(panelWidth, panelHeight)

        // The preview source has a fixed priority: a visible placeholder bitmap first, then the
        // live render texture only while the fragment is at least RESUMED, otherwise nothing.
        val (renderSize, preview) = when {
            requireView().findViewById<ImageView>(id.ivPlaceholder).visibility == View.VISIBLE -> {
                val drawable = requireView().findViewById<ImageView>(id.ivPlaceholder).drawable
                if (drawable is BitmapDrawable) {
                    val size = Size(drawable.bitmap.width, drawable.bitmap.height)
                    Pair(size, drawable.bitmap)
                } else {
                    Pair(null, null)
                }
            }
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) -> {
                val frame = view?.findViewById<RenderTextureView>(id.renderView)?.texture?.bitmap
                if (frame != null) {
                    Pair(Size(frame.width, frame.height), frame)
                } else {
                    Pair(null, null)
                }
            }
            else -> Pair(null, null)
        }

        // Without an on-screen preview, the bitmap is produced in the background instead
        var bitmap: Bitmap? = preview ?: try {
            // Any failure of the fallback load, including cancellation, is turned into null rather
            // than thrown.
            withContext(Dispatchers.IO) { loadFallbackBitmap() }
        } catch (e: Throwable) { null }

        // An empty bitmap is rejected before rendering, since its dimensions feed the snapshot
        // scaling.
        if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0) return null

        return getPanelView()?.let {
            getFusionTask().renderEditorSnapshot(
                bitmap, it, panelSize, renderSize ?: getPreviewSize(), -1
            )
        }
    }

    override fun getActionPanelOffset(action: EditorAction): Int {
        return getHomePanelHeight()
    }

    override fun getActionPanelHeight(action: EditorAction): Int {
        // Hair, hair color and hair style panels all take a fixed height equal to the 375dp design
        // width, e.g. 1125px on a 3x density screen.
        return when (action) {
            EditorAction.ACTION_HOME -> {
                getDefaultPanelHeight()
            }
            EditorAction.ACTION_HAIR -> {
                designWidth
            }
            EditorAction.ACTION_HAIR_COLOR -> {
                designWidth
            }
            EditorAction.ACTION_HAIR_STYLE -> {
                designWidth
            }
            else -> {
                // Other actions use the current panel's measured height, falling back to the
                // default height when no panel is available.
                findPanelAssistant()?.getCurrentPanel()?.measuredHeight ?: getDefaultPanelHeight()
            }
        }
    }

    @Throws(Exception::class)
    suspend fun loadClipTarget(uid: String): ClipTarget {
        // A uid with no local target info fails with a localized "file not exist" message instead
        // of returning null.
        var saveInfo: LocalBeautyFaceManager.LocalTargetInfo = LocalBeautyFaceManager.getLocalTargetInfo(uid)
            ?: throw Exception(getString(R.string.common_file_not_exist))
        // A saved target whose image is not exactly the remote-configured square alignment size is
        // rebuilt from its source URI; only bounds are decoded, so no pixels are loaded for the
        // check.
        saveInfo = if (BitmapFactory.Options().let {
                it.inJustDecodeBounds = true
                decodeBitmap(saveInfo.targetPath, it)
                // The non-null assertion makes a missing ALIGN_IMG_SIZE config value throw, and a
                // non-numeric value throws NumberFormatException; both propagate to the caller.
                val alignSize = AppConfig.getValue(RemoteConfigKey.ALIGN_IMG_SIZE)!!.toInt()
                it.outWidth != alignSize || it.outHeight != alignSize
            }
        ) {
            LocalBeautyFaceManager.addTargetBeautyFace(
                Uri.parse(saveInfo.srcUri), null, false, saveInfo.localTargetId
            ).awaitFirst()
        } else {
            saveInfo
        }
        // The guid is resolved from the possibly rebuilt target path, so it matches the file
        // actually used.
        val guid = ImageSaverHolder.resultCache.resolveOrCompute(
            requireContext(),
            Uri.fromFile(File(saveInfo.targetPath)),
            ImagePickType.TYPE_GALLERY,
            EntrySource.SOURCE_MAKEUP
        )
        return saveInfo.convertToTarget(PageSource.EDITOR).apply { this.guid = guid }
    }

    private fun switchToLiquefaction() {
        getModeState().update(EditMode.LIQUEFACTION)
        view?.findViewById<LinearLayout>(id.vgUndo)?.visibility = View.GONE
        updateClearMakeupVisibility()
        updateLiquefaction(false)
        val template = getTemplateViewModel().selectedTemplate.value
        // Reapplying the selected template keeps it in effect after the mode change; a "none"
        // template is skipped.
        if (!template.isNone()) {
            applyTemplate(template ?: ApiTemplate.TEMPLATE_NONE)
        }
    }

    /**
     * This sets faceDetected, not a separate saving flag.
     */
    fun setSaving(saving: Boolean) {
        faceDetected = saving
    }

    suspend fun animateFormulaSaved(path: String) {
        // The overlay container is shown only for the duration of this animation and hidden again
        // at the end.
        requireView().findViewById<View>(id.vgAnimateContainer).visibility = View.VISIBLE
        val overlayWidth = getPreviewSize().width
        val overlayHeight = getPreviewSize().height
        val borderWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, PageFitter.displayMetrics).toInt()
        val corner =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, PageFitter.displayMetrics).toInt().toFloat()
        // The white 4dp padding forms a border around the image, and the 12dp rounded outline
        // clips the whole card.
        val container = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                overlayWidth, overlayHeight, Gravity.CENTER
            )
            setBackgroundColor(Color.WHITE)
            setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
            outlineProvider = RoundedOutlineProvider2(corner)
            clipToOutline = true
        }

        val imageView = ImageView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.FIT_XY
        }
        Glide.with(imageView).load(path).into(imageView)
        imageView.outlineProvider =
            RoundedCornerOutlineProvider(corner, borderWidth)
        imageView.clipToOutline = true
        container.addView(imageView)

        requireView().findViewById<FrameLayout>(id.vgAnimateContainer).addView(container)

        val shrinkAnimator = container.animate().scaleX(0.9f).scaleY(0.9f).setDuration(300)
        // start() is not a suspending call; the check only cancels the animator if starting it
        // threw a CancellationException.
        val shrinkError = runCatching { shrinkAnimator.start() }.exceptionOrNull()
        if (shrinkError is CancellationException) {
            shrinkAnimator.cancel()
        }
        // The 600ms wait covers the 300ms shrink plus a pause before the exit animation.
        delay(600)

        val exitAnimator = container.animate().scaleX(0f).scaleY(0f)
            .translationX(-requireView().findViewById<FrameLayout>(id.vgAnimateContainer).width / 2f + 50f.getDp())
            .translationY(requireView().findViewById<FrameLayout>(id.vgAnimateContainer).height / 2f)
            .setDuration(300)
        val exitError = runCatching { exitAnimator.start() }.exceptionOrNull()
        if (exitError is CancellationException) {
            exitAnimator.cancel()
        }
        // The wait matches the 300ms exit duration, so the toast and removal happen after the card
        // has vanished.
        delay(300)

        Toaster.show(R.string.formula_saved)
        requireView().findViewById<FrameLayout>(id.vgAnimateContainer).removeView(container)
        requireView().findViewById<View>(id.vgAnimateContainer).visibility = View.GONE
    }

}
