/*
 * Opens the card preview for the clip named by a clip_detail pageGoto link, tagging it with page
 * source OTHER and source "goto"; clip_id is read while the arguments are built, so a missing id
 * returns before start is called.
 */
package app.core

import android.content.Context
import app.fusion.clip.Statistics
import com.tellavo.framework.pageGoto.IGotoExecutor
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewActivity

/** pageGoto 执行器：clip_detail。 */
class ClipDetailGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "clip_detail"

    override fun execute(context: Context, params: Map<String, String>) {
        // clip_id is required; a link without it is ignored.
        CardPreviewActivity.start(
            context = context,
            clipFromPath = Statistics.PageSource.OTHER,
            clipId = params["clip_id"] ?: return,
            source = "goto"
        )
    }
}
