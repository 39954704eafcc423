/*
 * Wraps a cloth result as a no-argument callback that, when invoked, launches processClothResult
 * in the fragment's lifecycle scope.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import com.zenmerex.moxie.fusion.bean.DisplayClothResult3D
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment
import kotlinx.coroutines.launch

internal class ClothResultLauncher(
    private val fragment: FittingRoom3DFragment,
    private val result: DisplayClothResult3D,
) : () -> Unit {
    override fun invoke() {
        // The launched work is cancelled along with the fragment's lifecycle.
        fragment.lifecycleScope.launch {
            fragment.processClothResult(result)
        }
    }
}
