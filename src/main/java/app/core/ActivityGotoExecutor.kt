/*
 * Handles the "activity" goto: the action parameter becomes an implicit intent limited to this
 * app's package, started only when one of its screens resolves it; a missing action does nothing.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tellavo.framework.pageGoto.IGotoExecutor

/** pageGoto 执行器：activity，按 intent action 打开本应用中声明该 action 的页面。 */
class ActivityGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "activity"

    override fun execute(context: Context, params: Map<String, String>) {
        val intentAction = params["action"] ?: return
        val intent = Intent(intentAction).setPackage(context.packageName)
        // Nothing happens when no screen of this app answers the action.
        if (intent.resolveActivity(context.packageManager) == null) {
            return
        }
        // Started from a non-Activity context, an activity needs NEW_TASK or startActivity throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
