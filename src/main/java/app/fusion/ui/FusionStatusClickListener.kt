/*
 * Forwards a single click to the fusion status fragment's listener as a confirm; nothing happens
 * when no listener is set.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.FusionStatusFragment

class FusionStatusClickListener(private val fragment: FusionStatusFragment) : MClickListener() {
    override fun onSingleClick(view: View) {
        fragment.statusListener?.onConfirm()
    }
}
