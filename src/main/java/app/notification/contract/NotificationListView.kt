/*
 * The notification list screen's view adds no methods beyond BaseListContract.View.
 */
package app.notification.contract

import com.tellavo.framework.base.BaseListContract

interface NotificationListView : BaseListContract.View
