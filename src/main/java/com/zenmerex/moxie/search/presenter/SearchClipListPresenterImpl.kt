/*
 * A clip-list presenter for search results that reuses BaseClipListPresenterImpl, passing false as
 * its fourth constructor argument. It overrides fetch to query SearchService.clips with the stored
 * params, the inherited page and getPageSize(), and routes results to SearchClipSubscriber. It
 * also holds page2 and a user list, which are only set and read through plain accessors here.
 */
package com.zenmerex.moxie.search.presenter

import androidx.lifecycle.Lifecycle
import app.search.SearchService
import app.search.net.SearchClipSubscriber
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.presenter.BaseClipListPresenterImpl
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo

open class SearchClipListPresenterImpl(private val clipListParams: ClipListParams, lifecycle: Lifecycle, iview: BaseListContract.View)
    : BaseClipListPresenterImpl(clipListParams, lifecycle, iview, false), BaseListContract.Presenter {

    internal var page2: Int = 0
    internal var userList: List<UserProfileInfo>? = null

    fun setUserList(userList: MutableList<UserProfileInfo>?) {
        this.userList = userList
    }

    fun setPage2(page2: Int ){
        this.page2 = page2
    }

    fun getPage2(): Int {
        return page2
    }

    fun getUserList(): List<UserProfileInfo>? {
        return userList
    }


    /**
     * load is forwarded unchanged to SearchClipSubscriber; page and getPageSize come from the base
     * presenter.
     */
    override fun fetch(load: Boolean) {
        val observable = ApiClient.create(SearchService::class.java).clips(clipListParams.params, page, getPageSize())
        subscribe(observable, SearchClipSubscriber(load, this, view))
    }
}
