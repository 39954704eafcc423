package com.zenmerex.moxie.fusion.contract

import com.tellavo.framework.mvp.IPresenter

/**
 * Marker contract that adds no members beyond IPresenter.
 */
interface ClipCollectContract {
    interface Presenter : IPresenter
}
