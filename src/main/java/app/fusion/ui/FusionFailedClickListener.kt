/*
 * Dismisses the failure fragment when its view is tapped, with the tap delivered through
 * MClickListener's onSingleClick.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.FusionFailedFragment

class FusionFailedClickListener(
    private val receiverRef: FusionFailedFragment,
) : MClickListener() {

    override fun onSingleClick(v: View) {
        receiverRef.dismiss()
    }
}
