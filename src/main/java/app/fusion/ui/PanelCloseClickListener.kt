/*
 * Closes the panel on a single click.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.CloseableSingleListPanel

class PanelCloseClickListener(
    private val panel: CloseableSingleListPanel<*, *>
) : MClickListener(500) {
    override fun onSingleClick(v: View) {
        // Skipped while a close is already underway, so repeated clicks never start a second
        // close.
        if (!panel.isClosing) {
            panel.close()
        }
    }
}
