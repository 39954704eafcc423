/*
 * Keeps the filter list equal to the none filter plus every filter whose download progress is at
 * 100 or more. init registers one forever-observer per downloadable filter. Each observer adds or
 * removes its filter, re-sorts the list and pushes a copy into pageRepository. onCleared removes
 * those observers. A selection goes to both the base class item and selectedFilter, and the amount
 * lives in the SavedStateHandle.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import app.download.ResourceDownloader
import app.fusion.task.EditorAction
import app.fusion.task.FilterOrderComparator2
import com.tellavo.framework.ext.postOrSet
import com.tellavo.zao.recorder.config.FilterInfo

class FiltersPanelViewModel(state: SavedStateHandle) :
    SingleListViewModel<FilterInfo>(state) {

    /**
     * These are the filters whose download progress is watched.
     */
    private val allFilters = FilterInfo.values().filter {
        it != FilterInfo.FILTER_NONE
    }

    /**
     * FILTER_NONE is never removed, because only filters from allFilters have observers.
     */
    private val activeFilters = arrayListOf(
        FilterInfo.FILTER_NONE
    )
    private val filterObservers = HashMap<String, Observer<Int>>()

    init {
        allFilters.forEach {
            val observer = Observer<Int> { progress ->
                if (progress >= 100) {
                    if (!activeFilters.contains(it)) {
                        activeFilters.add(it)
                        // Sorting is skipped when only one filter remains.
                        if (activeFilters.size > 1) {
                            activeFilters.sortWith(FilterOrderComparator2<FilterInfo>())
                        }
                        pageRepository.setItems(ArrayList(activeFilters), false)
                    }
                } else {
                    if (activeFilters.contains(it)) {
                        activeFilters.remove(it)
                        if (activeFilters.size > 1) {
                            activeFilters.sortWith(FilterOrderComparator2<FilterInfo>())
                        }
                        pageRepository.setItems(ArrayList(activeFilters), false)
                    }
                }
            }
            // If the downloader has no progress LiveData for this id, nothing is registered, but
            // the observer is still recorded.
            ResourceDownloader.getProgressLiveData(it.id)?.observeForever(observer)
            filterObservers[it.id] = observer
        }
        // Selecting none here happens before selectedFilter is initialized from itemLiveData.
        setCurrentItem(FilterInfo.FILTER_NONE)
    }

    // Initialized after the init block so it starts from the item selected there
    private val selectedFilter = MutableLiveData<FilterInfo?>(itemLiveData.value)

    fun getSelectedFilter() = selectedFilter as LiveData<FilterInfo?>
    fun getAmount(): LiveData<Float> {
        return getAmountLiveData()
    }

    fun getAmountLiveData(): MutableLiveData<Float> {
        // The key joins ACTION_FILTERS with "_amount", and the default is 0.7 when the handle
        // holds no value.
        return savedState.getLiveData<Float>("${EditorAction.ACTION_FILTERS}_amount", 0.7f)
    }

    override fun onCleared() {
        super.onCleared()
        allFilters.forEach {
            val observer = filterObservers[it.id]
            ResourceDownloader.getProgressLiveData(it.id)?.let { liveData ->
                observer?.let {
                    liveData.removeObserver(it)
                }
            }
        }
    }

    fun setAmount(amount: Float, byUser: Boolean) {
        getAmountLiveData().postOrSet(amount)
    }

    fun selectFilter(item: FilterInfo) {
        // The base class selection is set before selectedFilter is posted.
        setCurrentItem(item)
        selectedFilter.postOrSet(item)
    }

    override suspend fun loadItems(): List<FilterInfo> {
        // Returns a copy of the active filters at the time of the call.
        val list = arrayListOf<FilterInfo>()
        list.addAll(activeFilters)
        return list
    }
}
