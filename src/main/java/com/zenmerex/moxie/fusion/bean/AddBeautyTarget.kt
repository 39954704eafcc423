/*
 * Empty face target of type 257 that carries categoryId and uses layout_add_beauty_target.
 */
package com.zenmerex.moxie.fusion.bean

import com.zenmerex.pep.R

open class AddBeautyTarget(val categoryId: String) : BeautyFaceTarget(
    257,
    null,
    null,
    0,
    "",
    null,
    null,
    null,
    false
) {
    override fun getLayoutRes(): Int {
        return R.layout.layout_add_beauty_target
    }
}
