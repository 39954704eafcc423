/*
 * Builds the powder room edit-mode switch group with four modes and preselects NORMAL. A
 * PowderRoomSwitchObserver bound to the fragment is then attached, and a fresh group is returned
 * on every call.
 */
package app.fusion.ui

import app.fusion.task.SwitchGroup
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

/**
 * 铺粉间编辑模式组：FORBIDDEN、LIQUEFACTION、TEMPLATE、NORMAL，默认选中 NORMAL
 */
class PowderRoomModeSelectorFactory(
    private val fragment: PowderRoomFragment,
) : () -> SwitchGroup<PowderRoomFragment.EditMode> {

    override fun invoke(): SwitchGroup<PowderRoomFragment.EditMode> {
        val members = listOf(
            PowderRoomFragment.EditMode.FORBIDDEN,
            PowderRoomFragment.EditMode.LIQUEFACTION,
            PowderRoomFragment.EditMode.TEMPLATE,
            PowderRoomFragment.EditMode.NORMAL
        )
        val group = SwitchGroup(members)
        // NORMAL is selected before the observer is added, so moving this line below the next one
        // can change whether the observer hears the initial selection.
        group.select(PowderRoomFragment.EditMode.NORMAL)
        group.listeners.add(PowderRoomSwitchObserver(fragment))
        return group
    }
}
