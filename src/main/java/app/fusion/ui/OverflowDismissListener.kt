/*
 * Click handler that first dismisses the overflow fragment and then notifies its listener of
 * confirmation, if a listener is set.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.FusionCountOverflowFragment

class OverflowDismissListener(private val fragment: FusionCountOverflowFragment): MClickListener() {
    override fun onSingleClick(view: View) {
        fragment.dismiss()
        fragment.listener?.onConfirmed()
    }
}
