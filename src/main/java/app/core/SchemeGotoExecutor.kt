/*
 * Handles the "scheme" goto: the url parameter opens in a VIEW intent with no package set, so any
 * installed app that handles it may answer.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tellavo.framework.pageGoto.IGotoExecutor

/** pageGoto 执行器：scheme，交给能处理该 uri 的其他应用打开。 */
class SchemeGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "scheme"

    override fun execute(context: Context, params: Map<String, String>) {
        val url = params["url"] ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A scheme no installed app handles is dropped.
        if (intent.resolveActivity(context.packageManager) == null) {
            return
        }
        // The chosen app's screen needs NEW_TASK when started from outside an Activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
