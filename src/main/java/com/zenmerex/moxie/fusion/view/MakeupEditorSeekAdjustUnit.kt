/*
 * Drives one shared seek bar and its label for whichever editor action is selected, out of a fixed
 * table of thirteen actions. Values are routed by action: filters go to FiltersPanelViewModel,
 * background blur to BlurModePanelViewModel, and every other action to MakeupBeautyFaceViewModel
 * keyed by the action. onCreate wires user drags from the bar to onSeekChanged through the current
 * config. It also subscribes to every amount source and shows only updates for the current action.
 * selectAction switches the bar's mode and shows the stored amount or a default.
 */
package com.zenmerex.moxie.fusion.view

import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel

import app.fusion.task.EditorAction
import app.fusion.task.MakeupDefaults
import app.fusion.ui.ViewFinder

import com.tellavo.zao.recorder.config.FilterInfo
import com.tellavo.zao.recorder.widget.EditorSeekBarV3
import com.tellavo.zao.recorder.widget.SeekMode
import com.zenmerex.moxie.fusion.presenter.BlurModePanelViewModel
import com.zenmerex.moxie.fusion.presenter.FiltersPanelViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupBeautyFaceViewModel
import com.zenmerex.pep.R

class MakeupEditorSeekAdjustUnit(
    fragment: Fragment,
    viewProvider: ViewFinder
) : SubFragmentUnit(fragment, viewProvider) {

    // The unit's view models are the host activity's, as the host fragment's own are
    private inline fun <reified VM : ViewModel> viewModelsViaFactory() = fragment.activityViewModels<VM>()

    private val beautyFaceViewModel by viewModelsViaFactory<MakeupBeautyFaceViewModel>()

    private val filtersViewModel by viewModelsViaFactory<FiltersPanelViewModel>()

    val blurModeViewModel by viewModelsViaFactory<BlurModePanelViewModel>()

    /**
     * Brightness, highlights and shadows use SeekMode.ALL, all others SeekMode.POSITIVE. Name
     * lambdas run at display time, so the filter row shows the currently selected filter's name,
     * or the none filter's name when nothing is selected.
     */
    private val seekConfigs = listOf(
        SeekConfig(EditorAction.ADJUST_REMOVE_EYE_BAG, {
            getResString(R.string.editor_eye_area_amount)
        }, SeekMode.POSITIVE, ::onSeekChanged),
        SeekConfig(EditorAction.ADJUST_REMOVE_NASOLABIAL_FOLDS, {
            getResString(R.string.editor_nasolabial_folds)
        }, SeekMode.POSITIVE, ::onSeekChanged),
        SeekConfig(EditorAction.ADJUST_THIN_FACE, {
            getResString(R.string.editor_adjust_thin_face)
        }, SeekMode.POSITIVE, ::onSeekChanged),
        SeekConfig(EditorAction.ADJUST_BIG_EYE, {
            getResString(R.string.editor_big_eye_module)
        }, SeekMode.POSITIVE, ::onSeekChanged),

        SeekConfig(EditorAction.ADJUST_NOSE_WIDTH, {
            getResString(R.string.editor_nose_ridge_width)
        }, SeekMode.POSITIVE, ::onSeekChanged),
        SeekConfig(EditorAction.ADJUST_FACE_ILLUMINATION, {
            getResString(R.string.editor_face_illumination_module)
        }, SeekMode.POSITIVE, ::onSeekChanged),
        SeekConfig(EditorAction.ADJUST_LIQUEFACTION, {
            getResString(R.string.editor_liquify_module)
        }, SeekMode.POSITIVE, ::onSeekChanged),
        SeekConfig(EditorAction.ADJUST_BRIGHTNESS, {
            getResString(R.string.editor_brightness_module)
        }, SeekMode.ALL, ::onSeekChanged),
        SeekConfig(EditorAction.ADJUST_HIGH_LIGHT, {
            getResString(R.string.editor_highlights_module)
        }, SeekMode.ALL, ::onSeekChanged),
        SeekConfig(EditorAction.ADJUST_SHADOW, {
            getResString(R.string.editor_shadows_module)
        }, SeekMode.ALL, ::onSeekChanged),
        SeekConfig(EditorAction.ADJUST_FILM_GRAIN, {
            getResString(R.string.editor_film_grain_module)
        }, SeekMode.POSITIVE, ::onSeekChanged),

        SeekConfig(EditorAction.ACTION_FILTERS, {
            filtersViewModel.getSelectedFilter().value?.filterName
                ?: FilterInfo.FILTER_NONE.filterName
        }, SeekMode.POSITIVE, ::onSeekChanged),
        SeekConfig(EditorAction.ACTION_BG_BLUR, {
            getResString(R.string.editor_background_module)
        }, SeekMode.POSITIVE, ::onSeekChanged)
    )

    /**
     * Decides which action the bar and the amount observers currently serve; null until
     * selectAction finds a config.
     */
    private var currentConfig: SeekConfig? = null

    override fun onCreate() {
        // The listener reads currentConfig at each move, so one listener serves every action; with
        // no current config the safe calls skip the callback.
        findView<EditorSeekBarV3>("adjust_seek_bar")?.setSeekPosChangedListener { progress, fromUser ->
            currentConfig?.valueListener?.invoke(currentConfig!!.action, progress, fromUser)
        }
        for (config in seekConfigs) {
            // Observes every action's amount at once; an update is shown only if its action is the
            // current one, so changes to other actions don't overwrite the bar.
            beautyFaceViewModel.getAmountLiveData(config.action).observe(viewLifecycleOwner) {
                if (config == currentConfig) {
                    showProgress(it, config)
                }
            }
        }
        filtersViewModel.getAmount().observe(viewLifecycleOwner) {
            if (currentConfig?.action == EditorAction.ACTION_FILTERS) {
                showProgress(it, currentConfig!!)
            }
        }
        // A filter change renames the label, so the amount is shown again with the new name,
        // falling back to MakeupDefaults.getDefaultIntensity() when no amount is stored yet.
        filtersViewModel.getSelectedFilter().observe(viewLifecycleOwner) {
            val amount = filtersViewModel.getAmount().value ?: MakeupDefaults.getDefaultIntensity()
            if (currentConfig?.action == EditorAction.ACTION_FILTERS) {
                showProgress(amount, currentConfig!!)
            }
        }
        blurModeViewModel.amountData.observe(viewLifecycleOwner) {
            if (currentConfig?.action == EditorAction.ACTION_BG_BLUR) {
                showProgress(it, currentConfig!!)
            }
        }
    }

    /**
     * Stored amounts take precedence. Without one, filters fall back to 0.7, background blur to
     * 0.5, and face actions to MakeupDefaults.getActionStrength, which also depends on whether
     * auto beauty is on. For example, ACTION_BG_BLUR with no stored amount shows "<background
     * name> • 50%".
     */
    fun selectAction(action: EditorAction) {
        val config = seekConfigs.firstOrNull { it.action == action }
        if (config != null) {
            findView<EditorSeekBarV3>("adjust_seek_bar")?.setMode(config.seekMode)
            showProgress(
                when (config.action) {
                    EditorAction.ACTION_FILTERS -> filtersViewModel.getAmount().value
                        ?: 0.7f
                    EditorAction.ACTION_BG_BLUR -> blurModeViewModel.amountData.value
                        ?: 0.5f
                    else -> beautyFaceViewModel.getAmountLiveData(config.action).value
                        ?: MakeupDefaults.getActionStrength(
                            config.action,
                            beautyFaceViewModel.isAutoBeautyEnabled()
                        )
                },
                config
            )
        }
        // Assigned even when no config matched, which detaches the bar from every action until a
        // listed action is selected.
        currentConfig = config
    }

    /**
     * Only user drags are written; values reported with fromUser false leave every view model
     * unchanged, so the setters here always receive true.
     */
    private fun onSeekChanged(action: EditorAction, value: Float, fromUser: Boolean) {
        if (fromUser) {
            when (action) {
                EditorAction.ACTION_FILTERS -> filtersViewModel.setAmount(value, fromUser)
                EditorAction.ACTION_BG_BLUR -> blurModeViewModel.setBlurAmount(value, fromUser)
                else -> beautyFaceViewModel.setAmount(action, value, fromUser)
            }
        }
    }

    // Shows the value on the seek bar and as "<name> • <percent>%" in the label
    fun showProgress(value: Float, config: SeekConfig) {
        // The percent is the value times 100, truncated toward zero, so 0.456 shows 45% and a
        // negative value such as -0.3 shows -30%.
        findView<EditorSeekBarV3>("adjust_seek_bar")?.setProgress(value)
        findView<TextView>("adjust_seek_func_content")?.text =
            "${config.nameProvider()} • ${(value * 100).toInt()}%"
    }

    /**
     * One table row: the action it controls, a label name computed on each display, the bar mode,
     * and the callback invoked on bar moves, which is onSeekChanged for every row here.
     */
    inner class SeekConfig(
        val action: EditorAction,
        val nameProvider: () -> String,
        val seekMode: SeekMode,
        val valueListener: ((EditorAction, Float, Boolean) -> Unit)?
    )
}
