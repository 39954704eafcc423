package com.zenmerex.moxie.fusion.view

import android.app.Dialog
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.fusion.task.EditorAction
import app.base.main.fusion.ui.PendingTask
import app.fusion.clip.Statistics
import app.common.core.base.getApp
import com.tellavo.framework.ext.getDp
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import com.tellavo.zao.recorder.config.FilterInfo
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.bean.Eyebrow
import com.zenmerex.moxie.fusion.bean.Eyelid
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.bean.Lipstick
import com.zenmerex.moxie.fusion.bean.SmoothLevel
import com.zenmerex.moxie.fusion.bean.StatisticMakeupResult
import com.zenmerex.moxie.fusion.presenter.EditorModuleViewModel
import com.zenmerex.moxie.fusion.presenter.EyeColorPanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyelidPanelViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupBeautyFaceViewModel
import com.zenmerex.moxie.fusion.presenter.ToolsPanelViewModel
import com.zenmerex.moxie.fusion.widget.BlurBgFusionLoadingView
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.zenmerex.pep.R
import com.mm.mediasdk.IImageProcess
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 套妆页面
 *
 */
class PowderRoomFragment : Editor(),
    RenderTextureView.OperationCallback,
    IImageProcess.FaceInfoChangedListener,
    EditorShareListFragment.ShareCallback,
    MakeupFragment.FragmentPanelListener,
    MakeupClipPanel.ClipPanelCallback,
    MakeupFormulaPanel.FormulaPanelListener,
    LipstickPanel.LipstickListener,
    EyeColorPanel.SelectionListener,
    HairColorPanel.HairColorPanelListener,
    HairStylePanel.HairStylePanelListener,
    BeautyFacePanel.ItemHost,
    TemplatePanel.TemplateSelectListener,
    FiltersPanel.FilterListener,
    BlurModePanel.ItemListener,
    EyebrowPanel.EyebrowListener,
    EyelidPanel.EyelidListener,
    EditorTipDialogFragment.DialogProvider {

    enum class TouchMode {
        TEMPLATE,
        LIQUEFACTION,
        NORMAL,
        FORBIDDEN
    }

    private val editorModuleViewModel by activityViewModels<EditorModuleViewModel>()
    private val eyelidVM by activityViewModels<EyelidPanelViewModel>()
    private val eyeColorPanelVm by activityViewModels<EyeColorPanelViewModel>()
    private val makeupBeautyFaceVm by activityViewModels<MakeupBeautyFaceViewModel>()
    private val toolsViewModel by activityViewModels<ToolsPanelViewModel>()
    private val overlayView by lazy { findViewById<View>(com.zenmerex.moxie.R.id.saveNavLayout) }
    private val cameraView by lazy { findViewById<View>(com.zenmerex.moxie.R.id.btnBack) }
    private val cancelButton by lazy { findViewById<View>(com.zenmerex.moxie.R.id.layoutNav) }
    private val blurLoadingView by lazy { findViewById<BlurBgFusionLoadingView>(com.zenmerex.moxie.R.id.blurBgLoadingView) }
    private val aPageContainer by lazy { findViewById<ViewGroup>(com.zenmerex.moxie.R.id.fl_container) }
    private val imageView by lazy { findViewById<ImageView>(com.zenmerex.moxie.R.id.photo_view) }
    private var animator: ViewPropertyAnimator? = null
    /**
     * This flag is volatile, so a write from one thread is visible to reads on other threads.
     */
    @Volatile
    private var isProcessing = false
    private var statisticResult: StatisticMakeupResult? = null
    private val navBarHeight = getDp(44f)
    private var contentView: View? = null
    private var isActive = false
    private var clipShown = false
    private var isPreviewing = false
    private var currentMakeupGuid: String? = null
    private var isFaceDetected = false
    private var isHandled = false
    private var job: Job? = null
    private val pendingTasks: MutableList<PendingTask> = ArrayList()
    /**
     * The handled ids are kept in a set, so each id is recorded at most once.
     */
    private val handledIds = HashSet<Long>()
    private val galleryLauncher: ActivityResultLauncher<Void>
    private val cameraLauncher: ActivityResultLauncher<Void>
    private val disposable: CompositeDisposable

    override fun updateWatermarkLayout() {
        if (getWatermarkView() == null) return
        if (renderSize == null) return
        // A null size from calculateWatermarkSize ends the update and leaves the watermark's
        // current layout untouched. The size depends on both the preview view's dimensions and the
        // render size, so both must be known first.
        val watermarkSize =
            WatermarkConfig.calculateWatermarkSize(
                previewView.width,
                previewView.height,
                renderSize!!.width,
                renderSize!!.height
            ) ?: return
        val newWidth = watermarkSize.width
        val newHeight = watermarkSize.height
        val params = getWatermarkView()!!.layoutParams
        // Width and height are written only when they differ from the current values.
        if (params.width != newWidth) {
            params.width = newWidth
        }
        if (params.height != newHeight) {
            params.height = newHeight
        }
        // Margins can be set only when the parent supplies margin-capable params. Otherwise just
        // the size is applied.
        if (params is ViewGroup.MarginLayoutParams) {
            params.leftMargin = watermarkSize.left
            params.bottomMargin = watermarkSize.bottom
        }
        // The params are assigned back to the view so that the changed size and margins take
        // effect.
        getWatermarkView()?.layoutParams = params
    }

    override fun switchToResult() {
        super.switchToResult()
        currentMakeupGuid = null
        // Clearing the makeup state is posted rather than run inline, after the superclass has
        // switched to the result.
        postAction { it.clearMakeupState() }
    }

    override fun onProcessorReleased() {
        view?.findViewById<TextView>(com.zenmerex.moxie.R.id.tvSave)?.let {
            it.visibility = View.VISIBLE
            // The visibility change is also reported to VdsAgent, so the analytics layer sees the
            // save button become visible.
            VdsAgent.onSetViewVisibility(it, View.VISIBLE)
        }
    }

    override fun getBlurLoadingView(): BlurBgFusionLoadingView? = blurLoadingView

    override fun getLoadingView(): View? = cancelButton

    override fun getRootContainer(): ViewGroup = aPageContainer

    override fun getHomeButton(): View = overlayView

    override fun onItemSelected(tag: String) {
        onShareTarget(tag)
    }

    fun switchToolPanel(panel: EditorAction?) {
        // Selecting the panel that is already active does nothing. This also prevents the hair
        // panel animation from restarting.
        if (panelActionViewModel.action.value == panel) {
            return
        }
        if (panel == EditorAction.ACTION_HAIR) {
            // The hair panel slides in only when the powder room view model reports no panel open.
            // When one is open, neither the selection nor hair panel preparation happens.
            if (!powderRoomViewModel.isPanelOpen) {
                // Any running slide animation is cancelled before a new one starts, so two
                // animators never drive the same panel at once.
                animator?.cancel()
                val layout = view?.findViewById<FrameLayout>(com.zenmerex.moxie.R.id.hairPanel)
                animator = layout?.animate()?.apply {
                    setDuration(150L)
                    translationY(0f)
                }
                animator?.start()
                panelActionViewModel.selectAction(panel)
                editorModuleViewModel.selectAction(panel)
                // Preparing the hair panel runs in a coroutine tied to the fragment's lifecycle.
                lifecycleScope.launch { prepareHairPanel() }
            }
        } else {
            animator?.cancel()
            val layout = view?.findViewById<FrameLayout>(com.zenmerex.moxie.R.id.hairPanel)
            animator = layout?.animate()?.apply {
                setDuration(150L)
                // Any panel other than hair slides the hair panel down by 293 dp, converted to
                // pixels and truncated to a whole pixel. For example, at density 3.0 that is 879
                // px.
                translationY(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        293f,
                        PageFitter.displayMetrics
                    ).toInt().toFloat()
                )
            }
            animator?.start()
            panelActionViewModel.selectAction(panel)
            editorModuleViewModel.selectAction(panel)
            panelActionViewModel.selectAction(panel)
            editorModuleViewModel.selectAction(panel)
        }
        // After switching, the sub-action last remembered by that panel's own view model is
        // applied again. This restores the inner selection the user left it on.
        if (panel == EditorAction.ACTION_MAKEUP) {
            applyPanelAction(makeupVM.action.value)
        }
        if (panel == EditorAction.ACTION_BEAUTY_FACE) {
            applyPanelAction(makeupBeautyFaceVm.selectedItem.value?.action)
        }
        if (panel == EditorAction.ACTION_OTHER_TOOLS) {
            applyPanelAction(toolsViewModel.action.value)
        }
    }

    fun applyPanelAction(action: EditorAction?) {
        // A null action is ignored, so the current selection stays as it is.
        if (action != null) {
            panelActionViewModel.selectAction(action)
        }
    }

    override fun onShareTarget(tag: String) {
        postAction { it.openLaunchTarget(tag) }
    }

    override fun createDialog(label: String): Dialog? {
        // Each label builds its own tip dialog, and an unrecognised label returns null. Every
        // button dismisses the dialog after running its action.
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
                    // Clearing goes through the companion helper, passing this fragment as the
                    // target.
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
                dialog.setNegativeButton(getString(R.string.dialog_negative_override_cur_formula)) {
                    overrideCurrentFormula()
                    dialog.dismiss()
                }
                dialog.setPositiveButton(getString(R.string.dialog_positive_save_as_new_formula)) {
                    saveAsNewFormula()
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

    fun setUpdating(isUpdate: Boolean) {
        clipShown = isUpdate
    }

    fun updateLiquefaction(show: Boolean) {
        if (show) {
            // The radius comes from the liquefaction amount, which falls back to 0.33 when no
            // value has been set yet. It is scaled by 100 and then by the display density. For
            // example, 0.33 × 100 × 3.0 density gives a pointer radius of 99 px.
            val radiusF =
                (makeupBeautyFaceVm.getAmountLiveData(EditorAction.ADJUST_LIQUEFACTION).value
                    ?: 0.33f) * 100 * PageFitter.displayMetrics.density
            // The radius is applied through runOnProcessor rather than directly, so the pointer
            // change goes to the render view's processor. If the render view is not in the current
            // view, nothing happens.
            view?.findViewById<RenderTextureView>(com.zenmerex.moxie.R.id.renderView)?.runOnProcessor {
                it.setLiquefactionPointerRadius(radiusF)
            }
        } else {
            view?.findViewById<RenderTextureView>(com.zenmerex.moxie.R.id.renderView)?.runOnProcessor {
                it.hideLiquefactionPointer()
            }
        }
    }

    override fun showLocalMakeup() {
        cameraLauncher.launch(null)
    }

    override fun showNetworkSearch() {
        galleryLauncher.launch(null)
    }

    fun cleanUp() {
        // The running job is cancelled before the state is cleared, so it cannot write results
        // back afterwards.
        job?.cancel()
        // The loading flag is posted only when it is not already true. This avoids a redundant
        // notification to its observers.
        if (toolsLoadingLiveData.value != true) {
            toolsLoadingLiveData.postOrSet(true)
        }
        // The makeup state is cleared before the loading controller is released.
        powderRoomViewModel.clearMakeupState()
        loadingController.release()
    }

    companion object {
        fun clearMakeup(powderRoom: PowderRoomFragment) {
            // The applied task parameters are read before the clip target is cleared. They decide
            // whether the selection goes back to the formula or to the makeup target.
            val params = powderRoom.powderRoomViewModel.getAppliedTaskParams().value
            powderRoom.applyClipTarget(null, null, null)
            val action = powderRoom.makeupVM.action.value
            if (action != EditorAction.ACTION_MAKEUP_TARGET || action != EditorAction.ACTION_FORMULA) {
                val formula = params?.makeupFormula
                powderRoom.makeupVM.selectAction(
                    if (formula != null) EditorAction.ACTION_FORMULA else EditorAction.ACTION_MAKEUP_TARGET
                )
            }
            // After the clip target is cleared, eye color and both hair settings are reset to
            // their "none" values, and the clean event is tracked.
            powderRoom.applyEyeColor(EyeColor.EYE_COLOR_NONE, false)
            Statistics.track("mkup_clean")
            powderRoom.powderRoomViewModel.setHairStyle(HairStyle.HAIR_STYLE_NONE)
            powderRoom.powderRoomViewModel.setHairColor(HairColor.HAIR_COLOR_NONE)
        }

        /**
         * Shows a toast and returns false when no face has been detected.
         */
        fun checkFaceDetected(powderRoom: PowderRoomFragment): Boolean {
            // With no detected face, an error toast is shown and false is returned. Callers are
            // expected to stop the action in that case.
            if (!powderRoom.isFaceDetected) {
                val string = getApp().getString(R.string.editor_face_not_detected_error)
                // The duration passed here is 0.
                Toaster.show(string, 0)
                return false
            }
            return true
        }

        fun handleOtherToolsAction(powderRoom: PowderRoomFragment, action: EditorAction?) {
            // The tool action is applied only while the other-tools module is the active one.
            // Otherwise it is dropped.
            if (powderRoom.editorModuleViewModel.action.value == EditorAction.ACTION_OTHER_TOOLS) {
                powderRoom.applyPanelAction(action)
            }
        }

        fun buildMakeupResult(powderRoom: PowderRoomFragment) {
            // The statistic snapshot is built from the current makeup task parameters and panel
            // view models. Each unset value falls back to its NONE or DEFAULT constant, so the
            // result is always complete even when nothing is applied.
            val params = powderRoom.powderRoomViewModel.getMakeupTaskParams().value
            val target = params?.makeupTarget
            val formula = params?.makeupFormula
            val style = params?.hairStyle ?: HairStyle.HAIR_STYLE_NONE
            val color = params?.hairColor ?: HairColor.HAIR_COLOR_NONE
            val brow = params?.eyebrow ?: Eyebrow.EYEBROW_DEFAULT
            // Eyelid, lipstick, eye color, template, filter and smoothing come from their panel
            // view models, not from the task parameters.
            val eyelid = powderRoom.eyelidVM.checkedItem.value ?: Eyelid.EYELID_DEFAULT
            val lipstick =
                powderRoom.lipstickVM.getActivatedLipstick().value ?: Lipstick.LIPSTICK_NONE
            val eyeColor = powderRoom.eyeColorPanelVm.colorLiveData.value?.first
                ?: EyeColor.EYE_COLOR_NONE
            val template =
                powderRoom.templateVM.checkedItem.value ?: ApiTemplate.TEMPLATE_NONE
            val filter =
                powderRoom.filtersVM.getActivatedFilter().value ?: FilterInfo.FILTER_NONE
            val smoothLevel =
                powderRoom.makeupVM.getSmoothLevelLiveData().value ?: SmoothLevel.defaultLevel()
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
                powderRoom.makeupBeautyFaceVm.anyEnabledLiveData.value ?: false
            )
        }
    }
}
