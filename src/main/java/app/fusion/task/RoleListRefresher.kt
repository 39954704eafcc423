package app.fusion.task

import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import kotlinx.coroutines.sync.withLock

class RoleListRefresher(
    private val pagingController: PagingController,
    private val refresh: Boolean
) {
    /**
     * Loads the role list while holding the paging mutex.
     * If [refresh] is false and the cached list is not empty, the cached list is returned.
     * Otherwise the list is fetched again and, when a selection exists, the list from
     * [PagingController.moveToFront] is returned if it is not null.
     *
     * @return The role list.
     */
    suspend operator fun invoke(): MutableList<ApiRoleProfile>? = pagingController.pagingViewModel.mutex.withLock {
        // A refresh is skipped only when one is not requested and the cached list has items; an
        // empty or missing cache always triggers a fetch.
        var currentList = pagingController.listLiveData.value?.first
        if (!refresh && !currentList.isNullOrEmpty()) {
            return@withLock currentList
        }
        currentList = pagingController.fetchPageList().first
        // With no selection, or when moveToFront returns null, the freshly fetched list is
        // returned unchanged.
        val selection = pagingController.pagingViewModel.selection ?: return@withLock currentList
        val moved = pagingController.moveToFront(selection, currentList) ?: return@withLock currentList
        moved
    }
}
