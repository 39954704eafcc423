/*
 * Base view model for panels that show a paged list of Parcelable items. It delegates loading,
 * paging and selection to a lazily created PagingController, keyed "paging" in the shared
 * SavedStateHandle. An optional extra item is also kept in that handle and moved to the front of
 * the list. Subclasses provide loadPage. List reads and writes go through the controller's
 * listLiveData and itemLiveData.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcelable
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.fusion.task.PagingController
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.ext.postOrSet
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

abstract class PagingPanelViewModel<T : Parcelable>(
    state: SavedStateHandle
) : ViewModel() {

    val savedState: SavedStateHandle = state

    /**
     * Lazy, so the controller is first built by whichever call touches it first; getCurItems
     * forces that onto the main thread.
     */
    open val pageRepository: PagingController<T> by lazy { PagingController(savedState, "paging", this) }
    val itemLiveData: LiveData<T> = MutableLiveData()
    val pagedItemsLiveData: LiveData<Pair<ArrayList<T>, Boolean>> = MutableLiveData()
    private val _mutex = Mutex()
    val mutex: Mutex
        get() = _mutex

    val additionalItem: T?
        get() = savedState[ARG_ADDITIONAL_ITEM]

    /**
     * Each read of this property calls loadMore() again rather than returning a stored state.
     */
    val loadState get() = pageRepository.loadMore()

    fun refresh() {
        viewModelScope.launch {
            pageRepository.fetchPage(true)
        }
    }

    fun loadMore() = pageRepository.loadMore()

    override fun onCleared() {
        // Removes the controller's own itemOb and listOb observers from its LiveData, so they stop
        // receiving updates once the view model is cleared.
        pageRepository.itemLiveData.removeObserver(pageRepository.itemOb)
        pageRepository.listLiveData.removeObserver(pageRepository.listOb)
    }

    @MainThread
    open fun setCurrentItem(item: T?) {
        // Checks equality first, so setting the same item again does not send observers a new
        // event.
        if (pageRepository.itemLiveData.value != item) {
            (pageRepository.itemLiveData as MutableLiveData<T?>).postOrSet(item)
        }
    }

    @MainThread
    fun addItem(item: T) {
        pageRepository.selectItem(item)
    }

    @MainThread
    fun filterItems(predicate: (T) -> Boolean) {
        pageRepository.selectFirstMatching(predicate)
    }

    @MainThread
    fun setAdditionalItem(item: T?, forceRefresh: Boolean = false) {
        val oldValue = pageRepository.listLiveData.value
        // With no list yet, a new empty list is used; otherwise the list held by listLiveData is
        // changed in place.
        val curItems = oldValue?.first ?: ArrayList()
        if (forceRefresh) {
            val oldItem = additionalItem
            // Removes the previously saved extra item, so a forced refresh does not leave the old
            // one beside the new one.
            curItems.remove(oldItem)
        }

        saveAdditionalItem(item)
        val newItems = pageRepository.moveToFront(item, curItems)
        // Keeps the old can-load-more flag when a list exists. Only without one does it fall back
        // to hasMore.
        val canLoadMore = oldValue?.second ?: pageRepository.hasMore
        (pageRepository.listLiveData as MutableLiveData<Pair<ArrayList<T>, Boolean>>).postOrSet(
            Pair(newItems, canLoadMore)
        )
    }

    // Fetches from the repository when a refresh is forced or nothing is loaded yet
    open suspend fun getCurItems(refresh: Boolean = false): ArrayList<T>? {
        // Reading pageRepository on Dispatchers.Main means the lazy controller is only ever
        // created on the main thread.
        val pageRefresh = withContext(Dispatchers.Main) {
            pageRepository
        }
        if (refresh) {
            return pageRefresh.fetchPage(true)
        }

        val value = pagedItemsLiveData.value
        // An empty cached list counts as not loaded, so it triggers fetchPage(false) rather than
        // being returned.
        return value?.first?.takeIf { it.isNotEmpty() } ?: pageRefresh.fetchPage(false)
    }

    fun saveAdditionalItem(item: T?) {
        // Stored in SavedStateHandle, so the extra item survives recreation and is read back by
        // additionalItem.
        savedState.set(ARG_ADDITIONAL_ITEM, item)
    }

    abstract suspend fun loadPage(page: Int): PageListBean<T>?

    companion object {
        private const val ARG_ADDITIONAL_ITEM = "state_additional_item"
    }
}
