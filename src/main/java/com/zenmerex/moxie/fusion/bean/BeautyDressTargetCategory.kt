/*
 * Dress category row tagged "face", like the face category; it differs only in using
 * layout_item_dress_target_category.
 */
package com.zenmerex.moxie.fusion.bean

import com.zenmerex.pep.R

class BeautyDressTargetCategory(id: String?, name: String?, previewImg: String?, previewWebp: String?) :
    BeautyTargetCategory(
        "face", id, name, previewImg, previewWebp
    ) {
    override fun getLayoutRes(): Int {
        return R.layout.layout_item_dress_target_category
    }
}
