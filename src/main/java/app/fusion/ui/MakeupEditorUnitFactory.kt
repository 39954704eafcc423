/*
 * Builds a new MakeupEditorSeekAdjustUnit on each call, pairing the powder room fragment with a
 * PowderRoomViewFinder over that same fragment.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class MakeupEditorUnitFactory(private val fragment: PowderRoomFragment) :
    Function0<MakeupEditorSeekAdjustUnit> {

    override fun invoke(): MakeupEditorSeekAdjustUnit {
        return MakeupEditorSeekAdjustUnit(fragment, PowderRoomViewFinder(fragment))
    }
}
