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
import core.kit.app.fusion.ui.PendingTask
import kotlinx.coroutines.Job

class PowderRoomFragment : Editor(), RenderTextureView.OperationCallback,
    IImageProcess.FaceInfoChangedListener, EditorShareListFragment.ShareCallback,
    MakeupFragment.FragmentPanelListener, MakeupClipPanel.ClipPanelCallback,
    MakeupFormulaPanel.FormulaPanelListener, LipstickPanel.LipstickListener,
    EyeColorPanel.SelectionListener, HairColorPanel.HairColorPanelListener,
    HairStylePanel.HairStylePanelListener, BeautyFacePanel.ItemHost,
    TemplatePanel.TemplateSelectListener, FiltersPanel.FilterListener,
    BlurModePanel.ItemListener, EyebrowPanel.EyebrowListener,
    EyelidPanel.EyelidListener, EditorTipDialogFragment.DialogProvider {

    /**
     * Only LIQUEFACTION and TEMPLATE are checked in this class. LIQUEFACTION hides the clear
     * makeup button, and switching to TEMPLATE applies template mode.
     */
    enum class EditMode {
        TEMPLATE,
        LIQUEFACTION,
        NORMAL,
        FORBIDDEN
    }

    private var panelAnimator: ViewPropertyAnimator? = null

    /**
     * This is marked volatile so that a write from another thread is seen by reads here.
     */
    @Volatile
    private var isRendering = false

    private var rootView: View? = null
    private var touchPoint: PointF? = null

    /**
     * The job can be read from outside this class but only replaced from within it. The same holds
     * for previewJob and the three state flags below.
     */
    var makeupJob: Job? = null
        private set
    var previewJob: Job? = null
        private set

    var isFaceDetected = false
        private set
    var isPreviewing = false
        private set
    var isProcessing = false
        private set

    private var pendingJob: Job? = null
    private var makeupSource: String? = null
    private var statisticResult: StatisticMakeupResult? = null
    private var bottomBarView: View? = null
    private var dirtyFlag = false
    private var anchorView: View? = null
    private var autoApplyMakeup = false
    private var previewImage: ImageView? = null
    private var applyJob: Job? = null
    private var frameAnimation: FrameAnimation? = null
    private var job: Job? = null

    private val layoutResIdLazy = lazy { R.layout.fragment_powder_room }

    /**
     * This is evaluated at construction, before the fragment is attached, so getDp must not depend
     * on a Context.
     */
    private val toolbarHeight = getDp(44.0f)

    /**
     * 107dp converted to pixels with the display metrics from PageFitter, then truncated to an
     * int. At a density of 3.0 this gives 321 px.
     */
    private val bottomPanelHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        107f,
        PageFitter.getDisplayMetrics()
    ).toInt()

    /**
     * 375dp in pixels, truncated to an int. At a density of 3.0 this gives 1125 px.
     */
    private val designWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        375f, PageFitter.getDisplayMetrics()
    ).toInt()

    /**
     * Each of these looks up the view through requireView() on first access. Touching one before
     * the view exists throws, and the first view found stays cached even if the view is later
     * recreated.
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

    private val bodyRectDetector = BodyRectDetector()
    private val makeupResId = WatermarkConfig.getVideoWatermark().makeupResId

    val powderRoomViewModel: PowderRoomViewModel by activityViewModels()
    val editorModuleViewModel: EditorModuleViewModel by activityViewModels()
    private val pipelineViewModel: PipelineProcessViewModel by activityViewModels()
    val makeupViewModel: MakeupViewModel by activityViewModels()
    private val makeupFormulaViewModel: MakeupFormulaViewModel by activityViewModels()
    val clipPanelViewModel: MakeupClipPanelViewModel by activityViewModels()
    val lipstickViewModel: LipstickPanelViewModel by activityViewModels()
    private val hairPanelViewModel: HairPanelViewModel by activityViewModels()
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
    val launchViewModel: EditorLaunchViewModel<PowderRoomLaunchParams> by activityViewModels()
    private val shareViewModel: EditorShareViewModel by activityViewModels()

    private val actionList: MutableList<PendingTask> = ArrayList()
    /**
     * Each of these maps a clip key to the set of selected IDs for one panel. The eyebrow map
     * holds Int selections rather than strings.
     */
    private val lipstickIdsByClip = HashMap<String, HashSet<String>>()
    private val eyeColorIdsByClip = HashMap<String, HashSet<String>>()
    private val eyebrowSelectionsByClip = HashMap<String, HashSet<Int>>()
    private val eyelidSelectionsByClip = HashMap<String, HashSet<String>>()
    private val hairStyleIdsByClip = HashMap<String, HashSet<String>>()
    private val hairColorIdsByClip = HashMap<String, HashSet<String>>()
    private val stringIdSet = HashSet<String>()
    private val longIdSet = HashSet<Long>()

    private val editorModuleUnit: EditorModuleUnit by lazy { EditorModuleUnit(this) }
    private val seekAdjustUnit: MakeupEditorSeekAdjustUnit by lazy { MakeupEditorSeekAdjustUnit(this) }

    /**
     * Launchers must be registered while the fragment is being constructed, before it is created,
     * which is why both are field initializers. The Void input is ignored and the intent always
     * asks for the "edit" source.
     */
    private val navToImageSearchPage: ActivityResultLauncher<Void> =
        registerForActivityResult(object : ActivityResultContract<Void, ClipTarget?>() {
            override fun createIntent(context: Context, input: Void?): Intent {
                return ImageSearchActivity.newIntent(requireContext(), null, "edit", null)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): ClipTarget? {
                // A null result intent, for example after the user backs out, gives a null target,
                // and that null still reaches applyClipTarget.
                return if (intent == null) null else ImageSearchActivity.parseClipTarget(intent)
            }
        }) { target -> applyClipTarget(this, target) }

    /**
     * This launcher is the same as the one above except that it asks for the "local" source and
     * hands the result to applyLocalClipTarget.
     */
    private val navToLocalMakeupPage: ActivityResultLauncher<Void> =
        registerForActivityResult(object : ActivityResultContract<Void, ClipTarget?>() {
            override fun createIntent(context: Context, input: Void?): Intent {
                return ImageSearchActivity.newIntent(requireContext(), null, "local", null)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): ClipTarget? {
                return if (intent == null) null else ImageSearchActivity.parseClipTarget(intent)
            }
        }) { target -> applyLocalClipTarget(this, target) }

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * This is created lazily on first access, so the switch listener is attached only when
     * modeState is first read.
     */
    val modeState: SwitchGroup<EditMode> by lazy {
        SwitchGroup<EditMode>().apply {
            // The listener runs on every mode switch, and only TEMPLATE triggers
            // applyTemplateMode. The two visibility updates run for every mode, because
            // LIQUEFACTION must hide the clear button.
            setOnSwitchListener { mode ->
                if (mode == EditMode.TEMPLATE) {
                    applyTemplateMode()
                }
                updateWatermarkVisibility()
                updateClearMakeupVisibility()
            }
        }
    }

    init {
        PointF(0.0f, 0.0f)
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * construction must happen on a thread that has one, such as the main thread.
     */
    private var handler = Handler()

    /**
     * This holds the 3x3 values of an android.graphics.Matrix in row-major order.
     */
    private val matrixValues = FloatArray(9)

    /**
     * This returns null when no child fragment is tagged "pipeline_process" or when the tagged
     * fragment is of another type.
     */
    private val pipelineProcessFragment: PipelineProcessFragment?
        get() = childFragmentManager.findFragmentByTag("pipeline_process") as? PipelineProcessFragment

    companion object {
        @JvmStatic
        fun newPipelineProcessFragment(): Fragment = PipelineProcessFragment()
    }

    override fun getTakePhotoView(): View = takePhotoViewLazy.value

    override fun getLoadingView(): View = loadingViewLazy.value

    override fun getPanelRoot(): View = panelRootLazy.value

    override fun getAnchorView(): View? = anchorView

    override fun getBottomBarView(): View? = bottomBarView

    override fun getRootView(): View? = rootView

    override fun getPreviewImage(): ImageView? = previewImage

    /**
     * When the view model holds no state yet, this falls back to the default makeup value and
     * color with -1.0f as the third value. A new MakeupState is built on each such read.
     */
    val makeupStateOrDefault: MakeupState
        get() = makeupViewModel.getMakeupState().value
            ?: MakeupState(MakeupDefaults.getDefaultMakeupValue(), MakeupDefaults.getDefaultColor(), -1.0f)

    override fun getContainer(): ViewGroup = containerLazy.value

    override fun getZoomLayout(): ZoomParentFrameLayout = zoomLayoutLazy.value

    /**
     * Every call goes through the same lazy delegate, so the view lookup runs once and later calls
     * return that first result.
     */
    override fun getCompareButton(): ImageView = compareButtonLazy.value

    override fun getMakeFailedMsg(): LiveData<MakeFailedMsg> = powderRoomViewModel.getMakeFailedMsg()

    override fun getLayoutResId(): Int = layoutResIdLazy.value

    // The clear button is shown only when a makeup target exists and liquefaction is not active.
    fun updateClearMakeupVisibility() {
        // A missing task params value and a null makeupTgtGuid are treated alike: either one
        // counts as having no target.
        val hasTarget = powderRoomViewModel.getMakeupTaskParams().value?.makeupTgtGuid != null
        val isLiquefaction = modeState.current == EditMode.LIQUEFACTION
        // Before the view is created, or when the layout has no vgClearMakeup, nothing changes.
        view?.findViewById<FrameLayout>(R.id.vgClearMakeup)?.let {
            val visibility = if (!hasTarget || isLiquefaction) View.GONE else View.VISIBLE
            it.visibility = visibility
            // The tracking agent is told the same value that was just set on the view, so it has
            // to run after the assignment.
            VdsAgent.onSetViewVisibility(it, visibility)
        }
    }

    override fun getProcessProgress(): LiveData<Int> = powderRoomViewModel.getProcessProgress()
}
