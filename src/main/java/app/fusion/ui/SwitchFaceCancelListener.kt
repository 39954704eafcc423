/*
 * Cancel click for the switch face fragment: tells the listener to clear, then dismisses, even
 * when no listener is set.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.SwitchFaceFragment

internal class SwitchFaceCancelListener(private val fragment: SwitchFaceFragment) : MClickListener() {

    override fun onSingleClick(view: View) {
        fragment.listener?.onClear()
        fragment.dismiss()
    }
}
