/*
 * Opens a web_url pageGoto link in WebActivity only when its host passes the GotoRegistry check.
 */
package app.core

import android.content.Context
import android.net.Uri
import com.tellavo.framework.pageGoto.IGotoExecutor
import com.zenmerex.moxie.h5.view.WebActivity

/** pageGoto 执行器：web_url，仅打开允许的域名。 */
class WebUrlGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "web_url"

    override fun execute(context: Context, params: Map<String, String>) {
        val link = params["link"] ?: return
        // The host comes from Uri.parse; when it is not in allowedHosts the method returns without
        // opening anything.
        if (Uri.parse(link).host in GotoRegistry.allowedHosts) {
            WebActivity.startWebUrl(
                context,
                link
            )
        }
    }
}
