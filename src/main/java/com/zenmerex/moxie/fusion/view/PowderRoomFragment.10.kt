package com.zenmerex.moxie.fusion.view

import android.graphics.Matrix
import android.util.TypedValue
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.fusion.clip.Statistics
import app.fusion.task.ProcessOptions
import app.fusion.ui.DelayExecutable
import app.fusion.ui.EyebrowUsageReporter
import app.fusion.ui.EyelidChangeNotifier
import app.fusion.ui.EyelidUseTracker
import app.fusion.ui.TagMatchPredicate
import app.fusion.ui.TagMatcher
import com.tellavo.framework.util.PageFitter
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.Eyebrow
import com.zenmerex.moxie.fusion.bean.Eyelid
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.bean.isNone
import com.zenmerex.moxie.fusion.presenter.EditorModuleViewModel
import com.zenmerex.moxie.fusion.presenter.EyebrowPanelViewModel
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.zenmerex.pep.R
import com.mm.mediasdk.IImageProcess
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class PowderRoomFragment : Editor(), RenderTextureView.RenderCallback,
    IImageProcess.FaceInfoChangedListener, EditorShareListFragment.ShareCallback,
    MakeupFragment.FragmentPanelListener, MakeupClipPanel.ClipPanelCallback, MakeupFormulaPanel.FormulaPanelListener,
    LipstickPanel.LipstickListener, EyeColorPanel.SelectionListener, HairColorPanel.HairColorPanelListener,
    HairStylePanel.HairStylePanelListener, BeautyFacePanel.ItemHost, TemplatePanel.TemplateSelectListener,
    FiltersPanel.FilterListener, BlurModePanel.ItemListener,
    EyebrowPanel.EyebrowListener, EyelidPanel.EyelidListener, EditorTipDialogFragment.DialogProvider {

    @Volatile
    private var isProcessing = false
    private var autoApplyMakeup: Boolean = false
    private var job: Job? = null

    /**
     * 375dp converted to pixels for this display, used as a reference width.
     */
    private val referenceSizePx =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 375.0f, PageFitter.displayMetrics).toInt()

    private val editorModuleViewModel by createViewModelLazy(EditorModuleViewModel::class,
        { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })

    private val eyebrowViewModel by createViewModelLazy(EyebrowPanelViewModel::class,
        { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })

    /**
     * Deferred tasks, looked up by tag so a newer one of the same kind can replace the old.
     */
    private val actionList = arrayListOf<DelayExecutable>()

    /**
     * Per-clip sets of eyebrow ids already reported, kept for the life of the fragment.
     */
    private val eyebrowSelectionsByClip = hashMapOf<String, HashSet<Int>>()

    /**
     * Per-clip sets of eyelid ids already reported, kept for the life of the fragment.
     */
    private val eyelidSelectionsByClip = hashMapOf<String, HashSet<String>>()

    private val matrixValues = FloatArray(9)

    override fun onSelected(item: Eyebrow) {
        val originParams = powderRoomViewModel.activeParamsLive.value ?: return
        powderRoomViewModel.onParamsReady(originParams.copy(roomEyebrow = item),
            pageType, ProcessOptions(silent = false))

        val target = originParams.makeupTarget ?: originParams.makeupFormula?.relatedParams?.relatedMakeupClip
        if (target != null) {
            target.clipId?.let { clipId ->
                // Shared with the delayed statistic task
                val eyebrowSelections = Ref.ObjectRef<HashSet<Int>>()
                eyebrowSelections.element = eyebrowSelectionsByClip[clipId] ?: HashSet<Int>().apply {
                    eyebrowSelectionsByClip[clipId] = this
                }
                // Each non-default eyebrow is reported at most once per clip, and only after the
                // reporter marks it; a newer pending report replaces an older one.
                if (!eyebrowSelections.element.contains(item.id) && item.id != Eyebrow.EYEBROW_DEFAULT.id) {
                    // Only one eyebrow statistic waits at a time, so quick switching reports just
                    // the last pick.
                    actionList.removeAll(TagMatchPredicate("statistic_eyebrow"))
                    val executable =
                        DelayExecutable("statistic_eyebrow", EyebrowUsageReporter(eyebrowSelections, item, target))
                    actionList.add(executable)
                }
            }
        }
    }

    override fun onSelected(item: Eyelid) {
        val originParams = powderRoomViewModel.activeParamsLive.value ?: return

        val isSelectedNone = item.isNone()
        val shouldClipping = !isSelectedNone && 
                (originParams.makeupFormula != null || originParams.makeupTarget != null)

        // With no clip to render against, or with "none" picked, the eyelid counts as cached and
        // is processed silently.
        var hasCache = true
        if (shouldClipping) {
            val renderParam = powderRoomViewModel.renderParams(originParams)
            // The eyelid is cached only when the current render params already hold an effect with
            // the same id.
            hasCache = renderParam?.eyelidEffect?.firstOrNull { it.id == item.id } != null
        }

        // An uncached eyelid needs a visible processing pass, so the eyelid panel is updated and
        // notified after the delay.
        if (!hasCache) {
            eyelidViewModel.selectEyelid(item)
            val executable = DelayExecutable("task_select_eyelid_with_no_cache",
                EyelidChangeNotifier(this))
            actionList.add(executable)
        }

        // The live params are read again here rather than reusing originParams, so any update made
        // above is not lost.
        powderRoomViewModel.activeParamsLive.value?.let { params ->
            val option = ProcessOptions(!hasCache, false)
            powderRoomViewModel.onParamsReady(params.copy(roomEyelid = item), pageType,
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
                if (!eyelidSelections.element.contains(item.id) && item.id != Eyelid.EYELID_DEFAULT.id) {
                    // Uncached picks defer the report until processing runs; cached picks are
                    // reported at once and marked here.
                    if (!hasCache) {
                        actionList.removeAll(TagMatcher("statistic_eyelid"))
                        val executable = DelayExecutable("statistic_eyelid", 
                            EyelidUseTracker(eyelidSelections, item, target))
                        actionList.add(executable)
                    } else {
                        eyelidSelections.element.add(item.id)
                        val map = hashMapOf<String, String>()
                        // This branch never runs for a "none" item, since shouldClipping is false
                        // then and hasCache stays true.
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

    fun applyHairStyleAndColor(target: ClipTarget?, hairStyle: HairStyle?, hairColor: HairColor?) {
        // Local clips without a guid are applied through a coroutine keyed by localClipId; with no
        // local id nothing happens.
        if (target != null && target.isLocalClip()
            && target.guid.isNullOrEmpty()) {
            val localClipId = target.localClipId ?: return
            // A newer request cancels the pending one, so only the last hair choice is applied.
            job?.cancel()
            job = lifecycleScope.launch {
                clipHairApplyCoroutine(this, localClipId, hairStyle, hairColor)
            }
        } else {
            powderRoomViewModel.activeParamsLive.value?.let { params ->
                val related = target?.run {
                    powderRoomViewModel.relatedParamsOf(this)
                }
                // Switching clip clears any formula and resets eyebrow and eyelid to the clip's
                // related ones, or to defaults when there are none.
                powderRoomViewModel.onParamsReady(params.copy(clipTarget = target,
                    clipTargetId = target?.guid,
                    makeupFormula = null,
                    roomHairColor = hairColor ?: HairColor.HAIR_COLOR_NONE,
                    roomHairStyle = hairStyle ?: HairStyle.HAIR_STYLE_NONE,
                    roomEyebrow = related?.eyeBrow ?: Eyebrow.EYEBROW_DEFAULT,
                    roomEyelid = related?.eyelid ?: Eyelid.EYELID_DEFAULT),
                    pageType)
            }
        }
    }

    companion object {
        // Maps a point through the affine part of the matrix
        @JvmStatic
        fun mapPointByMatrix(
            powderRoomFragment: PowderRoomFragment,
            pair: Pair<Number, Number>, matrix: Matrix
        ): Pair<Float, Float> {
            // Values are written into the fragment's shared array, so concurrent calls on one
            // fragment overwrite each other's matrix.
            matrix.getValues(powderRoomFragment.matrixValues)
            val x = pair.first.toFloat()
            val y = pair.second.toFloat()

            val matrixValues = powderRoomFragment.matrixValues
            // Only the first two rows of the 3x3 matrix are used, so perspective terms are
            // ignored; e.g. scale 2 with translate (10, 5) maps (3, 4) to (16, 13).
            val newX = matrixValues[0] * x + matrixValues[1] * y + matrixValues[2] * 1
            val newY = matrixValues[3] * x + matrixValues[4] * y + matrixValues[5] * 1
            return newX to newY
        }
    }

    enum class EditMode {
        TEMPLATE,
        LIQUEFACTION,
        NORMAL,
        FORBIDDEN
    }

    override fun isActionHome(): Boolean = true

    override fun initData() {
    }

    override fun getLayout(): Int = R.layout.fragment_powder_room

}
