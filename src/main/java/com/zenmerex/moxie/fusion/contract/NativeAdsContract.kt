/*
 * Declares the presenter contract type for native ads.
 */
package com.zenmerex.moxie.fusion.contract

import com.tellavo.framework.mvp.IPresenter

interface NativeAdsContract {

    interface Presenter : IPresenter
}
