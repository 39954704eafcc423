/*
 * Panel function entry built from a fixed id, icon and title string that overrides the item layout
 * with the makeup-function layout.
 */
package app.fusion.ui

import app.editor.panel.PanelFuncItem
import app.editor.panel.UiParams
import com.zenmerex.pep.R

class NetworkSearchItem(uiParams: UiParams) :
    PanelFuncItem(
        "func_network_search",
        uiParams,
        R.drawable.ic_beauty_panel_net_search,
        R.string.editor_network_makeup,
        false
    ) {

    override fun getLayoutRes() = R.layout.item_panel_style_func_makeup

}
