/*
 * Supplies the fixed set of adjustment tools that the CommonAdjustPanel base gets from
 * createAdjustItems. newInstance stores the given tag under "arg_tab" in the arguments, for code
 * that reads that key. Each item pairs a numeric id, a selector drawable and a localized label.
 * The ids are not in numeric order, so the order of the returned list, not the ids, sets the
 * sequence of items.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import com.zenmerex.pep.R
import feature.editor.beauty.panel.common.AdjustItem
import feature.editor.beauty.panel.common.AdjustModel

class ToolsAdjustPanel: CommonAdjustPanel() {
    companion object {
        /**
         * Going through this factory rather than the constructor puts the tag into the arguments,
         * which are kept when the fragment is recreated.
         */
        fun newInstance(tag: String): ToolsAdjustPanel {
            val fragment = ToolsAdjustPanel()
            val bundle = Bundle()
            bundle.putString("arg_tab", tag)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Calls getString, so this works only while the fragment is attached to a context; otherwise
     * Fragment throws IllegalStateException.
     */
    override fun createAdjustItems(): List<AdjustModel> {
        // Items take three shapes: the first three carry one label; the liquify entry adds a
        // second label and passes true where the others pass false; shadows, highlights and
        // brightness repeat their label, pass an extra 0.0F and set hasAdditionStableRange, while
        // film grain and face illumination repeat their label without those.
        val list = listOf<AdjustModel>(
            AdjustItem(
                769,
                R.drawable.r_selector_adjust_skin_smooth,
                getString(R.string.editor_skin_smoothing_module),
                null, null, false, 0.0F
            ),
            AdjustItem(
                771,
                R.drawable.selector_beauty_adjust_thin_face,
                getString(R.string.editor_adjust_thin_face),
                null, null, false, 0.0F
            ),
            AdjustItem(
                770,
                R.drawable.selector_beauty_adjust_big_eye,
                getString(R.string.editor_adjust_eye),
                null, null, false, 0.0F
            ),
            AdjustItem(
                773,
                R.drawable.r_selector_adjust_liquefaction,
                getString(R.string.editor_liquify_module),
                getString(R.string.editor_liquify_radius),
                null, true, 0.0F
            ),
            AdjustItem(
                785,
                R.drawable.r_selector_adjust_shadow,
                getString(R.string.editor_shadows_module), getString(R.string.editor_shadows_module),
                null, false, 0.0F, 0.0F,
                hasAdditionStableRange = true
            ),
            AdjustItem(
                774,
                R.drawable.r_selector_adjust_highlight,
                getString(R.string.editor_highlights_module),
                getString(R.string.editor_highlights_module),
                null, false, 0.0F, 0.0F,
                hasAdditionStableRange = true
            ),
            AdjustItem(
                784,
                R.drawable.r_selector_adjust_brightness,
                getString(R.string.editor_brightness_module),
                getString(R.string.editor_brightness_module),
                null, false, 0.0F, 0.0F,
                hasAdditionStableRange = true
            ),
            AdjustItem(
                775,
                R.drawable.r_selector_adjust_film_grain,
                getString(R.string.editor_film_grain_module),
                getString(R.string.editor_film_grain_module),
                null, false, 0.0F
            ),
            AdjustItem(
                776,
                R.drawable.r_selector_adjust_face_illumination,
                getString(R.string.editor_face_illumination_module),
                getString(R.string.editor_face_illumination_module),
                null, false, 0.0F
            )
        )
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
