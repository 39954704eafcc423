/*
 * Defines how the role-action list looks for RoleActionPanel, using the same 54dp square items,
 * 14dp corners, 3dp border and white color state as the 2D effect panel, and builds one
 * ApiRoleActionItem per action.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import app.fusion.ui.ApiRoleActionItem
import com.tellavo.framework.util.PageFitter
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import com.zenmerex.pep.R

class OtherEffect3DPanel : RoleActionPanel() {

    override fun getLayout() = R.layout.layout_panel_single_list

    override fun createItemUiParams(): UiParams {
        // At density 2.0 the item is 108px square, with a 28px corner and a 6px border.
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

    override fun buildItem(
        item: ApiRoleAction,
        uiParams: UiParams,
        selected: ApiRoleAction?
    ): PanelItemModel<ApiRoleAction> {

        return ApiRoleActionItem(
            item.actionId.hashCode().toLong(),
            item,
            uiParams,
            isSameItem(item, selected),
            item.name,
            item.icon,
            item.topIcon
        )
    }

}
