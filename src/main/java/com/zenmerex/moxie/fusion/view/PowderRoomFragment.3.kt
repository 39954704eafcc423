package com.zenmerex.moxie.fusion.view

import android.annotation.SuppressLint
import android.graphics.PointF
import android.os.Bundle
import android.util.TypedValue
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.fusion.task.EditorAction
import com.bumptech.glide.Glide
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.view.RotationGestureDetector
import com.tellavo.zao.recorder.widget.EditorSeekBarV3
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.ShareConfigApiSource
import com.zenmerex.moxie.fusion.bean.StatisticMakeupResult
import com.zenmerex.moxie.fusion.bean.isNone
import com.zenmerex.moxie.fusion.presenter.EditorShareViewModel
import com.zenmerex.moxie.fusion.presenter.EyebrowPanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyelidPanelViewModel
import com.zenmerex.moxie.fusion.presenter.FiltersPanelViewModel
import com.zenmerex.moxie.fusion.presenter.HairPanelViewModel
import com.zenmerex.moxie.fusion.presenter.ToolsPanelViewModel
import com.zenmerex.moxie.fusion.widget.BlurBgFusionLoadingView
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.zenmerex.pep.R
import com.mm.mediasdk.IImageProcess
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import java.util.HashMap
import java.util.HashSet
import kotlinx.coroutines.launch

