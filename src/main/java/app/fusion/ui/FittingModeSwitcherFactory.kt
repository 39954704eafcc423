/*
 * Creates a touch-mode switch group over FORBIDDEN, TEMPLATE and NORMAL, starting in NORMAL, and
 * attaches the fragment's observer.
 */
package app.fusion.ui

import app.fusion.task.SwitchGroup
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment.TouchMode

internal class FittingModeSwitcherFactory(private val fragment: FittingRoom2DFragment) : () -> SwitchGroup<TouchMode> {
    override fun invoke(): SwitchGroup<TouchMode> {
        val switchGroup = SwitchGroup(listOf(TouchMode.FORBIDDEN, TouchMode.TEMPLATE, TouchMode.NORMAL))
        // The initial selection is made before the observer is registered.
        switchGroup.select(TouchMode.NORMAL)
        switchGroup.listeners.add(FittingRoom2DSwitchObserver(fragment))
        return switchGroup
    }
}
