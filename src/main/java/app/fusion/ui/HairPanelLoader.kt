package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.HairPanel
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.zenmerex.pep.R
import coroutine.CoroutineHelper

class HairPanelLoader(private val fragment: PowderRoomFragment) {
    suspend fun run() {
        // Waits 150 ms before committing the hair panel; the action description serves as the
        // child fragment tag.
        CoroutineHelper.delay(150)
        fragment.commitChildFragment(R.id.hairPanel, EditorAction.ACTION_HAIR.desc, { HairPanel() }, false)
    }
}
