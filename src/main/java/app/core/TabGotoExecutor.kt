/*
 * Handles the "tab" goto: it ignores params and always opens the home screen class.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tellavo.framework.pageGoto.IGotoExecutor
import com.zenmerex.moxie.home.view.HomeActivityV3

/** pageGoto 执行器：tab，回到主页（带标签页的首页）。 */
class TabGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "tab"

    override fun execute(context: Context, params: Map<String, String>) {
        // The home screen already open is brought back to the front instead of a second one.
        val intent = Intent(context, HomeActivityV3::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // CLEAR_TOP also finishes any screens above an existing home screen in its task; NEW_TASK
        // is added only outside an Activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
