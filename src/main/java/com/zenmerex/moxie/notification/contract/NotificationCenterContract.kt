/*
 * Declares the presenter contract for the notification list as a list presenter.
 */
package com.zenmerex.moxie.notification.contract

import com.tellavo.framework.base.BaseListContract

interface NotificationCenterContract {

    interface Presenter : BaseListContract.Presenter
}
