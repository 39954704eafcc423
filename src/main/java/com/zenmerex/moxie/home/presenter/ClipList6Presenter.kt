/*
 * Paged clip-list presenter with a ClipList6Subscriber that also listens on EventBus while it is
 * alive. Registration happens in onCreate and removal in onDestroy, and both are guarded by
 * isRegistered. While registered, any PlaceholderHolder event on the main thread triggers refresh,
 * which takes paging back to page 0.
 */
package com.zenmerex.moxie.home.presenter

import androidx.lifecycle.Lifecycle
import app.home.api.HomeApi
import app.home.placeholder.PlaceholderHolder
import app.home.clip.subscriber.ClipList6Subscriber
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.zenmerex.moxie.home.bean.ClipListParams
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ClipList6Presenter(private val params4: ClipListParams, lifecycle: Lifecycle, iView: BaseListContract.View) : BaseClipListPresenterImpl(params4, lifecycle, iView, false) {
    override fun fetch(isRefresh: Boolean) {
        // The !! makes non-null params a precondition: a null value throws NullPointerException
        // before any request is made.
        val request = ApiClient.create(HomeApi::class.java).getPageByUrl(params4.url, params4.params!!, getPage(), getPageSize())
        subscribe(
                request, ClipList6Subscriber(this, isRefresh, getView())
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun countDownFinished(event: PlaceholderHolder) {
        // The event's contents are ignored; receiving one is enough to reload from page 0.
        refresh()
    }

    override fun onCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
