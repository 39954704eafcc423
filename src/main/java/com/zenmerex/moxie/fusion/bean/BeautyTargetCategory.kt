/*
 * Base category row for the beauty panel, built on BeautyItem with type 260 and a null id replaced
 * by an empty string. bindData resets the reused holder's name, selection and mask. It then loads
 * a preview URL or falls back to the bundled resource.
 */
package com.zenmerex.moxie.fusion.bean

import androidx.core.view.isVisible
import app.glide.ImageLoader
import com.tellavo.zao.recorder.beautypanel.model.ViewHolder

open class BeautyTargetCategory(
    val tag: String?,
    id: String?,
    name: String?,
    preview: String?,
    val previewWebp: String?
) : BeautyItem(260, id ?: "", name, preview, false, false) {

    override fun bindData(holder: ViewHolder) {
        holder.beautyNameTv?.text = beautyName
        holder.beautyNameTv?.isSelected = false
        holder.selectedMask?.isVisible = false
        holder.regulateIndicator?.isVisible = regulate
        // Animated preview first, then the static one, then the bundled image
        val url = previewWebp ?: beautyImgUrl
        if (url != null) {
            val beautyImg = holder.beautyImg
            if (beautyImg != null) {
                val request = ImageLoader(url)
                request.fadeIn = true
                request.placeholder = placeholder
                request.into(beautyImg)
                // Returning here skips the resource fallback below, so it cannot overwrite the
                // requested image.
                return
            }
        }
        holder.beautyImg?.setImageResource(beautyResImg)
    }
}
