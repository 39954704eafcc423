/*
 * Passes pageLabel to the service's transfer call and subscribes a UrlLoadSubscriber, built with
 * this presenter, to the result through BasePresenter's subscribe, which is tied to the given
 * lifecycle.
 */
package com.zenmerex.moxie.h5.presenter

import androidx.lifecycle.Lifecycle
import app.h5.presenter.ApiServiceProvider
import app.h5.presenter.UrlLoadSubscriber
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.h5.contract.WebContract
import app.h5.view.H5PageView

class WebPresenter(private val pageLabel: String, private val view: H5PageView, lifecycle: Lifecycle):
        BasePresenter(lifecycle), WebContract.Presenter {

    private val serviceLazy = lazy(ApiServiceProvider)

    fun getService() = serviceLazy.value

    fun getView() = view

    fun fetchData() {
        subscribe(getService().transfer(pageLabel), UrlLoadSubscriber(this))
    }
}
