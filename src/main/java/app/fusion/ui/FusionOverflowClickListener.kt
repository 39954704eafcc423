/*
 * On a single click, dismisses the overflow fragment and then notifies its listener, if one is
 * set, through onDismiss.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.FusionCountOverflowFragment

class FusionOverflowClickListener(
    private val fragment: FusionCountOverflowFragment
) : MClickListener() {
    override fun onSingleClick(view: View) {
        fragment.dismiss()
        fragment.listener?.onDismiss()
    }
}
