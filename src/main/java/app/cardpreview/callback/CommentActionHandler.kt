/*
 * Implements all five CommentItemModel.CommentActionListener callbacks with empty bodies. It can
 * be passed wherever a listener is required and none of the taps, long presses, replies or image
 * clicks should cause anything.
 */
package app.cardpreview.callback

import android.widget.ImageView
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.home.bean.Comment

// Listener that ignores every comment action.
class CommentActionHandler : CommentItemModel.CommentActionListener {

    override fun onMoreClick(commentItemModel: CommentItemModel) {
    }

    override fun onSubCommentLongClick(subComment: Comment, commentItemModel: CommentItemModel) {
    }

    override fun onImageClick(comment: Comment, imageView: ImageView, transitionName: String) {
    }

    override fun onReplyUserClick(subCommentUser: User, subComment: Comment, commentItemModel: CommentItemModel) {
    }

    override fun onItemClick(commentItemModel: CommentItemModel) {
    }


}
