/*
 * Defines a single net-search beauty list entry that passes 257 and "net_search" to BeautyItem and
 * uses its own layout. isItemTheSame matches any instance of this class, and hashCode always
 * returns 1.
 */
package com.zenmerex.moxie.fusion.bean

import com.talvetra.framework.cement.CementModel
import com.zenmerex.pep.R

class NetSearchBeautyTarget:BeautyItem(257, "net_search", "", "", false, false) {
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return item is NetSearchBeautyTarget
    }

    override fun equals(other: Any?): Boolean {
        return true
    }

    override fun hashCode(): Int {
        return 1
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_beauty_target_net_search
    }
}
