/*
 * Adapts PagingPanelViewModel's page loading to screens with one unpaged list: every page request
 * returns the whole result of loadItems, with remain set to 0.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import com.tellavo.framework.bean.PageListBean

/*
* 一个页面只会有一个列表的 paging viewmodel
* */
abstract class SingleListViewModel<T : Parcelable>(state: SavedStateHandle) : PagingPanelViewModel<T>(state) {

    override suspend fun loadPage(page: Int): PageListBean<T> {
        return PageListBean<T>().apply {
            this.lists = loadItems()
            this.remain = 0
        }
    }

    abstract suspend fun loadItems(): List<T>?

}
