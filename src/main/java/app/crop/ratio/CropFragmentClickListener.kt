/*
 * Click listener that starts cropping in whichever fragment the shared reference holds when the
 * click arrives.
 */
package app.crop.ratio

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.crop.view.CropImageFragment
import kotlin.jvm.internal.Ref

class CropFragmentClickListener(
    private val fragmentRef: Ref.ObjectRef<CropImageFragment>
) : MClickListener() {

    override fun onSingleClick(view: View) {
        // The element is read at click time, so it must be set before the first click.
        fragmentRef.element.cropImage()
    }
}
