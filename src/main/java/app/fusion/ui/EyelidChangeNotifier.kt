/*
 * Compares the eyelid effects in the current makeup result with the ids in the first component of
 * the eyelid panel's paged items, and launches PowderRoomEyelidLoader in the fragment's lifecycle
 * scope when they differ. Nothing happens when there is no result yet or the result has no makeup.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import coroutine.CoroutineHelper
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class EyelidChangeNotifier(val fragment: PowderRoomFragment) : Runnable {
    override fun run() {
                val makeupDisplayResult = fragment.powderRoomViewModel.resultLive.value
                        ?: return
                if (makeupDisplayResult.hasMakeup()) {
                    val localEyelids = makeupDisplayResult.eyelidEffect?.map { it.id }?.sorted()?.toHashSet()
                            ?: hashSetOf<String>()
                    // A missing list on either side counts as an empty set, so when both are
                    // missing no load starts. For example, ids {a, b} and {b, a} match, while {a}
                    // and {a, b} differ in size and start the loader.
                    val eyelids = fragment.eyelidPanelViewModel.pagedItemsLiveData.value?.first?.map { it.id }?.sorted()?.toHashSet()
                            ?: hashSetOf<String>()
                    // The displayed eyelids no longer match the eyelid list
                    if (localEyelids.size != eyelids.size || !localEyelids.containsAll(eyelids)) {
                        CoroutineHelper.launch(fragment.lifecycleScope) { PowderRoomEyelidLoader(fragment)() }
                    }
                }
            }
}
