/*
 * Converts each recently used local target into a ClipTarget on the IO dispatcher, wraps each in a
 * list model, and hands the whole list to the adapter in one update.
 */
package app.fusion.ui

import coroutine.CoroutineHelper
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.fusion.view.RecentlyUsedPersonalTargetFragment
import kotlinx.coroutines.Dispatchers

internal suspend fun loadRecentTargets(
    recentAdapter: FilterCementAdapter,
    targets: List<LocalBeautyFaceManager.LocalTargetInfo>
) {
    // Capacity matches the input because exactly one model is added per target; an empty input
    // still ends in a single update with an empty list.
    val data = ArrayList<RecentlyUsedPersonalTargetFragment.TargetItemModel>(targets.size)
    // Targets are converted one at a time, keeping the input order.
    for (info in targets) {
        // Each conversion runs on the dispatcher Dispatchers.IO and suspends until it finishes.
        val target: ClipTarget = CoroutineHelper.withContext(
            Dispatchers.IO,
            ConvertLocalTargetCoroutine(info, null)
        )
        data.add(RecentlyUsedPersonalTargetFragment.TargetItemModel(target))
    }
    recentAdapter.updateDataList(data)
}
