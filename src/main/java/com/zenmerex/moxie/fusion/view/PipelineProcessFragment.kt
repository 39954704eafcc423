/*
 * Connects the activity-scoped editing view models to a RenderTextureView: each panel value change
 * is wrapped in an action and handed to the view's processor through runOnProcessor.
 * setTextureView must come before observeViewModels, because the flow collectors and the makeup
 * result observer are registered only when the view and its processorExecutor exist. Those
 * collectors run on a dispatcher built from that executor and keep currentGuid and job in step
 * with PipelineProcessViewModel. The plain LiveData observers run on the main thread, and every
 * apply method does nothing once the weakly held view is gone. Makeup results start a hair result
 * coroutine, and each new result cancels the one still running.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.fusion.task.EditorAction
import app.fusion.ui.BeautyEyeBitmapUpdater
import app.fusion.ui.BigEyeLevelApplier
import app.fusion.ui.BlurModeApplier
import app.fusion.ui.BrightnessUpdater
import app.fusion.ui.DisableLipstickAction
import app.fusion.ui.EnableLipstickAction
import app.fusion.ui.EyeColorIntensityUpdater
import app.fusion.ui.FaceIlluminationApplier
import app.fusion.ui.FilmGrainLevelUpdater
import app.fusion.ui.FilterSwitchLambda
import app.fusion.ui.HairResultCoroutine
import app.fusion.ui.HighlightUpdateLambda
import app.fusion.ui.LipstickUpdateAction
import app.fusion.ui.LiquefactionRadiusAction
import app.fusion.ui.MakeupStateApplier
import app.fusion.ui.PipelineFlowCollector
import app.fusion.ui.ShadowLevelUpdater
import app.fusion.ui.SkinSmoothApplier
import app.fusion.ui.renderTemplate
import androidx.lifecycle.asFlow
import com.mm.mediasdk.bean.LiquefactionData
import app.editor.template.TemplateItem
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.PageFitter
import com.tellavo.zao.recorder.config.FilterInfo
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.talvetra.camerax.bean.MakeupState
import com.talvetra.camerax.media.utils.BodyRectDetector
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.bean.FileSplitItemCache
import com.zenmerex.moxie.fusion.bean.HairDisplayResult
import com.zenmerex.moxie.fusion.bean.Lipstick
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.SmoothLevel
import com.zenmerex.moxie.fusion.presenter.BlurModePanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyeColorPanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyelidPanelViewModel
import com.zenmerex.moxie.fusion.presenter.FiltersPanelViewModel
import com.zenmerex.moxie.fusion.presenter.LipstickPanelViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupBeautyFaceViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupViewModel
import com.zenmerex.moxie.fusion.presenter.PipelineProcessViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import com.zenmerex.moxie.fusion.presenter.TemplateViewModel
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Every observer uses the fragment itself as lifecycle owner, so registrations last until the
 * fragment is destroyed.
 */
@Instrumented
class PipelineProcessFragment : Fragment() {

    //画妆view
    internal var textureViewRef: WeakReference<RenderTextureView>? = null

    /**
     * Held weakly, so a collected view turns every later apply call into a no-op instead of
     * keeping the view alive.
     */
    fun setTextureView(renderTextureView: RenderTextureView) {
        textureViewRef = WeakReference(renderTextureView)
    }

    /**
     * Cancelled whenever PipelineProcessViewModel.cancelSignal emits; while null, a cancel signal
     * has no effect.
     */
    internal var job: Job? = null

    //上一次的发型结果任务，新结果到来时若仍在执行则取消
    private var resultJob: Job? = null

    //当前开启的任务所属的模板guid
    internal var currentGuid: String? = null

    /**
     * activityViewModels scopes each of these to the host activity, so other fragments of that
     * activity share the same instances and their state.
     */
    private val powderRoomViewModel: Lazy<PowderRoomViewModel> = activityViewModels<PowderRoomViewModel>()

