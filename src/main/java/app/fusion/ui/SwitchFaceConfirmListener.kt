/*
 * Confirm click for the switch face fragment: reports the chosen face index, then dismisses.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.SwitchFaceFragment

internal class SwitchFaceConfirmListener(private val fragment: SwitchFaceFragment) : MClickListener() {

    override fun onSingleClick(view: View) {
        // Missing arguments or key give -1, so an index of 2 is reported while -1 only dismisses.
        val switchFaceIndex = fragment.arguments?.getInt("switchFaceIndex", -1) ?: -1
        if (switchFaceIndex >= 0) {
            fragment.listener?.onSelect(switchFaceIndex)
        }
        fragment.dismiss()
    }
}
