/*
 * Shows one clip's comments in a one-column list and lets the user post comments and replies.
 * launch puts the clip's extras into the intent, and initView reads them back. If any clip detail
 * is missing, initData asks the presenter to load it, and showCardDetail fills in the fields. The
 * writing screens return through onActivityResult: request code 1 creates a comment, and codes 2
 * and 3 send replies to selectedItem or selectedComment. A cancelled result is kept in
 * pendingResults under the clip id or comment id. The companion accessors expose private fields to
 * code outside the class.
 */
package com.zenmerex.moxie.comment.view

import android.app.Activity
import android.content.Context
import android.content.Intent

import app.util.CommonUtils
import app.comment.CommentDetailView
import app.comment.IntentResultStore
import app.comment.detail.api.CommentApi
import app.comment.detail.event.CommentEvent
import app.comment.listener.CommentActionDialogHook
import app.comment.listener.CommentActivityItemListener
import app.comment.listener.CommentReplyClickHook
import app.comment.listener.CommentServiceProvider
import app.comment.listener.PublishCommentAction
import app.login.LoginGuard
import app.fusion.clip.Statistics

import com.tellavo.framework.base.BaseListActivity
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.comment.adapter.CommentFooterItemModel
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.presenter.CommentPresenter
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.bean.CommentPageListBean
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.pep.R

import org.greenrobot.eventbus.EventBus

import kotlinx.android.synthetic.main.activity_comment.*

class CommentActivity : BaseListActivity<CommentPresenter>(), CommentDetailView {

    companion object {
        fun launch(
            context: Context,
            clipId: String,
            cardPublishUserId: String = "",
            clipType: Int = -1,
            clipName: String? = null
        ) {
            // The extra keys must match the ones initView reads. The default arguments (empty
            // publisher id, type -1, null name) each make initData ask the presenter to load the
            // missing clip details.
            val intent = Intent(context, CommentActivity::class.java)
            intent.putExtra("KEY_CLIP_ID", clipId)
            intent.putExtra("KEY_CLIP_TYPE", clipType)
            intent.putExtra("KEY_PUBLISH_USER_ID", cardPublishUserId)
            intent.putExtra("KEY_CLIP_NAME", clipName)
            context.startActivity(intent)
        }

        fun commentServiceOf(activity: CommentActivity): CommentApi = activity.commentService

        fun clipIdOf(activity: CommentActivity): String = activity.clipId

        fun presenterOf(activity: CommentActivity): CommentPresenter = activity.presenter

        fun pendingResultsOf(activity: CommentActivity): IntentResultStore = activity.pendingResults

        fun setBottomDialog(activity: CommentActivity, dialog: BtmListDialog) {
            activity.bottomDialog = dialog
        }

        /**
         * Throws a NullPointerException if setBottomDialog has not yet been called for this
         * activity.
         */
        fun bottomDialogOf(activity: CommentActivity): BtmListDialog = activity.bottomDialog!!
    }


    // Set in initView from a required extra, so reading it before initView runs throws
    // UninitializedPropertyAccessException.
    private lateinit var clipId: String
    private var clipType = -1
    private var clipName: String? = null
    internal lateinit var cardPublishUserId: String //作品发布者 userId
    internal var publishUser: User? = null
    // The comment whose sub-comment list showComment extends, and the target of request code 2
    // replies.
    internal var selectedItem: CommentItemModel? = null
    private var bottomDialog: BtmListDialog? = null
    // The sub-comment targeted by request code 3 replies.
    internal var selectedComment: Comment? = null
    // Keeps the footer to one per refresh cycle: onGetList sets it and refresh clears it.
    private var footerAdded: Boolean = false
    // Created on first access, using CommentServiceProvider as the lazy initializer.
    private val commentService: CommentApi by lazy(CommentServiceProvider)
    // Holds the data from cancelled writing screens, keyed by clip id for top-level comments and
    // by comment id for replies.
    internal val pendingResults = IntentResultStore()

    override fun initPresenter(): CommentPresenter {
        return CommentPresenter(clipId, lifecycle, this)
    }

    override fun initView() {
        // The `!!` throws if the extra is absent. launch always puts a clip id and a non-null
        // publisher id.
        clipId = intent.getStringExtra("KEY_CLIP_ID")!!
        clipType = intent.getIntExtra("KEY_CLIP_TYPE", -1)
        clipName = intent.getStringExtra("KEY_CLIP_NAME")
        cardPublishUserId = intent.getStringExtra("KEY_PUBLISH_USER_ID")!!
        super.initView()
        adapter.setLoadMoreModel(
            LoadMoreItemModel(
                UIUtil.getScreenWidth(),
                UIUtil.dip2px(56f)
            )
        )
    }

    override fun initData() {
        super.initData()
        // Example: launch(context, "c1") leaves all three defaults in place, so loadComment is
        // called. It is skipped only when the caller supplied a non-empty publisher id, a type
        // other than -1 and a name.
        if (cardPublishUserId.isEmpty() || clipType == -1 || clipName == null) {
            presenter.loadComment(clipId)
        }
    }

    override fun initEvent() {
        backImg.setOnClickListener {
            finish()
        }
        bottomLayout.setOnClickListener {
            // PublishCommentAction is handed to LoginGuard together with a sign-in source tag.
            LoginGuard.checkLogin(this, PublishCommentAction(this), signinSource = "publish_comment")
        }
    }

    override fun refresh() {
        super.refresh()
        // Cleared after super.refresh so that the next refreshed first page can add the footer
        // again.
        footerAdded = false
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        adapter.addEventHook(CommentReplyClickHook(this, CommentItemModel.ViewHolder::class.java))
        adapter.addEventHook(CommentActionDialogHook(this, CommentItemModel.ViewHolder::class.java))
    }

