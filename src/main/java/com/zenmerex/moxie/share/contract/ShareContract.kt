/*
 * Declares the share presenter contract, adding nothing to IPresenter.
 */
package com.zenmerex.moxie.share.contract

import com.tellavo.framework.mvp.IPresenter

interface ShareContract {
	interface Presenter : IPresenter
}
