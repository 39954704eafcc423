/*
 * Supplies a list row that inflates the beauty divider layout and wraps it in a plain view holder,
 * binding no data to it.
 */
package com.zenmerex.moxie.fusion.bean

import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class GroupDivider : CementModel<CementViewHolder>() {

    override fun getLayoutRes(): Int = R.layout.layout_beauty_item_divider

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<CementViewHolder> {
        return CementAdapter.IViewHolderCreator { CementViewHolder(it) }
    }
}
