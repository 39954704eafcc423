/*
 * Opens image search from an image_search pageGoto link, with source "goto" and the keyword and
 * search type taken from the link.
 */
package app.core

import android.content.Context
import com.tellavo.framework.pageGoto.IGotoExecutor
import com.zenmerex.moxie.search.view.ImageSearchActivity

/** pageGoto 执行器：image_search。 */
class ImageSearchGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "image_search"

    override fun execute(context: Context, params: Map<String, String>) {
        // keyword and search_type go through as-is, so either may be null; this link is never
        // ignored.
        ImageSearchActivity.start(
            context,
            params["keyword"],
            "goto",
            params["search_type"]
        )
    }
}
