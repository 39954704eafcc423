/*
 * Opens the in-app web page named by the page_name parameter of a web pageGoto link.
 */
package app.core

import android.content.Context
import com.tellavo.framework.pageGoto.IGotoExecutor
import com.zenmerex.moxie.h5.view.WebActivity

/** pageGoto 执行器：web。 */
class WebPageGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "web"

    override fun execute(context: Context, params: Map<String, String>) {
        // Without page_name the link does nothing.
        params["page_name"]?.let {
            WebActivity.startPage(
                context,
                it
            )
        }
    }
}
