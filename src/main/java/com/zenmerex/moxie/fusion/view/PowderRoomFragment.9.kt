package com.zenmerex.moxie.fusion.view

import android.graphics.PointF
import android.util.Size
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.MainThread
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.editor.template.TemplateItem
import app.fusion.clip.Statistics
import app.fusion.task.EditorAction
import app.fusion.task.ProcessOptions
import app.fusion.ui.ApplyEyeColorAction
import app.fusion.ui.HairColorApplyTask
import app.fusion.ui.HairColorUsageTracker
import app.fusion.ui.HairStyleApplyTask
import app.fusion.ui.HairUseStatTask
import app.fusion.ui.LipstickChangeChecker
import app.fusion.ui.PendingTask
import app.fusion.ui.TagFilter
import app.fusion.ui.TagMatcher2
import app.fusion.ui.TaskTagMatcher
import app.fusion.ui.TaskTagMatcher2
import kotlinx.coroutines.launch
import com.tellavo.zao.recorder.config.FilterInfo
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.R
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.bean.BlurModeItem
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.bean.Lipstick
import com.zenmerex.moxie.fusion.bean.MakeupClip
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.isNone
import com.zenmerex.moxie.fusion.presenter.EyebrowPanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyelidPanelViewModel
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.zenmerex.pep.R as PepR
import com.mm.mediasdk.IImageProcess
import kotlinx.coroutines.Job