    internal val pipelineViewModel: Lazy<PipelineProcessViewModel> = activityViewModels<PipelineProcessViewModel>()

    //妆容美颜属性
    private val makeupBeautyFaceViewModel: Lazy<MakeupBeautyFaceViewModel> =
        activityViewModels<MakeupBeautyFaceViewModel>()


    //滤镜面板
    private val filtersPanelViewModel: Lazy<FiltersPanelViewModel> = activityViewModels<FiltersPanelViewModel>()

    //模糊效果面板
    internal val blurModePanelViewModel: Lazy<BlurModePanelViewModel> = activityViewModels<BlurModePanelViewModel>()

    val makeupViewModel: Lazy<MakeupViewModel> = activityViewModels<MakeupViewModel>()

    private val lipstickPanelViewModel: Lazy<LipstickPanelViewModel> = activityViewModels<LipstickPanelViewModel>()

    private val eyelidPanelViewModel: Lazy<EyelidPanelViewModel> = activityViewModels<EyelidPanelViewModel>()

    private val eyeColorPanelViewModel: Lazy<EyeColorPanelViewModel> = activityViewModels<EyeColorPanelViewModel>()

    private val templateViewModel: Lazy<TemplateViewModel> = activityViewModels<TemplateViewModel>()

    /**
     * Holds the launch parameters; their input guid is the fallback guid in onMakeupResult when a
     * result has no hair guid.
     */
    private val editorLaunchViewModel: Lazy<EditorLaunchViewModel<PowderRoomLaunchParams>> = activityViewModels<EditorLaunchViewModel<PowderRoomLaunchParams>>()

    internal val bodyRectDetector = BodyRectDetector()

    fun getMakeupBeautyFaceViewModel() = makeupBeautyFaceViewModel.value

    fun getEyeColorViewModel() = eyeColorPanelViewModel.value

    fun getPowderRoomViewModel() = powderRoomViewModel.value

    override fun onResume() {
        super.onResume()
        VdsAgent.onFragmentResume(this)
    }


