/*
 * Toggles a comment's like in a list item once the login check lets the action through. It first
 * flips isLike and likeCount on the comment and redraws the count text, colour and icon. Only then
 * does it send the vote or cancel-vote request, chosen from the new isLike value.
 * CommentItemLikeSubscriber receives the reply.
 */
package app.comment.detail.action

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.stats.TimeFormatter
import com.galravan.radar.core.api.ApiRequests
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R
import app.login.LoginCallback

class CommentItemLikeListener(
    private val comment: Comment,
    private val likeCountView: TextView,
    private val itemModel: CommentItemModel,
    private val likeIcon: ImageView
) : LoginCallback {

    override fun onLoginRequired() {
        if (comment.isLike) {
            comment.isLike = false
            comment.likeCount -= 1
            likeCountView.text = TimeFormatter.formatCount(
                itemModel.context,
                comment.likeCount
            )
            // Unliking can bring the count to zero, for example from 1 to 0; the count text is
            // then hidden.
            val visibility = if (comment.likeCount > 0) View.VISIBLE else View.GONE
            likeCountView.visibility = visibility
            likeCountView.setTextColor(Color.parseColor("#959595"))
            likeIcon.setImageResource(R.drawable.icon_comment_unlike)
        } else {
            comment.isLike = true
            comment.likeCount += 1
            likeCountView.text = TimeFormatter.formatCount(
                itemModel.context,
                comment.likeCount
            )
            likeCountView.visibility = View.VISIBLE
            likeCountView.setTextColor(Color.parseColor("#B8B8B8"))
            likeIcon.setImageResource(R.drawable.icon_comment_like)
        }
        val commentId = comment.commentId
        // isLike has already been flipped, so true here means the user has just liked and the vote
        // call is sent; false sends the cancel.
        ApiRequests.send(
            when {
                comment.isLike -> itemModel.fusionService.voteComment(
                    itemModel.clipId,
                    commentId
                )

                else -> itemModel.fusionService.cancelCommentVote(itemModel.clipId, commentId)
            },
            CommentItemLikeSubscriber(itemModel)
        )
    }
}
