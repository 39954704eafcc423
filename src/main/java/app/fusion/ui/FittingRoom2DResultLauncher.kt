/*
 * Launches the coroutine that saves a 2D cloth display result under a tag, using the fragment's
 * lifecycleScope so the work is cancelled when that lifecycle is destroyed.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import kotlinx.coroutines.launch

class FittingRoom2DResultLauncher(
    private val sub: FittingRoom2DFragment,
    private val result: DisplayClothResult2D,
    private val tag: String
) : () -> Unit {
    override fun invoke() {
        sub.lifecycleScope.launch { ClothTaskSaveCoroutine(sub, result, tag).invoke(this) }
    }
}
