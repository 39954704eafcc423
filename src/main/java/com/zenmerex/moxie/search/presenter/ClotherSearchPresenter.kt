/*
 * A presenter that requests searchCloth from SearchService through ApiClient and passes the
 * response to a HotWordSubscriber built with this presenter and the HotWordView. The subscription
 * is made through BasePresenter's subscribe, and BasePresenter is bound to the lifecycle given to
 * the constructor.
 */
package com.zenmerex.moxie.search.presenter

import androidx.lifecycle.Lifecycle
import app.search.SearchService
import app.search.view.HotWordView
import app.search.net.HotWordSubscriber
import app.net.ApiClient
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.search.contract.ClotherSearchContract

/**
 * Loads the clothes list and hands the result to the view through HotWordSubscriber.
 */
class ClotherSearchPresenter(lifecycle: Lifecycle, val view: HotWordView) : BasePresenter(lifecycle), ClotherSearchContract.Presenter {


    fun loadClothes() {
        val observable = ApiClient.create(SearchService::class.java).searchCloth()
        subscribe(observable, HotWordSubscriber(this, view))
    }

}
