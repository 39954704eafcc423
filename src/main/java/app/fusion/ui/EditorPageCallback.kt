/*
 * Panel callback that changes editor views when the panel starts and when it resets.
 */
package app.fusion.ui

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.view.Editor

class EditorPageCallback(private val editor: Editor) : PanelCallback {
    override fun onStart() {
        // On start, the home action view is shown only if the editor returns one.
        editor.getHomeActionView()?.let {
            it.visibility = View.VISIBLE
            // Each visibility set is mirrored to VdsAgent so its view tracking sees the change.
            VdsAgent.onSetViewVisibility(it, View.VISIBLE)
        }
    }

    override fun onReset() {
        // On reset, the loading view is made visible before the editor page is switched back to
        // EDITOR.
        editor.getLoadingView()?.let {
            it.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(it, View.VISIBLE)
        }
        editor.switchPage(PageType.EDITOR)
    }
}
