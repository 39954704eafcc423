package com.zenmerex.moxie.fusion.view

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.fusion.task.EditorAction
import app.fusion.task.MakeupDefaults
import app.fusion.task.TaskEnums
import app.fusion.ui.DelayExecutable
import app.fusion.ui.MakeupChangeHandler
import app.fusion.ui.MaskGenerateCoroutine
import app.fusion.ui.PowderRoomCoroutine
import app.fusion.ui.SelectedFlagExtractor
import kotlinx.coroutines.launch
import com.tellavo.framework.ext.postOrSet
import com.tellavo.zao.recorder.config.FilterInfo
import com.tellavo.zao.recorder.widget.EditorSeekBarV3
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.camerax.bean.MakeupState
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.bean.BeautyFaceFuncItem
import com.zenmerex.moxie.fusion.bean.BlurModeItem
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.bean.Eyelid
import com.zenmerex.moxie.fusion.bean.Lipstick
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.zenmerex.moxie.fusion.bean.SmoothLevel
import com.zenmerex.moxie.fusion.bean.StatisticMakeupResult
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.bean.isNone
import com.zenmerex.moxie.fusion.presenter.EyelidPanelViewModel
import com.zenmerex.moxie.fusion.presenter.ProcessCommandManager
import com.zenmerex.moxie.fusion.presenter.ToolsPanelViewModel
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.zenmerex.pep.R as PepR
import com.mm.mediasdk.IImageProcess
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job

