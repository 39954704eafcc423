/*
 * Runnable that, when run, hands the captured hair color to the fragment's powderRoomViewModel
 * through setHairColor.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

internal class HairColorApplyTask(private val fragment: PowderRoomFragment, private val color: HairColor) : Runnable {
    override fun run() {
        fragment.powderRoomViewModel.setHairColor(color)
    }
}
