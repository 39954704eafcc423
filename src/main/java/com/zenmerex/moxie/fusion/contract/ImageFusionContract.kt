/*
 * Declares the image fusion presenter contract, which adds a loading-state switch to the base
 * presenter.
 */
package com.zenmerex.moxie.fusion.contract

import com.tellavo.framework.mvp.IPresenter

interface ImageFusionContract {

    interface Presenter : IPresenter {
        fun setLoading(loading: Boolean)
    }
}
