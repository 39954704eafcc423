/*
 * Adds the hair panel to the powder room's child fragments after a 150 ms pause, guarded by its
 * tag so a repeated run adds no second copy.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.HairPanel
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.zenmerex.pep.R
import coroutine.CoroutineHelper

class HairPanelLoader(private val fragment: PowderRoomFragment) {
    suspend fun run() {
        CoroutineHelper.delay(150)
        if (fragment.childFragmentManager.findFragmentByTag(EditorAction.ACTION_HAIR.desc) == null) {
            // The state-loss commit lets this still run after the host has saved its state.
            fragment.childFragmentManager.beginTransaction().add(R.id.hairPanel, HairPanel(), EditorAction.ACTION_HAIR.desc).commitAllowingStateLoss()
        }
    }
}
