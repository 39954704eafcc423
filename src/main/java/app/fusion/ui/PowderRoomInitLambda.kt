/*
 * Finishes powder room setup in order: it refreshes watermark visibility, builds the makeup
 * result, then launches a save on the fragment's lifecycle scope.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import coroutine.CoroutineHelper
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomInitLambda(
    private val subject: PowderRoomFragment
) : () -> Unit {
    override fun invoke() {
        subject.updateWatermarkVisibility()
        PowderRoomFragment.buildMakeupResult(subject)
        CoroutineHelper.launch(subject.lifecycleScope) { SaveMakeupCoroutine(subject) }
    }
}
