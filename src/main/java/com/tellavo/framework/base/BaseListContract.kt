/*
 * Pairs a paged list view with its presenter: refresh and loadMore fetch pages, whose results
 * return through onGetList or onGetFailed.
 */
package com.tellavo.framework.base

import com.tellavo.framework.mvp.IPresenter
import com.tellavo.framework.mvp.IView
import com.talvetra.framework.cement.CementModel

class BaseListContract {

    interface View : IView {
        /**
         * isRefresh says whether dataList replaces the shown items or adds to them; hasMore says
         * whether another page can be loaded.
         */
        fun onGetList(dataList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean)
        fun onGetFailed(isRefresh: Boolean, thr: Throwable?)
        fun getLastItemId(): String
    }

    interface Presenter : IPresenter {
        fun refresh()
        fun loadMore()
    }
}
