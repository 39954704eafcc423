/*
 * Makes GotoLinkHandler Markwon's link resolver, so links clicked in rendered markdown go through
 * GotoHandler.
 */
package app.notification.plugin

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration

class GotoLinkPlugin : AbstractMarkwonPlugin() {
    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.linkResolver(GotoLinkHandler())
    }
}
