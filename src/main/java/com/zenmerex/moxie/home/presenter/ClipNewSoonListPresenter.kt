/*
 * Presenter for the list of clips that are coming soon. It pages through getNewClipSoon with a
 * fixed size of 20 and no URL or category. refresh sets page to 0 and loadMore keeps it, then both
 * hand the request to ClipNewSoonListSubscriber along with the SwitchView2 view. page is public
 * and is not advanced here, so the next index has to be written from outside.
 */
package com.zenmerex.moxie.home.presenter

import androidx.lifecycle.Lifecycle
import app.home.api.HomeApi
import app.home.contract.SwitchView2
import app.home.clip.subscriber.ClipNewSoonListSubscriber
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter

class ClipNewSoonListPresenter(val view: SwitchView2, lifecycle: Lifecycle) : BasePresenter(lifecycle), BaseListContract.Presenter {
    var page = 0
    private val pageSize = 20

    override fun refresh() {
        page = 0
        fetch(true)
    }

    override fun loadMore() {
        fetch(false)
    }

    fun fetch(isRefresh: Boolean) {
        val request = ApiClient.create(HomeApi::class.java).getNewClipSoon(page, pageSize)
        subscribe(request, ClipNewSoonListSubscriber(this, isRefresh, view))
    }

}
