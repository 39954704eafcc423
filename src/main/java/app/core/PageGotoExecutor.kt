/*
 * Handles the "page" goto: an explicit intent to the class named by the name parameter in this
 * app's package, carrying the goto's parameters as extras.
 */
package app.core

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.tellavo.framework.pageGoto.IGotoExecutor

/** pageGoto 执行器：page，按类名打开本应用的页面。 */
class PageGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "page"

    override fun execute(context: Context, params: Map<String, String>) {
        val name = params["name"] ?: return
        // name is used as given, so it must be the full class name; every parameter, name too,
        // becomes an extra, and a non-numeric key_clip_type makes toInt throw before anything
        // starts.
        val intent = Intent().setComponent(ComponentName(context.packageName, name))
        // The goto's parameters go to the screen as string extras (a card show list's key_clip_id, ...),
        // but key_clip_type as a number: the card screens read it with getIntExtra.
        params.forEach { (key, value) -> if (key == "key_clip_type") intent.putExtra(key, value.toInt()) else intent.putExtra(key, value) }
        // Only a screen this app declares is opened; any other name does nothing.
        if (intent.resolveActivity(context.packageManager) == null) {
            return
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
