/*
 * Returns true for every adapter position except the last one, reading the adapter's current item
 * count on each call.
 */
package app.notification.ui

import com.zenmerex.moxie.notification.view.NotificationListFragment

internal class NotLastItemPredicate(private val fragment: NotificationListFragment) :
    (Int) -> Boolean {

    override fun invoke(it: Int): Boolean {
        return it != fragment.getAdapter().getItemCount() - 1
    }

}
