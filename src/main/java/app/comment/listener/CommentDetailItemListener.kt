/*
 * Handles comment actions in CommentDetailActivity. Tapping an item asks LoginGuard to run
 * ReplyCommentAction. Tapping an image opens CardShowImgActivity with the comment's image, its
 * display size, the tapped view and its transition name. The more, reply-to-user and sub-comment
 * long-press callbacks are empty here.
 */
package app.comment.listener

import android.widget.ImageView
import app.login.LoginGuard
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentDetailActivity
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.view.CardShowImgActivity

class CommentDetailItemListener(val activity: CommentDetailActivity) : CommentItemModel.CommentActionListener {
    override fun onItemClick(commentItemModel: CommentItemModel) {
        LoginGuard.checkLogin(
            activity,
            ReplyCommentAction(
                activity,
                commentItemModel
            ),
            signinSource = "publish_comment"
        )
    }

    override fun onMoreClick(commentItemModel: CommentItemModel) {

    }

    override fun onImageClick(comment : Comment, imageView : ImageView, transitionName : String) {
        // Passes the comment's display width and height alongside the image; showImage must be
        // non-null whenever an image click arrives.
        CardShowImgActivity.start(activity, transitionName, imageView, comment.showImgWidth,
            comment.showImgHeight, comment.showImage!!)

    }

    override fun onReplyUserClick(subCommentUser: User, subComment: Comment, commentItemModel: CommentItemModel) {

    }

    override fun onSubCommentLongClick(subComment: Comment, commentItemModel: CommentItemModel) {
    }
}
