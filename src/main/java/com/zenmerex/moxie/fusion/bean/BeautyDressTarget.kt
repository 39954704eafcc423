/*
 * BeautyTarget variant for dress items that passes 2 as the fifth base argument, null in the ninth
 * and false last, drawn with item_beauty_dress_target.
 */
package com.zenmerex.moxie.fusion.bean

import com.zenmerex.pep.R

open class BeautyDressTarget(
    targetType: Int,
    clipId: String?,
    localClipId: String?,
    clipStatus: Int,
    name: String?,
    guid: String?,
    previewUrl: String?,
    selected: Boolean
) : BeautyTarget(
    targetType,
    clipId,
    localClipId,
    clipStatus,
    2,
    name,
    guid,
    previewUrl,
    null,
    selected,
    false
) {
    override fun getLayoutRes(): Int {
        return R.layout.item_beauty_dress_target
    }
}
