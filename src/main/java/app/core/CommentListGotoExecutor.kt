/*
 * Opens the comment list for the clip_id of a comment_list pageGoto link, and returns without
 * opening anything when that parameter is missing.
 */
package app.core

import android.content.Context
import com.tellavo.framework.pageGoto.IGotoExecutor
import com.zenmerex.moxie.comment.view.CommentActivity

/** pageGoto 执行器：comment_list。 */
class CommentListGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "comment_list"

    override fun execute(context: Context, params: Map<String, String>) {
        // A link without clip_id is ignored.
        CommentActivity.launch(
            context,
            params["clip_id"] ?: return
        )
    }
}
