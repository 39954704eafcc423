/*
 * BeautyTarget variant for faces, defaulting to type 259, passing 1 as the fifth base argument and
 * false last. It forwards cover and purikura, adds preview width and height (0 by default), and
 * draws with item_beauty_face_target.
 */
package com.zenmerex.moxie.fusion.bean

import com.zenmerex.pep.R

open class BeautyFaceTarget(
    targetType: Int = 259,
    clipId: String?,
    localClipId: String?,
    clipStatus: Int,
    name: String?,
    guid: String?,
    cover: String?,
    purikura: String?,
    selected: Boolean,
    val preImgWidth:Int = 0,
    val preImgHeight:Int = 0
) : BeautyTarget(
    targetType,
    clipId,
    localClipId,
    clipStatus,
    1,
    name,
    guid,
    cover,
    purikura,
    selected,
    false
) {
    override fun getLayoutRes(): Int {
        return R.layout.item_beauty_face_target
    }
}
