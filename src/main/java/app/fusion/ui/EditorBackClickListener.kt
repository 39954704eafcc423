/*
 * Click listener that routes each single click delivered by MClickListener to the editor's
 * back-press handling.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.Editor

class EditorBackClickListener(val editor: Editor) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        editor.onBackPressed()
    }
}
