/*
 * Handles the "deeplink" goto: the link parameter is parsed into a VIEW intent kept to this app's
 * package, so another app never receives it.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tellavo.framework.pageGoto.IGotoExecutor

/** pageGoto 执行器：deeplink，由本应用内声明该链接的页面打开。 */
class DeepLinkGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "deeplink"

    override fun execute(context: Context, params: Map<String, String>) {
        // A goto without a link is ignored.
        val link = params["link"] ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.packageName)
        // Links that no screen of this app declares are dropped.
        if (intent.resolveActivity(context.packageManager) == null) {
            return
        }
        // A non-Activity context, such as the application, has no task to join, hence NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
