/*
 * Click listener built with MClickListener's default constructor that only dismisses the failure
 * fragment, without notifying its listener or finishing the host.
 */
package app.gallery.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.PickImgFailedFragment

internal class DismissClickListener(
    private val fragment: PickImgFailedFragment,
) : MClickListener() {
    override fun onSingleClick(view: View) {
        fragment.dismiss()
    }
}
