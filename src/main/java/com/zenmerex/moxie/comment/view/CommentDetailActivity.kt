/*
 * Shows one comment above its paged replies and lets the user reply to it, delete it or report it.
 * The main comment comes either in the launch intent or later through markCommentDeleted. In both
 * cases showMainComment puts it at the head of the adapter with a title row, and onGetList adds
 * those two rows back after each refresh. Reply results return in onActivityResult under request
 * codes 18 and 19. A sent reply clears the target comment's entry in pendingResults, and a
 * cancelled one stores its intent there under that comment's id. Every change to the reply count
 * is also posted on EventBus as CommentEvent(1).
 */
package com.zenmerex.moxie.comment.view

import android.app.Activity
import android.content.Context
import android.content.Intent

import app.comment.CommentView
import app.comment.IntentResultStore
import app.comment.detail.event.CommentEvent
import app.comment.listener.CommentClickHook
import app.comment.listener.CommentDetailBackClickListener
import app.comment.listener.CommentDetailItemListener
import app.comment.listener.CommentDetailListenerImpl
import app.comment.listener.CommentDetailLongClickHook
import app.comment.listener.DetailPublishCommentAction
import app.login.LoginGuard
import app.util.CommonUtils

import com.tellavo.framework.base.BaseListActivity
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel
import com.zenmerex.moxie.comment.adapter.CommentDetailTitleItemModel
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.presenter.CommentDetailPresenter
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.h5.report.ReportComment
import com.zenmerex.moxie.h5.report.ReportPageActivity
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R

import org.greenrobot.eventbus.EventBus

import kotlinx.android.synthetic.main.activity_comment_detail.*

/**
 * One comment with its replies: the comment on top, then its sub-comments page by page.
 */
class CommentDetailActivity : BaseListActivity<CommentDetailPresenter>(), CommentView {

    companion object {
        /**
         * Either commentId or comment must be given. The id extra falls back to comment.commentId,
         * and initView reads it with !!, so launching with both null makes the screen throw as it
         * opens.
         */
        fun start(
            context: Context,
            clipTitle: String? = null,
            publishUserId: String? = null,
            comment: Comment? = null,
            commentId: String? = null,
            reference: String? = null
        ) {
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra("KEY_CLIP_TITLE", clipTitle)
            intent.putExtra("KEY_PUBLISH_USER_ID", publishUserId)
            intent.putExtra("KEY_COMMENT", comment)
            // A goto link carries only the id; a tapped comment carries itself.
            intent.putExtra("KEY_COMMENT_ID", commentId ?: comment?.commentId)
            intent.putExtra("KEY_REFERENCE", reference)
            context.startActivity(intent)
        }

        /**
         * Companion forwarders: each one passes straight through to the given activity's own
         * onPublishClick or its pendingResults store.
         */
        fun onPublishClick(activity: CommentDetailActivity) {
            activity.onPublishClick()
        }

        fun getCommentActions(activity: CommentDetailActivity): IntentResultStore {
            return activity.pendingResults
        }
    }

    // Set from the intent in initView before the presenter is built, and never assigned again.
    private lateinit var commentId: String
    // Stays unset when the screen is opened with only an id, until showMainComment runs. clipId
    // and initView check isInitialized before reading it.
    lateinit var mainComment: Comment
    // This row and titleItemModel are always created together in showMainComment. So once this one
    // is initialized, the title row is non-null.
    lateinit var mainCommentItemMode: CommentDetailShowItemModel
    private var titleItemModel: CommentDetailTitleItemModel? = null
    internal var targetUser: User? = null
    // The sub-comment being replied to. onActivityResult returns early for request 19 when this is
    // null.
    internal var pendingComment: Comment? = null
    // Kept as a field so that the dialog's own click callback can dismiss it.
    private var bottomDialog: BtmListDialog? = null
    // Holds, per comment id, the intent of a cancelled reply result. The entry is dropped again
    // once a reply to that comment is sent.
    internal val pendingResults = IntentResultStore()

    override fun initPresenter(): CommentDetailPresenter {
        return CommentDetailPresenter(commentId, this, lifecycle)
    }

