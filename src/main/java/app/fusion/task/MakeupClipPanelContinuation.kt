/*
 * Delegates to the makeup clip panel model's loadClips and returns whatever that suspend call
 * yields.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.MakeupClipPanelViewModel

class MakeupClipPanelContinuation(private val model: MakeupClipPanelViewModel) {
    suspend fun resume(): Any? {
        return model.loadClips()
    }
}
