/*
 * Toggles a comment's like state when the login callback fires. It flips isLike and likeCount on
 * the shared Comment, then redraws the count text, the count's visibility and the icon at once.
 * Only after that does it send the matching vote or cancel request. The UI therefore changes
 * before the server answers, and LikeResultSubscriber reacts only to success.
 */
package app.comment.detail.action

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.login.LoginCallback
import com.galravan.radar.core.api.ApiRequests
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.comment.adapter.CommentDetailItemModel
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R

class LikeToggleAction(
    private val comment: Comment,
    private val likeCountView: TextView,
    private val model: CommentDetailItemModel,
    private val likeIcon: ImageView
) : LoginCallback {
    override fun onLoginRequired() {
        val liked = comment.isLike
        if (liked) {
            comment.apply {
                isLike = false
                likeCount--
            }

            // Below 1000 the plural resource formats the count. From 1000 up it shows thousands
            // plus one truncated decimal: 1234 gives h=1 and l=2, so "1.2" then the suffix; 1050
            // gives l=0, so "1" then the suffix.
            val count = comment.likeCount
            likeCountView.text = if (count < 1000)
                model.context.resources.getQuantityString(R.plurals.buyer_show_like_count, count, count)
            else {
                val h = count / 1000
                val l = (count - h * 1000) / 100
                "$h${if (l != 0) ".$l${model.context.getString(R.string.buyer_show_like_count_more_than_1k)}"
                else model.context.getString(R.string.buyer_show_like_count_more_than_1k)}"
            }
            // The count is hidden once an unlike drops it to zero or below; the like branch always
            // shows it.
            val visibility = if (comment.likeCount <= 0) View.GONE else View.VISIBLE
            likeCountView.visibility = visibility
            VdsAgent.onSetViewVisibility(likeCountView, visibility)
            likeIcon.setImageResource(R.drawable.icon_comment_detail_unlike)

        } else {
            comment.apply {
                isLike = true
                likeCount++
            }
            likeCountView.text = if (comment.likeCount < 1000)
                model.context.resources.getQuantityString(R.plurals.buyer_show_like_count, comment.likeCount, comment.likeCount)
            else {
                val h = comment.likeCount / 1000
                val l = (comment.likeCount - h * 1000) / 100
                "$h${if (l != 0) ".$l${model.context.getString(R.string.buyer_show_like_count_more_than_1k)}"
                else model.context.getString(R.string.buyer_show_like_count_more_than_1k)}"
            }
            likeCountView.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(likeCountView, View.VISIBLE)
            likeIcon.setImageResource(R.drawable.icon_comment_detail_like)
        }

        // The flag is read after the flip. A comment that is now liked sends voteComment, and one
        // that is now unliked sends cancelCommentVote. Both requests are keyed by the model
        // comment's clipId and this comment's commentId.
        val like = comment.isLike
        val commentId = comment.commentId
        val request = if (like) {
            model.fusionService.voteComment(model.comment.clipId, commentId)

        } else {
            model.fusionService.cancelCommentVote(model.comment.clipId, commentId)
        }
        ApiRequests.send(request, LikeResultSubscriber(model))
    }
}
