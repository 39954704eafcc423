/*
 * Closes the dress video detail dialog on click, through a click listener built with 200L.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.DressVideoActionDetailFragment

internal class DressVideoDismissClickListener(private val f: DressVideoActionDetailFragment) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        // Called through onSingleClick rather than onClick.
        f.dismiss()
    }
}
