/*
 * Routes comment-list interactions in CommentActivity. Replying to a sub-comment's author goes
 * through a login check, and expanding a comment requests its sub-comments from the comment
 * service. Long-pressing a sub-comment opens a bottom list dialog to delete or report it. Every
 * handler reaches the activity's service, clip id, presenter and dialog through static accessors
 * on CommentActivity, passing the stored activity. Item and image clicks do nothing here.
 */
package app.comment.listener

import android.widget.ImageView
import app.login.LoginGuard
import app.util.CommonUtils
import com.galravan.radar.core.api.ApiRequests
import com.tellavo.zao.recorder.widget.dialog.BaseAdapter
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentActivity
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.h5.report.ReportComment
import com.zenmerex.moxie.h5.report.ReportPageActivity
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R

class CommentActivityItemListener(val mActivity : CommentActivity) : CommentItemModel.CommentActionListener {
    override fun onItemClick(commentItemModel : CommentItemModel) {
    }

    override fun onImageClick(comment : Comment, imageView : ImageView, transitionName : String) {
    }

    override fun onReplyUserClick(subCommentUser : User, subComment : Comment, commentItemModel : CommentItemModel) {
        // The reply flow is handed to LoginGuard as a callback rather than started directly, so it
        // only runs as the guard decides.
        LoginGuard.checkLogin(mActivity, ReplyToUserCallback(mActivity, subCommentUser, subComment, commentItemModel),
                              signinSource = "publish_comment")
    }

    override fun onMoreClick(commentItemModel : CommentItemModel) {
        val commentId = commentItemModel.comment.commentId
        // Requests sub-comments with a first argument of 0, the activity's clip id and the tapped
        // comment's id; SubCommentsSubscriber gets the response along with the parent comment and
        // its item model.
        ApiRequests.send(CommentActivity.commentServiceOf(mActivity).getSubComments(0, CommentActivity.clipIdOf(mActivity), commentId),
                   SubCommentsSubscriber(commentItemModel.comment, mActivity, commentItemModel))

    }

    override fun onSubCommentLongClick(subComment : Comment, commentItemModel : CommentItemModel) {
        // Own sub-comments can be deleted, others can only be reported
        val items : ArrayList<String?> = if (CommonUtils.isLoginUser(subComment.user.userId)) {
            arrayListOf(mActivity.getString(R.string.common_delete))
        } else {
            arrayListOf(mActivity.getString(R.string.common_report))
        }

        // The dialog is stored on the activity first, so both the click handler and the show call
        // below fetch the same instance through bottomDialogOf.
        CommentActivity.setBottomDialog(
                mActivity,
                BtmListDialog(mActivity, items, BaseAdapter.OnItemClickListener<String> { item ->
                    when (item) {
                        // Items are matched by their localized text, so these branches and the
                        // labels built above must use the same string resources.
                        mActivity.getString(R.string.common_delete) -> {
                            CommentActivity.presenterOf(mActivity).deleteSubComment(subComment.commentId,
                                    commentItemModel)
                        }
                        mActivity.getString(R.string.common_report) -> {
                            ReportPageActivity.launch(mActivity,
                                    4,
                                    ReportComment(subComment.commentId))
                        }
                    }
                    // Dismisses after any choice, including a label that matches neither branch.
                    CommentActivity.bottomDialogOf(mActivity).dismiss()
                }))

        CommentActivity.bottomDialogOf(mActivity).show(mActivity.supportFragmentManager,
                "btmListDialog")
    }
}
