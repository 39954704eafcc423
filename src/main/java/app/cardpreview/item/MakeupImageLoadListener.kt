/*
 * Reports the outcome of a Glide load of the makeup image back to its item model through the
 * imageLoaded flag. A failure also shows the no-image layout and calls onMakeupImgRenderFailed on
 * itemModel.v.
 */
package app.cardpreview.item

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.home.cardpreview.adapter.MakeupPreImgHeaderItemModel

internal class MakeupImageLoadListener(
    val itemModel: MakeupPreImgHeaderItemModel,
    val holder: MakeupPreImgHeaderItemModel.ViewHolder,
) : RequestListener<Drawable?> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable?>?,
        isFirstResource: Boolean,
    ): Boolean {
        MDLog.i("MakeupPreImgHeaderItemModel", "onLoadFailed")
        itemModel.imageLoaded = false
        holder.noImgLayout.visibility = View.VISIBLE
        // A model that is not a String is passed on as null.
        itemModel.v?.onMakeupImgRenderFailed(model as? String)
        // Returning true tells Glide the failure is handled, so the target's own failure handling
        // is skipped.
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean,
    ): Boolean {
        MDLog.i("MakeupPreImgHeaderItemModel", "onResourceReady")
        itemModel.imageLoaded = true
        // Returning false lets Glide put the drawable into the target as usual.
        return false
    }


}
