/*
 * Fetches a page from the view model's page repository, moves the selected target to index 0, and
 * posts the list paired with the repository's hasMore flag to resultLiveData.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import com.zenmerex.moxie.fusion.presenter.ClothesViewModelV2

class ClothesTargetReorderJob(private val viewModel: ClothesViewModelV2) {

    suspend fun run() {
        val selectTarget = viewModel.targetLiveData.value
        val clothesRepo = viewModel.pageRepository
        // A null page becomes an empty list, so a selected target still ends up as the only entry.
        val changedList = clothesRepo.fetchPage(true)
            ?: ArrayList()
        // Move the currently selected target to the front of the list
        selectTarget?.apply {
            // Removing first keeps the target from appearing twice once it is re-added at the
            // front.
            changedList.remove(selectTarget)
            changedList.add(0, selectTarget)
        }
        (viewModel.resultLiveData as? MutableLiveData)
            ?.postValue(changedList to viewModel.pageRepository.hasMore)
    }

}
