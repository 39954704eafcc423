/*
 * Applies a 2D cloth display result to a fitting-room fragment by launching
 * FittingRoom2DClothApplier in the fragment's lifecycle scope, so the work is cancelled when that
 * lifecycle is destroyed.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import kotlinx.coroutines.launch

class DisplayResultLauncher(
    private val fragment: FittingRoom2DFragment,
    private val result: DisplayClothResult2D,
) : Function0<Unit> {
    override fun invoke() {
        fragment
            .lifecycleScope
            .launch {
                app.fusion.ui.FittingRoom2DClothApplier(
                    fragment = fragment,
                    result = result
                ).apply()
            }
    }
}
