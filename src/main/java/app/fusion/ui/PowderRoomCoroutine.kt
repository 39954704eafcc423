/*
 * Coroutine body that ignores its scope and has CoroutineHelper.runOn run a ShowPipelineTask for
 * the powder room fragment on the main dispatcher.
 */
package app.fusion.ui

import coroutine.CoroutineHelper
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class PowderRoomCoroutine(private val fragment: PowderRoomFragment) : suspend (CoroutineScope) -> Unit {
  public override suspend fun invoke(scope: CoroutineScope): Unit {
    CoroutineHelper.runOn(Dispatchers.Main, ShowPipelineTask(fragment));
  }
}
