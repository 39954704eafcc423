/*
 * Handles a click on the 3:4 option by locking the crop box to that aspect ratio. It then shows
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

class Ratio43Listener(private val cropFragmentRef: Ref.ObjectRef<CropImageFragment>, private val activity: GalleryCropActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        // The arguments are 3 then 4, and the fragment is taken from the ref at click time, as in
        // the sibling listeners.
        cropFragmentRef.element.setAspectRatio(3, 4)
        activity.findViewById<LinearLayout>(R.id.vgOrigin).alpha = 0.5f
        activity.findViewById<LinearLayout>(R.id.vgRation11).alpha = 0.5f
        activity.findViewById<LinearLayout>(R.id.vgRatio43).alpha = 1f
    }
}
