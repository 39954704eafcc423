/*
 * Declares the presenter type for follow actions, adding nothing beyond IPresenter.
 */
package com.zenmerex.moxie.usercenter.contract

import com.tellavo.framework.mvp.IPresenter

interface FollowContract {
    interface Presenter : IPresenter
}
