/*
 * Handles a click on the 1:1 option by locking the crop box to that aspect ratio. It then shows
 * this option at full opacity and dims the other two options to half.
 */
package app.crop.ratio

import android.view.View
import android.widget.LinearLayout
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.R
import com.zenmerex.moxie.crop.view.CropImageFragment
import com.zenmerex.moxie.crop.view.GalleryCropActivity
import kotlin.jvm.internal.Ref

class Ratio11Listener(private val cropFragmentRef: Ref.ObjectRef<CropImageFragment>, private val activity: GalleryCropActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        // Unlike the original-ratio listener, this one makes no resetCropRect call, and the
        // fragment is read from the ref when clicked.
        cropFragmentRef.element.setAspectRatio(1, 1)
        activity.findViewById<LinearLayout>(R.id.vgOrigin).alpha = 0.5f
        activity.findViewById<LinearLayout>(R.id.vgRation11).alpha = 1f
        activity.findViewById<LinearLayout>(R.id.vgRatio43).alpha = 0.5f
    }
}
