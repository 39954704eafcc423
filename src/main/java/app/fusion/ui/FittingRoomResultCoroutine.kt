/*
 * Handles a display result by marking the texture ready, showing the result, then running every
 * pending task in iteration order.
 */
package app.fusion.ui

import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.ClothDisplayResult
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

suspend fun fittingRoomResultCoroutine(
    fragment: FittingRoomFragment,
    result: ClothDisplayResult?
) {
    // A null value counts as not ready, so the flag is set to true only when it is not already
    // true.
    if ((fragment.textureReadyLiveData.value ?: false) == false) fragment.textureReadyLiveData.postOrSet(true)
    fragment.showDisplayResult(result)
    val iterator = fragment.pendingTasks.iterator()
    while (iterator.hasNext()) {
        val pendingTask = iterator.next()
        // Each task is removed before it runs, so it leaves the list even if it throws.
        iterator.remove()
        pendingTask.runnable.run()
    }
}