    override fun initView() {
        // The id must be known before super.initView(), which builds the presenter from it.
        commentId = intent.getStringExtra("KEY_COMMENT_ID")!!
        // A comment passed in is shown at once. Without one, no header rows appear until
        // markCommentDeleted brings a comment.
        intent.getParcelableExtra<Comment>("KEY_COMMENT")?.let { mainComment = it }
        super.initView()
        if (::mainComment.isInitialized) {
            showMainComment(mainComment)
        }
    }

    override fun initData() {
        super.initData()
        presenter.loadDetail()
    }

    override fun initEvent() {
        backImg.setOnClickListener {
            finish()
        }
        bottomLayout.setOnClickListener(CommentDetailBackClickListener(this))
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        // The click hook matches every CementViewHolder, so header rows and reply rows alike reach
        // it. The long-click hook matches only the reply rows of CommentItemModel.
        adapter.addEventHook(CommentClickHook(this, CementViewHolder::class.java))
        adapter.addEventHook(CommentDetailLongClickHook(this, CommentItemModel.ViewHolder::class.java))
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_comment_detail
    }

    override fun getColsNum(): Int {
        return 1
    }

    // Only a CommentItemModel at the end of the list counts. With an empty list, or with another
    // model last, the result is an empty id.
    override fun getLastItemId(): String {
        val list = adapter.dataList
        if (list.isNotEmpty() && CommonUtils.getFromEnd(list, -1) is CommentItemModel) {
            return (CommonUtils.getFromEnd(list, -1) as CommentItemModel).comment.commentId
        }
        return ""
    }

    override fun onGetList(newList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        super.onGetList(newList, isRefresh, hasMore)
        // A refresh clears the headers with the list, so the main comment goes back on top.
        if (isRefresh && ::mainCommentItemMode.isInitialized) {
            addHeaders()
        }
    }

    private fun showMainComment(comment: Comment) {
        mainComment = comment
        // The old pair of header rows is removed first, so a second call swaps the headers instead
        // of adding a second set above the replies.
        if (::mainCommentItemMode.isInitialized) {
            adapter.removeHeader(mainCommentItemMode)
            titleItemModel?.let { adapter.removeHeader(it) }
        }
        mainCommentItemMode = CommentDetailShowItemModel(this, comment, CommentDetailListenerImpl(this))
        titleItemModel = CommentDetailTitleItemModel(this, false)
        addHeaders()
    }

    private fun addHeaders() {
        adapter.addHeader(mainCommentItemMode)
        // The !! holds: titleItemModel is set together with mainCommentItemMode, and both callers
        // reach here only after that has happened.
        adapter.addHeader(titleItemModel!!)
    }

    fun onPublishClick() {
        // Hands DetailPublishCommentAction to LoginGuard.checkLogin with "publish_comment" as the
        // sign-in source. onActivityResult picks up request code 6000 and calls LoginGuard's
        // pending callback.
        LoginGuard.checkLogin(this, DetailPublishCommentAction(this), signinSource = "publish_comment")
    }

    /**
     * Delete for the user's own comment, report for anyone else's.
     */
    fun openCommentMenu(model: CementModel<*>, comment: Comment) {
        // The list always holds exactly one label, chosen by whether the comment's author is the
        // logged-in user.
        val items = arrayListOf<String>()
        if (CommonUtils.isLoginUser(comment.user.userId)) {
            items.add(getString(R.string.common_delete))
        } else {
            items.add(getString(R.string.common_report))
        }
        // The tapped label is compared with the same string resources, so delete and report are
        // told apart by their text. The dialog is dismissed after either one.
        bottomDialog = BtmListDialog(this, items) { item ->
            if (item == getString(R.string.common_delete)) {
                presenter.deleteComment(comment.commentId, model)
            } else if (item == getString(R.string.common_report)) {
                ReportPageActivity.launch(this, 3, ReportComment(comment.commentId))
            }
            bottomDialog?.dismiss()
        }
        // bottomDialog was assigned just above, so the !! cannot fail here.
        bottomDialog!!.show(supportFragmentManager, "btmListDialog")
    }

