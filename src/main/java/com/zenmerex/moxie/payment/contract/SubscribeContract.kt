/*
 * Makes the subscribe presenter both an IPresenter and a SubscribeCallback, so SubscribePresenter
 * can serve as SubscribeAction's callback.
 */
package com.zenmerex.moxie.payment.contract

import app.payment.SubscribeCallback
import com.tellavo.framework.mvp.IPresenter

interface SubscribeContract {

    interface Presenter : IPresenter, SubscribeCallback
}
