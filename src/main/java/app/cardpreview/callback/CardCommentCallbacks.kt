/*
 * Handles comment-list actions on the card preview fragment. Reply and item taps open the comment
 * input screen, and replies first pass a login check. More and image taps open the comment detail
 * screen for the card. A long press on a sub-comment shows a bottom menu offering delete or
 * report. The fragment's commentItemModel, btmListDialog and cardDetail fields are shared with the
 * fragment, and menu choices are matched against the same string resources used to build the menu.
 */
package app.cardpreview.callback

import android.widget.ImageView
import app.login.LoginGuard
import app.util.CommonUtils
import com.tellavo.zao.recorder.widget.dialog.BaseAdapter
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentDetailActivity
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.h5.report.ReportComment
import com.zenmerex.moxie.h5.report.ReportPageActivity
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.pep.R

class CardCommentCallbacks(private val fragment: CardPreviewFragment) : CommentItemModel.CommentActionListener {
    override fun onReplyUserClick(subCommentUser: User, subComment: Comment, commentItemModel: CommentItemModel) {
        // LoginGuard runs ReplyPublishAction, which stores the reply target on the fragment before
        // opening the input screen.
        LoginGuard.checkLogin(
            fragment.activity!!,
            ReplyPublishAction(fragment, subCommentUser, subComment, commentItemModel),
            signinSource = "publish_comment")
    }

    override fun onMoreClick(commentItemModel: CommentItemModel) {
        // Returns early when cardDetail is null, because the title and author id passed to the
        // detail screen come from it.
        if (fragment.cardDetail == null)
            return
        CommentDetailActivity.start(
            fragment.activity!!,
            fragment.cardDetail!!.title,
            fragment.cardDetail!!.user?.userId,
            commentItemModel.comment
        )
    }

    override fun onSubCommentLongClick(subComment: Comment, commentItemModel: CommentItemModel) {
        val item = arrayListOf<String>()
        // The menu always has exactly one entry: delete when CommonUtils.isLoginUser matches the
        // sub-comment author, report otherwise.
        if (CommonUtils.isLoginUser(subComment.user.userId)) {
            item.add(
                fragment.getString(R.string.common_delete)
            )
        } else {
            item.add(
               fragment.getString(R.string.common_report)
            )
        }

        // The dialog is kept on the fragment so onCommentMenuSelected can dismiss it, and each
        // long press replaces the previous reference.
        fragment.btmListDialog = BtmListDialog(fragment.activity!!, item, BaseAdapter.OnItemClickListener<String> { item ->
            onCommentMenuSelected(fragment, subComment, commentItemModel, item)
        })
        fragment.btmListDialog!!.show(fragment.childFragmentManager, "btmListDialog")
    }

    override fun onImageClick(comment: Comment, imageView: ImageView, transitionName: String) {
        // Opens the same detail screen as onMoreClick, but with the tapped comment; imageView and
        // transitionName are not used.
        if (fragment.cardDetail == null)
            return
        CommentDetailActivity.start(
            fragment.activity!!,
            fragment.cardDetail!!.title,
            fragment.cardDetail!!.user?.userId,
            comment
        )
    }

    override fun onItemClick(commentItemModel: CommentItemModel) {
        // Stores the model on the fragment before the launch; the input screen gets the reply
        // title, the comment author's name and intentResultStore's result for that commentId.
        fragment.commentItemModel = commentItemModel
        CommentInputActivity.startFromFragment(
            fragment, 18,
            fragment.getString(R.string.comment_publish_reply_title),
            fragment.commentItemModel!!.comment.user.name,
            fragment.intentResultStore.getResult(fragment.commentItemModel!!.comment.commentId)
        )
    }

    protected fun onCommentMenuSelected(
        fragment: CardPreviewFragment,
        subComment: Comment, model: CommentItemModel, item: String?
    ) {

        // The choice is matched by text against the localized strings, so these comparisons must
        // use the same resources as the menu; a null item triggers no action.
        if(item!=null){
            if (item == fragment.getString(R.string.common_delete)) {
                fragment.getPresenter().deleteComment(subComment.commentId, model)
            } else if (item == fragment.getString(R.string.common_report)) {
                ReportPageActivity.launch(
                    fragment.activity!!,
                    3,
                    ReportComment(subComment.commentId)
                )
            }
        }
        // Dismiss runs whatever was selected, including a null item.
        fragment.btmListDialog?.dismiss()
    }
}
