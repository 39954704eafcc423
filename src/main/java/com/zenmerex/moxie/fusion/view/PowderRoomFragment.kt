/*
 * Hosts a photo editing page: an input image is drawn in a RenderTextureView, and the user changes
 * makeup clips, formulas, hair, lipstick, eye color, eyebrow, eyelid, beauty, filter, blur,
 * template and liquefaction settings on top of it. Each panel callback copies
 * powderRoomViewModel's activeParamsLive value with one field changed and passes it to make. The
 * observers registered in onViewCreated then bring results, status and params back into the
 * sliders, panels and render view. Work that must wait for a running task is queued in actionList
 * as tagged DelayExecutables, and per-clip id sets make each statistics event fire once per item
 * and clip. modeState decides how touches on the render area are handled, and onCreateView must
 * commit the pipeline_process child before the view is inflated so that onViewCreated can give it
 * the render view.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import com.tellavo.framework.ext.getDp
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.framework.util.PageFitter
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.camerax.bean.MakeupState
import com.talvetra.camerax.media.utils.BodyRectDetector
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.StatisticMakeupResult
import com.zenmerex.moxie.fusion.presenter.BlurModePanelViewModel
import com.zenmerex.moxie.fusion.presenter.EditorModuleViewModel
import com.zenmerex.moxie.fusion.presenter.EditorShareViewModel
import com.zenmerex.moxie.fusion.presenter.EyeColorPanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyebrowPanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyelidPanelViewModel
import com.zenmerex.moxie.fusion.presenter.FiltersPanelViewModel
import com.zenmerex.moxie.fusion.presenter.HairColorViewModel
import com.zenmerex.moxie.fusion.presenter.HairPanelViewModel
import com.zenmerex.moxie.fusion.presenter.HairStyleViewModel
import com.zenmerex.moxie.fusion.presenter.LipstickPanelViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupBeautyFaceViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupClipPanelViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupFormulaViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupViewModel
import com.zenmerex.moxie.fusion.presenter.PipelineProcessViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import com.zenmerex.moxie.fusion.presenter.TemplateViewModel
import com.zenmerex.moxie.fusion.presenter.ToolsPanelViewModel
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.zenmerex.moxie.fusion.widget.ZoomParentFrameLayout
import com.zenmerex.moxie.search.view.ImageSearchActivity
import com.mm.mediasdk.IImageProcess
import app.fusion.task.MakeupDefaults
import app.fusion.task.SwitchGroup
import kotlinx.coroutines.Job
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.ScreenshotListenUtil
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.pep.R as PepR
import app.fusion.task.TaskCreateInfo
import app.fusion.task.UriBitmapLoader
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.annotation.SuppressLint
import android.view.ScaleGestureDetector
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.fusion.task.EditorAction
import com.bumptech.glide.Glide
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.view.RotationGestureDetector
import com.tellavo.zao.recorder.widget.EditorSeekBarV3
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.fusion.bean.ShareConfigApiSource
import com.zenmerex.moxie.fusion.bean.isNone
import com.zenmerex.moxie.fusion.widget.BlurBgFusionLoadingView
import java.util.HashMap
import java.util.HashSet
import android.app.Dialog
import app.fusion.clip.Statistics
import app.core.base.globals.AppGlobals.getApp
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.recorder.config.FilterInfo
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.bean.Eyebrow
import com.zenmerex.moxie.fusion.bean.Eyelid
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.bean.Lipstick
import com.zenmerex.moxie.fusion.bean.SmoothLevel
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Size
import android.view.Gravity
import androidx.lifecycle.Lifecycle
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.editor.template.EntrySource
import app.editor.template.ImageSaverHolder
import app.fusion.ui.PageContainerProvider
import app.fusion.ui.RenderContainerProvider
import app.fusion.ui.PowderRoomShareListLookup
import app.fusion.ui.RoundedCornerOutlineProvider
import app.fusion.ui.SaveButtonLookup
import app.fusion.ui.PowderRoomModeSelectorFactory
import app.fusion.clip.Statistics.PageSource
import kotlinx.coroutines.rx2.awaitFirst
import com.tellavo.framework.ext.decodeBitmap
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import androidx.cardview.widget.CardView
import core.foundation.device.store.ClientApp
import app.cache.store.ClipCategory
import com.tellavo.framework.ext.fastReadBitmap
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.bean.MakeupRelatedParams
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.mm.mediasdk.bean.MaskInfo
import app.fusion.task.TaskEnums
import app.fusion.ui.DelayExecutable
import app.fusion.ui.handleMakeupChange
import app.fusion.ui.MaskGenerateCoroutine
import app.fusion.ui.PowderRoomInitLambda
import app.fusion.ui.loadInputBitmap
import app.fusion.ui.PowderRoomCoroutine
import app.fusion.ui.ItemFlagSelector
import com.zenmerex.moxie.fusion.bean.BeautyFaceFuncItem
import com.zenmerex.moxie.fusion.bean.BlurModeItem
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.presenter.ProcessCommandManager
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.fusion.ui.LiquefactionOperationApplier
import app.fusion.ui.LiquefactionPreviewEnabler
import app.fusion.ui.LiquefactionResetAction
import app.fusion.ui.LiquefactionResetLambda
import app.fusion.ui.PowderRoomExitRoutine
import app.fusion.ui.PowderRoomLoadCoroutine
import app.fusion.ui.ThumbnailWidthProvider
import com.mm.mediasdk.bean.LiquefactionData
import kotlin.math.abs
import androidx.annotation.MainThread
import androidx.fragment.app.createViewModelLazy
import app.editor.template.TemplateItem
import app.fusion.task.ProcessOptions
import app.fusion.ui.applyEyeColor as applyEyeColorJob
import app.fusion.ui.HairColorApplyTask
import app.fusion.ui.HairColorUsageTracker
import app.fusion.ui.HairStyleApplyTask
import app.fusion.ui.HairUseStatTask
import app.fusion.ui.LipstickChangeChecker
import app.fusion.ui.TaskTagFilter
import com.zenmerex.moxie.fusion.bean.MakeupClip
import android.graphics.Matrix
import app.fusion.ui.EyebrowUsageReporter
import app.fusion.ui.EyelidChangeNotifier
import app.fusion.ui.EyelidUseTracker
import app.fusion.ui.TagMatchPredicate
import kotlin.jvm.internal.Ref
import com.zenmerex.moxie.fusion.presenter.EditorPanelAssistant
import app.editor.template.ClothesResolver
import app.fusion.ui.PowderRoomGestureListener
import app.fusion.ui.PowderRoomRotateListener
import app.fusion.ui.PowderRoomScaleListener
import app.fusion.ui.PowderRoomTouchListener
import app.fusion.ui.EditorModuleUnitProvider
import app.fusion.ui.MakeupEditorUnitFactory
import app.fusion.ui.ClipHairApplyCoroutine
import app.fusion.ui.FileUriCheckCoroutine
import app.fusion.ui.PowderRoomShotListener
import app.fusion.ui.TagLaunchAction
import app.fusion.ui.addGalleryImage
import app.fusion.ui.HairPanelLoader
import app.fusion.ui.PowderRoomListenerImpl

import app.fusion.ui.powderRoomFaceUpdate

// The page fragment of a module in the editor's action pager.
private fun app.editor.panel.ModuleItemModel.createFragment(): Fragment = when (item.actionType) {
    // Hair, beauty-face, jigsaw and other-tools modules each get their own panel class; any other
    // action type, makeup included, falls to the else branch and gets a MakeupFragment.
    EditorAction.ACTION_HAIR -> HairPanel()
    EditorAction.ACTION_BEAUTY_FACE -> BeautyFacePanel()
    EditorAction.ACTION_JIGSAW -> TemplatePanel()
    EditorAction.ACTION_OTHER_TOOLS -> ToolsPanel()
    else -> MakeupFragment()
}

/**
 * The fragment implements the listener interface of every child panel, so a selection in any panel
 * comes straight back here; most handlers turn it into a new make call on powderRoomViewModel.
 */
