/*
 * Defines how the 2D effect list looks for Effect2DPanel: a small divider as the placeholder, 54dp
 * square items with 14dp corners, a 3dp border and white as the color state. Each effect becomes
 * an Effect2DPanelItem, and a separate none entry stands for no effect.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import app.editor.panel.PanelItemModel
import app.editor.panel.PanelSmallDividerModel
import app.editor.panel.UiParams
import app.fusion.ui.Effect2DPanelItem
import com.tellavo.framework.util.PageFitter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.bean.Effect2DType
import com.zenmerex.pep.R

open class OtherEffect2DPanel : Effect2DPanel() {

    override fun createPlaceholderModel(): CementModel<*> {
        // A small divider is shown in place of an item where the base panel asks for a
        // placeholder.
        return PanelSmallDividerModel()
    }

    override fun getLayout() = R.layout.layout_panel_single_list

    override fun createUiParams(): UiParams {
        // At density 3.0 the item is 162px square, with a 42px corner and a 9px border.
        val itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54.0f, PageFitter.displayMetrics).toInt()
        val itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54.0f, PageFitter.displayMetrics).toInt()
        val roundCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, PageFitter.displayMetrics).toInt()
        val borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, PageFitter.displayMetrics).toInt()

        return UiParams(
            null,
            null,
            itemWidth,
            itemHeight,
            roundCorner,
            ColorStateList.valueOf(Color.WHITE),
            borderWidth
        )
    }

    override fun createItemModel(
        item: Effect2DInfo,
        uiParams: UiParams,
        selected: Effect2DInfo?
    ): PanelItemModel<Effect2DInfo> {

        return Effect2DPanelItem(
            item.id.hashCode().toLong(),
            item,
            uiParams,
            item.action?.name,
            item.icon,
            isSameItem(item, selected)
        )
    }

    override fun createNoneModel(uiParams: UiParams, selected: Effect2DInfo?): CementModel<*> {
        // The none entry uses the fixed id -1L and no data, and it is selected when nothing is
        // selected or the selected effect's type is NONE.
        return PanelItemModel<Effect2DInfo?>(
            -1L,
            null,
            null,
            null,
            null,
            uiParams,
            selected == null || selected.type == Effect2DType.NONE
        )
    }

}