    /**
     * Call once, after setTextureView: a second call adds duplicate observers and collectors. If
     * there is no view or processorExecutor, the whole first block is skipped, including the
     * makeup result observer, but the LiveData observers below still register.
     */
    fun observeViewModels() {
        textureViewRef?.get()?.processorExecutor?.let { executor ->
            //特效处理任务都在渲染view的处理线程上执行
            val dispatcher = executor.asCoroutineDispatcher()
            // LiveData delivers on the main thread, so onMakeupResult and its job bookkeeping stay
            // on main.
            getPowderRoomViewModel().resultLive.observe(this) { result ->
                onMakeupResult(result)
            }
            // Created here on the main thread: a saved-state view model registers a lifecycle observer.
            val pipeline = pipelineViewModel.value
            lifecycleScope.launch(dispatcher) {
                // Keeps currentGuid equal to the latest task guid, so other code can tell which
                // template the running task belongs to.
                pipeline.taskGuid.collect { currentGuid = it }
            }
            lifecycleScope.launch(dispatcher) {
                pipeline.cancelSignal.collect { job?.cancel() }
            }
            lifecycleScope.launch(dispatcher) {
                // asFlow turns the LiveData into a flow so the blur mode is collected under the
                // processor dispatcher like the pipeline flows.
                blurModePanelViewModel.value.itemLiveData.asFlow().collect { mode ->
                    textureViewRef?.get()?.runOnProcessor(BlurModeApplier(mode))
                }
            }
            lifecycleScope.launch(dispatcher) {
                PipelineFlowCollector(this@PipelineProcessFragment).collectBackgroundBlur()
            }
            lifecycleScope.launch(dispatcher) {
                // These four face adjustments are collected as flows on the processor dispatcher
                // instead of observed on main; each amount goes to the matching processor setter.
                getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_NOSE_WIDTH).asFlow().collect { amount ->
                    textureViewRef?.get()?.runOnProcessor { it.setNoseLevel(amount) }
                }
            }
            lifecycleScope.launch(dispatcher) {
                getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_REMOVE_EYE_BAG).asFlow().collect { amount ->
                    textureViewRef?.get()?.runOnProcessor { it.setEyesAreaLevel(amount) }
                }
            }
            lifecycleScope.launch(dispatcher) {
                getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_REMOVE_NASOLABIAL_FOLDS).asFlow().collect { amount ->
                    textureViewRef?.get()?.runOnProcessor { it.setNasolabialFoldLevel(amount) }
                }
            }
            lifecycleScope.launch(dispatcher) {
                getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_THIN_FACE).asFlow().collect { adjustment ->
                    textureViewRef?.get()?.runOnProcessor { it.updateThinFace(adjustment) }
                }
            }

        }

        // From here on, observers run on the main thread and hand their work to the processor
        // through the apply methods.
        filtersPanelViewModel.value.getAmount().observe(this) {
            applyFilterIntensity(it)
        }
        filtersPanelViewModel.value.getSelectedFilter().observe(this) {
            applyFilter(it)
        }
        //妆容美颜属性
        getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_BIG_EYE).observe(this) {
            applyBigEye(it)
        }

        getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_FACE_ILLUMINATION).observe(this) {
            applyFaceIllumination(it)
        }

        getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_LIQUEFACTION).observe(this) {
            applyLiquefaction(it)
        }

        getMakeupBeautyFaceViewModel().getLiquefactionDataLiveData().observe(this) {
            applyLiquefactionData(it)
        }

        getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_BRIGHTNESS).observe(this) {
            applyBrightness(it)
        }
        getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_HIGH_LIGHT).observe(this) {
            applyHighLight(it)
        }

        getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_SHADOW).observe(this) {
            applyShadow(it)
        }

        getMakeupBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_FILM_GRAIN).observe(this) {
            applyFilmGrain(it)
        }

        makeupViewModel.value.makeupState.observe(this) {
            applyMakeupState(it)
        }
        getEyeColorViewModel().getStrengthLiveData().observe(this) {
            applyEyeColorIntensity(it)
        }
        lipstickPanelViewModel.value.selectedLipstick.observe(this) {
            applyLipstick(it)
        }
        getEyeColorViewModel().getColorLiveData().observe(this) {
            applyEyeColor(it)
        }

        makeupViewModel.value.smoothLevel.observe(this) {
            applySmoothLevel(it)
        }

        // Each template selection starts its own renderTemplate coroutine; see onEditorEvent.
        templateViewModel.value.selectedObservable.observe(this) {
            onEditorEvent(it)
        }

    }

    private fun applyFilmGrain(amount: Float) {
        textureViewRef?.get()?.runOnProcessor(FilmGrainLevelUpdater(amount))
    }

    private fun applyEyeColorIntensity(amount: Float) {
        textureViewRef?.get()?.runOnProcessor(EyeColorIntensityUpdater(amount))
    }

    private fun applyFilterIntensity(amount: Float) {
        textureViewRef?.get()?.runOnProcessor { it.setFilterIntensity(amount) }
    }

    private fun applyBigEye(amount: Float) {
        textureViewRef?.get()?.runOnProcessor(BigEyeLevelApplier(amount))
    }

    private fun applyFaceIllumination(amount: Float) {
        textureViewRef?.get()?.runOnProcessor(FaceIlluminationApplier(amount))
    }

    private fun applyLiquefaction(amount: Float) {
        //按屏幕密度换算液化半径
        val radius = amount * 100f * PageFitter.displayMetrics.density
        textureViewRef?.get()?.runOnProcessor(LiquefactionRadiusAction(this, radius))
    }

    private fun applyBrightness(amount: Float) {
        textureViewRef?.get()?.runOnProcessor(BrightnessUpdater(amount))
    }

    private fun applyHighLight(amount: Float) {
        textureViewRef?.get()?.runOnProcessor(HighlightUpdateLambda(amount))
    }

    private fun applyShadow(amount: Float) {
        textureViewRef?.get()?.runOnProcessor(ShadowLevelUpdater(amount))
    }

    /**
     * A hair result is used only when the result is not EMPTY and passes isValid. Otherwise the
     * image is null and the guid comes from the launch input. For example, an EMPTY result with
     * launch input guid "g" starts a coroutine with a null image and guid "g". With no guid from
     * either source, it returns early and any running job is left alone.
     */
    private fun onMakeupResult(result: MakeupDisplayResult) {
        val hairResult: HairDisplayResult? =
            if (result != MakeupDisplayResult.EMPTY && result.isValid()) result.hairResult else null
        val hairImg = hairResult?.resultImg
        val guid = hairResult?.resultGuid
            ?: editorLaunchViewModel.value.params?.inputSrc?.guid
            ?: return
        // Cancels the previous hair job so that only the latest result is processed; results
        // arriving in quick succession never run side by side.
        if (resultJob?.isActive == true) {
            resultJob?.cancel()
        }
        // lifecycleScope runs this on the main dispatcher and cancels it when the fragment is
        // destroyed.
        resultJob = lifecycleScope.launch {
            HairResultCoroutine(hairImg, this@PipelineProcessFragment, result, guid)
        }
    }

    private fun applyFilter(info: FilterInfo?) {
        textureViewRef?.get()?.runOnProcessor(FilterSwitchLambda(info))
    }

    private fun applyLiquefactionData(list: List<LiquefactionData>) {
        // Unlike the other apply methods, this calls the processor directly on the observer's main
        // thread instead of queuing through runOnProcessor.
        textureViewRef?.get()?.processor?.setLiquefactionData(list, true)
    }

    private fun applyMakeupState(state: MakeupState) {
        textureViewRef?.get()?.runOnProcessor(MakeupStateApplier(state))
    }

    private fun applyLipstick(lipstick: Lipstick?) {
        // A null selection is treated as LIPSTICK_NONE, so clearing the selection disables the
        // lipstick.
        val lipstickId = lipstick?.id ?: Lipstick.LIPSTICK_NONE.id
        when (lipstickId) {
            Lipstick.LIPSTICK_NONE.id -> {
                textureViewRef?.get()?.runOnProcessor(DisableLipstickAction)
            }
            Lipstick.LIPSTICK_SAME_WITH_MAKEUP.id -> {
                textureViewRef?.get()?.runOnProcessor(EnableLipstickAction)
            }
            else -> {
                // A custom lipstick needs the active task params, a lipstickEffect list from
                // renderParams and an entry with the same id. If any of these is missing, it
                // returns and the previously applied lipstick stays on screen.
                val params: MakeupTaskParams = getPowderRoomViewModel().activeParamsLive.value ?: return
                val effects = getPowderRoomViewModel().renderParams(params).lipstickEffect ?: return
                val effect: FileSplitItemCache = effects.firstOrNull { it.id == lipstickId } ?: return
                textureViewRef?.get()?.runOnProcessor(LipstickUpdateAction(effect))
            }
        }
    }

    private fun applyEyeColor(pair: Pair<EyeColor, String?>) {
        val (color, guid) = pair
        MDLog.i("eyeColorVM", "change eyeColor", null)
        // The updater receives the guid, which may be null, together with this fragment.
        textureViewRef?.get()?.runOnProcessor(BeautyEyeBitmapUpdater(guid, this))
    }

    private fun applySmoothLevel(level: SmoothLevel) {
        textureViewRef?.get()?.runOnProcessor(SkinSmoothApplier(level))
    }

    private fun onEditorEvent(item: TemplateItem) {
        // Earlier renderTemplate coroutines are not cancelled, unlike resultJob, so rapid
        // selections can overlap.
        lifecycleScope.launch {
            renderTemplate(item)
        }
    }

    override fun onPause() {
        super.onPause()
        VdsAgent.onFragmentPause(this)
    }

    /**
     * Forwards the hidden state to VdsAgent.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
    }


}
