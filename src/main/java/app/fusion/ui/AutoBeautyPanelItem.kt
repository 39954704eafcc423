/*
 * Defines the auto-beauty entry of an editor panel, handing its icon selector, title string and
 * selected state to PanelFuncItem.
 */
package app.fusion.ui

import app.editor.panel.PanelFuncItem
import app.editor.panel.UiParams
import com.zenmerex.pep.R

class AutoBeautyPanelItem(uiParams: UiParams, tag: String, selected: Boolean) : PanelFuncItem(tag, uiParams, R.drawable.selector_beauty_adjust_auto, R.string.editor_auto_beauty_title, selected) {

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_style_auto_beauty
    }
}
