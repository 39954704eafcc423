/*
 * Face category row tagged "face", drawn with layout_item_face_target_category; all other
 * behaviour comes from BeautyTargetCategory.
 */
package com.zenmerex.moxie.fusion.bean

import com.zenmerex.pep.R

class BeautyFaceTargetCategory(id: String?, name: String?, previewImg: String?, previewWebp: String?) :
    BeautyTargetCategory("face", id, name, previewImg, previewWebp) {
    override fun getLayoutRes(): Int {
        return R.layout.layout_item_face_target_category
    }
}
