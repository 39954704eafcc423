/*
 * No-argument action that starts a coroutine in the 3D fitting room fragment's lifecycle scope to
 * share a cloth result under a tag.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import coroutine.CoroutineHelper
import com.zenmerex.moxie.fusion.bean.DisplayClothResult3D
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment

internal class ClothResultLaunchAction(
        private val fragment: FittingRoom3DFragment,
        private val result: DisplayClothResult3D,
        private val tag: String) : Function0<Unit> {

    override fun invoke() {
        // The share call runs inside the launched block, so invoke returns at once instead of
        // waiting for it.
        CoroutineHelper.launch(fragment.lifecycleScope, block = { fragment.shareFittingRoomResult(result, tag) })
    }
}