class PowderRoomFragment :
    Editor(),
    RenderTextureView.OperationCallback,
    IImageProcess.FaceInfoChangedListener,
    EditorShareListFragment.ShareCallback,
    MakeupFragment.FragmentPanelListener,
    MakeupClipPanel.ClipPanelCallback,
    MakeupFormulaPanel.FormulaPanelListener,
    LipstickPanel.LipstickListener,
    EyeColorPanel.SelectionListener, HairColorPanel.HairColorPanelListener,
    HairStylePanel.HairStylePanelListener,
    BeautyFacePanel.ItemHost,
    TemplatePanel.TemplateSelectListener,
    FiltersPanel.FilterListener,
    BlurModePanel.ItemListener,
    EyebrowPanel.EyebrowListener, EyelidPanel.EyelidListener,
    EditorTipDialogFragment.DialogProvider {

    private val disposable = CompositeDisposable()

    private val hairPanelModel by activityViewModels<HairPanelViewModel>()

    private val eyebrowPanelViewModel by activityViewModels<EyebrowPanelViewModel>()
    private val eyelidPanelViewModel by activityViewModels<EyelidPanelViewModel>()

    private val filtersViewModelLazy: Lazy<FiltersPanelViewModel>
    private val cancelButtonLazy = lazy { requireView().findViewById<View>(id.backImg) }

    private val toolsViewModelLazy by activityViewModels<ToolsPanelViewModel>()

    private val matrixValues: FloatArray

    private val resultLauncher: ActivityResultLauncher<Void?>

    private val shareModel by activityViewModels<EditorShareViewModel>()

    private var animator: ViewPropertyAnimator? = null

    @Volatile
    private var isProcessing = false

    private var touchPoint: PointF? = null

    private var pendingJob: Job? = null

    private var faceDetected = false

    private var makeupJob: Job? = null

    private var statisticResult: StatisticMakeupResult? = null

    private var dirtyFlag = false
    private var autoApplyMakeup = false

    private val hairStyleIdsByClip = HashMap<String, HashSet<String>>()

    enum class EditMode {
        TEMPLATE,
        LIQUEFACTION,
        NORMAL,
        FORBIDDEN
    }


    override fun refreshLoadingView() {
        val action = getActionViewModel().getCurrentAction().value
        // The loading view is visible only on the editor page type.
        getLoadingView()?.isVisible = getPageType() == PageType.EDITOR
    }

    override fun markInitialized() {
        super.markInitialized()
        // The panel container is visible only on the editor page type. The loading view is then
        // refreshed in a coroutine, after this method returns.
        view?.findViewById<FrameLayout>(id.vgPanelContainer)?.isVisible = getPageType() == PageType.EDITOR

        lifecycleScope.launch {
            refreshLoadingView()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val launchParams = getLaunchParamsViewModel().getParams()
        // Everything below reads the launch parameters, so without them the host activity is
        // closed and no views or observers are set up.
        if (launchParams == null) {
            requireActivity().finish()
            return
        }

        // 渲染背景色 #F7F7F7
        view.findViewById<RenderTextureView>(id.renderView)?.run {
            // Each channel is normalised to 0..1: 0xF7 is 247, and 247 / 255 gives about 0.969 for
            // red, green and blue alike.
            setBgR("F7".toInt(16) / 255f)
            setBgG("F7".toInt(16) / 255f)
            setBgB("F7".toInt(16) / 255f)
        }
        Glide.with(view.findViewById<View>(id.ivPlaceholder)).load(launchParams.inputSrc.uri).into(view.findViewById<ImageView>(id.ivPlaceholder))

        // The render view is handed over only when a child fragment tagged "pipeline_process"
        // exists and is a PipelineProcessFragment; otherwise nothing is attached.
        childFragmentManager.findFragmentByTag("pipeline_process").let {
            view.findViewById<RenderTextureView>(id.renderView)?.let { renderView -> (it as? PipelineProcessFragment)?.setTextureView(renderView) }
        }
        // This converts 2 dp to pixels and truncates, so a density of 3.0 gives 6 px and a density
        // of 2.75 gives 5 px (5.5 truncated).
        val innerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, PageFitter.displayMetrics).toInt()
        view.findViewById<EditorSeekBarV3>(id.makeupIntensitySeek)?.setInnerPadding(innerPadding)
        view.findViewById<EditorSeekBarV3>(id.makeupColorSeek)?.setInnerPadding(innerPadding)
        view.findViewById<EditorSeekBarV3>(id.funcSeek)?.setInnerPadding(innerPadding)
        view.findViewById<EditorSeekBarV3>(id.makeupLipstickSeek)?.setInnerPadding(innerPadding)
        view.findViewById<EditorSeekBarV3>(id.makeupEyeColorSeek)?.setInnerPadding(innerPadding)

        // The view model receives the raw seek position as an integer, and the edit is then
        // recorded together with whether the change came from the user.
        view.findViewById<EditorSeekBarV3>(id.makeupIntensitySeek)?.setSeekPosChangedListener { _, pos, fromUser ->
            val callback: (Float) -> Unit = { pos.toInt().let { p -> getMakeupViewModel().setIntensity(p) } }
            callback(pos.toFloat() / 100f)
            onMakeupEdited(getString(R.string.editor_actions_makeup), fromUser)
        }

        view.findViewById<EditorSeekBarV3>(id.makeupColorSeek)?.setSeekPosChangedListener { _, pos, fromUser ->
            val value: (Float) -> Unit = { pos.toInt().let { p -> getMakeupViewModel().setColorIntensity(p) } }
            val progress = pos.toFloat().let { f -> f / 100f }
            value(progress)
            val editorActions = getString(R.string.editor_actions_makeup)
            onMakeupEdited(editorActions, fromUser)
        }

        view.findViewById<EditorSeekBarV3>(id.makeupLipstickSeek)?.setSeekPosChangedListener { _, pos, fromUser ->
            val callback: (Float) -> Unit = { pos.toInt().let { intensity -> getLipstickViewModel().setIntensity(intensity) } }
            callback(pos.toFloat() / 100f)
            onMakeupEdited(
                    getString(R.string.editor_actions_lipstick), fromUser
            )
        }

        view.findViewById<EditorSeekBarV3>(id.makeupEyeColorSeek)?.setSeekPosChangedListener { _, pos, fromUser ->
            val arg: (Float) -> Unit = { pos.toInt().let { intensity -> getEyeColorViewModel().setIntensity(intensity) } }
            arg(pos.toFloat() / 100f)
            onMakeupEdited(getString(R.string.editor_actions_eye_color), fromUser)
        }

        view.findViewById<FrameLayout>(id.vgClearMakeup)?.let { clearMakeUp ->
            clearMakeUp.setOnClickListener {
                // The flag is cleared before the group is applied, so that clearing cannot trigger
                // automatic makeup application again.
                autoApplyMakeup = false
                applyMakeupGroup(false)
            }
        }

        getMakeStatusLiveData2().observe(viewLifecycleOwner, { status ->
            view.findViewById<View>(id.vgProcessMakeT).visibility = View.GONE
            view.findViewById<View>(id.statePbMakeupT).visibility = View.GONE
        })
        getMakeupViewModel().getMakeupStatus().observe(viewLifecycleOwner, {
            view.findViewById<View>(id.statePbMakeupT).visibility = View.GONE
            view.findViewById<View>(id.vgProcessMakeT).visibility = View.GONE
            // The makeup group is reapplied only while the makeup panel is showing, so a status
            // change arriving with the panel hidden leaves the selection as it is.
            if (view.findViewById<View>(id.vgMakeupPanel).isVisible) {
                applyMakeupGroup(true)
            }
        })

        getEyeColorViewModel().getTaskStatus().observe(viewLifecycleOwner, { status ->
            view.findViewById<View>(id.vgProcessEyeColor).visibility = View.GONE
        })

        view.findViewById<TextView>(id.tvSkinSmooth).setOnClickListener {
            // The flag is set before the beauty panel opens and the skin-smooth item is selected,
            // so that selection runs with automatic makeup switched on.
            autoApplyMakeup = true
            toggleBeautyInfoPanel(true)
            selectBeautyFace(
                    getString(R.string.editor_actions_skin_smooth), false
            )
        }
        getMakeupViewModel().getSelectedGroup().observe(viewLifecycleOwner, { })

        view.findViewById<ViewPager2>(id.vpActions).run {
            // Swiping is disabled, so pages change only through the module observers that call
            // switchToolPanel.
            isUserInputEnabled = false
            val modules = getEditorModuleViewModel().getModules().value
            // The page count is taken once, when the adapter is created. Later changes to the
            // module list do not change the number of pages.
            val count = modules?.size ?: 0
            adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun getItemCount(): Int = count

                // The non-null assertion holds because pages are requested only when count is
                // above zero, and count is above zero only when modules was non-null.
                override fun createFragment(position: Int): Fragment = modules!![position].createFragment()
            }
        }
        getEditorModuleViewModel().getCurrentModule().observe(viewLifecycleOwner, { page ->
            switchToolPanel(page)
        })

        getPowderRoomViewModel().loadInput(
                launchParams.inputSrc.uri, launchParams.inputSrc.guid
        )
        getMakeupViewModel().getSelectedAction().observe(viewLifecycleOwner, { action ->
            makeupFragment()?.setupTips()
        })

        getToolsViewModel().getSelectedAction().observe(viewLifecycleOwner, { action ->
            makeupFragment()?.setupTips()
        })

        getMakeupBeautyFaceVm().getItemState().observe(viewLifecycleOwner, { state ->
            if (!state.isNotChange(currentStatus)) {
                updateMakeupDoc(getString(R.string.editor_actions_beautify))
            }
            makeupFragment()?.setupTips()
        })

        getFiltersViewModel().getItemState().observe(viewLifecycleOwner, { state ->
            if (!state.isNotChange(currentStatus)) {
                updateMakeupDoc(getString(R.string.editor_actions_filter_func))
            }
        })

        getBlurModeViewModel().getItemState().observe(viewLifecycleOwner, { })

        getLipstickViewModel().getItemState().observe(viewLifecycleOwner, { state ->
            if (!state.isNotChange(currentStatus)) {
                updateMakeupDoc(getString(R.string.editor_actions_lipstick))
            }
            makeupFragment()?.setupTips()
        })

        getEyeColorViewModel().getItemState().observe(viewLifecycleOwner, { state ->
            if (!state.isNotChange(currentStatus)) {
                updateMakeupDoc(getString(R.string.editor_actions_eye_color))
            }
        })

        // Unlike the other panels, every eyelid state emission records an entry, with no change
        // check.
        getEyelidViewModel().getItemState().observe(viewLifecycleOwner, {
            updateMakeupDoc(getString(R.string.editor_actions_eyelid))
        })

        view.findViewById<BlurBgFusionLoadingView>(id.fusionLoadingView)?.setEventListener { error ->
            updateDiyRenderStatus { it.copy(showLoading = false) }
        }

        getPowderRoomViewModel().getTabChange().observe(viewLifecycleOwner, { (_, now) ->
            switchToolPanel(now)
        })

        getPowderRoomViewModel().getRootTarget().observe(viewLifecycleOwner, { rtg ->
            view.findViewById<TextView>(id.tvPageInstruction).text = getString(R.string.editor_makeup_root_instruction, rtg.target.name, rtg.clips.size)
        })

        getPowderRoomViewModel().getState().observe(viewLifecycleOwner, { state ->
            updateActionAreaT(state)
        })

        view.findViewById<BlurBgFusionLoadingView>(id.fusionLoadingView)?.setEventListener { e -> updateDiyRenderStatus { status -> status.copy(showLoading = false) } }
        getMakeupBeautyFaceVm().getTaskHelper().getErrorEvent().observe(viewLifecycleOwner, { error ->
            view.findViewById<BlurBgFusionLoadingView>(id.fusionLoadingView)?.hideLoadingView()
        })

        view.findViewById<ImageView>(id.backImg)?.setOnClickListener { onBackPressed() }
        view.findViewById<ImageView>(id.ivUndo)?.setOnClickListener {
            getActionViewModel().undo()
        }
        view.findViewById<ImageView>(id.ivRedo)?.setOnClickListener {
            getActionViewModel().redo()
        }
        getActionViewModel().getActionEvent().observe(viewLifecycleOwner) { action ->
            switchToolPanel(action)
        }

        //多指触屏控制，包含了手势操作监听
        val rotationGestureDetector = RotationGestureDetector(context, OnRotateListenerImpl(), null)
        val scaleGestureDetector = ScaleGestureDetector(context, OnScaleListenerImpl())
        val gestureDetector = GestureDetectorCompat(context, OnGestureListenerImpl())
        val vgRenderContentRelated = view.findViewById<RelativeLayout>(id.vgRenderContentRelated)
        // A single touch listener on the render container feeds all three detectors, so taps,
        // pinch scaling and rotation are handled together.
        vgRenderContentRelated?.setOnTouchListener(TouchListenerImpl(gestureDetector, scaleGestureDetector, rotationGestureDetector))

        shareModel.setShareConfigSource(ShareConfigApiSource.MAKEUP_PIC)
        val makeupItem = launchParams.makeupInitParams
        val relatedClip = makeupItem.makeupClip
        val relatedFormula = makeupItem.formula
        val relatedHairColor = makeupItem.hairColor
        val relatedHairStyle = makeupItem.hairStyle
        // The launch items are checked in a fixed order: clip, then formula, then hair colour,
        // then hair style. Only the first one present is used.
        if (relatedClip != null) {
            val clip = relatedClip.clipTarget
            // A clip is added unless it is local and has no guid. A remote clip is always added,
            // and a local one is added only when it carries a guid.
            if (!clip.isLocalClip() || !clip.guid.isNullOrEmpty()) {
                getClipPanelViewModel().setAdditionalItem(relatedClip, true)
            }
            // The clip's own hair colour and hair style are shown as a "same style" item with a
            // shared icon and a shared label.
            relatedClip.hairColor?.let {
                getHairColorViewModel().setAdditionalItem(it.copy(icon = R.drawable.ic_hair_color_same_with_clip_target, name = getString(R.string.editor_item_makeup_same_style)), true)
            }
            relatedClip.hairStyle?.let {
                getHairStyleViewModel().setAdditionalItem(it.copy(icon = R.drawable.ic_hair_color_same_with_clip_target, name = getString(R.string.editor_item_makeup_same_style)), true)
            }
        } else if (relatedFormula != null) {
            relatedFormula.relatedParams.hairColor?.let {
                // Hair items that are none are skipped, so no "same style" entry is shown for
                // them.
                if (!it.isNone()) {
                    getHairColorViewModel().setAdditionalItem(it.copy(icon = R.drawable.ic_hair_color_same_with_clip_target, name = getString(R.string.editor_item_makeup_same_style)), true)
                }
            }
            relatedFormula.relatedParams.hairStyle?.let {
                if (!it.isNone()) {
                    getHairStyleViewModel().setAdditionalItem(it.copy(icon = R.drawable.ic_hair_color_same_with_clip_target, name = getString(R.string.editor_item_makeup_same_style)), true)
                }
            }
        } else if (relatedHairColor != null) {
            if (!relatedHairColor.isNone()) {
                getHairColorViewModel().setAdditionalItem(relatedHairColor, true)
            }
        } else if (relatedHairStyle != null) {
            if (!relatedHairStyle.isNone()) {
                getHairStyleViewModel().setAdditionalItem(relatedHairStyle, true)
            }
        } else {
            // Only when no launch item is present does the page open straight on the makeup panel
            // and mark the panels as initialized here.
            switchToolPanel(EditorAction.ACTION_MAKEUP)
            getPanelInitialized().postOrSet(true)
        }
        // 这两个返回值只能二选一， formula 优先
        getMakeupViewModel().selectAction(
                if (relatedFormula != null) {
                    EditorAction.ACTION_FORMULA
                } else {
                    EditorAction.ACTION_MAKEUP_TARGET
                }
        )
        // These set the default sub-actions for the tools and hair panels, whichever launch item
        // was used.
        getToolsViewModel().selectAction(EditorAction.ACTION_FILTERS)
        hairPanelModel.selectAction(EditorAction.ACTION_HAIR_STYLE)
        lifecycleScope.launch {
            // The clip target is fetched only when the input has a guid. It runs in
            // lifecycleScope, so it is cancelled when the fragment is destroyed.
            launchParams.inputSrc.guid?.let { fetchClipTarget(it) }
        }
    }

    companion object
}
