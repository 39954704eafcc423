package com.zenmerex.moxie.fusion.view

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import core.foundation.device.store.ClientApp
import app.cache.store.ClipCategory
import app.fusion.task.EditorAction
import com.tellavo.framework.ext.decodeBitmap
import com.tellavo.framework.ext.fastReadBitmap
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.camerax.media.utils.BodyRectDetector
import com.zenmerex.moxie.R
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.bean.Eyebrow
import com.zenmerex.moxie.fusion.bean.Eyelid
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.bean.Lipstick
import com.zenmerex.moxie.fusion.bean.MakeupRelatedParams
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.zenmerex.moxie.fusion.bean.isNone
import com.zenmerex.moxie.fusion.presenter.EyebrowPanelViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupFormulaViewModel
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.mm.mediasdk.IImageProcess
import com.mm.mediasdk.bean.MaskInfo
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class PowderRoomFragment : Editor(),
    RenderTextureView.OperationCallback,
    IImageProcess.FaceInfoChangedListener,
    EditorShareListFragment.ShareCallback, MakeupFragment.FragmentPanelListener,
    MakeupClipPanel.ClipPanelCallback, MakeupFormulaPanel.FormulaPanelListener,
    LipstickPanel.LipstickListener, EyeColorPanel.SelectionListener,
    HairColorPanel.HairColorPanelListener, HairStylePanel.HairStylePanelListener,
    BeautyFacePanel.ItemHost, TemplatePanel.TemplateSelectListener, FiltersPanel.FilterListener,
    BlurModePanel.ItemListener, EyebrowPanel.EyebrowListener,
    EyelidPanel.EyelidListener, EditorTipDialogFragment.DialogProvider {

    companion object

    var touchPoint: PointF? = null
    val pageContainer by lazy { requireActivity().findViewById<View>(android.R.id.content) }
    val makeupFormulaViewModel by activityViewModels<MakeupFormulaViewModel>()
    val eyebrowPanelViewModel by activityViewModels<EyebrowPanelViewModel>()
    var pendingJob: Job? = null
    var pendingJob2: Job? = null

    val resultLauncher: ActivityResultLauncher<Void>
    val disposables: CompositeDisposable
    val floatValues: FloatArray

    var faceDetected = false
    var clipShown = false
    var sourceLoaded = false
    var renderRequested = false

    @Volatile
    var isProcessing = false

    override fun setPanelEnabled(enabled: Boolean) {
        // Nothing is done while the view model is processing.
        if (powderRoomViewModel.isProcessing) {
            return
        }
        // When enabled is true, only the over-count tip is shown and nothing is saved.
        if (enabled) {
            EditorTipDialogFragment.newInstance("formula_max_count_over_flow").show(childFragmentManager, "formula_max_count_over_flow")
            return
        }
        val params = powderRoomViewModel.activeParamsLive.value ?: return
        // Saving needs a makeup target guid; without one the call returns quietly.
        params.makeupTgtGuid ?: return
        lifecycleScope.launch {
            saveMakeupImage(params.makeupFormula)
        }
    }

    var makeupJob: Job? = null

    var currentMakeupGuid: String? = null
    lateinit var rootView: View
    val bodyRectDetector = BodyRectDetector()

    enum class EditMode {
        TEMPLATE, LIQUEFACTION, NORMAL, FORBIDDEN
    }

    fun onClipTargetChanged(target: ClipTarget) {
        // Hair style and color are not reset on a clip change; passing null keeps the values
        // currently held.
        applyHairStyleAndColor(target, resolveHairStyle(null), resolveHairColor(null))
    }

    fun scrollToAction(action: EditorAction) {
        val actions = editorModuleViewModel.moduleItems.value?.map { it.module.action } ?: return
        val index = actions.indexOf(action)
        // The index is -1 when the action is not among the modules, so the pager is moved only for
        // a found action.
        if (index in actions.indices) {
            // The view must already exist here, or this throws.
            view!!.findViewById<ViewPager2>(R.id.vpActions).setCurrentItem(index, false)
        }
    }

    fun onMakeupParamsChanged(params: MakeupTaskParams?) {
        // A null params unchecks every clip whose target is not null, as the check compares
        // against a null target.
        clipPanelViewModel.checkMatching { it == params?.makeupTarget }
        makeupFormulaViewModel.checkItem(params?.makeupFormula)
        hairColorViewModel.checkItem(params?.hairColor)
        hairStyleViewModel.checkItem(params?.hairStyle)
        eyebrowPanelViewModel.checkItem(params?.eyebrow)
        eyelidVM.checkItem(params?.eyelid)
    }

    fun showLiquefactionPreview(bitmap: Bitmap?) {
        view!!.findViewById<ImageView>(R.id.ivLiquefactionPreview).setImageBitmap(bitmap)
        if (isLiquefactionMode) {
            val previewCard = view?.findViewById<CardView>(R.id.cvLiquefactionPreview)
            // The card is shown only while in liquefaction mode and only when it is not already
            // visible; the bitmap is set in any mode.
            if (previewCard?.visibility != View.VISIBLE) {
                view?.findViewById<CardView>(R.id.cvLiquefactionPreview)?.let { card ->
                    card.visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(card, View.VISIBLE)
                }
            }
        }
    }

    suspend fun updateRender(hasHair: Boolean) {
        view?.findViewById<RenderTextureView>(R.id.renderView)?.processor?.shutdownBeautyFilters(hasHair)
        // The beauty filters are shut down before this check, so they stay off even when nothing
        // is redrawn because there is no result or it has no hair.
        val displayResult = powderRoomViewModel.displayResultLive.value ?: return
        if (!displayResult.hasHair()) {
            return
        }
        // When hasHair is true, the cached source is shown with the mask of the launch input's
        // guid; otherwise the hair result image and its own guid are used.
        if (hasHair) {
            val source = powderRoomViewModel.cacheDir.fastReadBitmap()
            if (source != null) {
                val guid = launchParamsViewModel.launchParams?.inputSrc?.guid
                if (guid != null) {
                    val tag = ClipCategory.MAKEUP.tag
                    // The mask path is read and decoded on a background dispatcher, keeping file
                    // I/O and bitmap decoding off the main thread; the rest of this method runs on
                    // the caller's context.
                    val clipMask = withContext(Dispatchers.b) {
                        BaseModuleRepository.getMaskPath(tag, guid)?.decodeBitmap()
                    }
                    val maskInfo = clipMask?.let { bitmap -> MaskInfo(bitmap, bodyRectDetector.fastGetBodyRect(bitmap)) }
                    view?.findViewById<RenderTextureView>(R.id.renderView)?.updateSourceBitmap(source, maskInfo, false, false, false, false, this)
                    // With no decoded mask, the source is still shown, and the makeup for this
                    // guid is then loaded again through the view model.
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
                val clipMask = withContext(Dispatchers.b) {
                    BaseModuleRepository.getMaskPath(tag, guid)?.decodeBitmap()
                }
                val maskInfo = clipMask?.let { bitmap -> MaskInfo(bitmap, bodyRectDetector.fastGetBodyRect(bitmap)) }
                view?.findViewById<RenderTextureView>(R.id.renderView)?.updateSourceBitmap(source, maskInfo, false, false, false, false, this)
                if (maskInfo == null) {
                    powderRoomViewModel.loadMakeupByGuid(guid)
                }
            }
        }
        // The refresh is reached only when the display result has hair, even if no source was
        // found.
        view?.findViewById<RenderTextureView>(R.id.renderView)?.processor?.refreshRender()
    }

    fun applyTemplate(item: ApiTemplate) {
        // Any template load still running is cancelled first, so an older load cannot apply its
        // size after a newer selection.
        makeupJob?.apply { cancel() }
        templateViewModel.findTemplate(item)?.also {
            applyTemplateSize(it)
        } ?: let {
            makeupJob = lifecycleScope.launch {
                templateViewModel.loadTemplate(item)?.let { applyTemplateSize(it) }
            }
        }
    }

    fun resolveHairColor(color: HairColor?): HairColor {
        var resolved = color
        // A missing or "none" color falls back to the color already held by the view model, and
        // then to HAIR_COLOR_NONE, so the result is never null.
        if (resolved.isNone) {
            resolved = powderRoomViewModel.hairColorLiveData.value
        }
        return resolved ?: HairColor.HAIR_COLOR_NONE
    }

    fun resolveHairStyle(style: HairStyle?): HairStyle {
        var resolved = style
        // Same fallback as resolveHairColor: a missing or "none" style keeps the current style,
        // else HAIR_STYLE_NONE.
        if (resolved.isNone) {
            resolved = powderRoomViewModel.hairStyleLiveData.value
        }
        return resolved ?: HairStyle.HAIR_STYLE_NONE
    }

    /**
     * A null formula still builds new params: the clip guid becomes null, hair keeps the current
     * values, and eyebrow and eyelid reset to defaults.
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
            ), pageType)
    }

    /**
     * Returns without saving when there are no active params or no target guid.
     */
    fun saveMakeupImage(formula: MakeupFormula.Entity?) {
        val params = powderRoomViewModel.activeParamsLive.value ?: return
        val guid = params.makeupTgtGuid ?: return
        val state = makeupStateOrDefault
        val hairColor = params.hairColor
        val hairStyle = params.hairStyle
        val lipstick = lipstickVM.getActivatedLipstick().value ?: Lipstick.LIPSTICK_NONE
        val eyeColor = eyeColorVM.checkedItem.value ?: EyeColor.EYE_COLOR_NONE
        val smoothIntensity = state.makeupIntensity
        val smoothColor = state.makeupColor
        val smoothLipstick = state.makeupLipstick
        // The eye shade defaults to full strength, 1f, when the view model has no value.
        val eyesShade = eyeColorVM.intensity.value ?: 1f
        val eyeBrow = params.eyebrow
        val eyeLid = eyelidVM.checkedItem.value ?: Eyelid.EYELID_DEFAULT
        // A formula brings its own clip, even when that clip is empty.
        val target = if (formula != null) formula.relatedParams.relatedMakeupClip else params.makeupTarget

        val related = MakeupRelatedParams(
            target, guid,
            hairColor, hairStyle, lipstick, eyeColor,
            smoothIntensity, smoothColor, smoothLipstick,
            eyesShade, eyeBrow, eyeLid
        )
        // The file is named by the current time in milliseconds, so two saves in the same
        // millisecond would share a path.
        val filePath = File(ClientApp.imageDir(), System.currentTimeMillis().toString()).absolutePath
        view?.findViewById<RenderTextureView>(R.id.renderView)?.processor
            ?.saveImage(null, null, filePath) { path -> makeupFormulaViewModel.saveFormula(formula, related, path) }
    }

    fun setRootView(root: View) {
        rootView = root
    }

    fun setPendingJob2(job: Job) {
        pendingJob2 = job
    }

    override fun onRenderSizeChanged(width: Int, height: Int) {
        setPreviewSize(Size(width, height))
    }
}
