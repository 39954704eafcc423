/*
 * Toggles the like on a comment detail card after the login check. The comment's isLike and
 * likeCount change, and the view is updated, before the request is sent;
 * CommentDetailLikeSubscriber handles the reply.
 */
package app.comment.detail.action

import android.widget.ImageView
import com.galravan.radar.core.api.ApiRequests
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel
import com.zenmerex.pep.R
import app.login.LoginCallback

class LikeClickListener(
    private val model: CommentDetailShowItemModel,
    private val likeIcon: ImageView
) : LoginCallback {

    override fun onLoginRequired() {
        if (model.comment.isLike) {
            model.comment.isLike = false
            model.comment.likeCount -= 1
            model.updateLikeCount()
            likeIcon.setImageResource(R.drawable.icon_comment_detail_unlike)
        } else {
            model.comment.isLike = true
            model.comment.likeCount += 1
            model.updateLikeCount()
            likeIcon.setImageResource(R.drawable.icon_comment_detail_like)
        }
        val commentId = model.comment.commentId
        // The call is chosen from the already flipped isLike: for example, an unliked comment with
        // 3 likes now shows 4 and sends voteComment.
        ApiRequests.send(
            when {
                model.comment.isLike -> model.fusionService.voteComment(
                    model.comment.clipId,
                    commentId
                )

                else -> model.fusionService.cancelCommentVote(model.comment.clipId, commentId)
            },
            CommentDetailLikeSubscriber(model)
        )
    }
}
