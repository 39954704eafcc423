/*
 * A list row that inflates the small divider layout and wraps it in its holder. Unlike
 * PanelDividerModel, it sets no sizes when the holder is created and binds no data.
 */
package app.editor.panel

import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.pep.R
import com.zenmerex.moxie.fusion.model.SingleListPanelSmallDividerViewHolder

class PanelSmallDividerModel : CementModel<SingleListPanelSmallDividerViewHolder>() {
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<SingleListPanelSmallDividerViewHolder> {
        return CementAdapter.IViewHolderCreator {
            SingleListPanelSmallDividerViewHolder(it)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_single_list_panel_small_divider
    }
}
