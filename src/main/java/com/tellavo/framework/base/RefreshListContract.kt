/*
 * Contract for paged lists: refresh and loadMore report back through onGetList or onGetFailed,
 * whose isRefresh flag says which call they answer.
 */
package com.tellavo.framework.base

import com.tellavo.framework.mvp.IPresenter

class RefreshListContract {

    interface View<D> {
        fun onGetList(dataList: List<D>, isRefresh: Boolean, hasMore: Boolean, finished: Boolean)
        fun onGetFailed(isRefresh: Boolean, thr: Throwable)
    }

    interface Presenter : IPresenter {
        fun refresh()
        fun loadMore()
    }
}
