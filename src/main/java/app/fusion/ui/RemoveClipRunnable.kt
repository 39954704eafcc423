/*
 * Restores the fitting room's default effect, then removes every pending task matched by the
 * TaskTagFilter built from this clip id.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

class RemoveClipRunnable(private val fragment: FittingRoom2DFragment, private val clipId: String) :
    Runnable {
    override fun run() {
        fragment.applyEffect(fragment.defaultEffect)
        //移除任务
        fragment.pendingTasks.removeAll(TaskTagFilter(clipId))
    }

}
