/*
 * Works like the camera listener, but passes false to applyCardFromFragment and reports the
 * gallery pick type's description.
 */
package app.cardpreview.callback

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewFragment

class GalleryPickClickListener(private val fragment: MakeupPreviewFragment) : MClickListener() {
    override fun onSingleClick(view: View) {
        fragment.applyCardFromFragment(false)
        fragment.reportEvent(ImagePickType.TYPE_GALLERY.desc)
    }
}
