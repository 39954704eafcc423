/*
 * Runnable that sets the captured hair style on the fragment's powder room ViewModel whenever it
 * is run.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class HairStyleApplyTask(
    private val fragment: PowderRoomFragment,
    private val style: HairStyle
) : Runnable {

    override fun run() {
        fragment.powderRoomViewModel.setHairStyle(style)
    }
}
