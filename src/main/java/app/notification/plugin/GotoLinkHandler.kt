/*
 * Sends a clicked Markwon link to GotoHandler. It uses the current tracked activity when there is
 * one and falls back to the application context otherwise.
 */
package app.notification.plugin

import android.view.View
import app.device.AppStorage
import app.storage.lifecycle.LifecycleTracker
import com.tellavo.framework.pageGoto.GotoHandler
import io.noties.markwon.LinkResolverDef

class GotoLinkHandler : LinkResolverDef() {
    override fun resolve(view: View, link: String) {
        val activity = LifecycleTracker.getCurrentActivity()
        GotoHandler.executeGoto(activity ?: AppStorage.application.applicationContext, link)
    }
}
