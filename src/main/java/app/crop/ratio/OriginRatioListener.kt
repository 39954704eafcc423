/*
 * Handles a click on the original-ratio option. It frees the crop box from a fixed aspect ratio
 * and resets it, then shows this option at full opacity and dims the 1:1 and 3:4 options to half.
 */
package app.crop.ratio

import android.view.View
import android.widget.LinearLayout
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.R
import com.zenmerex.moxie.crop.view.CropImageFragment
import com.zenmerex.moxie.crop.view.GalleryCropActivity
import kotlin.jvm.internal.Ref

class OriginRatioListener(private val cropFragmentRef: Ref.ObjectRef<CropImageFragment>, private val activity: GalleryCropActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        // The fragment is read from the ref at click time, so a fragment placed in it after
        // construction is the one used.
        cropFragmentRef.element.setFixedRatio(false)
        cropFragmentRef.element.resetCropRect()
        activity.findViewById<LinearLayout>(R.id.vgOrigin).alpha = 1f
        activity.findViewById<LinearLayout>(R.id.vgRation11).alpha = 0.5f
        activity.findViewById<LinearLayout>(R.id.vgRatio43).alpha = 0.5f
    }
}
