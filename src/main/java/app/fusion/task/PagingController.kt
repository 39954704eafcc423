/*
 * Keeps a paged list and a selected item for a panel and mirrors both into PagingPanelViewModel.
 * In init, its own itemLiveData and listLiveData are observed forever, and each change is posted
 * to the view model's itemLiveData and pagedItemsLiveData. list fetches the page at pageOffset
 * through the view model, merges it into a copy of the current list and posts the result.
 * loadPage, loadMore and fetchPage call list under the view model's mutex, so the offset advances
 * one request at a time. setItems and selectItem rebuild the list with additionalItem, and the
 * chosen item, moved to the front.
 */
package app.fusion.task

import android.os.Parcelable
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.presenter.PagingPanelViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

open class PagingController<T : Parcelable>(
    handle: SavedStateHandle,
    key: String,
    private val pagingViewModel: PagingPanelViewModel<T>
) {
    // 单个item
    val itemLiveData: LiveData<T> = MutableLiveData<T>()
    val listLiveData: LiveData<Pair<ArrayList<T>, Boolean>> =
        MutableLiveData<Pair<ArrayList<T>, Boolean>>()
    /**
     * Number of items loaded so far; at 0 the next list call replaces the list instead of
     * appending to it.
     */
    private var pageOffset = 0
    var hasMore = false

    /**
     * This class registers these observers in init and does not remove them.
     */
    val itemOb = Observer<T> { item ->
        dispatchItem(item)
    }
    val listOb = Observer<Pair<ArrayList<T>, Boolean>> { listPair ->
        dispatchList(listPair)
    }

    @MainThread
    open fun selectFirstMatching(predicate: (T) -> Boolean) {
        val selected = listLiveData.value?.first?.firstOrNull(predicate)
        // When nothing matches, selected is null, and null is posted as the item.
        if (itemLiveData.value != selected) {
            (itemLiveData as MutableLiveData<T?>).postOrSet(selected)
        }
    }

    private fun dispatchItem(item: T?) {
        // The equality check skips posting an item that the view model already holds.
        if (pagingViewModel.itemLiveData.value != item) {
            (pagingViewModel.itemLiveData as MutableLiveData<T?>).postOrSet(item)
        }
    }

    private fun dispatchList(listPair: Pair<ArrayList<T>, Boolean>) {
        (pagingViewModel.pagedItemsLiveData as MutableLiveData<Pair<ArrayList<T>, Boolean>>)
            .postOrSet(listPair)
    }

    open suspend fun fetchPage(refresh: Boolean): ArrayList<T> = withContext(Dispatchers.IO) {
        pagingViewModel.mutex.withLock {
            // refresh resets the offset, so list replaces the current items instead of merging
            // with them.
            if (refresh) pageOffset = 0
            list().first
        }
    }

    @MainThread
    fun selectItem(item: T) {
        val listPair = listLiveData.value
        val defaultItem = pagingViewModel.additionalItem
        val dataList = listPair?.first ?: arrayListOf()
        // dataList is the list held in listLiveData, so both moves change it in place. The result
        // puts the item first, then additionalItem, then the rest; e.g. [a, b, d] with default d
        // and item b becomes [b, d, a].
        val preShowList = moveToFront(item, moveToFront(defaultItem, dataList))
        // The stored hasMore is used only when no list has been posted yet.
        val data = Pair(preShowList, listPair?.second ?: hasMore)
        (listLiveData as MutableLiveData<Pair<ArrayList<T>, Boolean>>).postOrSet(data)
    }

    @MainThread
    open fun setItems(items: ArrayList<T>, hasMore: Boolean) {
        // distinct keeps the first occurrence of each equal item, in their original order.
        val preShowList = ArrayList(items.distinct())

        val defaultItem = pagingViewModel.additionalItem
        if (defaultItem != null) {
            val markedItems = moveToFront(defaultItem, preShowList)

            val data = Pair(markedItems, hasMore)
            (listLiveData as MutableLiveData<Pair<ArrayList<T>, Boolean>>).postOrSet(data)
        } else {
            val data = Pair(preShowList, hasMore)
            (listLiveData as MutableLiveData<Pair<ArrayList<T>, Boolean>>).postOrSet(data)
        }
    }

    open fun moveToFront(
        item: T?,
        markedList: ArrayList<T>
    ): ArrayList<T> {
        if (item != null) {
            // remove drops only the first equal element, so a later duplicate stays in the list.
            markedList.remove(item)
            markedList.add(0, item)
        }
        return markedList
    }

    open suspend fun list(): Pair<ArrayList<T>, Boolean> {
        // A failed load goes to handleException and counts as no page: the offset and hasMore stay
        // as they were, and the current list is posted again.
        val pair = runCatching { pagingViewModel.loadPage(pageOffset) }
            .getOrElse {
                BaseSubscriber.SimpleResultHandler.handleException(it)
                null
            }

        val listPair = listLiveData.value

        val originList =
            listPair?.let { ArrayList(listPair.first) } ?: arrayListOf()

        pair?.let {
            this.hasMore = it.hasMore()

            val records = it.lists

            // 从第一页开始加载时清空旧数据
            if (pageOffset <= 0) {
                // This clears a copy of the list held inside listLiveData, not the list itself.
                originList.clear()
            }

            // Records already in the list are removed and then appended, so a repeated item moves
            // to the tail instead of appearing twice.
            records?.let { list ->
                originList.removeAll(list)
                originList.addAll(list)
            }

            // The offset grows by the response's size; e.g. after a first page of 20 the next call
            // requests from 20.
            pageOffset += it.size
        }

        val data = Pair(originList, hasMore)

        // The post runs on the main dispatcher, while the load itself runs on the caller's
        // context.
        withContext(Dispatchers.Main) {
            (listLiveData as MutableLiveData<Pair<ArrayList<T>, Boolean>>).postOrSet(data)
        }

        return data
    }

    /**
     * Holding the mutex keeps this from interleaving with fetchPage or another loadPage on the
     * same offset.
     */
    suspend fun loadPage(): Pair<List<T>, Boolean> {
        val mutex = pagingViewModel.mutex
        mutex.withLock {
            return list()
        }
    }

    /**
     * The load is launched in viewModelScope, so it is cancelled when the view model is cleared,
     * not when the caller is.
     */
    fun loadMore(): Job = pagingViewModel.viewModelScope.launch(Dispatchers.IO) {
        loadPage()
    }

    init {
        itemLiveData.observeForever(itemOb)
        listLiveData.observeForever(listOb)
    }

}
