/*
 * Presenter contract that adds no members to IPresenter.
 */
package com.zenmerex.moxie.gallery.contract

import com.tellavo.framework.mvp.IPresenter

interface PreviewContract {

    interface Presenter : IPresenter
}
