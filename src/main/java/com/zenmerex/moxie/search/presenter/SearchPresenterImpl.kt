/*
 * A presenter for the search guess screen that loads hot words through SearchPresenterSubscriber
 * and keeps an in-memory keyword history, newest first. getHistory reads the comma-joined history
 * from KV under "search_history" only on its first call; later calls return the in-memory list.
 * saveHistory writes at most the first three entries back to the same key.
 */
package com.zenmerex.moxie.search.presenter

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import app.search.SearchService
import app.search.view.SearchGuessView
import app.search.net.SearchPresenterSubscriber
import app.net.ApiClient
import com.tellavo.framework.mvp.BasePresenter
import com.tellavo.framework.storage.sp.KV

class SearchPresenterImpl(@JvmField val view: SearchGuessView, lifecycle: Lifecycle) : BasePresenter(lifecycle),
    com.zenmerex.moxie.search.contract.SearchContract.SearchPresenter {

    fun getView(): SearchGuessView {
        return view
    }

    /**
     * A repeated keyword is moved to the front instead of duplicated, e.g. [a, b] plus b gives [b,
     * a].
     */
    fun addHistory(keyword: String) {
        if (!history.contains(keyword)) {
            history.add(0, keyword)
        } else {
            history.remove(keyword)
            history.add(0, keyword)
        }
    }

    fun removeHistory(keyword: String) {
        history.remove(keyword)
    }

    fun loadHotWords() {
        val observable = ApiClient.create(SearchService::class.java).getCategories()
        subscribe(observable, SearchPresenterSubscriber(this, view))
    }

    private var isFirstLoad = true
    private var history: MutableList<String> = mutableListOf()

    fun getHistory(): MutableList<String> {
        // On the first call, a non-empty stored value replaces history, so entries added by
        // addHistory before this call are lost.
        if (isFirstLoad) {
            isFirstLoad = false
            val string = KV.getAppString("search_history", "")
            if (!TextUtils.isEmpty(string)) {
                // Splitting on commas means a keyword that contains a comma comes back as several
                // entries.
                history = string!!.split(",").toMutableList()
                return history
            }
            // With nothing stored, a new empty list is returned rather than history, so edits to
            // it are not seen by addHistory or saveHistory.
            return mutableListOf()
        }
        return history
    }

    fun saveHistory() {
        if (history.isNotEmpty()) {
            // For example, history [d, c, b, a] is saved as "d,c,b", while the in-memory list
            // keeps all four entries.
            if (history.size > 3){
                val subList = history.subList(0, 3)
                KV.saveAppValue("search_history", subList.joinToString(","))
            } else {
                KV.saveAppValue("search_history", history.joinToString(","))
            }
        } else {
            KV.saveAppValue("search_history", "")
        }
    }

}