class PowderRoomFragment : Editor(), RenderTextureView.OperationCallback,
    IImageProcess.FaceInfoChangedListener, EditorShareListFragment.ShareCallback,
    MakeupFragment.FragmentPanelListener, MakeupClipPanel.ClipPanelCallback,
    MakeupFormulaPanel.FormulaPanelListener, LipstickPanel.LipstickListener,
    EyeColorPanel.SelectionListener, HairColorPanel.HairColorPanelListener,
    HairStylePanel.HairStylePanelListener, BeautyFacePanel.ItemListener,
    TemplatePanel.TemplateSelectListener, FiltersPanel.FilterListener,
    BlurModePanel.ItemListener, EyebrowPanel.EyebrowListener,
    EyelidPanel.EyelidListener, EditorTipDialogFragment.DialogProvider {

    /**
     * The value selected in modeState decides how handleEditorTouch treats a touch: TEMPLATE feeds
     * the gesture detectors, LIQUEFACTION draws warp strokes, and NORMAL and FORBIDDEN consume the
     * touch with no effect.
     */
    enum class EditMode {
        TEMPLATE,
        LIQUEFACTION,
        NORMAL,
        FORBIDDEN
    }

    private var panelAnimator: ViewPropertyAnimator? = null

    @Volatile
    private var isRendering = false

    /**
     * Set once from initView to the vgRenderContentRelated group.
     */
    private var rootView: View? = null
    /**
     * Set in initView to the renderGroup view and returned by getOverlayView.
     */
    private var overlayGroup: View? = null
    /**
     * Position of the latest ACTION_DOWN; it is the start point of every liquefaction stroke and
     * the reference point of the touch-slop check.
     */
    private var touchPoint: PointF? = null

    /**
     * Holds the async template fetch from applyTemplate, which cancels it before each new template
     * so that a slow earlier fetch cannot resize the render after a later pick.
     */
    var makeupJob: Job? = null
        private set
    var previewJob: Job? = null
        private set

    /**
     * Written only through setSaving; while false, handleEditorTouch raises isSaving once the
     * finger moves past the touch slop, and checkFaceDetected shows a toast.
     */
    var isFaceDetected = false
        private set
    var isPreviewing = false
        private set
    /**
     * Set by setCapturing and cleared by handleEditorTouch when the finger lifts; while true,
     * touches are consumed before they reach the mode handling.
     */
    var isProcessing = false
        private set

    /**
     * Replaced with a new PowderRoomExitRoutine coroutine on every ACTION_DOWN.
     */
    private var pendingJob: Job? = null
    /**
     * Label of the most recent user edit, written together with dirtyFlag by updateMakeupDoc.
     */
    private var makeupSource: String? = null
    var statisticResult: StatisticMakeupResult? = null
    var savedPath: String? = null
    private var bottomBarView: View? = null
    /**
     * This class only ever sets it to true, through updateMakeupDoc.
     */
    var dirtyFlag = false
    private var anchorView: View? = null
    /**
     * Cleared when the clear-makeup button is tapped and set when the skin-smooth entry is tapped.
     */
    private var autoApplyMakeup = false
    private var previewImage: ImageView? = null
    private var applyJob: Job? = null
    private var frameAnimation: FrameAnimation? = null
    /**
     * The coroutine that applies hair for a local clip without a guid; applyHairStyleAndColor
     * cancels it before launching another, and cleanUp cancels it.
     */
    private var job: Job? = null

    /**
     * Gives the same layout as getLayout.
     */
    private val layoutResIdLazy = lazy { R.layout.fragment_powder_room }

    /**
     * 44 dp converted to pixels when the fragment is constructed.
     */
    private val toolbarHeight = getDp(44.0f)

    /**
     * 107 dp in pixels, returned by getEnterStartOffset; on a density of 3 this is 321 px.
     */
    private val bottomPanelHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        107f,
        PageFitter.getDisplayMetrics()
    ).toInt()

    /**
     * 375 dp in pixels, used as the panel height of the three hair actions; on a density of 2 this
     * is 750 px.
     */
    private val designWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        375f, PageFitter.getDisplayMetrics()
    ).toInt()

    /**
     * Each lazy lookup calls requireView on first access, so it must not be touched before the
     * view exists, and it keeps the first view it found for the life of the fragment object.
     */
    private val cancelButton: ImageView by lazy { requireView().findViewById<ImageView>(R.id.cancelButton) }
    private val backButton: ImageView by lazy { requireView().findViewById<ImageView>(R.id.toCamera) }
    private val takePhotoViewLazy = lazy { requireView().findViewById<View>(R.id.goToTakePhoto) }
    private val restTimeText: View by lazy { requireView().findViewById<View>(R.id.restTimeText) }
    private val panelRootLazy = lazy { requireView().findViewById<View>(R.id.panelRoot) }
    private val layout: View by lazy { requireView().findViewById<View>(R.id.layout) }
    private val loadingViewLazy = lazy { requireView().findViewById<View>(R.id.loadingView) }
    private val compareButtonLazy = lazy { requireView().findViewById<ImageView>(R.id.compare) }
    private val zoomLayoutLazy = lazy { requireView().findViewById<ZoomParentFrameLayout>(R.id.zoomLayout) }
    private val containerLazy = lazy { requireView().findViewById<ViewGroup>(R.id.container) }

    /**
     * Finds the body rectangle of each clip mask that updateRender builds.
     */
    val bodyRectDetector = BodyRectDetector()
    /**
     * Read once at construction and returned as the placeholder resource.
     */
    private val makeupResId = WatermarkConfig.getVideoWatermark().makeupResId

    /**
     * All view models are activity-scoped, so any other component in the same activity that asks
     * for the same type gets the same instance and state.
     */
    val powderRoomViewModel: PowderRoomViewModel by activityViewModels()
    val editorModuleViewModel: EditorModuleViewModel by activityViewModels()
    val pipelineViewModel: PipelineProcessViewModel by activityViewModels()
    val makeupViewModel: MakeupViewModel by activityViewModels()
    val makeupFormulaViewModel: MakeupFormulaViewModel by activityViewModels()
    val clipPanelViewModel: MakeupClipPanelViewModel by activityViewModels()
    val lipstickViewModel: LipstickPanelViewModel by activityViewModels()
    val hairPanelViewModel: HairPanelViewModel by activityViewModels()
    val hairColorViewModel: HairColorViewModel by activityViewModels()
    val hairStyleViewModel: HairStyleViewModel by activityViewModels()
    private val eyebrowPanelViewModel: EyebrowPanelViewModel by activityViewModels()
    val eyelidPanelViewModel: EyelidPanelViewModel by activityViewModels()
    val eyeColorViewModel: EyeColorPanelViewModel by activityViewModels()
    val beautyFaceViewModel: MakeupBeautyFaceViewModel by activityViewModels()
    val templateViewModel: TemplateViewModel by activityViewModels()
    val toolsViewModel: ToolsPanelViewModel by activityViewModels()
    val filtersViewModel: FiltersPanelViewModel by activityViewModels()
    val blurModeViewModel: BlurModePanelViewModel by activityViewModels()
    /**
     * Its params are read in onViewCreated; when they are null the activity is finished before any
     * setup.
     */
    val launchViewModel: EditorLaunchViewModel<PowderRoomLaunchParams> by activityViewModels()
    private val shareViewModel: EditorShareViewModel by activityViewModels()

    /**
     * Entries are tagged so that a handler can remove its earlier queued entry with TaskTagFilter
     * before adding a new one; onTaskStatusChanged drops the entries matched by ItemFlagSelector
     * when a task is cancelled or fails.
     */
    val actionList: MutableList<DelayExecutable> = ArrayList()
    /**
     * These maps hold, per clip id, the item ids already reported, so that each usage event is
     * sent once per item and clip while this fragment lives.
     */
    private val lipstickIdsByClip = HashMap<String, HashSet<String>>()
    private val eyeColorIdsByClip = HashMap<String, HashSet<String>>()
    private val eyebrowSelectionsByClip = HashMap<String, HashSet<Int>>()
    private val eyelidSelectionsByClip = HashMap<String, HashSet<String>>()
    private val hairStyleIdsByClip = HashMap<String, HashSet<String>>()
    private val hairColorIdsByClip = HashMap<String, HashSet<String>>()
    val stringIdSet = HashSet<String>()
    val longIdSet = HashSet<Long>()
    /**
     * cleanUp sets it to true, and only when it is not already true.
     */
    private val toolsLoadingLiveData = androidx.lifecycle.MutableLiveData<Boolean>()
    private var clipJob: Job? = null
    var tipJob: Job? = null
    /**
     * Reset on every ACTION_DOWN and set when the finger moves beyond the touch slop while no face
     * is detected.
     */
    private var isSaving = false

    // Runs at once when no task is processing; otherwise it waits in actionList for the next result.
    fun postAction(action: () -> Unit) {
        // The check reads the view model's processing flag, not this fragment's own isProcessing
        // field.
        if (!powderRoomViewModel.isProcessing) {
            action()
        } else {
            // Queued actions carry the "post_action" tag, which is how they are told apart from
            // the other entries in actionList.
            actionList += DelayExecutable("post_action", Runnable(action))
        }
    }

    // REVIEW: a user edit marks the page dirty and names the last edit (makeupSource).
    private fun onMakeupEdited(label: String, fromUser: Boolean) {
        // Programmatic slider moves (fromUser false) leave dirtyFlag and makeupSource unchanged,
        // so only user drags count as edits.
        if (fromUser) updateMakeupDoc(label)
    }

    /**
     * The beauty, filter, lipstick, eye color and eyelid observers call this directly, without the
     * fromUser check of onMakeupEdited.
     */
    private fun updateMakeupDoc(label: String) {
        dirtyFlag = true
        makeupSource = label
    }

    /**
     * Null when the makeup page has not been created by the pager yet or is not a MakeupFragment.
     */
    private fun makeupFragment(): MakeupFragment? = findPanelFragment(this, EditorAction.ACTION_MAKEUP) as? MakeupFragment

    fun setCapturing(capturing: Boolean) {
        isProcessing = capturing
    }

    // REVIEW: while held, the input image (ivPlaceholder) is shown over the render, as a before/after compare.
    fun applyFlagAsync(showOriginal: Boolean) {
        view?.findViewById<ImageView>(R.id.ivPlaceholder)?.isVisible = showOriginal
    }

    /**
     * Only hides the loading controller; no panel state is touched here.
     */
    fun onPanelReset() {
        loadingController.hide()
    }

    /**
     * Both units are built lazily from this fragment; onResume is the first place that touches
     * them.
     */
    private val editorModuleUnit: EditorModuleUnit by lazy(EditorModuleUnitProvider(this))
    private val seekAdjustUnit: MakeupEditorSeekAdjustUnit by lazy(MakeupEditorUnitFactory(this))

    /**
     * Registered in a field initializer because the Activity Result API requires launchers to be
     * registered before the fragment is created.
     */
    private val navToImageSearchPage: ActivityResultLauncher<Void> =
        registerForActivityResult(object : ActivityResultContract<Void, ClipTarget?>() {
            override fun createIntent(context: Context, input: Void?): Intent {
                // The intent asks the search page for the "edit" source; the given context is not
                // used and requireContext is read instead.
                return ImageSearchActivity.createIntent(requireContext(), null, "edit", null)
            }

            // The result code is not checked; only a missing intent gives a null target.
            override fun parseResult(resultCode: Int, intent: Intent?): ClipTarget? {
                // A null result intent, for example after the user backs out, gives a null target,
                // and a null target leaves the current makeup as it is.
                return if (intent == null) null else ImageSearchActivity.getExtractResult(intent)
            }
        }) { target -> if (target != null) onClipTargetChanged(target) }

    /**
     * Same contract as the search launcher but with the "local" source; showLocalMakeup launches
     * it.
     */
    private val navToLocalMakeupPage: ActivityResultLauncher<Void> =
        registerForActivityResult(object : ActivityResultContract<Void, ClipTarget?>() {
            override fun createIntent(context: Context, input: Void?): Intent {
                return ImageSearchActivity.createIntent(requireContext(), null, "local", null)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): ClipTarget? {
                return if (intent == null) null else ImageSearchActivity.getExtractResult(intent)
            }
        }) { target -> if (target != null) onClipTargetChanged(target) }

    /**
     * Disposed in onDestroyView; an RxJava CompositeDisposable disposes anything added to it after
     * that point at once.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * The group is created on first access, together with its listener, so the first mode switch
     * must come after that access.
     */
    val modeState: SwitchGroup<EditMode> by lazy {
        PowderRoomModeSelectorFactory(this).invoke().apply {
            // The listener runs on every mode switch, and only TEMPLATE triggers
            // applyTemplateMode. The two visibility updates run for every mode, because
            // LIQUEFACTION must hide the clear button.
            // REVIEW: SwitchGroup notifies on every mask change; the mode is compared with the last one
            // seen so that applyTemplateMode's own select(TEMPLATE) does not call it again.
            var lastMode: EditMode = selected
            listeners.add(object : SwitchGroup.Listener<EditMode> {
                override fun onChanged(switcher: EditMode) {
                    val mode = switcher
                    if (mode == lastMode) return
                    lastMode = mode
                if (mode == EditMode.TEMPLATE) {
                    applyTemplateMode()
                }
                updateWatermarkVisibility()
                updateClearMakeupVisibility()
                }
            })
        }
    }

    init {
        PointF(0.0f, 0.0f)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * onDestroyView removes every callback and message.
     */
    private var handler = Handler()

    /**
     * Scratch buffer for the 3x3 matrix values, refilled on every mapPointByMatrix call instead of
     * allocating a new array.
     */
    private val matrixValues = FloatArray(9)

    /**
     * Looked up by the tag committed in onCreateView; null before that commit or if the fragment
     * under the tag has another type.
     */
    private val pipelineProcessFragment: PipelineProcessFragment?
        get() = childFragmentManager.findFragmentByTag("pipeline_process") as? PipelineProcessFragment

    fun getTakePhotoView(): View = takePhotoViewLazy.value

    override fun getLoadingView(): View = loadingViewLazy.value

    override fun getPanelView(): View = panelRootLazy.value

    fun getAnchorView(): View? = anchorView

    fun getBottomBarView(): View? = bottomBarView

    fun getRootView(): View? = rootView

    override fun getPreviewImageView(): ImageView? = previewImage

    /**
     * When the view model has no state, the fallback lipstick value of -1 tells
     * onMakeupStateChanged to follow the makeup intensity, so with an intensity of 0.6 the
     * lipstick slider also shows 0.6.
     */
    val makeupStateOrDefault: MakeupState
        get() = makeupViewModel.makeupState.value
            ?: MakeupState(MakeupDefaults.getDefaultIntensity(), MakeupDefaults.getDefaultColor(), -1.0f)

    override fun getContainerView(): ViewGroup = containerLazy.value

    override fun getZoomParentLayout(): ZoomParentFrameLayout = zoomLayoutLazy.value

    fun getCompareButton(): ImageView = compareButtonLazy.value

    override fun getMakeFailedLiveData(): LiveData<MakeFailedMsg> = powderRoomViewModel.failedMsg

    fun getLayoutResId(): Int = layoutResIdLazy.value

    // The clear button is shown only when a makeup target exists and liquefaction is not active.
    fun updateClearMakeupVisibility() {
        val hasTarget = powderRoomViewModel.activeParamsLive.value?.makeupTgtGuid != null
        val isLiquefaction = modeState.selected == EditMode.LIQUEFACTION
        view?.findViewById<FrameLayout>(R.id.vgClearMakeup)?.let {
            val visibility = if (!hasTarget || isLiquefaction) View.GONE else View.VISIBLE
            it.visibility = visibility
            // The same visibility is reported to the GrowingIO agent so its view tracking matches
            // the screen.
            VdsAgent.onSetViewVisibility(it, visibility)
        }
    }

    override fun getRestTimeLiveData(): LiveData<Int> = powderRoomViewModel.progressLive
    /**
     * The hair panel slide animation; switchToolPanel cancels it before starting a new slide, and
     * onDestroyView cancels it.
     */
    var animator: ViewPropertyAnimator? = null
    var stateFlag: Boolean = false
    var task: Job? = null
    /**
     * 44 dp in pixels, the end offset of the enter animation.
     */
    private val enterEndOffset: Int = getDp(44f)
    private val imageViewLazy by lazy {
        RenderContainerProvider(this)
    }
    private val layoutLazy by lazy {
        PageContainerProvider(this)
    }

    val idGroups: HashMap<String, HashSet<String>> = HashMap()


    /**
     * All three branches select TEMPLATE, so after the call the mode is TEMPLATE whatever template
     * is chosen; the listener's lastMode check keeps this select from calling back into this
     * method.
     */
    fun applyTemplateMode() {
        val selectedTemplateValue = templateViewModel.selectedObservable.value

        if (selectedTemplateValue == null || selectedTemplateValue.getTemplateType() == TemplateType.TEMPLATE_TYPE_NONE) {
            modeState.select(EditMode.TEMPLATE)
        } else if (panelActionVM.getCurrentAction().getValue() == EditorAction.ACTION_JIGSAW) {
            modeState.select(EditMode.TEMPLATE)
        } else {
            modeState.select(EditMode.TEMPLATE)
        }
    }

    /**
     * The preview image is the watermark view set in initView: hidden on the editor page and shown
     * on every other page type.
     */
    fun updateWatermarkVisibility() {
        if (getPageType() == PageType.EDITOR) {
            getPreviewImageView()?.let {
                it.visibility = (View.INVISIBLE)
            }
        } else {
            getPreviewImageView()?.let {
                it.visibility = (View.VISIBLE)
            }
        }
    }

    override fun getMakeStatusLiveData(): LiveData<TaskStatus> {
        return powderRoomViewModel.statusLive
    }

    override fun onSourceSizeChanged(width: Int, height: Int) {
    }

    /**
     * Captures the render content group as a bitmap, asks the processor to save it into a new
     * output file, and suspends until the save callback gives the path; a non-null path is then
     * added to the gallery on the main thread.
     */
    suspend fun saveRenderedImage(): String? {
        val clipBitmap = view?.findViewById<RelativeLayout>(R.id.vgRenderContentRelated)
            ?.let { UriBitmapLoader.captureViewBitmap(it) }
        val savePath = createOutputFile(false).absolutePath
        return (view?.findViewById<RenderTextureView>(R.id.renderView)?.processor?.let {
            suspendCoroutine<String?> { cont ->
                it.saveImage(
                    null,
                    clipBitmap,
                    savePath
                ) { _, path, _ -> cont.resume(path) }
            }
        })
            .also {
                withContext(Dispatchers.Main) {
                    it?.let { path -> addGalleryImage(path) }
                }
            }
    }

    /**
     * Does nothing when there are no launch params or no input uri; otherwise the uri is checked
     * on the IO dispatcher.
     */
    suspend fun importInputSource() {
        launchViewModel.params?.inputSrc?.uri?.let {
            withContext(Dispatchers.IO) {
                FileUriCheckCoroutine(it)
            }
        }
    }

    override fun getEnterStartOffset(): Int {
        return bottomPanelHeight
    }

    override fun getEnterEndOffset(): Int {
        return enterEndOffset
    }

    override fun getCreateInfoLiveData(): LiveData<TaskCreateInfo>? {
        return powderRoomViewModel.secondaryResultLive
    }

    /**
     * The panel assistant is committed first so that findPanelAssistant can find it; then the
     * render root, the overlay and the watermark view are stored for the getters.
     */
    override fun initView(contentView: View) {
        commitEmptyChildFragmentNow("tag_panel_assistant") { EditorPanelAssistant() }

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

    /**
     * While the view model is processing, back cancels that work through cleanUp and is consumed,
     * so the page stays open.
     */
    override fun onBackPressed(): Boolean {
        return if (powderRoomViewModel.isProcessing) {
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
        // Committed synchronously before the superclass inflates the layout, so
        // findFragmentByTag("pipeline_process") already finds it in onViewCreated.
        commitEmptyChildFragmentNow("pipeline_process") {
            newPipelineProcessFragment()
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Stops every running view animation, releases the render view and frame animation, removes
     * pending handler messages so none run after the view is gone, and disposes the Rx
     * subscriptions.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        animator?.cancel()
        view?.findViewById<RelativeLayout>(R.id.pageContainer)?.clearAnimation()
        view?.findViewById<FrameLayout>(R.id.renderGroup)?.clearAnimation()
        view?.findViewById<RenderTextureView>(R.id.renderView)?.clearAnimation()
        view?.findViewById<RenderTextureView>(R.id.renderView)?.release()
        view?.findViewById<ImageView>(R.id.ivPlaceholder)?.clearAnimation()
        loadingController.hide()
        frameAnimation?.release()
        handler.removeCallbacksAndMessages(null)
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        view?.findViewById<FrameLayout>(R.id.navLayout)?.clearAnimation()
        view?.findViewById<LinearLayout>(R.id.vgUndo)?.clearAnimation()
    }

    override fun onFaceInfoChanged(faceIndex: Int, frameInfo: MMFrameInfo?, cvInfo: MMCVInfo?) {
        MDLog.i("switch_face", "onFaceInfoChanged, faceIndex: $faceIndex", null)
        // The update is posted to the main dispatcher through lifecycleScope, so it runs on the
        // main thread and is dropped once the fragment's lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            powderRoomFaceUpdate(cvInfo, faceIndex, frameInfo)
        }
    }

    override fun onPause() {
        super.onPause()
        // The render view is reset on pause and resumed in onResume, and screenshot listening
        // stops while the page is hidden.
        view?.findViewById<RenderTextureView>(R.id.renderView)?.reset()
        ScreenshotListenUtil.stopListening()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<RenderTextureView>(R.id.renderView)?.resume()
        // The units start on their first resume (registerObserver is idempotent).
        editorModuleUnit.registerObserver()
        seekAdjustUnit.registerObserver()

    }

    private val cancelButtonLazy = lazy { requireView().findViewById<View>(R.id.backImg) }




    override fun refreshLoadingView() {
        val action = panelActionVM.getCurrentAction().value
        // The loading view is shown only on the editor page; the current action is read but not
        // used.
        getLoadingView()?.isVisible = getPageType() == PageType.EDITOR
    }

    override fun markInitialized() {
        super.markInitialized()
        // The panel container is visible only on the editor page; the loading view refresh is
        // launched as a coroutine, so it runs after this call returns.
        view?.findViewById<FrameLayout>(R.id.vgPanelContainer)?.isVisible = getPageType() == PageType.EDITOR

        lifecycleScope.launch {
            refreshLoadingView()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val launchParams = launchViewModel.params
        if (launchParams == null) {
            requireActivity().finish()
            return
        }

        // 渲染背景色 #F7F7F7
        view.findViewById<RenderTextureView>(R.id.renderView)?.run {
            // Each channel is 0xF7, which is 247, so 247 / 255 gives about 0.969 for red, green
            // and blue.
            bgR = "F7".toInt(16) / 255f
            bgG = "F7".toInt(16) / 255f
            bgB = "F7".toInt(16) / 255f
        }
        // The placeholder shows the untouched input image; it covers the render during compare and
        // loadBitmap reads its bitmap when it is visible.
        Glide.with(view.findViewById<View>(R.id.ivPlaceholder)).load(launchParams.inputSrc.uri).into(view.findViewById<ImageView>(R.id.ivPlaceholder))

        childFragmentManager.findFragmentByTag("pipeline_process").let {
            // A missing child or one of another type is dropped by the safe cast, so the render
            // view is then not handed to any pipeline fragment.
            view.findViewById<RenderTextureView>(R.id.renderView)?.let { renderView -> (it as? PipelineProcessFragment)?.setTextureView(renderView) }
        }
        // 2 dp in pixels for every slider, for example 6 px on a density of 3.
        val innerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, PageFitter.displayMetrics).toInt()
        view.findViewById<EditorSeekBarV3>(R.id.makeupIntensitySeek)?.setInnerPadding(innerPadding)
        view.findViewById<EditorSeekBarV3>(R.id.makeupColorSeek)?.setInnerPadding(innerPadding)
        view.findViewById<EditorSeekBarV3>(R.id.funcSeek)?.setInnerPadding(innerPadding)
        view.findViewById<EditorSeekBarV3>(R.id.makeupLipstickSeek)?.setInnerPadding(innerPadding)
        view.findViewById<EditorSeekBarV3>(R.id.makeupEyeColorSeek)?.setInnerPadding(innerPadding)

        // Each slider copies the current state and replaces one field, so the other slider values
        // survive; the edit is then recorded only when the user moved the slider.
        view.findViewById<EditorSeekBarV3>(R.id.makeupIntensitySeek)?.setSeekPosChangedListener { pos, fromUser ->
            val callback: (Float) -> Unit = { p -> makeupViewModel.setMakeupState(makeupStateOrDefault.copy(makeupIntensity = p)) }
            callback(pos)
            onMakeupEdited(getString(R.string.editor_actions_makeup), fromUser)
        }

        view.findViewById<EditorSeekBarV3>(R.id.makeupColorSeek)?.setSeekPosChangedListener { pos, fromUser ->
            val value: (Float) -> Unit = { p -> makeupViewModel.setMakeupState(makeupStateOrDefault.copy(makeupColor = p)) }
            val progress = pos
            value(progress)
            val editorActions = getString(R.string.editor_actions_makeup)
            onMakeupEdited(editorActions, fromUser)
        }

        view.findViewById<EditorSeekBarV3>(R.id.makeupLipstickSeek)?.setSeekPosChangedListener { pos, fromUser ->
            val callback: (Float) -> Unit = { intensity -> makeupViewModel.setMakeupState(makeupStateOrDefault.copy(makeupLipstick = intensity)) }
            callback(pos)
            onMakeupEdited(
                    getString(R.string.editor_actions_lipstick), fromUser
            )
        }

        // The eye color slider writes the strength into the eye color view model instead of the
        // makeup state.
        view.findViewById<EditorSeekBarV3>(R.id.makeupEyeColorSeek)?.setSeekPosChangedListener { pos, fromUser ->
            val arg: (Float) -> Unit = { intensity -> eyeColorViewModel.setNewStrength(intensity) }
            arg(pos)

            onMakeupEdited(getString(R.string.editor_actions_eye_color), fromUser)
        }

        view.findViewById<FrameLayout>(R.id.vgClearMakeup)?.let { clearMakeUp ->
            clearMakeUp.setOnClickListener {
                autoApplyMakeup = false
                // The tag is the label that createDialog switches on to build the clear-makeup
                // dialog.
                EditorTipDialogFragment.newInstance("clear_makeup").show(childFragmentManager, "clear_makeup")
            }
        }

        // Every status change hides both makeup progress views, whatever the status is.
        getMakeStatusLiveData().observe(viewLifecycleOwner, { status ->
            view.findViewById<View>(R.id.vgProcessMakeT).visibility = View.GONE
            view.findViewById<View>(R.id.statePbMakeupT).visibility = View.GONE
        })
        makeupViewModel.makeupState.observe(viewLifecycleOwner, {
            view.findViewById<View>(R.id.statePbMakeupT).visibility = View.GONE
            view.findViewById<View>(R.id.vgProcessMakeT).visibility = View.GONE
            if (view.findViewById<View>(R.id.vgMakeupPanel).isVisible) {
                updateClearMakeupVisibility()
            }
        })

        powderRoomViewModel.statusLive.observe(viewLifecycleOwner, { status ->
            view.findViewById<View>(R.id.vgProcessEyeColor).visibility = View.GONE
        })

        // The beauty-face panel is opened first, then the skin-smooth sub-action is selected so
        // that the slider follows it.
        view.findViewById<TextView>(R.id.tvSkinSmooth).setOnClickListener {
            autoApplyMakeup = true
            switchToolPanel(EditorAction.ACTION_BEAUTY_FACE)
            applyPanelAction(EditorAction.ADJUST_SKIN_SMOOTH)
        }
        makeupViewModel.smoothLevel.observe(viewLifecycleOwner, { })

        view.findViewById<ViewPager2>(R.id.vpActions).run {
            // Swiping is disabled; pages change only through scrollToAction.
            isUserInputEnabled = false
            val modules = editorModuleViewModel.getModuleList().value
            // The page count is read once here, so modules added to the list later do not get
            // pages; modules!! is reached only when the count is above zero, since the adapter
            // asks only for positions below it.
            val count = modules?.size ?: 0
            adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun getItemCount(): Int = count

                override fun createFragment(position: Int): Fragment = modules!![position].createFragment()
            }
        }
        // A module change switches the tool panel and then moves the pager to that module's page.
        editorModuleViewModel.getCurrentModule().observe(viewLifecycleOwner, { page ->
            switchToolPanel(page)
            scrollToAction(page)
        })

        // The source image and its guid are given to the view model before the bitmap load starts.
        powderRoomViewModel.setSourceImage(
                launchParams.inputSrc.uri, launchParams.inputSrc.guid
        )
        lifecycleScope.launch { loadInputBitmap(launchParams) }
        makeupViewModel.getCurrentAction().observe(viewLifecycleOwner, { action ->
            makeupFragment()?.setupTips()
        })

        toolsViewModel.getCurrentAction().observe(viewLifecycleOwner, { action ->
            handleOtherToolsAction(this, action)
            makeupFragment()?.setupTips()
        })

        beautyFaceViewModel.getAnyEnabledLiveData().observe(viewLifecycleOwner, { state ->
            if (initializedLiveData.value == true) {
                updateMakeupDoc(getString(R.string.editor_actions_beautify))
            }
            makeupFragment()?.setupTips()
        })

        filtersViewModel.getSelectedFilter().observe(viewLifecycleOwner, { state ->
            if (initializedLiveData.value == true) {
                updateMakeupDoc(getString(R.string.editor_actions_filter_func))
            }
        })

        blurModeViewModel.itemLiveData.observe(viewLifecycleOwner, { })

        lipstickViewModel.getSelectedLipstickLiveData().observe(viewLifecycleOwner, { state ->
            if (initializedLiveData.value == true) {
                updateMakeupDoc(getString(R.string.editor_actions_lipstick))
            }
            makeupFragment()?.setupTips()
        })

        eyeColorViewModel.getColorLiveData().observe(viewLifecycleOwner, { state ->
            if (initializedLiveData.value == true) {
                updateMakeupDoc(getString(R.string.editor_actions_eye_color))
            }
        })

        // Unlike the observers above, this one marks the page dirty on every emission, including
        // the first.
        eyelidPanelViewModel.itemLiveData.observe(viewLifecycleOwner, {
            updateMakeupDoc(getString(R.string.editor_actions_eyelid))
        })

        view.findViewById<BlurBgFusionLoadingView>(R.id.fusionLoadingView)?.eventListener = PowderRoomListenerImpl(this)

        powderRoomViewModel.failedMsg.observe(viewLifecycleOwner, { error ->
            loadingController.hide()
        })

        // The back image goes through this fragment's onBackPressed, so a running task is
        // cancelled instead of leaving.
        view.findViewById<ImageView>(R.id.backImg)?.setOnClickListener { onBackPressed() }
        view.findViewById<ImageView>(R.id.ivUndo)?.setOnClickListener {
            // Undo and redo return the new command status, which turns both buttons on or off.
            onUndoRedoStateChanged(beautyFaceViewModel.commandManager.undo())
        }
        view.findViewById<ImageView>(R.id.ivRedo)?.setOnClickListener {
            onUndoRedoStateChanged(beautyFaceViewModel.commandManager.redo())
        }
        panelActionVM.getPendingAction().observe(viewLifecycleOwner) { action ->
            switchToolPanel(action)
        }

        //多指触屏控制，包含了手势操作监听
        val rotationGestureDetector = RotationGestureDetector(context, PowderRoomRotateListener(this), null)
        val scaleGestureDetector = ScaleGestureDetector(context, PowderRoomScaleListener(this))
        val gestureDetector = GestureDetectorCompat(context, PowderRoomGestureListener(this))
        val vgRenderContentRelated = view.findViewById<RelativeLayout>(R.id.vgRenderContentRelated)
        vgRenderContentRelated?.setOnTouchListener(PowderRoomTouchListener(this, gestureDetector, scaleGestureDetector, rotationGestureDetector))

        shareViewModel.setShareConfigSource(ShareConfigApiSource.MAKEUP_PIC)
        val makeupItem = launchParams.makeupInitParams
        val relatedClip = makeupItem.makeupClip
        val relatedFormula = makeupItem.formula
        val relatedHairColor = makeupItem.hairColor
        val relatedHairStyle = makeupItem.hairStyle
        // Only one branch runs: a makeup clip wins over a formula, a formula over a lone hair
        // color, and that over a lone hair style; with none of them, the makeup panel opens and
        // the result is marked ready.
        if (relatedClip != null) {
            val clip = relatedClip.clipTarget
            // Remote clips are always offered; a local clip is offered only when it already has a
            // guid.
            if (!clip.isLocalClip() || !clip.guid.isNullOrEmpty()) {
                clipPanelViewModel.setAdditionalItem(relatedClip, true)
            }
            relatedClip.hairColor?.let {
                // Hair items that come with a clip get the shared "same style" icon and name
                // before they are offered as extra items.
                hairColorViewModel.setAdditionalItem(it.copy(icon = R.drawable.ic_hair_color_same_with_clip_target, name = getString(R.string.editor_item_makeup_same_style)), true)
            }
            relatedClip.hairStyle?.let {
                hairStyleViewModel.setAdditionalItem(it.copy(icon = R.drawable.ic_hair_color_same_with_clip_target, name = getString(R.string.editor_item_makeup_same_style)), true)
            }
        } else if (relatedFormula != null) {
            relatedFormula.relatedParams.hairColor?.let {
                if (!it.isNone()) {
                    hairColorViewModel.setAdditionalItem(it.copy(icon = R.drawable.ic_hair_color_same_with_clip_target, name = getString(R.string.editor_item_makeup_same_style)), true)
                }
            }
            relatedFormula.relatedParams.hairStyle?.let {
                if (!it.isNone()) {
                    hairStyleViewModel.setAdditionalItem(it.copy(icon = R.drawable.ic_hair_color_same_with_clip_target, name = getString(R.string.editor_item_makeup_same_style)), true)
                }
            }
        } else if (relatedHairColor != null) {
            if (!relatedHairColor.isNone()) {
                hairColorViewModel.setAdditionalItem(relatedHairColor, true)
            }
        } else if (relatedHairStyle != null) {
            if (!relatedHairStyle.isNone()) {
                hairStyleViewModel.setAdditionalItem(relatedHairStyle, true)
            }
        } else {
            switchToolPanel(EditorAction.ACTION_MAKEUP)
            resultReadyLiveData.postOrSet(true)
        }
        // 这两个返回值只能二选一， formula 优先
        makeupViewModel.setCurrentAction(
                if (relatedFormula != null) {
                    EditorAction.ACTION_FORMULA
                } else {
                    EditorAction.ACTION_MAKEUP_TARGET
                }
        )
        // Each panel starts on a fixed sub-action: filters for tools and hair style for the hair
        // panel.
        toolsViewModel.setCurrentAction(EditorAction.ACTION_FILTERS)
        hairPanelViewModel.setCurrentAction(EditorAction.ACTION_HAIR_STYLE)
        // The makeup for the input guid is loaded in the background when the input has a guid.
        lifecycleScope.launch {
            launchParams.inputSrc.guid?.let { powderRoomViewModel.loadMakeupByGuid(it) }
        }
        // The fragment's own handlers, registered on the data they read (nothing else registers them).
        powderRoomViewModel.activeParamsLive.observe(viewLifecycleOwner, ::onMakeupParamsChanged)
        powderRoomViewModel.resultLive.observe(viewLifecycleOwner, ::onMakeupDisplayResult)
        powderRoomViewModel.statusLive.observe(viewLifecycleOwner, ::onTaskStatusChanged)
        makeupViewModel.makeupState.observe(viewLifecycleOwner, ::onMakeupStateChanged)
        makeupViewModel.smoothLevel.observe(viewLifecycleOwner, ::onSmoothLevelChanged)
        eyeColorViewModel.getColorLiveData().observe(viewLifecycleOwner, ::onEyeColorPairSelected)
        eyeColorViewModel.getStrengthLiveData().observe(viewLifecycleOwner, ::onEyeColorIntensityChanged)
        eyelidPanelViewModel.itemLiveData.observe(viewLifecycleOwner, ::onEyelidSelected)
        beautyFaceViewModel.itemLiveData.observe(viewLifecycleOwner, ::onBeautyFaceItemChanged)
        beautyFaceViewModel.commandManager.curStatusLiveData.observe(viewLifecycleOwner, ::onUndoRedoStateChanged)
        filtersViewModel.getSelectedFilter().observe(viewLifecycleOwner, ::onFilterChanged)
        blurModeViewModel.itemLiveData.observe(viewLifecycleOwner, ::onBlurModeChanged)
        // The cancel button goes to the activity's back handling through onBackClicked.
        cancelButton.setOnClickListener(::onBackClicked)
    }


    enum class TouchMode {
        TEMPLATE,
        LIQUEFACTION,
        NORMAL,
        FORBIDDEN
    }

    private val saveNavView by lazy { requireView().findViewById<View>(com.zenmerex.moxie.R.id.saveNavLayout) }
    private val cameraView by lazy { requireView().findViewById<View>(com.zenmerex.moxie.R.id.btnBack) }
    private val blurBgLoadingView by lazy { requireView().findViewById<BlurBgFusionLoadingView>(com.zenmerex.moxie.R.id.blurBgLoadingView) }
    private val aPageContainer by lazy { requireView().findViewById<ViewGroup>(com.zenmerex.moxie.R.id.fl_container) }
    private val imageView by lazy { requireView().findViewById<ImageView>(com.zenmerex.moxie.R.id.photo_view) }
    private val navBarHeight = getDp(44f)
    private var isActive = false
    private var clipShown = false
    private var currentMakeupGuid: String? = null
    private var isHandled = false
    private val handledIds = HashSet<Long>()
    /**
     * Returns without change when there is no preview image, no source size, or no size from
     * calculateWatermarkSize; otherwise width and height are written only when they differ, and
     * margins only for margin layout params.
     */
    override fun updateWatermarkLayout() {
        if (getPreviewImageView() == null) return
        if (loadPreviewSize() == null) return
        val watermarkSize =
            WatermarkConfig.calculateWatermarkSize(
                getPreviewSize().width,
                getPreviewSize().height,
                loadPreviewSize()!!.width,
                loadPreviewSize()!!.height
            ) ?: return
        val newWidth = watermarkSize.width
        val newHeight = watermarkSize.height
        val params = getPreviewImageView()!!.layoutParams
        if (params.width != newWidth) {
            params.width = newWidth
        }
        if (params.height != newHeight) {
            params.height = newHeight
        }
        if (params is ViewGroup.MarginLayoutParams) {
            params.leftMargin = watermarkSize.left
            params.bottomMargin = watermarkSize.bottom
        }
        // Setting the params again makes the view lay itself out with the new size and margins.
        getPreviewImageView()?.layoutParams = params
    }

    override fun switchToResult() {
        super.switchToResult()
        currentMakeupGuid = null
        // The save is posted rather than run inline, after the superclass has
        // switched to the result.
        postAction(PowderRoomInitLambda(this))
    }

    /**
     * The save label becomes visible when the processor is released.
     */
    override fun onProcessorReleased() {
        view?.findViewById<TextView>(com.zenmerex.moxie.R.id.tvSave)?.let {
            it.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(it, View.VISIBLE)
        }
    }

    override fun getBlurLoadingView(): BlurBgFusionLoadingView? = blurBgLoadingView

    override fun getRootContainer(): ViewGroup = aPageContainer

    override fun getHomeButton(): View = saveNavView

    override fun getBackButton(): View? = cameraView

    override fun getHomeActionView(): View? = overlayViewLazy.value

    override fun getResultView(): View? = bottomBarLazy.value

    override fun getOverlayView(): View? = overlayGroup

    fun setOverlayView(view: View?) {
        overlayGroup = view
    }

    fun setPreviewImage(view: ImageView?) {
        previewImage = view
    }

    override fun getZoomContainer(): ViewGroup? = view?.findViewById(R.id.renderGroup)

    override fun getCoverImageView(): ImageView = requireView().findViewById(R.id.ivPlaceholder)

    /**
     * The share target is handed to onShareTarget, which waits for any running task.
     */
    override fun onItemSelected(tag: String) {
        onShareTarget(tag)
    }

    /**
     * Returns when the panel is already current or null; hair opens only while the view model is
     * idle, and every other panel slides the hair panel out of view.
     */
    fun switchToolPanel(panel: EditorAction?) {
        if (panelActionVM.getCurrentAction().value == panel) {
            return
        }
        if (panel == null) return
        if (panel == null) return
        if (panel == EditorAction.ACTION_HAIR) {
            if (!powderRoomViewModel.isProcessing) {
                // The previous slide is cancelled first so two animations do not drive the same
                // panel.
                animator?.cancel()
                val layout = view?.findViewById<FrameLayout>(com.zenmerex.moxie.R.id.hairPanel)
                animator = layout?.animate()?.apply {
                    setDuration(150L)
                    translationY(0f)
                }
                animator?.start()
                panelActionVM.setAction(panel)
                editorModuleViewModel.postAction(panel)
                // The hair panel content is loaded after the panel starts to slide in; while a
                // task is processing, a hair request is dropped entirely.
                lifecycleScope.launch { HairPanelLoader(this@PowderRoomFragment).run() }
            }
        } else {
            animator?.cancel()
            val layout = view?.findViewById<FrameLayout>(com.zenmerex.moxie.R.id.hairPanel)
            animator = layout?.animate()?.apply {
                setDuration(150L)
                // 293 dp moves the hair panel below its container, for example 879 px on a density
                // of 3.
                translationY(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        293f,
                        PageFitter.displayMetrics
                    ).toInt().toFloat()
                )
            }
            animator?.start()
            panelActionVM.setAction(panel)
            editorModuleViewModel.postAction(panel)
            panelActionVM.setAction(panel)
            editorModuleViewModel.postAction(panel)
        }
        // Opening makeup, beauty face or other tools selects again the sub-action last chosen in
        // that panel, so the slider matches it.
        if (panel == EditorAction.ACTION_MAKEUP) {
            applyPanelAction(makeupViewModel.getCurrentAction().value)
        }
        if (panel == EditorAction.ACTION_BEAUTY_FACE) {
            applyPanelAction(beautyFaceViewModel.itemLiveData.value?.action)
        }
        if (panel == EditorAction.ACTION_OTHER_TOOLS) {
            applyPanelAction(toolsViewModel.getCurrentAction().value)
        }
    }

    /**
     * A null action is ignored; otherwise the panel action is set and the function slider follows
     * it.
     */
    fun applyPanelAction(action: EditorAction?) {
        if (action != null) {
            panelActionVM.setAction(action)
            // The func seek bar follows the chosen tool or beauty action.
            seekAdjustUnit.selectAction(action)
        }
    }

    override fun onShareTarget(tag: String) {
        // The share launch is deferred through postAction until no task is processing.
        postAction(TagLaunchAction(this, tag))
    }

    /**
     * The labels match the tags passed to EditorTipDialogFragment.newInstance in this class; any
     * other label gives no dialog.
     */
    override fun createDialog(label: String): Dialog? {
        when (label) {
            "clear_makeup" -> {
                val dialog = EditorTipDialog(
                    requireContext(),
                    false,
                    getString(R.string.editor_makeup_clear),
                    getString(R.string.editor_makeup_clear_tip)
                )
                dialog.setNegativeButton(getString(R.string.common_cancel)) {
                    dialog.dismiss()
                }
                dialog.setPositiveButton(getString(R.string.common_clear)) {
                    clearMakeup(this)
                    dialog.dismiss()
                }
                return dialog
            }
            "formula_max_count_over_flow" -> {
                val dialog = EditorTipDialog(
                    requireContext(),
                    false,
                    getString(R.string.dialog_tip_title),
                    getString(R.string.dialog_save_formula_count_overflow)
                )
                dialog.setPositiveButton(getString(R.string.ok_ok_I_know_fuck_you)) {
                    dialog.dismiss()
                }
                return dialog
            }
            "update_formula" -> {
                val dialog = EditorTipDialog(
                    requireContext(),
                    true,
                    getString(R.string.dialog_tip_title),
                    getString(R.string.dialog_pick_which_way_to_save_formula)
                )
                // Overwriting saves with the current formula; saving as new passes null.
                dialog.setNegativeButton(getString(R.string.dialog_negative_override_cur_formula)) {
                    saveMakeupImage(powderRoomViewModel.activeParamsLive.value?.makeupFormula)
                    dialog.dismiss()
                }
                dialog.setPositiveButton(getString(R.string.dialog_positive_save_as_new_formula)) {
                    saveMakeupImage(null)
                    dialog.dismiss()
                }
                return dialog
            }
        }
        return null
    }

    fun setPreviewing(previewing: Boolean) {
        isPreviewing = previewing
    }

    /**
     * Writes clipShown; while it is true handleEditorTouch consumes touches before mode handling,
     * and every ACTION_DOWN clears it.
     */
    fun setUpdating(isUpdate: Boolean) {
        clipShown = isUpdate
    }

    fun updateLiquefaction(show: Boolean) {
        if (show) {
            // Radius is the liquefaction amount (0.33 when unset) times 100 dp, so 0.33 on a
            // density of 3 gives 99 px, with the pointer at the centre of the render view.
            val radiusF =
                (beautyFaceViewModel.getAmountLiveData(EditorAction.ADJUST_LIQUEFACTION).value
                    ?: 0.33f) * 100 * PageFitter.displayMetrics.density
            view?.findViewById<RenderTextureView>(com.zenmerex.moxie.R.id.renderView)?.let { renderView ->
                renderView.runOnProcessor {
                    it.showLiquefactionPointer(renderView.width / 2f, renderView.height / 2f, 1f, 1f, radiusF, 0)
                }
            }
        } else {
            view?.findViewById<RenderTextureView>(com.zenmerex.moxie.R.id.renderView)?.runOnProcessor {
                it.hideLiquefactionPointer()
            }
        }
    }

    override fun showLocalMakeup() {
        navToLocalMakeupPage.launch(null)
    }

    override fun showNetworkSearch() {
        navToImageSearchPage.launch(null)
    }

    /**
     * Cancels the local-clip hair job and the view model's job, marks tools loading, and hides the
     * loading controller.
     */
    fun cleanUp() {
        job?.cancel()
        if (toolsLoadingLiveData.value != true) {
            toolsLoadingLiveData.postOrSet(true)
        }
        powderRoomViewModel.cancelJob()
        loadingController.hide()
    }

    val overlayViewLazy =
        lazy(SaveButtonLookup(this))
    private val bottomBarLazy =
        lazy(PowderRoomShareListLookup(this))
    /**
     * Returns null when the panel view or the page container is not laid out yet, or when no
     * usable bitmap is found.
     */
    override suspend fun loadBitmap(): Bitmap? {
        val viewWidth = getPanelView()?.width ?: 0
        val viewHeight = getPanelView()?.height ?: 0

        if (viewWidth <= 0 || viewHeight <= 0) return null

        val pageContainer: RelativeLayout = requireView().findViewById(R.id.pageContainer)
        val panelWidth = pageContainer.width
        val panelHeight = pageContainer.height
        if (panelWidth <= 0 || panelHeight <= 0) return null
        val panelSize = Size(panelWidth, panelHeight)

        // The source is chosen in order: the placeholder bitmap when it is visible, then the
        // render texture frame when the fragment is resumed, and otherwise nothing.
        val (renderSize, preview) = when {
            requireView().findViewById<ImageView>(R.id.ivPlaceholder).visibility == View.VISIBLE -> {
                val drawable = requireView().findViewById<ImageView>(R.id.ivPlaceholder).drawable
                if (drawable is BitmapDrawable) {
                    val size = Size(drawable.bitmap.width, drawable.bitmap.height)
                    Pair(size, drawable.bitmap)
                } else {
                    // A placeholder drawable that is not a BitmapDrawable gives no preview, so the
                    // cached bitmap is read instead.
                    Pair(null, null)
                }
            }
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) -> {
                val frame = view?.findViewById<RenderTextureView>(R.id.renderView)?.texture?.bitmap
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
            // Any throwable while reading the cache gives a null bitmap and so a null result.
            withContext(Dispatchers.IO) { powderRoomViewModel.cacheDir.fastReadBitmap() }
        } catch (e: Throwable) { null }

        if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0) return null

        // The render size falls back to the preview size when the bitmap came from the cache.
        return getPanelView()?.let {
            fusionTask.renderEditorSnapshot(
                bitmap, it, panelSize, renderSize ?: getPreviewSize(), -1
            )
        }
    }

    /**
     * Every action uses the home panel height as its offset.
     */
    override fun getActionPanelOffset(action: EditorAction): Int {
        return getHomePanelHeight()
    }

    /**
     * Home uses the default height; the three hair actions use the 375 dp width; anything else
     * uses the current panel's measured height, and the default only when there is no assistant or
     * panel.
     */
    override fun getActionPanelHeight(action: EditorAction): Int {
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
                findPanelAssistant()?.getCurrentPanel()?.measuredHeight ?: getDefaultPanelHeight()
            }
        }
    }

    /**
     * Throws when no local target info or target exists for the uid.
     */
    @Throws(Exception::class)
    suspend fun loadClipTarget(uid: String): ClipTarget {
        var saveInfo: LocalBeautyFaceManager.LocalTargetInfo = LocalBeautyFaceManager.getLocalTargetInfo(uid)
            ?: throw Exception(getString(R.string.common_file_not_exist))
        // Only the bounds are decoded to compare the stored image with the remote align size; with
        // an align size of 512, a 512 x 640 image is rebuilt through addTargetBeautyFace and the
        // first emission is awaited.
        saveInfo = if (BitmapFactory.Options().let {
                it.inJustDecodeBounds = true
                saveInfo.targetPath.decodeBitmap(it)
                // The remote value must be present and numeric, otherwise this line throws.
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
        // The guid is resolved for the file that is finally used, so a rebuilt target gets the
        // guid of the new file.
        val guid = ImageSaverHolder.resolveOrCompute(
            requireContext(),
            Uri.fromFile(File(saveInfo.targetPath)),
            ImagePickType.TYPE_GALLERY,
            EntrySource.SOURCE_MAKEUP
        )
        return (saveInfo.convertToTarget(PageSource.EDITOR) ?: throw Exception(getString(R.string.common_file_not_exist))).apply { this.guid = guid }
    }

    /**
     * Leaves LIQUEFACTION: the mode is deselected, undo is hidden, the clear button is updated,
     * the pointer is hidden and the chosen template is applied again.
     */
    private fun switchToLiquefaction() {
        modeState.deselect(EditMode.LIQUEFACTION)
        view?.findViewById<LinearLayout>(R.id.vgUndo)?.visibility = View.GONE
        updateClearMakeupVisibility()
        updateLiquefaction(false)
        val template = templateViewModel.itemLiveData.value
        // A null template passes the none check and is applied as TEMPLATE_NONE.
        if (!template.isNone()) {
            applyTemplate(template ?: ApiTemplate.TEMPLATE_NONE)
        }
    }

    /**
     * This sets isFaceDetected, not a separate saving flag.
     */
    fun setSaving(saving: Boolean) {
        isFaceDetected = saving
    }

    /**
     * Shows the saved image as a white-bordered card the size of the preview, shrinks it, flies it
     * toward the lower left, then shows a toast and removes it.
     */
    suspend fun animateFormulaSaved(path: String) {
        requireView().findViewById<View>(R.id.vgAnimateContainer).visibility = View.VISIBLE
        val overlayWidth = getPreviewSize().width
        val overlayHeight = getPreviewSize().height
        // Border 4 dp and corner 12 dp, for example 12 px and 36 px on a density of 3.
        val borderWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, PageFitter.displayMetrics).toInt()
        val corner =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, PageFitter.displayMetrics).toInt().toFloat()
        val container = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                overlayWidth, overlayHeight, Gravity.CENTER
            )
            setBackgroundColor(Color.WHITE)
            setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
            outlineProvider = RoundedCornerOutlineProvider(corner, 0)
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

        requireView().findViewById<FrameLayout>(R.id.vgAnimateContainer).addView(container)

        // Starting an animator does not wait, so the following delay of 600 ms covers the 300 ms
        // shrink and a 300 ms hold.
        val shrinkAnimator = container.animate().scaleX(0.9f).scaleY(0.9f).setDuration(300)
        val shrinkError = runCatching { shrinkAnimator.start() }.exceptionOrNull()
        if (shrinkError is CancellationException) {
            shrinkAnimator.cancel()
        }
        delay(600)

        // The card moves left by half the container width minus 50 dp and down by half its height;
        // with a 1080 px width on a density of 3 the x shift is -540 + 150 = -390 px.
        val exitAnimator = container.animate().scaleX(0f).scaleY(0f)
            .translationX(-requireView().findViewById<FrameLayout>(R.id.vgAnimateContainer).width / 2f + 50f.getDp())
            .translationY(requireView().findViewById<FrameLayout>(R.id.vgAnimateContainer).height / 2f)
            .setDuration(300)
        val exitError = runCatching { exitAnimator.start() }.exceptionOrNull()
        if (exitError is CancellationException) {
            exitAnimator.cancel()
        }
        delay(300)

        Toaster.show(R.string.formula_saved)
        requireView().findViewById<FrameLayout>(R.id.vgAnimateContainer).removeView(container)
        requireView().findViewById<View>(R.id.vgAnimateContainer).visibility = View.GONE
    }

    val pageContainer by lazy { requireActivity().findViewById<View>(android.R.id.content) }
    private var pendingJob2: Job? = null

    var sourceLoaded = false
    var renderRequested = false

    /**
     * Ignored while processing; true shows the formula-count tip, and false saves the image with
     * the current formula when there is a makeup target.
     */
    override fun setPanelEnabled(enabled: Boolean) {
        if (powderRoomViewModel.isProcessing) {
            return
        }
        if (enabled) {
            EditorTipDialogFragment.newInstance("formula_max_count_over_flow").show(childFragmentManager, "formula_max_count_over_flow")
            return
        }
        val params = powderRoomViewModel.activeParamsLive.value ?: return
        params.makeupTgtGuid ?: return
        lifecycleScope.launch {
            saveMakeupImage(params.makeupFormula)
        }
    }

    fun onClipTargetChanged(target: ClipTarget?) {

        // The picked target is applied with the stored hair style and color, since null arguments
        // resolve to the view model's values.
        applyHairStyleAndColor(target, resolveHairStyle(null), resolveHairColor(null))
    }

    fun scrollToAction(action: EditorAction) {
        val actions = editorModuleViewModel.getModuleList().value?.map { it.item.actionType } ?: return
        // An action missing from the list gives -1, which is outside the indices, so nothing
        // scrolls.
        val index = actions.indexOf(action)
        if (index in actions.indices) {
            view!!.findViewById<ViewPager2>(R.id.vpActions).setCurrentItem(index, false)
        }
    }

    /**
     * Brings each panel's selection in line with the new params; the clip is looked for only in
     * the list held by the first component of the paged data, so a clip not in it selects nothing.
     */
    fun onMakeupParamsChanged(params: MakeupTaskParams?) {
        clipPanelViewModel.setCurrentItem(clipPanelViewModel.pagedItemsLiveData.value?.first?.firstOrNull { it.clipTarget == params?.makeupTarget })
        makeupFormulaViewModel.setCurrentItem(params?.makeupFormula)
        hairColorViewModel.setCurrentItem(params?.hairColor)
        hairStyleViewModel.setCurrentItem(params?.hairStyle)
        eyebrowPanelViewModel.setCurrentItem(params?.eyebrow)
        eyelidPanelViewModel.setCurrentItem(params?.eyelid)
    }

    /**
     * The preview bitmap is always stored; the card is shown only in LIQUEFACTION and only when it
     * is not visible yet.
     */
    fun showLiquefactionPreview(bitmap: Bitmap?) {
        view!!.findViewById<ImageView>(R.id.ivLiquefactionPreview).setImageBitmap(bitmap)
        if (modeState.selected == EditMode.LIQUEFACTION) {
            val previewCard = view?.findViewById<CardView>(R.id.cvLiquefactionPreview)
            if (previewCard?.visibility != View.VISIBLE) {
                view?.findViewById<CardView>(R.id.cvLiquefactionPreview)?.let { card ->
                    card.visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(card, View.VISIBLE)
                }
            }
        }
    }

    /**
     * Shuts the beauty filters down by the flag, then returns unless there is a result with hair;
     * with hair the cached input is rendered again, otherwise the hair result image is, each with
     * its cached clip mask.
     */
    suspend fun updateRender(hasHair: Boolean) {
        view?.findViewById<RenderTextureView>(R.id.renderView)?.processor?.shutdownBeautyFilters(hasHair)
        val displayResult = powderRoomViewModel.resultLive.value ?: return
        if (!displayResult.hasHair()) {
            return
        }
        if (hasHair) {
            val source = powderRoomViewModel.cacheDir.fastReadBitmap()
            if (source != null) {
                val guid = launchViewModel.params?.inputSrc?.guid
                if (guid != null) {
                    val tag = ClipCategory.MAKEUP.tag
                    val clipMask = withContext(Dispatchers.IO) {
                        ClothesResolver.getCachedPath(tag, guid)?.decodeBitmap()
                    }
                    val maskInfo = clipMask?.let { bitmap -> MaskInfo(bitmap, bodyRectDetector.fastGetBodyRect(bitmap)) }
                    view?.findViewById<RenderTextureView>(R.id.renderView)?.updateSourceBitmap(source, maskInfo, false, false, false, false, this)
                    // Without a cached mask the makeup for that guid is loaded again.
                    if (maskInfo == null) {
                        powderRoomViewModel.loadMakeupByGuid(guid)
                    }
                }
            }
        } else {
            val guid = displayResult.hairResult?.resultGuid
            val source = displayResult.hairResult?.resultImg?.decodeBitmap()
            if (guid != null && source != null) {
                val tag = ClipCategory.MAKEUP.tag
                val clipMask = withContext(Dispatchers.IO) {
                    ClothesResolver.getCachedPath(tag, guid)?.decodeBitmap()
                }
                val maskInfo = clipMask?.let { bitmap -> MaskInfo(bitmap, bodyRectDetector.fastGetBodyRect(bitmap)) }
                view?.findViewById<RenderTextureView>(R.id.renderView)?.updateSourceBitmap(source, maskInfo, false, false, false, false, this)
                if (maskInfo == null) {
                    powderRoomViewModel.loadMakeupByGuid(guid)
                }
            }
        }
        // The render is refreshed at the end whenever the method gets past its early returns.
        view?.findViewById<RenderTextureView>(R.id.renderView)?.processor?.refreshRender()
    }

    /**
     * The blocking fetch is tried first and applied at once; only when it gives null is the async
     * fetch launched, and a null async result applies nothing.
     */
    fun applyTemplate(item: ApiTemplate) {
        makeupJob?.apply { cancel() }
        templateViewModel.fetchTemplateBlocking(item)?.also {
            applyTemplateSize(it)
        } ?: let {
            makeupJob = lifecycleScope.launch {
                templateViewModel.fetchTemplate(item)?.let { applyTemplateSize(it) }
            }
        }
    }

    /**
     * A color that counts as none falls back to the view model's stored color, and a null result
     * then becomes HAIR_COLOR_NONE.
     */
    fun resolveHairColor(color: HairColor?): HairColor {
        var resolved = color
        if (resolved.isNone) {
            resolved = powderRoomViewModel.hairColorLiveData.value
        }
        return resolved ?: HairColor.HAIR_COLOR_NONE
    }

    fun resolveHairStyle(style: HairStyle?): HairStyle {
        var resolved = style
        if (resolved.isNone) {
            resolved = powderRoomViewModel.hairStyleLiveData.value
        }
        return resolved ?: HairStyle.HAIR_STYLE_NONE
    }

    /**
     * A null formula clears the target guid and formula, keeps the stored hair and resets eyebrow
     * and eyelid to their defaults; nothing runs without active params.
     */
    fun applyFormula(formula: MakeupFormula.Entity?) {
        val params = powderRoomViewModel.activeParamsLive.value ?: return
        val relatedParams = formula?.relatedParams
        val hair = relatedParams?.hairColor
        val style = relatedParams?.hairStyle
        powderRoomViewModel.make(
            params.copy(
                makeupTgtGuid = relatedParams?.makeupClipGuid,
                makeupFormula = formula,
                hairColor = resolveHairColor(hair),
                hairStyle = resolveHairStyle(style),
                eyebrow = relatedParams?.eyeBrow ?: Eyebrow.EYEBROW_DEFAULT,
                eyelid = relatedParams?.eyelid ?: Eyelid.EYELID_DEFAULT
            ), getPageType())
    }

    /**
     * Needs active params with a target guid; every current choice is gathered into
     * MakeupRelatedParams, and the shot listener receives it with the formula, null meaning a new
     * one.
     */
    fun saveMakeupImage(formula: MakeupFormula.Entity?) {
        val params = powderRoomViewModel.activeParamsLive.value ?: return
        val guid = params.makeupTgtGuid ?: return
        val state = makeupStateOrDefault
        val hairColor = params.hairColor
        val hairStyle = params.hairStyle
        val lipstick = lipstickViewModel.getSelectedLipstickLiveData().value ?: Lipstick.LIPSTICK_NONE
        val eyeColor = eyeColorViewModel.getColorLiveData().value?.first ?: EyeColor.EYE_COLOR_NONE
        val smoothIntensity = state.makeupIntensity
        val smoothColor = state.makeupColor
        val smoothLipstick = state.makeupLipstick
        val eyesShade = eyeColorViewModel.getStrengthLiveData().value ?: 1f
        val eyeBrow = params.eyebrow
        val eyeLid = eyelidPanelViewModel.itemLiveData.value ?: Eyelid.EYELID_DEFAULT
        // A formula brings its own clip, even when that clip is empty.
        val target = if (formula != null) formula.relatedParams.relatedMakeupClip else params.makeupTarget

        val related = MakeupRelatedParams(
            target, guid,
            hairColor, hairStyle, lipstick, eyeColor,
            smoothIntensity, smoothColor, smoothLipstick,
            eyesShade, eyeBrow, eyeLid
        )
        // The file is named by the current time in milliseconds inside the app image folder.
        val filePath = File(ClientApp.imageDir(), System.currentTimeMillis().toString()).absolutePath
        view?.findViewById<RenderTextureView>(R.id.renderView)?.processor
            ?.saveImage(null, null, filePath, PowderRoomShotListener(this, formula, related))
    }

    fun setRootView(root: View) {
        rootView = root
    }

    fun setPendingJob2(job: Job) {
        pendingJob2 = job
    }

    /**
     * The preview size set here is used by the watermark layout and the save animation.
     */
    override fun onRenderSizeChanged(width: Int, height: Int) {
        setPreviewSize(Size(width, height))
    }
    fun saveBitmapFile(savePath: String, bitmap: Bitmap) {
        lifecycleScope.launch { MaskGenerateCoroutine(this@PowderRoomFragment, bitmap, savePath)() }
    }

    private fun onBackClicked(view: View) {
        VdsAgent.clickOn(view)
        // Back is sent to the activity's handling rather than straight to this fragment's
        // onBackPressed.
        requireActivity().onBackPressed()
    }

    private fun onEyeColorPairSelected(pair: Pair<EyeColor, *>) {
        powderRoomViewModel.setEyeColor(pair.first)
    }

    private fun onEyelidSelected(item: Eyelid?) {
        powderRoomViewModel.setEyelid(item ?: Eyelid.EYELID_DEFAULT)
    }

    private fun onMakeupDisplayResult(result: MakeupDisplayResult) {
        // A coroutine is launched for each result, so several results can be handled at once.
        lifecycleScope.launch { handleMakeupChange(result) }
    }

    /**
     * Params stored for the target win over the formula's; missing values fall back to lipstick
     * same-with-makeup, no eye color, the default intensity and color, lipstick -1 (follow
     * intensity) and eye strength 1.
     */
    fun onMakeupParamsReady(params: MakeupTaskParams) {
        val relatedParams = params.makeupTarget?.let { powderRoomViewModel.getParamsOf(it) }
            ?: params.makeupFormula?.relatedParams

        // Both calls pass track false, so restoring params sends no usage events.
        applyLipstick(relatedParams?.lipstick ?: Lipstick.LIPSTICK_SAME_WITH_MAKEUP, false)

        applyEyeColor(relatedParams?.eyeColor ?: EyeColor.EYE_COLOR_NONE, false)

        val makeupIntensity = relatedParams?.makeupIntensity ?: MakeupDefaults.getDefaultIntensity()
        val makeupColor = relatedParams?.makeupColor ?: MakeupDefaults.getDefaultColor()
        val lipstickIntensity = relatedParams?.lipstickIntensity ?: -1.0f

        val makeupState = MakeupState(makeupIntensity, makeupColor, lipstickIntensity)

        makeupViewModel.setMakeupState(makeupState)
        eyeColorViewModel.setNewStrength(relatedParams?.eyeColorIntensity ?: 1.0f)
    }

    private fun onUndoRedoStateChanged(state: ProcessCommandManager.Status) {
        view?.findViewById<ImageView>(R.id.ivUndo)?.isEnabled = state.canUndo
        view?.findViewById<ImageView>(R.id.ivRedo)?.isEnabled = state.canRedo
    }

    /**
     * Acts only while the beauty-face module is current.
     */
    private fun onBeautyFaceItemChanged(action: BeautyFaceFuncItem?) {
        if (editorModuleViewModel.getActions().value == EditorAction.ACTION_BEAUTY_FACE) {
            applyPanelAction(action?.action)
            // The liquefaction item draws strokes (what undo/redo records); any other item leaves it.
            if (action?.action == EditorAction.ADJUST_LIQUEFACTION) {
                enterLiquefactionMode()
            } else if (modeState.selected == EditMode.LIQUEFACTION) {
                switchToLiquefaction()
            }
        }
    }

    private fun onFilterChanged(filterInfo: FilterInfo?) {
        if (toolsViewModel.getCurrentAction().value == EditorAction.ACTION_FILTERS) {
            view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.let { layout ->
                val visibility = if ((filterInfo == null) || (filterInfo === FilterInfo.FILTER_NONE)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                layout.visibility = visibility
                VdsAgent.onSetViewVisibility(layout, visibility)
            }
        }
    }

    private fun onTaskStatusChanged(status: TaskStatus) {
        if ((status == TaskStatus.CANCELLED) || (status == TaskStatus.FAILED)) {
            // A cancelled or failed task drops the queued entries matched by ItemFlagSelector and
            // shows the toolbar again.
            actionList.removeAll(ItemFlagSelector)

            if (toolsViewModel.isToolbarShown.value != true) {
                toolsViewModel.isToolbarShown.postOrSet(true)
            }
        }
    }

    private fun onMakeupStateChanged(state: MakeupState) {
        val intensity = state.makeupIntensity
        val color = state.makeupColor
        // A negative lipstick value follows the intensity: intensity 0.75 with lipstick -1 shows
        // 0.75 on the lipstick slider and "75%" in its label.
        val lipstick = if (state.makeupLipstick < 0.0f) {
            state.makeupIntensity
        } else {
            state.makeupLipstick
        }

        view?.findViewById<EditorSeekBarV3>(R.id.makeupIntensitySeek)?.setProgress(intensity)
        view?.findViewById<EditorSeekBarV3>(R.id.makeupColorSeek)?.setProgress(color)
        view?.findViewById<EditorSeekBarV3>(R.id.makeupLipstickSeek)?.setProgress(lipstick)

        // The percentage is truncated by toInt, so 0.999 shows 99%.
        view?.findViewById<TextView>(R.id.tvMakeupIntensity)?.text =
            "${getString(PepR.string.editor_makeup_makeup_slider_title)} \u2022 ${(intensity * 100).toInt()}%"

        view?.findViewById<TextView>(R.id.tvMakeupColor)?.text =
            "${getString(PepR.string.editor_makeup_color_slider_title)} \u2022 ${(color * 100).toInt()}%"
        view?.findViewById<TextView>(R.id.tvMakeupLipstick)?.text =
            "${getString(PepR.string.editor_makeup_lipstick_slider_title_v2)}${(lipstick * 100).toInt()}%"
    }

    private fun onEyeColorIntensityChanged(value: Float) {
        view?.findViewById<EditorSeekBarV3>(R.id.makeupEyeColorSeek)?.setProgress(value)
        // For example a strength of 0.5 gives the title followed by "50%".
        view?.findViewById<TextView>(R.id.tvMakeupEyeColor)?.text =
            getString(PepR.string.editor_makeup_eye_color_slider_title) +
            (value * 100).toInt() +
            "%"
    }

    private fun onSmoothLevelChanged(level: SmoothLevel) {
        view?.findViewById<TextView>(R.id.tvSkinSmooth)!!.text = getString(PepR.string.editor_skin_smooth_title, level.desc)
    }

    private fun onBlurModeChanged(mode: BlurModeItem?) {
        if (toolsViewModel.getCurrentAction().value == EditorAction.ACTION_BG_BLUR) {
            view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.let { layout ->
                val visibility = if (mode == null || (mode == BlurModeItem.BLUR_MODE_NONE)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                layout.visibility = visibility
                VdsAgent.onSetViewVisibility(layout, visibility)
            }
        }
    }

    /**
     * The mode is selected first, so updateClearMakeupVisibility already sees LIQUEFACTION and
     * hides the clear button; any template is then dropped by applying TEMPLATE_NONE.
     */
    fun enterLiquefactionMode() {
        modeState.select(EditMode.LIQUEFACTION)
        view?.findViewById<LinearLayout>(R.id.vgUndo)?.let {
            it.visibility = android.view.View.VISIBLE
            VdsAgent.onSetViewVisibility(it, android.view.View.VISIBLE)
        }
        updateClearMakeupVisibility()
        updateLiquefaction(true)

        if (!templateViewModel.itemLiveData.value.isNone()) {
            applyTemplate(ApiTemplate.TEMPLATE_NONE)
        }
    }

    /**
     * PREPARE always shows the makeup style, and a NONE style from any other status shows no
     * loading.
     */
    override fun getLoadingStyleOf(status: TaskStatus): TaskEnums.ProcessType? {
        return if (status == TaskStatus.PREPARE) {
            TaskEnums.ProcessType.MAKEUP
        } else {
            status.getLoadingStyle().takeIf { it != TaskEnums.ProcessType.NONE }
        }
    }

    /**
     * The startup coroutine runs once the lifecycle reaches CREATED, and liquefaction previews
     * from the processor go to showLiquefactionPreview.
     */
    override fun onProcessorReady(processor: IImageProcess) {
        lifecycleScope.launchWhenCreated(PowderRoomCoroutine(this))
        processor.setLiquefactionPreviewListener { bitmap ->
            showLiquefactionPreview(bitmap)
        }
    }

    val maxDimension by lazy(ThumbnailWidthProvider)
    /**
     * Every path returns true, so the render area consumes each touch sequence and keeps getting
     * its later events.
     */
    fun handleEditorTouch(
            gestureDetectorCompat: GestureDetectorCompat,
            scaleDetectorCompat: ScaleGestureDetector,
            rotateDetector: RotationGestureDetector,
            view: View,
            event: MotionEvent
    ): Boolean {
        val action = event.actionMasked
        // Each ACTION_DOWN cancels the clip job, clears clipShown and isSaving, records the start
        // point and launches a new exit routine.
        if (action == MotionEvent.ACTION_DOWN) {
            clipJob?.cancel()
            clipShown = false
            isSaving = false
            touchPoint = PointF(event.x, event.y)
            pendingJob = lifecycleScope.launch { PowderRoomExitRoutine(this@PowderRoomFragment).run() }
        }
        val isActionFinished: Boolean =
                action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
        if (isActionFinished) {
            clipJob?.cancel()
        }
        // Lifting the finger ends the running liquefaction preview
        if (isProcessing && isActionFinished) {
            // The release starts the load coroutine, clears the processing flag, resets the
            // processor and hides the preview card before returning.
            tipJob?.cancel()
            pendingJob2 = lifecycleScope.launch(block = PowderRoomLoadCoroutine(this))
            isProcessing = false
            this.view?.findViewById<RenderTextureView>(R.id.renderView)!!.runOnProcessor(LiquefactionResetLambda)
            this.view?.findViewById<CardView>(R.id.cvLiquefactionPreview)?.isVisible = false
            return true
        }
        // With a slop of 24 px, a 30 px move along x sets isSaving; y is checked only when x stays
        // within the slop.
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        if (!isFaceDetected) {
            if (abs(event.x - (touchPoint?.x ?: event.x)) > touchSlop) {
                isSaving = true
            } else if (abs(event.y - (touchPoint?.y ?: event.y)) > touchSlop) {
                isSaving = true
            }
        }
        // While clipShown or this fragment's isProcessing is true, touches stop here.
        if (clipShown || isProcessing) return true

        when (modeState.selected) {
            EditMode.LIQUEFACTION -> {
                // Brush size in pixels: the adjust value (0.33 when unset) scaled by 100 dp
                val brushSize =
                        (beautyFaceViewModel.getAmountLiveData(EditorAction.ADJUST_LIQUEFACTION).value
                                ?: 0.33f).times(100) * PageFitter.displayMetrics.density

                // For example an amount of 0.5 on a density of 2.75 gives 137.5 px.
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        isPreviewing = false
                        touchPoint = PointF(event.x, event.y)
                        return true
                    }

                    // touchPoint is set only on ACTION_DOWN, so each move draws a stroke from the
                    // down point to the current point; the final flag is false here and true on
                    // release.
                    MotionEvent.ACTION_MOVE -> {
                        val editProcessor = this.view?.findViewById<RenderTextureView>(R.id.renderView)!!.processor
                        touchPoint?.let { startPoint ->
                            if (editProcessor != null) {
                                val startX = startPoint.x
                                val startY = startPoint.y
                                val endX = event.x
                                val endY = event.y

                                val comboImage = LiquefactionData(
                                        editProcessor.cropMatrix,
                                        startX,
                                        startY,
                                        endX,
                                        endY,
                                        brushSize,
                                        0.05f,
                                        false
                                )
                                this.view?.findViewById<RenderTextureView>(R.id.renderView)!!.runOnProcessor(
                                        LiquefactionOperationApplier(
                                                comboImage,
                                                startX,
                                                startY,
                                                endX,
                                                endY,
                                                brushSize
                                        )
                                )
                                // The processor preview is turned on only for a positive brush
                                // while the view model is idle.
                                if (brushSize > 0f && !powderRoomViewModel.isProcessing) {
                                    isPreviewing = true
                                    this.view?.findViewById<RenderTextureView>(R.id.renderView)!!
                                            .runOnProcessor(LiquefactionPreviewEnabler)
                                }
                            }
                        }
                    }
                    // On release the last stroke is built with the final flag true, the processor
                    // is reset, the stroke is stored in the beauty-face view model and the preview
                    // card is hidden.
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        isPreviewing = false
                        val editProcessor = this.view?.findViewById<RenderTextureView>(R.id.renderView)!!.processor
                        touchPoint?.let { startPoint ->
                            if (editProcessor != null) {
                                val startX = startPoint.x
                                val startY = startPoint.y
                                val endX = event.x
                                val endY = event.y
                                val comboImage = LiquefactionData(
                                        editProcessor.cropMatrix,
                                        startX,
                                        startY,
                                        endX,
                                        endY,
                                        brushSize,
                                        0.05f,
                                        true
                                )
                                this.view?.findViewById<RenderTextureView>(R.id.renderView)!!
                                        .runOnProcessor(LiquefactionResetAction)
                                beautyFaceViewModel.addLiquefactionData(
                                        comboImage
                                )
                                this.view?.findViewById<CardView>(R.id.cvLiquefactionPreview)?.isVisible = false
                            }
                        }
                        return true
                    }
                }
            }

            // FORBIDDEN and NORMAL fall through to the final return true, so touches are consumed
            // with no effect.
            EditMode.FORBIDDEN -> {
            }

            EditMode.NORMAL -> {
            }

            // Each event goes to all three detectors, whose listeners move, scale and rotate the
            // template.
            EditMode.TEMPLATE -> {
                gestureDetectorCompat.onTouchEvent(event)
                scaleDetectorCompat.onTouchEvent(event)
                rotateDetector.onTouchEvent(event)
            }
        }
        return true
    }

    /**
     * Chooses which of the four slider groups is visible; each branch that sets them leaves at
     * most one visible, hair and home leave them as they are, and any page other than the editor
     * hides all four.
     */
    fun refreshSeekDisplayStatus(pageType: PageType, editorAction: EditorAction) {
        when (pageType) {
            PageType.EDITOR -> {
                MDLog.d("editor", "refreshEditorSeekDisplayStatus: ${editorAction.desc}", null)
                when (editorAction) {
                    EditorAction.ADJUST_REMOVE_EYE_BAG,
                    EditorAction.ADJUST_REMOVE_NASOLABIAL_FOLDS,
                    EditorAction.ADJUST_THIN_FACE,
                    EditorAction.ADJUST_BIG_EYE,
                    EditorAction.ADJUST_NOSE_WIDTH,
                    EditorAction.ADJUST_FACE_ILLUMINATION,
                    EditorAction.ADJUST_LIQUEFACTION,
                    EditorAction.ADJUST_BRIGHTNESS,
                    EditorAction.ADJUST_HIGH_LIGHT,
                    EditorAction.ADJUST_SHADOW,
                    EditorAction.ADJUST_FILM_GRAIN -> {
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = true
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                    }
                    EditorAction.ACTION_HAIR,
                    EditorAction.ACTION_HAIR_COLOR,
                    EditorAction.ACTION_HAIR_STYLE,
                    EditorAction.ACTION_HOME -> {
                    }

                    // The makeup sliders appear only once a makeup target exists.
                    EditorAction.ACTION_MAKEUP_TARGET,
                    EditorAction.ACTION_FORMULA -> {
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = false
                        val hasTarget = powderRoomViewModel.activeParamsLive.value?.makeupTgtGuid != null
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = hasTarget
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                    }

                    // The lipstick slider needs both a makeup target and a lipstick other than
                    // none.
                    EditorAction.ACTION_LIPSTICK -> {
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = false
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                        val hasTarget = powderRoomViewModel.activeParamsLive.value?.makeupTgtGuid != null
                        val hasSelectLipstick =
                                !isNone(lipstickViewModel.getSelectedLipstickLiveData().value)
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible =
                                hasTarget && hasSelectLipstick
                    }
                    // The eye color slider needs both a makeup target and an eye color other than
                    // none.
                    EditorAction.ACTION_EYE_COLOR -> {
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = false
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        val hasTarget = powderRoomViewModel.activeParamsLive.value?.makeupTgtGuid != null
                        val hasChangeEyeColor =
                                !isNone(eyeColorViewModel.getColorLiveData().value?.first)
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible =
                                hasTarget && hasChangeEyeColor
                    }

                    EditorAction.ACTION_FILTERS -> {
                        val value = filtersViewModel.getSelectedFilter().value
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible =
                                value != null && value !== FilterInfo.FILTER_NONE
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                    }
                    EditorAction.ACTION_BG_BLUR -> {
                        val value = blurModeViewModel.itemLiveData.value
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible =
                                value != null && value != BlurModeItem.BLUR_MODE_NONE
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                    }
                    else -> {
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = false
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                    }
                }
            }
            else -> {
                view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = false
                view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
            }
        }
    }

    /**
     * The editor page forbids touch edits and leaving it deselects FORBIDDEN; the sliders, panel
     * container, share result, save title and watermark are then updated for the new page.
     */
    override fun onPageChanged(prePageType: PageType, newPageType: PageType) {
        super.onPageChanged(prePageType, newPageType)
        if (newPageType == PageType.EDITOR) {
            modeState.select(EditMode.FORBIDDEN)
        } else {
            modeState.deselect(EditMode.FORBIDDEN)
        }
        refreshSeekDisplayStatus(newPageType,
            panelActionVM.getCurrentAction().value ?: EditorAction.ACTION_NONE
        )
        view?.findViewById<FrameLayout>(R.id.vgPanelContainer)?.let {
            val visibility = if (newPageType == PageType.EDITOR) View.VISIBLE else View.GONE
            it.setVisibility(visibility)
            VdsAgent.onSetViewVisibility(it, visibility)
        }
        view?.findViewById<FrameLayout>(R.id.vgEditorShareResult)?.let {
            val visibility = if (newPageType == PageType.RESULT) View.VISIBLE else View.GONE
            it.setVisibility(visibility)
            VdsAgent.onSetViewVisibility(it, visibility)
        }
        view?.findViewById<TextView>(R.id.tvSaveTitle)?.let {
            val visibility = if (newPageType == PageType.RESULT) View.VISIBLE else View.GONE
            it.setVisibility(visibility)
            VdsAgent.onSetViewVisibility(it, visibility)
        }
        updateWatermarkVisibility()
    }

    /**
     * After the formula is applied, its hair items are offered as "same style" choices, with null
     * passed for any item that counts as none.
     */
    override fun onMakeupFormulaSelected(entity: MakeupFormula.Entity?) {
        applyFormula(entity)
        val relatedParams = entity?.relatedParams
        var hairColor = relatedParams?.hairColor
        var hairStyle = relatedParams?.hairStyle
        if (isNone(hairColor)) {
            hairColor = null
        }
        if (isNone(hairStyle)) {
            hairStyle = null
        }
        hairColorViewModel.setAdditionalItem(hairColor?.copy(icon = PepR.drawable.ic_hair_color_same_with_clip_target, name = getString(PepR.string.editor_item_makeup_same_style)), true)
        hairStyleViewModel.setAdditionalItem(hairStyle?.copy(icon = PepR.drawable.ic_hair_color_same_with_clip_target, name = getString(PepR.string.editor_item_makeup_same_style)), true)
    }

    /**
     * Hair stored for the clip wins over the clip's own; an item that counts as none becomes null,
     * so resolve falls back to the stored hair.
     */
    override fun onClipSelected(clip: MakeupClip?) {
        val relatedClipId = clip?.clipTarget
        val relatedParams = if (clip == null || relatedClipId == null) null else powderRoomViewModel.getParamsOf(relatedClipId)
        val hairColor = relatedParams?.hairColor ?: clip?.hairColor
        val hairStyle = relatedParams?.hairStyle ?: clip?.hairStyle
        applyHairStyleAndColor(
            clip?.clipTarget,
            resolveHairStyle(if (isNone(hairStyle)) null else hairStyle),
            resolveHairColor(if (isNone(hairColor)) null else hairColor)
        )
        // The clip's own hair items are offered as "same style" choices
        hairColorViewModel.setAdditionalItem(clip?.hairColor?.copy(icon = PepR.drawable.ic_hair_color_same_with_clip_target, name = getString(PepR.string.editor_item_makeup_same_style)), true)
        hairStyleViewModel.setAdditionalItem(clip?.hairStyle?.copy(icon = PepR.drawable.ic_hair_color_same_with_clip_target, name = getString(PepR.string.editor_item_makeup_same_style)), true)
    }

    /**
     * The lipstick slider is shown for any lipstick other than none.
     */
    override fun onLipstickSelected(lipstick: Lipstick) {
        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.let {
            val visibility = if (isNone(lipstick)) View.GONE else View.VISIBLE
            it.setVisibility(visibility)
            VdsAgent.onSetViewVisibility(it, visibility)
        }
        applyLipstick(lipstick, true)
    }

    /**
     * A null lipstick does nothing; tracked real lipsticks with a target or formula check the
     * cached render for their effect, and each lipstick is reported once per clip.
     */
    fun applyLipstick(lipstick: Lipstick?, track: Boolean) {
        if (lipstick == null) {
            return
        }
        lipstickViewModel.addItem(lipstick)
        val fragmentCurrentTask = powderRoomViewModel.activeParamsLive.value
        if (track && !isNone(lipstick) && lipstick.id != Lipstick.LIPSTICK_SAME_WITH_MAKEUP.id) {
            if (fragmentCurrentTask != null && (fragmentCurrentTask.makeupFormula != null || fragmentCurrentTask.makeupTarget != null)) {
                val displayResult = powderRoomViewModel.renderParams(fragmentCurrentTask)
                val lipstickEffect = displayResult?.lipstickEffect
                val effectItem = displayResult?.lipstickEffect?.find { it.id == lipstick.id }
                // No cached effect for this lipstick yet: rerun the task
                if (displayResult == null || lipstickEffect == null || effectItem == null) {
                    // Without a cached effect the params are applied again and a make runs with
                    // cache reading allowed, and LipstickChangeChecker waits in actionList for the
                    // result.
                    powderRoomViewModel.applyParams(fragmentCurrentTask)
                    val fragmentMakeupTask = powderRoomViewModel.activeParamsLive.value
                    if (fragmentMakeupTask != null) {
                        powderRoomViewModel.make(fragmentMakeupTask, getPageType(), ProcessOptions(
                            skipReadFromCache = false
                        )
                        )
                    }
                    actionList += DelayExecutable("task_select_lipstick_with_no_cache", LipstickChangeChecker(this))
                }
            }
        }
        if (track) {
            val clip = fragmentCurrentTask?.makeupTarget ?: fragmentCurrentTask?.makeupFormula?.relatedParams?.relatedMakeupClip
            if (clip != null && !isNone(lipstick) && lipstick != Lipstick.LIPSTICK_SAME_WITH_MAKEUP) {
                clip.clipId?.let {
                    // The set for the clip id is created and stored on first use.
                    val clippedIds = lipstickIdsByClip[it] ?: HashSet<String>().apply {
                        lipstickIdsByClip[it] = this
                    }
                    if (!clippedIds.contains(lipstick.id)) {
                        clippedIds.add(lipstick.id)
                        val map = hashMapOf<String, String>()
                        map["lip_id"] = lipstick.id
                        map["lip_name"] = lipstick.name
                        clip.clipId?.let {
                            map["mkup_id"] = it
                        }
                        (clip.title ?: clip.name)?.let {
                            map["mkup_name"] = it
                        }
                        Statistics.trackEvent("mkup_lip_use", map)
                    }
                }
            }
        }
    }

    override fun onSelected(item: EyeColor) {
        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.let {
            val visibility = if (isNone(item)) View.GONE else View.VISIBLE
            it.setVisibility(visibility)
            VdsAgent.onSetViewVisibility(it, visibility)
        }
        applyEyeColor(item, true)
    }

    /**
     * The previous color is read before the new one is set so the async job can compare them; each
     * eye color is reported once per clip when tracked.
     */
    fun applyEyeColor(eyeColor: EyeColor, track: Boolean) {
        val last = eyeColorViewModel.getColorLiveData().value?.first
        eyeColorViewModel.setCurrentItem(eyeColor)
        val fragmentCurrentTask = powderRoomViewModel.activeParamsLive.value
        lifecycleScope.launch { applyEyeColorJob(eyeColor, this@PowderRoomFragment, last) }
        if (track) {
            val clip = fragmentCurrentTask?.makeupTarget ?: fragmentCurrentTask?.makeupFormula?.relatedParams?.relatedMakeupClip
            if (clip != null && !isNone(eyeColor)) {
                clip.clipId?.let {
                    val clippedIds = eyeColorIdsByClip[it] ?: HashSet<String>().apply {
                        eyeColorIdsByClip[it] = this
                    }
                    if (!clippedIds.contains(eyeColor.id)) {
                        clippedIds.add(eyeColor.id)
                        val map = hashMapOf<String, String>()
                        map["pupil_id"] = eyeColor.id
                        map["pupil_name"] = eyeColor.name
                        clip.clipId?.let {
                            map["mkup_id"] = it
                        }
                        (clip.title ?: clip.name)?.let {
                            map["mkup_name"] = it
                        }
                        Statistics.trackEvent("mkup_pupil_use", map)
                    }
                }
            }
        }
    }

    /**
     * Any queued hair-style apply is replaced, so only the latest choice runs after the result;
     * the usage task gets the clip's id set and is left to record the item.
     */
    override fun onHairStyleSelected(item: HairStyle) {
        actionList.removeAll(TaskTagFilter("updateMHairStyle"))
        actionList += DelayExecutable("updateMHairStyle", HairStyleApplyTask(this, item))
        val fragmentCurrentTask = powderRoomViewModel.activeParamsLive.value
        if (fragmentCurrentTask != null) {
            powderRoomViewModel.make(fragmentCurrentTask.copy(hairStyle = item), getPageType(), ProcessOptions(
                    skipReadFromCache = false
                )
            )
        }
        val clip = fragmentCurrentTask?.makeupTarget ?: fragmentCurrentTask?.makeupFormula?.relatedParams?.relatedMakeupClip
        if (clip != null && !isNone(item)) {
            clip.clipId?.let {
                var clippedIds = hairStyleIdsByClip[it]
                if (clippedIds == null) {
                    clippedIds = HashSet<String>()
                    hairStyleIdsByClip[it] = clippedIds
                }
                if (!clippedIds.contains(item.id)) {
                    actionList.removeAll(TaskTagFilter("statistic_hair_style"))
                    actionList += DelayExecutable("statistic_hair_style", HairUseStatTask(clippedIds, item, clip))
                }
            }
        }
    }

    /**
     * Works like the hair-style handler: the latest color apply is queued, a make runs with the
     * new color, and a usage task is queued for an unreported color.
     */
    override fun onHairColorSelected(item: HairColor) {
        actionList.removeAll(TaskTagFilter("updateMHairColor"))
        actionList += DelayExecutable("updateMHairColor", HairColorApplyTask(this, item))
        val fragmentCurrentTask = powderRoomViewModel.activeParamsLive.value
        if (fragmentCurrentTask != null) {
            powderRoomViewModel.make(fragmentCurrentTask.copy(hairColor = item), getPageType(), ProcessOptions(
                    skipReadFromCache = false
                )
            )
        }
        val clip = fragmentCurrentTask?.makeupTarget ?: fragmentCurrentTask?.makeupFormula?.relatedParams?.relatedMakeupClip
        if (clip != null && !isNone(item)) {
            clip.clipId?.let {
                var clippedIds = hairColorIdsByClip[it]
                if (clippedIds == null) {
                    clippedIds = HashSet()
                    hairColorIdsByClip[it] = clippedIds
                }
                if (!clippedIds.contains(item.id)) {
                    actionList.removeAll(TaskTagFilter("statistic_hair_color"))
                    actionList += DelayExecutable("statistic_hair_color", HairColorUsageTracker(clippedIds, item, clip))
                }
            }
        }
    }

    override fun onTemplateSelected(template: ApiTemplate) {
        templateViewModel.setCurrentItem(template)
        applyTemplate(template)
    }

    /**
     * A real template gives its own width and height; no template or TEMPLATE_TYPE_NONE uses the
     * render view's source input size, for example 1080 x 1440 for that input.
     */
    @MainThread
    fun applyTemplateSize(item: TemplateItem?) {
        templateViewModel.setSelectedTemplate(item)
        applyTemplateMode()
        val templateType = item?.getTemplateType()
        val templateParams = item?.getTemplateParams()
        // A real template brings its own size; otherwise the source input size is used
        val size = if (item != null && templateType != TemplateType.TEMPLATE_TYPE_NONE) {
            templateParams!!.run {
                Size(width, height)
            }
        } else {
            getView()?.findViewById<RenderTextureView>(R.id.renderView)!!.srcInputSize
        }
        getView()?.findViewById<RenderTextureView>(R.id.renderView)!!.setBitmapSize(size)
    }

    override fun onSelected(filterInfo: FilterInfo) {
        filtersViewModel.addItem(filterInfo)
        filtersViewModel.selectFilter(filterInfo)
    }

    override fun onBlurItemSelected(blurModeItem: BlurModeItem) {
        blurModeViewModel.setCurrentItem(blurModeItem)
    }

    /**
     * 375 dp in pixels, the same value as designWidth.
     */
    private val referenceSizePx =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 375.0f, PageFitter.displayMetrics).toInt()


    /**
     * A make runs with the new eyebrow; unless it is the default, an eyebrow not yet reported for
     * the clip gets a queued usage task.
     */
    override fun onSelected(item: Eyebrow) {
        val originParams = powderRoomViewModel.activeParamsLive.value ?: return
        powderRoomViewModel.make(originParams.copy(eyebrow = item),
            getPageType(), ProcessOptions(skipReadFromCache = false))

        val target = originParams.makeupTarget ?: originParams.makeupFormula?.relatedParams?.relatedMakeupClip
        if (target != null) {
            target.clipId?.let { clipId ->
                // Shared with the delayed statistic task
                val eyebrowSelections = Ref.ObjectRef<HashSet<Int>>()
                eyebrowSelections.element = eyebrowSelectionsByClip[clipId] ?: HashSet<Int>().apply {
                    eyebrowSelectionsByClip[clipId] = this
                }
                if (!eyebrowSelections.element.contains(item.id) && item.id != Eyebrow.EYEBROW_DEFAULT.id) {
                    actionList.removeAll(TagMatchPredicate("statistic_eyebrow"))
                    val executable =
                        DelayExecutable("statistic_eyebrow", EyebrowUsageReporter(eyebrowSelections, item, target))
                    actionList.add(executable)
                }
            }
        }
    }

    /**
     * Without a target or formula, or with none selected, the eyelid counts as cached; otherwise
     * the cached render must already hold its effect.
     */
    override fun onSelected(item: Eyelid) {
        val originParams = powderRoomViewModel.activeParamsLive.value ?: return

        val isSelectedNone = item.isNone()
        val shouldClipping = !isSelectedNone && 
                (originParams.makeupFormula != null || originParams.makeupTarget != null)

        var hasCache = true
        if (shouldClipping) {
            val renderParam = powderRoomViewModel.renderParams(originParams)
            hasCache = renderParam?.eyelidEffect?.firstOrNull { it.id == item.id } != null
        }

        // With no cached effect the panel selection is set now and a notifier waits in actionList
        // for the result.
        if (!hasCache) {
            eyelidPanelViewModel.setCurrentItem(item)
            val executable = DelayExecutable("task_select_eyelid_with_no_cache",
                EyelidChangeNotifier(this))
            actionList.add(executable)
        }

        powderRoomViewModel.activeParamsLive.value?.let { params ->
            val option = ProcessOptions(!hasCache, false)
            powderRoomViewModel.make(params.copy(eyelid = item), getPageType(),
                option)
        }

        val target = originParams.makeupTarget ?: originParams.makeupFormula?.relatedParams?.relatedMakeupClip
        if (target != null) {
            target.clipId?.let { clipId ->
                // Shared with the delayed statistic task
                val eyelidSelections = Ref.ObjectRef<HashSet<String>>()
                eyelidSelections.element = eyelidSelectionsByClip[clipId] ?: HashSet<String>().apply {
                    eyelidSelectionsByClip[clipId] = this
                }
                // A cached eyelid is reported and recorded at once; an uncached one gets a queued
                // usage task instead.
                if (!eyelidSelections.element.contains(item.id) && item.id != Eyelid.EYELID_DEFAULT.id) {
                    if (!hasCache) {
                        actionList.removeAll(TaskTagFilter("statistic_eyelid"))
                        val executable = DelayExecutable("statistic_eyelid", 
                            EyelidUseTracker(eyelidSelections, item, target))
                        actionList.add(executable)
                    } else {
                        eyelidSelections.element.add(item.id)
                        val map = hashMapOf<String, String>()
                        map["use"] = if (item.isNone()) "0" else "1"
                        map["eyelid_id"] = item.id
                        item.name?.let {
                            map["eyelid_name"] = it
                        }
                        target.clipId?.let {
                            map["mkup_id"] = it
                        }
                        (target.title ?: target.name)?.let {
                            map["mkup_name"] = it
                        }
                        Statistics.trackEvent("mkup_eyelid_use", map)
                    }
                }
            }
        }
    }

    /**
     * A local clip without a guid is resolved by a coroutine that replaces any earlier one;
     * anything else, a null target included, runs make with that target, no formula, and the
     * eyebrow and eyelid stored for the target or their defaults.
     */
    fun applyHairStyleAndColor(target: ClipTarget?, hairStyle: HairStyle?, hairColor: HairColor?) {
        if (target != null && target.isLocalClip()
            && target.guid.isNullOrEmpty()) {
            val localClipId = target.localClipId ?: return
            job?.cancel()
            job = lifecycleScope.launch {
                ClipHairApplyCoroutine(this@PowderRoomFragment, localClipId, hairStyle, hairColor)()
            }
        } else {
            powderRoomViewModel.activeParamsLive.value?.let { params ->
                val related = target?.run {
                    powderRoomViewModel.getParamsOf(this)
                }
                powderRoomViewModel.make(params.copy(makeupTarget = target,
                    makeupTgtGuid = target?.guid,
                    makeupFormula = null,
                    hairColor = hairColor ?: HairColor.HAIR_COLOR_NONE,
                    hairStyle = hairStyle ?: HairStyle.HAIR_STYLE_NONE,
                    eyebrow = related?.eyeBrow ?: Eyebrow.EYEBROW_DEFAULT,
                    eyelid = related?.eyelid ?: Eyelid.EYELID_DEFAULT),
                    getPageType())
            }
        }
    }

    override fun isActionHome(): Boolean = true

    override fun initData() {
    }

    override fun getLayout(): Int = R.layout.fragment_powder_room

    /**
     * The helpers take the fragment as an argument and work only through its members.
     */
    companion object {
        @JvmStatic
        fun newPipelineProcessFragment(): Fragment = PipelineProcessFragment()
        /**
         * Reads the committed params before clearing, so the makeup sub-action can follow the
         * formula that was in use; the makeup, eye color and stored hair are then reset and a
         * "mkup_clean" event is sent.
         */
        fun clearMakeup(powderRoom: PowderRoomFragment) {
            val params = powderRoom.powderRoomViewModel.committedParamsLive.value
            powderRoom.applyHairStyleAndColor(null, null, null)
            val action = powderRoom.makeupViewModel.getCurrentAction().value
            if (action != EditorAction.ACTION_MAKEUP_TARGET || action != EditorAction.ACTION_FORMULA) {
                val formula = params?.makeupFormula
                powderRoom.makeupViewModel.setCurrentAction(
                    if (formula != null) EditorAction.ACTION_FORMULA else EditorAction.ACTION_MAKEUP_TARGET
                )
            }
            powderRoom.applyEyeColor(EyeColor.EYE_COLOR_NONE, false)
            Statistics.trackEvent("mkup_clean")
            powderRoom.powderRoomViewModel.setHairStyle(HairStyle.HAIR_STYLE_NONE)
            powderRoom.powderRoomViewModel.setHairColor(HairColor.HAIR_COLOR_NONE)
        }

        /**
         * Shows a toast and returns false when no face has been detected.
         */
        fun checkFaceDetected(powderRoom: PowderRoomFragment): Boolean {
            if (!powderRoom.isFaceDetected) {
                val string = getApp().getString(R.string.editor_face_not_detected_error)
                Toaster.show(string, Toaster.LENGTH_SHORT)
                return false
            }
            return true
        }

        /**
         * The tool action is applied only while the other-tools module is current.
         */
        fun handleOtherToolsAction(powderRoom: PowderRoomFragment, action: EditorAction?) {
            if (powderRoom.editorModuleViewModel.getActions().value == EditorAction.ACTION_OTHER_TOOLS) {
                powderRoom.applyPanelAction(action)
            }
        }

        /**
         * Takes a snapshot of every current choice into statisticResult, using the none or default
         * value for anything unset.
         */
        fun buildMakeupResult(powderRoom: PowderRoomFragment) {
            val params = powderRoom.powderRoomViewModel.activeParamsLive.value
            val target = params?.makeupTarget
            val formula = params?.makeupFormula
            val style = params?.hairStyle ?: HairStyle.HAIR_STYLE_NONE
            val color = params?.hairColor ?: HairColor.HAIR_COLOR_NONE
            val brow = params?.eyebrow ?: Eyebrow.EYEBROW_DEFAULT
            val eyelid = powderRoom.eyelidPanelViewModel.itemLiveData.value ?: Eyelid.EYELID_DEFAULT
            val lipstick =
                powderRoom.lipstickViewModel.getSelectedLipstickLiveData().value ?: Lipstick.LIPSTICK_NONE
            val eyeColor = powderRoom.eyeColorViewModel.getColorLiveData().value?.first
                ?: EyeColor.EYE_COLOR_NONE
            val template =
                powderRoom.templateViewModel.itemLiveData.value ?: ApiTemplate.TEMPLATE_NONE
            val filter =
                powderRoom.filtersViewModel.itemLiveData.value ?: FilterInfo.FILTER_NONE
            val smoothLevel =
                powderRoom.makeupViewModel.smoothLevel.value ?: SmoothLevel.defaultLevel()
            powderRoom.statisticResult = StatisticMakeupResult(
                target,
                formula,
                brow,
                eyelid,
                style,
                color,
                lipstick,
                eyeColor,
                template,
                filter,
                smoothLevel,
                powderRoom.beautyFaceViewModel.getAnyEnabledLiveData().value ?: false
            )
        }
        // Maps a point through the affine part of the matrix
        @JvmStatic
        fun mapPointByMatrix(
            powderRoomFragment: PowderRoomFragment,
            pair: Pair<Number, Number>, matrix: Matrix
        ): Pair<Float, Float> {
            matrix.getValues(powderRoomFragment.matrixValues)
            val x = pair.first.toFloat()
            val y = pair.second.toFloat()

            val matrixValues = powderRoomFragment.matrixValues
            // With scale 2 and translation (10, 5), the point (3, 4) maps to (2*3 + 10, 2*4 + 5) =
            // (16, 13); the perspective row is not used.
            val newX = matrixValues[0] * x + matrixValues[1] * y + matrixValues[2] * 1
            val newY = matrixValues[3] * x + matrixValues[4] * y + matrixValues[5] * 1
            return newX to newY
        }
    }
}
