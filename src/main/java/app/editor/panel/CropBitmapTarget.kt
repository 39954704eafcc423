/*
 * Takes a bitmap loaded at its original size, cuts out the area given by an ImageCropRect and
 * shows it in the holder's image view. If the clamped crop is empty, nothing is shown. Clearing
 * the load leaves the image view as it is.
 */
package app.editor.panel

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.math.MathUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.zenmerex.moxie.fusion.bean.ImageCropRect

class CropBitmapTarget(val cropRect: ImageCropRect,
                       val holder: PanelItemViewHolder<*>) : CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Crop rect is clamped to the bitmap bounds; an empty result is skipped
        val x = MathUtils.clamp(cropRect.xOffset, 0, resource.width)
        val y = MathUtils.clamp(cropRect.yOffset, 0, resource.height)
        // Width is capped at the space right of x. For example, a 100 px wide bitmap with xOffset
        // 80 and width 50 gives w = 20.
        val w = MathUtils.clamp(cropRect.width, 0, resource.width - x)
        val h = MathUtils.clamp(cropRect.height, 0, resource.height - y)
        if (w > 0 && h > 0) {
            val bitmap = Bitmap.createBitmap(resource, x, y, w, h)
            PanelItemViewHolder.getImageView(holder).setImageBitmap(bitmap)
        }
    }
}
