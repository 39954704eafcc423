/*
 * Plain paged clip-list presenter: the same URL paging as the base class, with results handled by
 * ClipListSubscriber2. Unlike the base fetch, it requires params5.params to be non-null and throws
 * at the !! if it is null.
 */
package com.zenmerex.moxie.home.presenter

import androidx.lifecycle.Lifecycle
import app.home.api.HomeApi
import app.home.clip.subscriber.ClipListSubscriber2
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.zenmerex.moxie.home.bean.ClipListParams

open class ClipListPresenter constructor(private val params5: ClipListParams, var lifecycle4: Lifecycle, iView: BaseListContract.View) : BaseClipListPresenterImpl(params5, lifecycle4, iView, false) {
    override fun fetch(isRefresh: Boolean) {
        val request = ApiClient.create(HomeApi::class.java).getPageByUrl(params5.url, params5.params!!, getPage(), getPageSize())
        subscribe(request, ClipListSubscriber2(this, isRefresh, getView()))
    }

}
