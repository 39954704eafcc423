/*
 * On click, applies the card through the fragment using applyCardFromFragment's default argument,
 * then reports the camera pick type's description as the event.
 */
package app.cardpreview.callback

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewFragment

class CameraPickClickListener(private val fragment: MakeupPreviewFragment) : MClickListener() {
    override fun onSingleClick(view: View) {
        fragment.applyCardFromFragment()
        fragment.reportEvent(ImagePickType.TYPE_CAMERA.desc)
    }
}
