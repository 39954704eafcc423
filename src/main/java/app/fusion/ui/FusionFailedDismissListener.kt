/*
 * Dismisses the failure fragment on a view event, then finishes its hosting activity.
 */
package app.fusion.ui

import android.app.Activity
import android.view.View
import com.zenmerex.moxie.fusion.view.FusionFailedFragment

class FusionFailedDismissListener(private val fragment: FusionFailedFragment) : (View) -> Unit {
    override fun invoke(it: View): Unit {
        fragment.dismiss()
        // A null or non-Activity context skips the finish.
        val activity: Activity? = fragment.context as? Activity
        activity?.finish()
    }

}
