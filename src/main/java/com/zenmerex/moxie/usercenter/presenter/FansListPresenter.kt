/*
 * Pages through the fan list twenty entries at a time, building a MoxieUserApi request from offset
 * and pageSize and handing it, with a FansListSubscriber, to subscribe.
 */
package com.zenmerex.moxie.usercenter.presenter

import androidx.lifecycle.Lifecycle

import app.moxie.api.MoxieUserApi
import app.usercenter.presenter.FansListSubscriber

import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter

/**
 * 粉丝列表的Presenter
 */
class FansListPresenter(lifecycle: Lifecycle, val view: BaseListContract.View) :
    BasePresenter(lifecycle), BaseListContract.Presenter {

    var offset = 0
    var total = 0
    private val pageSize = 20

    override fun loadMore() {
        loadFans(isRefresh = false)
    }

    override fun refresh() {
        // Refresh restarts from offset zero; loadMore sends whatever offset holds, and the
        // presenter itself goes to the subscriber along with isRefresh.
        offset = 0
        loadFans(isRefresh = true)
    }

    fun loadFans(isRefresh: Boolean) {
        val request = ApiClient.create(MoxieUserApi::class.java)
            .getFanList(offset, pageSize)
        subscribe(request, FansListSubscriber(isRefresh, this, view))
    }

}
