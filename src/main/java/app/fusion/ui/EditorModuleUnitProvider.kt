/*
 * Creates a fresh EditorModuleUnit for the powder room fragment on each call. It wires in a new
 * view finder and the listener that gates tool-panel switching.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class EditorModuleUnitProvider(private val fragment: PowderRoomFragment) : Function0<com.zenmerex.moxie.fusion.view.EditorModuleUnit> {
    override fun invoke(): com.zenmerex.moxie.fusion.view.EditorModuleUnit {
        val viewFinder = PowderRoomViewFinder2(fragment)
        val transaction = PowderRoomActionListener(fragment)

        return com.zenmerex.moxie.fusion.view.EditorModuleUnit(fragment, viewFinder, transaction)
    }
}
