/*
 * On click, applies the card through the fragment with default arguments, then reports the event
 * "editor".
 */
package app.cardpreview.callback

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewFragment

class EditorClickListener(private val fragment: MakeupPreviewFragment) : MClickListener() {
    override fun onSingleClick(view: View) {
        fragment.applyCardFromFragment()
        fragment.reportEvent("editor")
    }
}
