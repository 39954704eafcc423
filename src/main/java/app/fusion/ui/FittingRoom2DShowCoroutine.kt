/*
 * Coroutine body that only shows the 2D fitting room fragment's loading dialog; it never dismisses
 * it.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import kotlinx.coroutines.CoroutineScope

internal class FittingRoom2DShowCoroutine(private val fragment: FittingRoom2DFragment) : suspend (CoroutineScope) -> Unit {
  public override suspend fun invoke(scope: CoroutineScope): Unit {
    fragment.getLoadingDialog().show();
  }
}
