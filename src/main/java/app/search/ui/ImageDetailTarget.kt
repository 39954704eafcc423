/*
 * Glide target that receives the detail image as a Bitmap at its original size, with no
 * downscaling, and sets it on the activity's ivImg view.
 */
package app.search.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.zenmerex.moxie.R
import com.zenmerex.moxie.search.view.ImageSearchDetailActivity

class ImageDetailTarget(private val activity: ImageSearchDetailActivity) :
        CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.findViewById<ImageView>(R.id.ivImg).setImageBitmap(resource)
    }

    /**
     * Nothing is done when the load is cleared, so ivImg keeps the bitmap it last received.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
