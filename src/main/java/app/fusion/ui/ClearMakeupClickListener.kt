/*
 * Click listener that shows the tip dialog keyed "clear_makeup" through the powder room's child
 * fragment manager, so the dialog belongs to that fragment.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.EditorTipDialogFragment
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class ClearMakeupClickListener(private val powderRoomFragment: PowderRoomFragment) : MClickListener(200L){
    override fun onSingleClick(view: View) {
        EditorTipDialogFragment.newInstance("clear_makeup").show(powderRoomFragment.childFragmentManager, "clear_makeup")
    }
}
