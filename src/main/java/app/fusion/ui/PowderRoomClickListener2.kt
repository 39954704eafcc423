/*
 * Toggles the beauty face panel state on single clicks, with MClickListener constructed with 200.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomClickListener2(private val fragment: PowderRoomFragment) : MClickListener(200) {
    override fun onSingleClick(view: View) {
        fragment.beautyFaceViewModel.panelState().toggle()
    }
}