    // The login check and the when below are independent. 6000 matches neither branch of the when,
    // and any other code only reaches the base class.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // back from login
        if (requestCode == 6000 && resultCode == Activity.RESULT_OK) {
            LoginGuard.pendingCallback?.get()?.onLoginRequired()
        }
        when (requestCode) {
            // reply to the main comment
            18 -> {
                // A sent reply drops any stored cancelled intent for the main comment. The text is
                // read from "result_content", and nothing is sent when that extra is missing.
                if (resultCode == Activity.RESULT_OK) {
                    pendingResults.removeResult(mainComment.commentId)
                    data?.getStringExtra("result_content")?.let {
                        presenter.sendReply(it, mainComment.commentId, false)
                    }
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled result leaves its intent stored under the main comment's id,
                    // where getCommentActions exposes it.
                    pendingResults.storeResult(mainComment.commentId, data)
                }
            }
            // reply to a sub comment
            19 -> {
                // Without a remembered target the result is dropped, whether it was sent or
                // cancelled.
                val target = pendingComment ?: return
                if (resultCode == Activity.RESULT_OK) {
                    pendingResults.removeResult(target.commentId)
                    data?.getStringExtra("result_content")?.let {
                        presenter.sendReply(it, target.commentId, true)
                    }
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    pendingResults.storeResult(target.commentId, data)
                }
            }
        }
    }

    // Both the title row and the main-comment row show the count, so both are updated. Before any
    // header exists, the call changes nothing.
    override fun setCommentCount(commentCount: Int) {
        titleItemModel?.updateSubCommentCount(commentCount)
        if (::mainCommentItemMode.isInitialized) {
            mainCommentItemMode.updateSubCommentCount(commentCount)
        }
    }

    // A new listener object is created on each read, and showComment reads it once for every reply
    // it adds.
    override val itemListener: CommentItemModel.CommentActionListener
        get() = CommentDetailItemListener(this)

    // Empty until the main comment is known.
    override val clipId: String
        get() = if (::mainComment.isInitialized) mainComment.clipId else ""

    override fun isReplyEnabled(): Boolean {
        return true
    }

    /**
     * A new reply goes right under the headers, and the count on the main comment grows by one.
     */
    override fun showComment(comment: Comment) {
        adapter.addData(comment.let { CommentItemModel(this, it.clipId, it, itemListener, isReplyEnabled()) })
        if (::mainCommentItemMode.isInitialized) {
            // The shown count is the loaded count plus one. For example, a comment loaded with 3
            // replies shows 4.
            mainCommentItemMode.updateSubCommentCount(mainComment.subCommentCount + 1)
        }
        // Adding a reply, deleting one and closing after the main comment is gone all post this
        // same CommentEvent(1) on the default EventBus.
        EventBus.getDefault().post(CommentEvent(1))
    }

    override fun removeComment(comment: Comment?) {
        // A non-null comment goes through showComment, so it is added as a row and counted like a
        // new reply. Null does nothing.
        comment?.let { showComment(it) }
    }

    /**
     * Called once a delete went through: the row goes and the count drops by one.
     */
    override fun updateItem(item: CommentItemModel?) {
        // A null item is ignored, and no event is posted.
        item ?: return
        adapter.removeModel(item)
        if (::mainCommentItemMode.isInitialized) {
            // Counts down from the count the main comment was loaded with; for example, 3 becomes
            // 2.
            mainCommentItemMode.updateSubCommentCount(mainComment.subCommentCount - 1)
        }
        EventBus.getDefault().post(CommentEvent(1))
    }

    override fun hideLoading() {
        finish()
    }

    override fun refreshItems() {
        refresh()
    }

    /**
     * The comment's detail came back from the server: it replaces the one the screen opened with.
     */
    override fun markCommentDeleted(comment: Comment?) {
        // A null comment leaves the current header rows as they are.
        comment?.let { showMainComment(it) }
    }

    /**
     * The main comment itself was deleted: nothing is left to show.
     */
    override fun showLoading() {
        // The event goes out before the screen closes.
        EventBus.getDefault().post(CommentEvent(1))
        finish()
    }
}
