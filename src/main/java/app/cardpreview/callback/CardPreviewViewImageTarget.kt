/*
 * Glide bitmap target for the pager image view. It shows the bitmap with matrix scaling, keeps a
 * weak reference and the bitmap's size, then calls updateImageMatrix.
 */
package app.cardpreview.callback

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewActivity
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewViewPagerImgView
import java.lang.ref.WeakReference

class CardPreviewViewImageTarget(private val imgView: CardPreviewViewPagerImgView, view: ImageView) :
    BitmapImageViewTarget(view) {

    override fun setResource(resource: Bitmap?) {
        // Nothing is set once the view's context is destroyed.
        if (imgView.isContextDestroyed()) return
        resource?.let {
            // The loaded flag is cleared on the first bitmap, so a hosting CardPreviewActivity's
            // postponed enter transition is resumed only once.
            if (imgView.loaded) {
                imgView.loaded = false
                val context = imgView.context
                if (context is CardPreviewActivity) {
                    context.supportStartPostponedEnterTransition()
                }
            }
            imgView.bitmapRef = WeakReference(it)
            imgView.imageView.scaleType = ImageView.ScaleType.MATRIX
            imgView.imageView.setImageBitmap(it)
            imgView.bitmapWidth = it.width
            imgView.bitmapHeight = it.height
            imgView.updateImageMatrix()
        }
    }
}
