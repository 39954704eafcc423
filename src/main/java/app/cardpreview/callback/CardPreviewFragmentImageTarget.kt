/*
 * Glide bitmap target that hands a loaded image to a preview pager fragment. It keeps a weak
 * reference and the bitmap's size, and switches the view to matrix scaling before
 * updateImageMatrix runs.
 */
package app.cardpreview.callback

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewViewPagerImgFragment
import java.lang.ref.WeakReference

class CardPreviewFragmentImageTarget(
    private val fragment: CardPreviewViewPagerImgFragment,
    view: ImageView
) : BitmapImageViewTarget(view) {

    override fun setResource(resource: Bitmap?) {
        // Results that arrive after the fragment is detached are dropped, and so are null bitmaps.
        if (fragment.isDetached) return
        resource?.let {
            if (fragment.visibleToUser) {
                fragment.visibleToUser = false
            }
            fragment.bitmapRef = WeakReference(it)
            fragment.cardPreImg.scaleType = ImageView.ScaleType.MATRIX
            fragment.cardPreImg.setImageBitmap(it)
            fragment.bitmapWidth = it.width
            fragment.bitmapHeight = it.height
            fragment.updateImageMatrix()
        }
    }
}