    override fun getItemListener(): CommentItemModel.CommentActionListener {
        return CommentActivityItemListener(this)
    }

    override fun onGetList(newList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        super.onGetList(newList, isRefresh, hasMore)
        // Example: a refresh with 10 items adds the footer once. Later pages (isRefresh false),
        // empty pages, or a second refresh before refresh() clears the flag add nothing.
        if (newList.isEmpty() || footerAdded || !isRefresh) {
            return
        }
        footerAdded = true
        adapter.addModel(CommentFooterItemModel())
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_comment
    }

    override fun getColsNum(): Int {
        return 1
    }

    override fun getLastItemId(): String {
        val list = adapter.dataList
        // Gives the comment id of the item that CommonUtils.getFromEnd picks with -1, but only
        // when that item is a CommentItemModel. The footer model or an empty list gives "".
        if (list.isNotEmpty() && list.size > 0 && CommonUtils.getFromEnd(list, -1) is CommentItemModel) {
            return (CommonUtils.getFromEnd(list, -1) as CommentItemModel).comment.commentId
        }
        return ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // back from login
        if (requestCode == 6000 && resultCode == Activity.RESULT_OK) {
            // Resumes whatever callback LoginGuard holds, if one is still held.
            LoginGuard.pendingCallback?.get()?.onLoginRequired()
        }
        when (requestCode) {
            // publish a comment on the clip
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A successful post discards any draft stored for the clip before the
                    // presenter creates the comment.
                    pendingResults.removeResult(clipId)
                    data?.let {
                        Statistics.trackClipComment(Statistics.ClipInfo(clipId, clipName, clipType.toString()))
                        // The `!!` throws if the writing screen returns OK without
                        // "result_content".
                        val content = it.getStringExtra("result_content")!!
                        presenter.createComment(content)
                    }
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    // data may be null here, and it is stored under the clip id whatever its
                    // value.
                    pendingResults.storeResult(clipId, data)
                }
            }
            // reply to a comment
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        Statistics.trackClipComment(Statistics.ClipInfo(clipId, clipName, clipType.toString()))
                        // Assumes selectedItem is set whenever a code 2 result arrives with OK.
                        // Otherwise the `!!` throws.
                        pendingResults.removeResult(selectedItem!!.comment.commentId)
                        presenter.sendReply(it.getStringExtra("result_content")!!, selectedItem!!.comment.commentId, false)
                    }
                }
                // The null check means a cancel with no selected item stores nothing.
                if (resultCode == Activity.RESULT_CANCELED && selectedItem != null) {
                    pendingResults.storeResult(selectedItem!!.comment.commentId, data)
                }
            }
            // reply to a sub comment
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        Statistics.trackClipComment(Statistics.ClipInfo(clipId, clipName, clipType.toString()))
                        // The final sendReply argument is true for sub-comment replies and false
                        // for code 2 replies to a top-level comment.
                        pendingResults.removeResult(selectedComment!!.commentId)
                        presenter.sendReply(it.getStringExtra("result_content")!!, selectedComment!!.commentId, true)
                    }
                }
                if (resultCode == Activity.RESULT_CANCELED && selectedComment != null) {
                    pendingResults.storeResult(selectedComment!!.commentId, data)
                }
            }
        }

    }

    override fun showCardDetail(cardDetail: CardDetail) {
        // A null user leaves the publisher id that came from the intent unchanged.
        cardDetail.user?.let {
            cardPublishUserId = it.userId
        }
        clipType = cardDetail.type
        clipName = cardDetail.title
    }

    // Inserts the comment at index 0 of selectedItem's sub-comment list, which must really be an
    // ArrayList or the cast fails. If there is no list yet, it builds a new CommentPageListBean
    // around a one-item list. It then redraws that item and posts CommentEvent(1). Nothing happens
    // when selectedItem or its comment is null.
    override fun showComment(comment: Comment) {
        selectedItem?.comment?.let { itemComment ->
            itemComment.subComments?.lists?.let {
                (it as ArrayList<Comment>).add(0, comment)
            } ?: run {
                val subComment = CommentPageListBean()
                val list: ArrayList<Comment> = arrayListOf()
                list.add(comment)
                subComment.lists = list
                itemComment.subComments = subComment
            }
            adapter.notifyDataChanged(selectedItem!!)
            EventBus.getDefault().post(CommentEvent(1))
        }
    }

    override fun removeComment(comment: Comment) {
        showComment(comment)
    }

    // Shows the success toast, puts the comment as a new item at the top of the list, and posts
    // the same CommentEvent(1) as showComment.
    override fun markCommentLiked(comment: Comment) {
        showToast(R.string.comment_success)
        adapter.addModel(0, CommentItemModel(this, clipId, comment, getItemListener()))
        EventBus.getDefault().post(CommentEvent(1))
    }

    override fun replaceItem(subCommentId: String, commentItemModel: CommentItemModel) {
        // Both `!!` require existing sub-comments and a list. Filtering replaces the list with a
        // copy that lacks the matching id. Example: a count of 3 becomes 2 after the decrement,
        // even when no id matched.
        commentItemModel.comment.subComments!!.lists = commentItemModel.comment.subComments!!.lists!!.filter {
            return@filter it.commentId != subCommentId
        }
        commentItemModel.comment.subCommentCount = --commentItemModel.comment.subCommentCount
        adapter.notifyDataChanged(commentItemModel)
    }

    override fun updateItem(commentItemModel: CommentItemModel) {
        // Removes the whole item from the adapter.
        adapter.removeModel(commentItemModel)
    }

    override fun hideLoading() {
        finish()
    }

}
