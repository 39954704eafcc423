/*
 * On click, dismisses the fusion status fragment first, then reports its flow id to the status
 * listener if one is set.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.FusionStatusFragment

class FusionStatusCloseClickListener(
    private val sub: FusionStatusFragment
) : MClickListener() {
    override fun onSingleClick(view: View) {
        sub.dismiss()
        sub.statusListener?.onSelect(sub.flowId)
    }

}
