package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.getDp
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.util.ScreenshotListenUtil
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.presenter.EditorModuleViewModel
import com.zenmerex.moxie.fusion.presenter.EyebrowPanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyelidPanelViewModel
import com.zenmerex.moxie.fusion.presenter.FiltersPanelViewModel
import com.zenmerex.moxie.fusion.presenter.HairPanelViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupBeautyFaceViewModel
import com.zenmerex.moxie.fusion.presenter.TemplateViewModel
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.zenmerex.pep.R as PepR
import com.mm.mediasdk.IImageProcess
import core.kit.app.impl.model.CreateInfo
import core.kit.app.impl.model.PanelAction
import core.kit.app.impl.model.ViewCaptureUtil
import kotlinx.coroutines.Job
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PowderRoomFragment : Editor(), RenderTextureView.OperationCallback, IImageProcess.FaceInfoChangedListener, EditorShareListFragment.ShareCallback, MakeupFragment.FragmentPanelListener, MakeupClipPanel.ClipPanelCallback, MakeupFormulaPanel.FormulaPanelListener, LipstickPanel.LipstickListener, EyeColorPanel.SelectionListener, HairColorPanel.HairColorPanelListener, HairStylePanel.HairStylePanelListener, BeautyFacePanel.ItemHost, TemplatePanel.TemplateSelectListener, FiltersPanel.FilterListener, BlurModePanel.ItemListener, EyebrowPanel.EyebrowListener, EyelidPanel.EyelidListener, EditorTipDialogFragment.DialogProvider {
    var animator: ViewPropertyAnimator? = null
    var stateFlag: Boolean = false
    var frameAnimation: FrameAnimation? = null
    var task: Job? = null
    /**
     * The enter animation ends 44 dp from its target.
     */
    private val enterEndOffset: Int = getDp(44f)
    /**
     * 107 dp converted with the screen metrics; at density 3.0 this is 321 px. It is used as the
     * enter animation start offset.
     */
    private val bottomPanelHeight: Int =
        PageFitter.displayMetrics.let { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107.0f, it) }.toInt()
    private val imageViewLazy by lazy {
        RenderContainerProvider(this)
    }
    private val layoutLazy by lazy {
        PageContainerProvider(this)
    }
    val makeupResId =
        WatermarkConfig.videoWatermark.makeupResId

    val editorModuleViewModel: EditorModuleViewModel by activityViewModels()
    val hairPanelViewModel: HairPanelViewModel by activityViewModels()
    val eyebrowPanelViewModel: EyebrowPanelViewModel by activityViewModels()
    val eyelidPanelViewModel: EyelidPanelViewModel by activityViewModels()
    val makeupBeautyFaceViewModel: MakeupBeautyFaceViewModel by activityViewModels()
    val templateViewModel: TemplateViewModel by activityViewModels()
    val filtersPanelViewModel: FiltersPanelViewModel by activityViewModels()

    val idGroups: HashMap<String, HashSet<String>> = HashMap()

    private val editorModuleUnit by lazy { EditorModuleUnit(this) }

    private val seekAdjustUnit by lazy {
        MakeupEditorSeekAdjustUnit(this)
    }

    // Assigned in the constructor.
    val resultLauncher: ActivityResultLauncher<Void>
    val secondaryResultLauncher: ActivityResultLauncher<Void>
    val disposable: CompositeDisposable
    var handler: Handler
    val floatValues: FloatArray

    companion object {}

    enum class EditMode {
        TEMPLATE,
        LIQUEFACTION,
        NORMAL,
        FORBIDDEN
    }

    fun applyTemplateMode() {
        val selectedTemplateValue = templateViewModel.getSelectedLiveData().value

        // With no selection, or a selection of type none, template mode replaces the current mode.
        // Only the jigsaw action pushes it, so the previous mode can later be restored.
        if (selectedTemplateValue == null || selectedTemplateValue.getTemplateType() == TemplateType.TEMPLATE_TYPE_NONE) {
            modeState.setMode(EditMode.TEMPLATE)
        } else if (getPanelActionViewModel().getActionLiveData().getValue() == PanelAction.ACTION_JIGSAW) {
            modeState.pushMode(EditMode.TEMPLATE)
        } else {
            modeState.setMode(EditMode.TEMPLATE)
        }
    }

    fun updateWatermarkVisibility() {
        // The watermark is hidden only on the editor page; every other page type shows it.
        if (pageType == PageType.EDITOR) {
            getWatermarkView()?.let {
                it.visibility = (View.INVISIBLE)
            }
        } else {
            getWatermarkView()?.let {
                it.visibility = (View.VISIBLE)
            }
        }
    }

    override fun getMakeStatusLiveData(): LiveData<TaskStatus> {
        return powderRoomViewModel.makeStatusLiveData
    }

    override fun onSourceSizeChanged(width: Int, height: Int) {
    }

    suspend fun saveRenderedImage(): String? {
        // The capture is taken before the output file is created, so the bitmap handed to
        // saveImage reflects the render content at the moment the save began; it is null when the
        // view is detached.
        val clipBitmap = view?.findViewById<RelativeLayout>(R.id.vgRenderContentRelated)
            ?.let { ViewCaptureUtil.captureViewBitmap(it) }
        val savePath = createOutputFile(false).absolutePath
        return (view?.findViewById<RenderTextureView>(R.id.renderView)?.processor?.let {
            // Bridges the callback-based saveImage into this suspend function; the coroutine
            // resumes with whatever path the callback reports. If the view or its processor is
            // gone, the result is null without waiting.
            suspendCoroutine<String?> { cont ->
                it.saveImage(
                    null,
                    clipBitmap,
                    savePath
                ) { path -> cont.resume(path) }
            }
        })
            .also {
                // Gallery registration runs on the main thread and also receives a null path when
                // nothing was saved, so it must tolerate that case.
                withContext(Dispatchers.Main) {
                    galleryImageCoroutine(it)
                }
            }
    }

    suspend fun importInputSource() {
        launchViewModel.getParams()?.inputSrc?.uri?.let {
            // The URI check runs on the IO dispatcher; nothing happens when no params or input URI
            // are present.
            withContext(Dispatchers.IO) {
                fileUriCheckCoroutine(it)
            }
        }
    }

    override fun getEnterStartOffset(): Int {
        return bottomPanelHeight
    }

    override fun getEnterEndOffset(): Int {
        return enterEndOffset
    }

    override fun getCreateInfoLiveData(): LiveData<CreateInfo?> {
        return powderRoomViewModel.createInfoLiveData
    }

    override fun initView(contentView: View) {
        // The assistant and pipeline child fragments are committed immediately, so they exist
        // before the views that depend on them are set up.
        commitEmptyChildFragmentNow("tag_panel_assistant") { Editor.createAssistantFragment() }

        setRootView(
            contentView.findViewById(
                PepR.id.vgRenderContentRelated
            )
        )

        setOverlayView(contentView.findViewById(PepR.id.renderGroup))
        setPreviewImage(contentView.findViewById(PepR.id.watermarkView))
    }

    override fun getPlaceholderResId(): Int {
        return makeupResId
    }

    override fun onBackPressed(): Boolean {
        // While processing, back cancels the work and consumes the event; the page stays open
        // until processing ends.
        return if (powderRoomViewModel.isProcessing()) {
            cleanUp()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        commitEmptyChildFragmentNow("pipeline_process") {
            createPipelineFragment()
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Animations are stopped and the render view released after super.onDestroyView, while
        // view lookups can still succeed; any lookup that returns null is skipped.
        animator?.cancel()
        view?.findViewById<RelativeLayout>(R.id.pageContainer)?.clearAnimation()
        view?.findViewById<FrameLayout>(R.id.renderGroup)?.clearAnimation()
        view?.findViewById<RenderTextureView>(R.id.renderView)?.clearAnimation()
        view?.findViewById<RenderTextureView>(R.id.renderView)?.release()
        view?.findViewById<ImageView>(R.id.ivPlaceholder)?.clearAnimation()
        loadingController.release()
        frameAnimation?.release()
        // Passing null removes every pending callback and message, so nothing posted earlier runs
        // against a destroyed view.
        handler.removeCallbacksAndMessages(null)
        // The disposable is disposed once; a disposed CompositeDisposable also disposes anything
        // added later, so it cannot be reused after this.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
        view?.findViewById<FrameLayout>(R.id.navLayout)?.clearAnimation()
        view?.findViewById<LinearLayout>(R.id.vgUndo)?.clearAnimation()
    }

    override fun onFaceInfoChanged(faceIndex: Int, frameInfo: MMFrameInfo?, cvInfo: MMCVInfo?) {
        MDLog.i("switch_face", "onFaceInfoChanged, faceIndex: $faceIndex", null)
        // The face callback may arrive off the main thread; the update is moved to Main and tied
        // to the fragment lifecycle, so it is dropped once the lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            powderRoomFaceUpdate(cvInfo, faceIndex, frameInfo)
        }
    }

    override fun onPause() {
        super.onPause()
        // The render view is reset on pause and resumed in onResume; screenshot listening stops
        // here.
        view?.findViewById<RenderTextureView>(R.id.renderView)?.reset()
        ScreenshotListenUtil.stopListening()
    }

    override fun onResume() {
        // The page is marked not paused before super.onResume, so anything triggered during resume
        // sees the running state.
        getPageState().setPaused(false)
        super.onResume()
        view?.findViewById<RenderTextureView>(R.id.renderView)?.resume()
        editorModuleUnit.refresh()
        seekAdjustUnit.refresh()
    }
}
