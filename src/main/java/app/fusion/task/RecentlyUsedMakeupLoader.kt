/*
 * Loads recently used makeup through the view model's default handler, resolves each item to local
 * target info and posts the list to localTargets.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.fusion.presenter.RecentlyUsedLocalMakeupViewModel

class RecentlyUsedMakeupLoader (private val viewModel: RecentlyUsedLocalMakeupViewModel) {

    suspend operator fun invoke () {
        val itemList = viewModel.defaultHandler.loadRecentlyUsed()
        // mapNotNull drops items whose clipId has no local target info, so the posted list can be
        // shorter than the loaded list, or empty.
        val targets = itemList.mapNotNull { makeup -> LocalBeautyFaceManager.getLocalTargetInfo(makeup.clipId) }
        (viewModel.localTargets as MutableLiveData<List<LocalBeautyFaceManager.LocalTargetInfo>>).postValue(targets)
    }

}
