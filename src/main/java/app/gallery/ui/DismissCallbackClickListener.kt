/*
 * Click listener, built with 200L passed to MClickListener, that dismisses the failure fragment
 * before notifying the fragment's listener that the failure was confirmed.
 */
package app.gallery.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.PickImgFailedFragment

internal class DismissCallbackClickListener(
    private val fragment: PickImgFailedFragment,
) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        fragment.dismiss()
        // The listener is optional, so when it is null only the dismissal happens.
        fragment.listener?.onFailureConfirmed()
    }
}
