/*
 * Glide listener for the image search detail screen: a successful load enables the action button,
 * while a failed load disables it and shows the load-error layout.
 */
package app.search.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.R
import com.zenmerex.moxie.search.view.ImageSearchDetailActivity

class ImageDetailLoadListener(private val activity: ImageSearchDetailActivity) : RequestListener<Drawable> {

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                 dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Only a non-null drawable enables the button; a null one leaves the button's state
        // unchanged.
        if (resource != null) {
            activity.findViewById<TextView>(R.id.tvActionBtn).isEnabled = true
        }
        // Returning false lets Glide go on to deliver the resource to the target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        activity.findViewById<TextView>(R.id.tvActionBtn).isEnabled = false
        val errorLayout = activity.findViewById<LinearLayout>(R.id.vgLoadError)
        errorLayout.visibility = View.VISIBLE
        VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE)
        // Returning false here too keeps Glide's normal failure handling for the target.
        return false
    }
}