class PowderRoomFragment : Editor(), RenderTextureView.OperationCallback,
    IImageProcess.FaceInfoChangedListener,
    EditorShareListFragment.ShareCallback,
    MakeupFragment.FragmentPanelListener,
    MakeupClipPanel.ClipPanelCallback,
    MakeupFormulaPanel.FormulaPanelListener,
    LipstickPanel.LipstickListener,
    EyeColorPanel.SelectionListener,
    HairColorPanel.HairColorPanelListener,
    HairStylePanel.HairStylePanelListener, BeautyFacePanel.ItemHost,
    TemplatePanel.TemplateSelectListener, FiltersPanel.FilterListener, BlurModePanel.ItemListener,
    EyebrowPanel.EyebrowListener, EyelidPanel.EyelidListener, EditorTipDialogFragment.DialogProvider {

    companion object {}

    /**
     * FORBIDDEN is driven by the page type; the other modes are set elsewhere.
     */
    enum class EditMode {
        TEMPLATE,
        LIQUEFACTION,
        NORMAL,
        FORBIDDEN
    }

    val disposable: io.reactivex.disposables.CompositeDisposable

    var animator: ViewPropertyAnimator? = null

    var pendingJob: Job? = null

    var faceDetected = false

    val actionList = arrayListOf<PendingTask>()

    lateinit var touchPoint: PointF

    var autoApplyMakeup = false

    val resultLauncher: ActivityResultLauncher<Void>

    val filtersViewModelLazy: Lazy<FiltersPanelViewModel>
    val eyebrowPanelViewModel: Lazy<EyebrowPanelViewModel> =
        createViewModelLazy(EyebrowPanelViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })
    val eyelidViewModel: Lazy<EyelidPanelViewModel> =
        createViewModelLazy(EyelidPanelViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })

    override fun onPageChanged(prePageType: PageType, newPageType: PageType) {
        super.onPageChanged(prePageType, newPageType)
        // FORBIDDEN mode is on exactly while the editor page shows and is cleared on every other
        // page.
        if (newPageType == PageType.EDITOR) {
            getModeState().enable(EditMode.FORBIDDEN)
        } else {
            getModeState().disable(EditMode.FORBIDDEN)
        }
        onPageActionChanged(newPageType,
            panelActionVM.getCompletedAction().value ?: EditorAction.ACTION_NONE
        )
        // The panel container shows only on the editor page, the share result and save title only
        // on the result page; each change is also reported to VdsAgent.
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

    override fun onMakeupFormulaSelected(entity: MakeupFormula.Entity?) {
        applyFormula(entity)
        val relatedParams = entity?.relatedParams
        var hairColor = relatedParams?.hairColor
        var hairStyle = relatedParams?.hairStyle
        // A "none" hair item is turned into null so it is never offered as a "same style" choice.
        if (isNone(hairColor)) {
            hairColor = null
        }
        if (isNone(hairStyle)) {
            hairStyle = null
        }
        // A null item (including one mapped from "none") is passed through, which leaves no extra
        // "same style" choice for the formula.
        getHairColorViewModel().setAdditionalItem(hairColor?.copy(iconRes = PepR.drawable.ic_hair_color_same_with_clip_target, label = getString(PepR.string.editor_item_makeup_same_style)), true)
        getHairStyleViewModel().setAdditionalItem(hairStyle?.copy(iconRes = PepR.drawable.ic_hair_color_same_with_clip_target, label = getString(PepR.string.editor_item_makeup_same_style)), true)
    }

    override fun onClipSelected(clip: MakeupClip?) {
        val relatedClipId = clip?.clipTarget
        // Related params are looked up only when there is both a clip and a clip target; their
        // hair items win over the clip's own.
        val relatedParams = if (clip == null || relatedClipId == null) null else getPowderRoomViewModel().getRelatedParams(relatedClipId)
        val hairColor = relatedParams?.hairColor ?: clip?.hairColor
        val hairStyle = relatedParams?.hairStyle ?: clip?.hairStyle
        applyHairStyleAndColor(
            clip?.clipTarget,
            resolveHairStyle(if (isNone(hairStyle)) null else hairStyle),
            resolveHairColor(if (isNone(hairColor)) null else hairColor)
        )
        // The clip's own hair items are offered as "same style" choices
        getHairColorViewModel().setAdditionalItem(clip?.hairColor?.copy(iconRes = PepR.drawable.ic_hair_color_same_with_clip_target, label = getString(PepR.string.editor_item_makeup_same_style)), true)
        getHairStyleViewModel().setAdditionalItem(clip?.hairStyle?.copy(iconRes = PepR.drawable.ic_hair_color_same_with_clip_target, label = getString(PepR.string.editor_item_makeup_same_style)), true)
    }

    override fun onLipstickSelected(lipstick: Lipstick?) {
        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.let {
            // The adjust bar is hidden for the "none" lipstick and shown for any other choice.
            val visibility = if (isNone(lipstick)) View.GONE else View.VISIBLE
            it.setVisibility(visibility)
            VdsAgent.onSetViewVisibility(it, visibility)
        }
        applyLipstick(lipstick, true)
    }

    fun applyLipstick(lipstick: Lipstick?, track: Boolean) {
        // A null lipstick leaves the view model and tracking unchanged.
        if (lipstick == null) {
            return
        }
        getLipstickViewModel().addItem(lipstick)
        val fragmentCurrentTask = getPowderRoomViewModel().fragmentMakeupTaskLiveData.value
        // Tracking only applies to a real lipstick pick; the "none" item and the "same as makeup"
        // placeholder never trigger a task rerun or a usage event.
        if (track && !isNone(lipstick) && lipstick.id != Lipstick.LIPSTICK_SAME_WITH_MAKEUP.id) {
            if (fragmentCurrentTask != null && (fragmentCurrentTask.makeupFormula != null || fragmentCurrentTask.makeupTarget != null)) {
                val displayResult = getPowderRoomViewModel().getDisplayResult(fragmentCurrentTask)
                val lipstickEffect = displayResult?.lipstickEffect
                val effectItem = displayResult?.lipstickEffect?.find { it.id == lipstick.id }
                // No cached effect for this lipstick yet: rerun the task
                if (displayResult == null || lipstickEffect == null || effectItem == null) {
                    // The task is reset first, then read back from the live data, so the
                    // resubmitted task is the reset one, not the stale reference captured above.
                    getPowderRoomViewModel().resetFragmentTask(fragmentCurrentTask)
                    val fragmentMakeupTask = getPowderRoomViewModel().fragmentMakeupTaskLiveData.value
                    if (fragmentMakeupTask != null) {
                        getPowderRoomViewModel().submitFragmentTask(fragmentMakeupTask, islandViewModel = noneClipModeViewModel, process = ProcessOptions(
                            skipReadFromCache = false
                        )
                        )
                    }
                    // The checker is queued after the resubmit so it runs against the result of
                    // the rerun.
                    actionList += PendingTask("task_select_lipstick_with_no_cache", LipstickChangeChecker(this))
                }
            }
        }
        if (track) {
            // The clip comes from the task's makeup target, or, failing that, from the clip
            // related to its formula; with neither, nothing is tracked.
            val clip = fragmentCurrentTask?.makeupTarget ?: fragmentCurrentTask?.makeupFormula?.relatedParams?.relatedMakeupClip
            if (clip != null && !isNone(lipstick) && lipstick != Lipstick.LIPSTICK_SAME_WITH_MAKEUP) {
                clip.clipId?.let {
                    // One id set per clip id is created lazily on first use, so each lipstick is
                    // reported at most once per clip for the life of this fragment.
                    val clippedIds = lipstickIdsByClip[it] ?: HashSet<String>().apply {
                        lipstickIdsByClip[it] = this
                    }
                    // Marking the id before sending means a repeat pick for the same clip never
                    // sends a second "mkup_lip_use" event.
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

    /**
     * Per-clip sets of item ids already reported, keyed by clip id; they keep each usage event to
     * one per item and clip.
     */
    val hairStyleIdsByClip = HashMap<String, HashSet<String>>()
    val hairColorIdsByClip = HashMap<String, HashSet<String>>()
    val lipstickIdsByClip = HashMap<String, HashSet<String>>()
    val eyeColorIdsByClip = HashMap<String, HashSet<String>>()

    override fun onEyeColorSelected(item: EyeColor) {
        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.let {
            // The eye color adjust bar is hidden for the "none" item.
            val visibility = if (isNone(item)) View.GONE else View.VISIBLE
            it.setVisibility(visibility)
            VdsAgent.onSetViewVisibility(it, visibility)
        }
        applyEyeColor(item, true)
    }

    fun applyEyeColor(eyeColor: EyeColor, track: Boolean) {
        // The previous eye color is read before the new one is set so the apply action can compare
        // or revert against it.
        val last = getEyeColorViewModel().currentItemLiveData.value?.first
        getEyeColorViewModel().setCurrentItem(eyeColor)
        val fragmentCurrentTask = getPowderRoomViewModel().fragmentMakeupTaskLiveData.value
        // The apply runs in lifecycleScope, so it is cancelled when the fragment's lifecycle ends.
        lifecycleScope.launch(block = ApplyEyeColorAction(eyeColor, this@PowderRoomFragment, last, null))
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

    override fun onHairStyleSelected(item: HairStyle) {
        // Any earlier queued hair style apply is dropped first so only the latest selection stays
        // pending.
        actionList.removeAll(TagMatcher2("updateMHairStyle"))
        actionList += PendingTask("updateMHairStyle", HairStyleApplyTask(this, item))
        val fragmentCurrentTask = getPowderRoomViewModel().fragmentMakeupTaskLiveData.value
        if (fragmentCurrentTask != null) {
            // The current task is resubmitted as a copy with the new hair style, leaving the live
            // task object itself unchanged.
            getPowderRoomViewModel().submitFragmentTask(fragmentCurrentTask.copy(hairStyle = item),
                islandViewModel = noneClipModeViewModel,
                process = ProcessOptions(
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
                    // The id set is handed to the stat task instead of being filled here, so the
                    // id is recorded only when that task runs; an earlier pending stat task is
                    // replaced.
                    actionList.removeAll(TaskTagMatcher2("statistic_hair_style"))
                    actionList += PendingTask("statistic_hair_style", HairUseStatTask(clippedIds, item, clip))
                }
            }
        }
    }

    override fun onHairColorSelected(item: HairColor) {
        // As with hair style, only the newest hair color apply stays queued.
        actionList.removeAll(TaskTagMatcher("updateMHairColor"))
        actionList += PendingTask("updateMHairColor", HairColorApplyTask(this, item))
        val fragmentCurrentTask = getPowderRoomViewModel().fragmentMakeupTaskLiveData.value
        if (fragmentCurrentTask != null) {
            getPowderRoomViewModel().submitFragmentTask(fragmentCurrentTask.copy(hairColor = item),
                islandViewModel = noneClipModeViewModel,
                process = ProcessOptions(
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
                // The id set is passed to the tracker, which records the id when it runs; any
                // earlier pending color stat task is replaced.
                if (!clippedIds.contains(item.id)) {
                    actionList.removeAll(TagFilter("statistic_hair_color"))
                    actionList += PendingTask("statistic_hair_color", HairColorUsageTracker(clippedIds, item, clip))
                }
            }
        }
    }

    override fun onTemplateSelected(template: ApiTemplate) {
        getTemplateViewModel().setCurrentItem(template)
        applyTemplate(template)
    }

    @MainThread
    fun applyTemplateSize(item: TemplateItem?) {
        getTemplateViewModel().setTemplateItem(item)
        // The template item is stored and the mode applied before the size is computed, so the
        // render view gets its new size last.
        applyTemplateMode()
        val templateType = item?.templateType
        val templateParams = item?.templateParams
        // A real template brings its own size; otherwise the source input size is used
        val size = if (item != null && templateType != TemplateType.TEMPLATE_TYPE_NONE) {
            templateParams!!.run {
                Size(width, height)
            }
        } else {
            getView()?.findViewById<RenderTextureView>(R.id.renderView)!!.srcInputSize
        }
        // Needs the fragment view to exist; with no view this throws rather than skipping.
        getView()?.findViewById<RenderTextureView>(R.id.renderView)!!.setBitmapSize(size)
    }

    override fun onSelected(filterInfo: FilterInfo) {
        getFiltersViewModel().addItem(filterInfo)
    }

    override fun onBlurModeSelected(blurModeItem: BlurModeItem) {
        getBlurModeViewModel().setCurrentItem(blurModeItem)
    }

}
