/*
 * Click listener that hides the clip publish fragment on a single click, using MClickListener's
 * onSingleClick hook.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.ClipShowPublishFragment

class ClipHideClickListener(private val fragment: ClipShowPublishFragment) : MClickListener() {
    override fun onSingleClick(view: View) {
        fragment.onHide()
    }
}
