/*
 * Supplies the fixed list of beauty and light adjustment items for a CommonAdjustPanel: an auto
 * beauty toggle, a divider, then one slider per adjustment, in display order. An activity-scoped
 * PanelViewModel is shared with the host activity. The panel reads the auto beauty flag from it to
 * decide whether items can be selected, and writes that flag back after each confirm. The liquify
 * slider also reads the model's command state to report whether it is processing. notifyConfirm
 * reads the first adapter model as the auto beauty model, so it depends on the item order built in
 * getItems.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.zenmerex.moxie.fusion.presenter.PanelViewModel
import com.zenmerex.pep.R
import app.editor.fusion.adjust.item.AdjustItem
import app.editor.fusion.adjust.item.AutoBeautyItem
import app.editor.fusion.adjust.item.AutoBeautyModel
import app.editor.fusion.adjust.item.ConfirmParam
import app.editor.fusion.adjust.item.DividerItem
import app.editor.fusion.adjust.item.SliderAdjustItem
import app.editor.fusion.adjust.action.ActionType

class BeautyAdjustPanel : CommonAdjustPanel() {

    /**
     * activityViewModels scopes the model to the host activity, so this fragment sees the same
     * autoBeautyEnabled and process state as the activity and its other fragments.
     */
    private val viewModel: PanelViewModel by activityViewModels()

    companion object {
        // The tag goes into the arguments bundle under "arg_tab" rather than a constructor
        // parameter, so it is kept when the system recreates the fragment.
        fun newInstance(tag: String): BeautyAdjustPanel {
            val panel = BeautyAdjustPanel()
            val args = Bundle()
            args.putString("arg_tab", tag)
            panel.arguments = args
            return panel
        }
    }

    /**
     * The auto beauty item must stay first: notifyConfirm casts the adapter's model at index 0 to
     * AutoBeautyModel, and any other item there makes that cast yield null.
     */
    override fun getItems(): List<AdjustItem> {
        val items = ArrayList<AdjustItem>()
        items.add(
            AutoBeautyItem(
                ActionType.ADJUST_AUTO_BEAUTY.code,
                R.drawable.selector_beauty_adjust_auto,
                getString(R.string.editor_auto_beauty_title),
                R.color.selector_auto_beauty_adjust_item_text,
                false
            )
        )
        items.add(DividerItem(ActionType.ADJUST_DIVIDER.code, R.drawable.shape_beauty_adjust_divider))
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_SKIN_SMOOTH.code,
                R.drawable.r_selector_adjust_skin_smooth,
                getString(
                    R.string.editor_adjust_skin_smoothing_2
                ),
                null,
                null,
                false,
                0f
            )
        )
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_REMOVE_EYE_BAG.code,
                R.drawable.selector_beauty_adjust_under_eye_bag,
                getString(R.string.editor_eye_area_amount),
                null,
                null,
                false,
                0f
            )
        )
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_REMOVE_NASOLABIAL_FOLD.code,
                R.drawable.selector_beauty_adjust_nasolabial_fold,
                getString(R.string.editor_nasolabial_folds),
                null,
                null,
                false,
                0f
            )
        )
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_THIN_FACE.code,
                R.drawable.selector_beauty_adjust_thin_face,
                getString(R.string.editor_adjust_thin_face),
                null,
                null,
                false,
                0f
            )
        )
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_BIG_EYE.code,
                R.drawable.selector_beauty_adjust_big_eye,
                getString(R.string.editor_adjust_eye),
                null,
                null,
                false,
                0f
            )
        )
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_NOSE_WIDTH.code,
                R.drawable.selector_beauty_adjust_nose_width,
                getString(R.string.editor_nose_ridge_width),
                null,
                null,
                false,
                0f
            )
        )
        // Unlike the sliders above, which pass null as the fifth argument, this one passes its
        // title string a second time.
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_FACE_ILLUMINATION.code,
                R.drawable.selector_beauty_adjust_face_illumination,
                getString(R.string.editor_face_illumination_module),
                getString(R.string.editor_face_illumination_module),
                null,
                false,
                0f
            )
        )
        // Anonymous subclass, because only this slider overrides isProcessing; it is also the only
        // one that passes true as the eighth argument and a radius string as the fifth.
        items.add(
            object : SliderAdjustItem(
                ActionType.ADJUST_LIQUEFACTION.code,
                R.drawable.r_selector_adjust_liquefaction,
                getString(R.string.editor_liquify_module),
                getString(R.string.editor_liquify_radius),
                null,
                true,
                0f
            ) {
                override fun isProcessing(): Boolean {
                    // Processing while a command is running or ready; a null state value, such as
                    // before any state is posted, counts as not processing.
                    return viewModel.processState().commandState()
                            .value?.let { it.running || it.ready } ?: false
                }
            }
        )
        // Brightness, highlights and shadows pass two extra trailing arguments, 0f and true, which
        // the other sliders omit.
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_BRIGHTNESS.code,
                R.drawable.r_selector_adjust_brightness,
                getString(R.string.editor_brightness_module),
                getString(R.string.editor_brightness_module),
                null,
                false,
                0f,
                0f,
                true
            )
        )
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_HIGH_LIGHT.code,
                R.drawable.r_selector_adjust_highlight,
                getString(R.string.editor_highlights_module),
                getString(R.string.editor_highlights_module),
                null,
                false,
                0f,
                0f,
                true
            )
        )
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_SHADOW.code,
                R.drawable.r_selector_adjust_shadow,
                getString(R.string.editor_shadows_module),
                getString(R.string.editor_shadows_module),
                null,
                false,
                0f,
                0f,
                true
            )
        )
        items.add(
            SliderAdjustItem(
                ActionType.ADJUST_FILM_GRAIN.code,
                R.drawable.r_selector_adjust_film_grain,
                getString(R.string.editor_film_grain_module),
                getString(R.string.editor_film_grain_module),
                null,
                false,
                0f
            )
        )
        return items
    }

    /**
     * The id is ignored, so every item follows one flag. Only an explicit false blocks selection:
     * a null value (never set) and true both return true.
     */
    override fun isSelectable(id: Int): Boolean {
        return viewModel.autoBeautyEnabled().value != false
    }

    /**
     * Runs the base confirm handling first, then copies the auto beauty model's enabled state back
     * into the shared view model.
     */
    override fun notifyConfirm(panelTag: String, confirmParams: List<ConfirmParam>) {
        super.notifyConfirm(panelTag, confirmParams)
        // 更新自动美妆的开关状态
        val dataModels = adjustAdapter.dataModels
        // Guards the [0] access below, which would throw on an empty list.
        if (!dataModels.isNullOrEmpty()) {
            // If the first model is not an AutoBeautyModel, the as? cast yields null and the flag
            // below is set to false.
            val autoBeautyModel = adjustAdapter.dataModels[0] as? AutoBeautyModel
            viewModel.autoBeautyEnabled().value = autoBeautyModel?.isEnabled ?: false
        }
    }
}
