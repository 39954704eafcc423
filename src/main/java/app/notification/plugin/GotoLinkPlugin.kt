package app.notification.plugin

import d.a.a.a_2
import d.a.a.f_2

class GotoLinkPlugin : a_2() {
    override fun a(builder: f_2.a_2) {
        // Replaces any link handler set before this plugin, so plugin order matters.
        builder.d = (GotoLinkHandler())
    }
}
