package app.core

import android.content.Context
import com.tellavo.framework.pageGoto.IGotoExecutor
import com.zenmerex.moxie.comment.view.CommentDetailActivity

/** pageGoto 执行器：buyer_show。 */
class BuyerShowGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "buyer_show"

    override fun execute(context: Context, params: Map<String, String>) {
        // clip_id 被读取但未使用
        val clipId = params["clip_id"]
        val commentId = params["comment_id"] ?: return
        // Only comment_id is passed on; a missing comment_id ignores the link.
        CommentDetailActivity.start(
            context,
            commentId = commentId,
            reference = "goto"
        )
    }
}