class PowderRoomFragment : Editor(),
    RenderTextureView.Callback,
    IImageProcess.FaceInfoChangedListener,
    EditorShareListFragment.Callback,
    MakeupFragment.Callback,
    MakeupClipPanel.Callback,
    MakeupFormulaPanel.Callback,
    LipstickPanel.Callback,
    EyeColorPanel.Callback,
    HairColorPanel.Callback,
    HairStylePanel.Callback,
    BeautyFacePanel.Callback,
    TemplatePanel.Callback,
    FiltersPanel.Callback,
    BlurModePanel.Callback,
    EyebrowPanel.Callback,
    EyelidPanel.Callback,
    EditorTipDialogFragment.Callback {

    private val toolsViewModel: ToolsPanelViewModel by activityViewModels()

    private val eyelidViewModel: EyelidPanelViewModel by activityViewModels()

    private val actionList: MutableList<DelayExecutable> = mutableListOf()

    var pendingJob : Job? = null
    private var previewJob : Job? = null
    private var clipShown = false
    private var dirtyFlag = false

    override var bottomBarView: View? = null
    override var previewImage: ImageView? = null

    private var statisticResult: StatisticMakeupResult? = null

    private var autoApplyMakeup = false
    private var currentMakeupGuid: String? = null

    private lateinit var cameraLauncher: ActivityResultLauncher<Void?>
    private lateinit var galleryLauncher: ActivityResultLauncher<Void?>

    private lateinit var disposable: CompositeDisposable

    companion object

    /**
     * The mask is written to savePath in a coroutine on lifecycleScope, so it is cancelled when
     * the fragment's lifecycle ends.
     */
    private fun saveBitmapFile(savePath: String, bitmap: Bitmap) {
        lifecycleScope.launch(
            block = MaskGenerateCoroutine(this, bitmap, savePath, null)
        )
    }

    private fun onBackClicked(view: View) {
        VdsAgent.clickOn(view)
        requireActivity().onBackPressed()
    }

    private fun onLipstickSelected(item: Lipstick) {
        powderRoomViewModel.setLipstick(item)
    }

    private fun onEyeColorPairSelected(pair: Pair<EyeColor, *>) {
        powderRoomViewModel.setEyeColor(pair.first)
    }

    private fun onEyelidSelected(item: Eyelid?) {
        // A null eyelid falls back to EYELID_DEFAULT, so the view model never receives null.
        powderRoomViewModel.setEyelid(item ?: Eyelid.EYELID_DEFAULT)
    }

    private fun onMakeupDisplayResult(result: MakeupDisplayResult) {
        lifecycleScope.launch(block = MakeupChangeHandler(this, result, null))
    }

    private fun onMakeupParamsReady(params: MakeupTaskParams) {
        // Params tied to the makeup target take priority; the formula's related params are used
        // only when there is no target or it yields null.
        val relatedParams = params.makeupTarget?.let { powderRoomViewModel.getRelatedParams(it) }
            ?: params.makeupFormula?.relatedParams

        // Both calls pass false, and every field falls back to a default when relatedParams is
        // null, so a target without saved params resets lipstick, eye color and sliders.
        applyLipstick(relatedParams?.lipstick ?: Lipstick.LIPSTICK_SAME_WITH_MAKEUP, false)

        applyEyeColor(relatedParams?.eyeColor ?: EyeColor.EYE_COLOR_NONE, false)

        val makeupIntensity = relatedParams?.makeupIntensity ?: MakeupDefaults.defaultIntensity
        val makeupColor = relatedParams?.makeupColor ?: MakeupDefaults.defaultColor
        // -1.0 marks "no own lipstick intensity"; onMakeupStateChanged then shows the makeup
        // intensity on the lipstick slider instead.
        val lipstickIntensity = relatedParams?.lipstickIntensity ?: -1.0f

        val makeupState = MakeupState(makeupIntensity, makeupColor, lipstickIntensity)

        makeupViewModel.setState(makeupState)
        eyeColorViewModel.setIntensity(relatedParams?.eyeColorIntensity ?: 1.0f)
    }

    private fun onUndoRedoStateChanged(state: ProcessCommandManager.UndoRedoState) {
        view?.findViewById<ImageView>(R.id.ivUndo)?.isEnabled = state.undoEnabled
        view?.findViewById<ImageView>(R.id.ivRedo)?.isEnabled = state.redoEnabled
    }

    private fun onBeautyFaceItemChanged(action: BeautyFaceFuncItem?) {
        // Beauty face items are applied only while the beauty face action is current; other panels
        // ignore the change.
        if (editorModuleViewModel.currentAction.value == EditorAction.ACTION_BEAUTY_FACE) {
            applyPanelAction(action?.action)
        }
    }

    private fun onFilterChanged(filterInfo: FilterInfo?) {
        // The seek area is changed only while the filters action is current, so a filter change
        // cannot hide the seek bar of another panel.
        if (eyelidViewModel.currentAction.value == EditorAction.ACTION_FILTERS) {
            view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.let { layout ->
                val visibility = if ((filterInfo == null) || (filterInfo === FilterInfo.FILTER_NONE)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                layout.visibility = visibility
                // The visibility is reported to VdsAgent after each change so its view tracking
                // matches what is shown.
                VdsAgent.onSetViewVisibility(layout, visibility)
            }
        }
    }

    private fun onClipTargetChanged(target: ClipTarget) {
        // Null hair style and color are resolved to their current values before being applied to
        // the new clip target.
        applyHairStyleAndColor(target, resolveHairStyle(null), resolveHairColor(null))
    }

    private fun showLiquefactionPreview(bitmap: Bitmap) {
        // The preview is set only while the pipeline runs; the post defers it to the view's
        // message queue, and the view is looked up again inside because it may be gone by then.
        if (isPipelineRunning) {
            view?.findViewById<ImageView>(R.id.ivLiquefactionPreview)!!.post {
                view?.findViewById<ImageView>(R.id.ivLiquefactionPreview)?.setImageBitmap(bitmap)
            }
        }
    }

    private fun onTaskStatusChanged(status: TaskStatus) {
        // Only CANCELLED and FAILED drop the selected delayed actions and bring the toolbar back;
        // other statuses leave both alone.
        if ((status == TaskStatus.CANCELLED) || (status == TaskStatus.FAILED)) {
            actionList.removeAll(SelectedFlagExtractor)

            // The toolbar is posted only when it is not already shown, so no redundant value
            // reaches its observers.
            if (toolsViewModel.isToolbarShown.value != true) {
                toolsViewModel.isToolbarShown.postOrSet(true)
            }
        }
    }

    private fun onMakeupStateChanged(state: MakeupState) {
        val intensity = state.makeupIntensity
        val color = state.makeupColor
        // A negative lipstick value means no separate lipstick intensity, so the lipstick slider
        // follows the makeup intensity; for example -1.0 with makeup 0.6 shows 60%.
        val lipstick = if (state.makeupLipstick < 0.0f) {
            state.makeupIntensity
        } else {
            state.makeupLipstick
        }

        view?.findViewById<EditorSeekBarV3>(R.id.makeupIntensitySeek)?.setProgress(intensity)
        view?.findViewById<EditorSeekBarV3>(R.id.makeupColorSeek)?.setProgress(color)
        view?.findViewById<EditorSeekBarV3>(R.id.makeupLipstickSeek)?.setProgress(lipstick)

        // Slider values are fractions in 0..1 shown as whole percentages, truncated toward zero:
        // 0.456 shows as 45%.
        view?.findViewById<TextView>(R.id.tvMakeupIntensity)?.text =
            "${getString(PepR.string.editor_makeup_makeup_slider_title)} \u2022 ${(intensity * 100).toInt()}%"

        view?.findViewById<TextView>(R.id.tvMakeupColor)?.text =
            "${getString(PepR.string.editor_makeup_color_slider_title)} \u2022 ${(color * 100).toInt()}%"
        view?.findViewById<TextView>(R.id.tvMakeupLipstick)?.text =
            "${getString(PepR.string.editor_makeup_lipstick_slider_title_v2)}${(lipstick * 100).toInt()}%"
    }

    private fun onEyeColorIntensityChanged(value: Float) {
        view?.findViewById<EditorSeekBarV3>(R.id.makeupEyeColorSeek)?.setProgress(value)
        view?.findViewById<TextView>(R.id.tvMakeupEyeColor)?.text =
            getString(PepR.string.editor_makeup_eye_color_slider_title) +
            (value * 100).toInt() +
            "%"
    }

    private fun onSmoothLevelChanged(level: SmoothLevel) {
        view?.findViewById<TextView>(R.id.tvSkinSmooth)!!.text = getString(PepR.string.editor_skin_smooth_title, level.desc)
    }

    private fun onBlurModeChanged(mode: BlurModeItem?) {
        if (eyelidViewModel.currentAction.value == EditorAction.ACTION_BG_BLUR) {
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

    fun enterLiquefactionMode() {
        // The mode is updated before the undo bar and clear-makeup button so their visibility
        // checks see LIQUEFACTION.
        modeState.update(EditMode.LIQUEFACTION)
        view?.findViewById<LinearLayout>(R.id.vgUndo)?.let {
            it.visibility = android.view.View.VISIBLE
            VdsAgent.onSetViewVisibility(it, android.view.View.VISIBLE)
        }
        updateClearMakeupVisibility()
        updateLiquefaction(true)

        // Liquefaction cannot share the image with a template, so any selected template is cleared
        // on entry.
        if (!templateViewModel.selectedTemplate.value.isNone()) {
            applyTemplate(ApiTemplate.TEMPLATE_NONE)
        }
    }

    override fun getLoadingStyleOf(status: TaskStatus): TaskEnums.ProcessType? {
        // PREPARE always shows the makeup loading style; for other statuses a NONE style becomes
        // null, so no loading view is shown.
        return if (status == TaskStatus.PREPARE) {
            TaskEnums.ProcessType.MAKEUP
        } else {
            status.loadingStyle.takeIf { it != TaskEnums.ProcessType.NONE }
        }
    }

    override fun onProcessorReady(processor: IImageProcess) {
        // The coroutine starts once the lifecycle is at least CREATED, and the preview listener is
        // registered on every processor handed in.
        lifecycleScope.launchWhenCreated(PowderRoomCoroutine(this, null))
        processor.setLiquefactionPreviewListener { bitmap ->
            showLiquefactionPreview(bitmap)
        }
    }

    /**
     * FORBIDDEN, TEMPLATE and NORMAL are set outside this file; only LIQUEFACTION is set here.
     */
    enum class EditMode {
        TEMPLATE, LIQUEFACTION, NORMAL, FORBIDDEN
    }
}
