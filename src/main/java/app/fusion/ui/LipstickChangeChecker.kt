/*
 * Compares the lipstick ids used by the current makeup result with the ids in the cached paged
 * list. If they differ, it reloads the powder room in the fragment's lifecycle scope.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import coroutine.launchTask
import com.zenmerex.moxie.fusion.bean.Lipstick
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class LipstickChangeChecker(private val fragment: PowderRoomFragment) : Runnable {
    override fun run() {
        val displayResult = fragment.powderRoomViewModel.resultLive.value ?: return
        // No result, or a result without makeup, means nothing to compare.
        if (!displayResult.hasMakeup()) return

        // A missing effect list or paged list becomes an empty set, so two empty sets match and no
        // reload follows.
        val usedLipstickIds = displayResult.lipstickEffect?.map { it.id }?.sorted()?.toHashSet() ?: hashSetOf()
        val cachedLipsticks = fragment.lipstickViewModel.pagedItemsLiveData.value
        val cachedIds = cachedLipsticks?.first?.map { it.id }?.sorted()?.toHashSet() ?: hashSetOf()
        // For example, {1,2} against {1,3} has equal size but lacks 3, so a reload starts.
        if (usedLipstickIds.size != cachedIds.size || !usedLipstickIds.containsAll(cachedIds)) {
            fragment.lifecycleScope.launchTask { PowderRoomLoader(fragment).load() }
        }
    }
}
