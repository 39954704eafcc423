/*
 * Declares the search contract, whose SearchPresenter adds no members to IPresenter.
 */
package com.zenmerex.moxie.search.contract

import com.tellavo.framework.mvp.IPresenter

interface SearchContract {
    interface SearchPresenter: IPresenter{
    }
}
