/*
 * Defines the all-clothes function entry of the editor panel, with tag "func_all_clothes", its
 * icon and its title, and inflates it from the cloth-function item layout.
 */
package app.fusion.ui

import app.editor.panel.PanelFuncItem
import app.editor.panel.UiParams
import com.zenmerex.pep.R

class AllClothesPanelItem(uiParams: UiParams) : PanelFuncItem(
    tag = "func_all_clothes",
    uiParams = uiParams,
    iconRes = R.drawable.ic_editor_panel_all_clothes,
    titleRes = R.string.editor_all_clothes
) {
    override fun getLayoutRes(): Int {
        return R.layout.item_panel_style_cloth_func
    }
}
