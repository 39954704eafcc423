package com.zenmerex.moxie.fusion.bean

import com.talvetra.framework.cement.CementModel
import com.zenmerex.pep.R

class LocalBeautyTarget: BeautyItem(257, "local", "", "", false, false) {

    override fun getLayoutRes(): Int {
        return R.layout.item_beauty_target_local
    }

    /**
     * Any LocalBeautyTarget counts as the same item, so a list shows at most one local entry.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return item is LocalBeautyTarget
    }

    override fun hashCode(): Int {
        return 0
    }

    /**
     * Every LocalBeautyTarget compares equal to this one; objects of other types do not. Because of this
     * the hashCode below has to stay a constant.
     */
    override fun equals(other: Any?): Boolean {
        // 都判断为同一个对象
        return other is LocalBeautyTarget
    }
}
