/*
 * Implements the home page presenter contract on BasePresenter with no lifecycle object, a
 * protected constructor and an empty companion object.
 */
package com.zenmerex.moxie.home.presenter

import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.home.contract.HomePageContract

class HomePresenter protected constructor() : BasePresenter(null), HomePageContract.Presenter {
    override fun onResume() {
        throw NullPointerException()
    }

    override fun onPause() {
        throw NullPointerException()
    }

    override fun onDestroy() {
        super.onDestroy()
        throw NullPointerException()
    }

    companion object

}
