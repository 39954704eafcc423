/*
 * Declares the web page's presenter type, which adds nothing to IPresenter.
 */
package com.zenmerex.moxie.h5.contract

import com.tellavo.framework.mvp.IPresenter

interface WebContract {
    interface Presenter: IPresenter
}
