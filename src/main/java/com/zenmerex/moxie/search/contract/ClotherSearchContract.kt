/*
 * Declares the Clother search contract, whose Presenter adds no members to IPresenter.
 */
package com.zenmerex.moxie.search.contract

import com.tellavo.framework.mvp.IPresenter

interface ClotherSearchContract {

    interface Presenter : IPresenter {
    }
}
