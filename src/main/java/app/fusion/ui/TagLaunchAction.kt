/*
 * No-argument action that launches a coroutine in the powder room fragment's lifecycle scope to
 * share its makeup statistics under the given tag.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import coroutine.CoroutineHelper
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

internal class TagLaunchAction(private val fragment: PowderRoomFragment,
                               private val tag: String) : Function0<Unit> {

    override fun invoke() {
        CoroutineHelper.launch(fragment.lifecycleScope) { fragment.shareMakeupStatistics(tag) }
    }
}
