/*
 * Click listener, built with 200L passed to MClickListener, that opens the makeup guide on the
 * local makeup activity.
 */
package app.gallery.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.LocalMakeupActivity

internal class MakeupStartClickListener(
    private val activity: LocalMakeupActivity,
) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        activity.showMakeupGuide()
    }
}
