/*
 * Backs the lipstick picker: selectLipstick sets both the list's current item and
 * selectedLipstick, which starts as LIPSTICK_SAME_WITH_MAKEUP, while loadLipsticks fetches with a
 * true flag and feeds pageRepository directly.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.fusion.task.MakeupRepository
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.Lipstick

class LipstickPanelViewModel(state: SavedStateHandle) : SingleListViewModel<Lipstick>(state) {

  val selectedLipstick = MutableLiveData(Lipstick.LIPSTICK_SAME_WITH_MAKEUP)

  fun selectLipstick(lipstick: Lipstick) {
    setCurrentItem(lipstick)
    selectedLipstick.postOrSet(lipstick)
  }

  suspend fun loadLipsticks(): List<Lipstick> {
    val fullList = MakeupRepository.loadLipsticks(true)
    // A null fetch becomes an empty list, and the caller gets its own copy.
    val items = fullList?.let { ArrayList(it) } ?: ArrayList()
    pageRepository.setItems(items, false)
    return ArrayList(items)
  }

  fun getSelectedLipstickLiveData(): LiveData<Lipstick> = selectedLipstick

  override suspend fun loadItems(): List<Lipstick>? {
    return MakeupRepository.loadLipsticks()
  }
}
