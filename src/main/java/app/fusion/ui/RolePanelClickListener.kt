package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.storage.sp.KV
import com.zenmerex.moxie.fusion.view.RolePanel

/**
 * Click listener for the 2D create action of [RolePanel].
 * Clears the "create 2d has showed" flag, then notifies the panel's listener, if any.
 */
class RolePanelClickListener(
    private val panel: RolePanel
) : MClickListener(200L) {
    /**
     * The flag is cleared before the listener is notified. The flag therefore resets even when the
     * panel has no listener.
     */
    override fun onSingleClick(view: View) {
        KV.saveAppValue("com_zenmerex_moxie_gallery_view_create_2d_has_showed", false)
        panel.transaction?.onCreateRole()
    }
}
