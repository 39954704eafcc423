/*
 * On a single click, dismisses the dress video action dialog, then reports its action to the
 * listener when both exist.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.DressVideoActionDetailFragment

class DressVideoCloseClickListener(private val fragment: DressVideoActionDetailFragment) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        fragment.dismiss()
        // The dialog is dismissed even when no action info is set.
        val action = fragment.info ?: return
        fragment.actionListener?.onActionSelected(action)
    }
}
