/*
 * A presenter for paged makeup search. refresh resets page to 0, and loadMore keeps page as it is;
 * both call search, which requests 30 items for the current keyword and page and hands the
 * response to ImageSearchSubscriber. loadByType fetches search configuration for a type through
 * HotWordsSubscriber. Main-thread runnables tagged "time_out" are cancelled before each search and
 * on destroy.
 */
package com.zenmerex.moxie.search.presenter

import androidx.lifecycle.Lifecycle
import app.search.SearchMakeupApi
import app.search.view.SearchContract
import app.search.net.HotWordsSubscriber
import app.search.net.ImageSearchSubscriber
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter
import com.mm.mmutil.task.MomoMainThreadExecutor

class ImageSearchPresenterImpl(val view: SearchContract, lifecycle: Lifecycle) : BasePresenter(lifecycle),
    BaseListContract.Presenter, com.zenmerex.moxie.search.contract.ImageSearchContract.SearchPresenter {

    internal var page = 0
    /**
     * Starts as true and is set by refresh (true) and loadMore (false) before each search.
     */
    internal var isRefreshing = true
    internal var searchkeyWord = ""
    override fun loadMore() {
        isRefreshing = false
        search()
    }

    fun search() {
        MomoMainThreadExecutor.cancelAllRunnables("time_out")
        val observable = ApiClient.create(SearchMakeupApi::class.java).searchMakeup(searchkeyWord, page, 30)
        subscribe(observable, ImageSearchSubscriber(this, view))
    }

    override fun refresh() {
        page = 0
        isRefreshing = true
        search()
    }

    override fun onDestroy() {
        MomoMainThreadExecutor.cancelAllRunnables("time_out")
        super.onDestroy()
    }


    fun loadByType(searchType: String) {
        val observable = ApiClient.create(SearchMakeupApi::class.java).getSearchConf(searchType)
        subscribe(observable, HotWordsSubscriber(this, view))
    }


    /**
     * Only stores the keyword and starts no request; the next search, refresh or loadMore uses it.
     */
    fun setSearchKeyword(searchkeyWord: String, resultPage: Int) {
        this.searchkeyWord = searchkeyWord
    }

    companion object

}
