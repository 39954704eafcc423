/*
 * Shows one card show with its comments as a single-column list and lets the user reply to the
 * show or to a comment. initPresenter reads the ids from extras. initData fetches the show and
 * only then starts the presenter's refresh, and onGetList builds the image, user and title headers
 * from that show. Reply text comes back from an input screen and is posted through the presenter,
 * while a cancelled input's intent is kept in commentHelper under its target id.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import app.comment.IntentResultStore
import app.comment.contract.CommentInputView
import app.cardpreview.callback.CardShowCommentAction
import app.cardpreview.callback.CardShowCommentClickHook
import app.cardpreview.callback.CardShowCommentLongClickHook
import app.cardpreview.callback.CommentActionHandler
import app.login.LoginCallback
import app.home.api.HomeApi
import app.login.LoginGuard
import app.net.ApiClient
import com.galravan.radar.core.api.ApiRequests
import com.tellavo.framework.base.BaseListActivity
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.util.UIUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowCommentEmptyItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowCommentTitleHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowImgHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowUserHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.bean.CardShow
import com.zenmerex.moxie.home.cardpreview.presenter.CardShowPreviewPresenter
import com.zenmerex.pep.R

class CardShowPreviewActivity : BaseListActivity<CardShowPreviewPresenter>() , CommentInputView {

    /**
     * Taken from the adapter's full item count, so it grows as headers and comments are added.
     */
    override val position: Int
        get() = adapter.itemCount

    /**
     * One column, so the list lays out one item per row.
     */
    override fun getColsNum(): Int {
        return 1
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_card_show_preview

    }

    override fun hideInput() {
        finish()
    }

    override fun getLastItemId(): String {
        return ""
    }

    override fun initPresenter(): CardShowPreviewPresenter {
        // Each of these extras is required: a missing one throws NullPointerException through !!
        // and the screen fails to start. The showId set here is the one initData fetches.
        clipId = intent.getStringExtra("KEY_CLIP_ID")!!
        showId = intent.getStringExtra("KEY_SHOW_ID")!!
        // the image URL extra is required, but the header image comes from the card show itself
        intent.getStringExtra("KEY_SHOW_IMG_URL")!!
        cardPublishUserId = intent.getStringExtra("KEY_CARD_PUBLISH_USER_ID")!!
        cardShowPreviewPresenter = CardShowPreviewPresenter(
            clipId
            , showId
            , lifecycle
            , this)
        return cardShowPreviewPresenter
    }

    override fun initData() {
        presenter.noop()
        // The show heads the list, so it is loaded before the list's first refresh.
        ApiRequests.send(ApiClient.create(HomeApi::class.java).getCardShow(showId)) {
            cardShow = it
            presenter.refresh()
        }
    }

    override val itemCallback: CommentItemModel.CommentActionListener?
        get() = CommentActionHandler()

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        // Click and long-click hooks are bound only to CommentItemModel view holders, so header,
        // empty and load-more rows get none of them.
        adapter.addEventHook(CardShowCommentClickHook(this,
            CommentItemModel.ViewHolder::class.java))
        adapter.addEventHook(CardShowCommentLongClickHook(this, CommentItemModel.ViewHolder::class.java))
    }

    override fun removeComment(comment: Comment) {
        showToast(R.string.comment_success)
        adapter.addModel(
            adapter.headers.size,
            CommentItemModel(this, clipId, comment)
        )
    }

    override fun showItem(model: CommentItemModel) {
        adapter.removeModel(model)
    }

    override fun initView() {
        super.initView()
        // Turning this off stops the swipe gesture from starting a refresh, so refreshes come only
        // from code such as initData.
        findViewById<SwipeRefreshLayout>(com.zenmerex.moxie.R.id.swipe_refresh_layout).isEnabled = false
        adapter.setLoadMoreModel(LoadMoreItemModel(UIUtil.getScreenWidth(), UIUtil.dip2px(56f)))
    }

    override fun initEvent() {
        findViewById<FrameLayout>(com.zenmerex.moxie.R.id.commentLayout).setOnClickListener { view ->
            VdsAgent.clickOn(view)
            // The comment bar does not open the input itself; it hands a CardShowCommentAction to
            // LoginGuard.checkLogin.
            LoginGuard.checkLogin(this, CardShowCommentAction(this))
        }
        findViewById<ImageView>(com.zenmerex.moxie.R.id.backImg).setOnClickListener { view ->
            VdsAgent.clickOn(view)
            finish()
        }
    }

    override fun onGetList(newList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        // The base class takes the new items first. The headers are added only when isRefresh is
        // true, so loading a further page leaves them as they are.
        super.onGetList(newList, isRefresh, hasMore)
        if (isRefresh) {
            cardShowImgHeaderItemModel = CardShowImgHeaderItemModel(this,
                cardShow.image,
                clipId,
                cardShow)
            adapter.addHeader(cardShowImgHeaderItemModel)
            cardShowUserHeaderItemModel = CardShowUserHeaderItemModel(this, cardShow)
            adapter.addHeader(cardShowUserHeaderItemModel)
            // When there are comments, a title header goes above them. When there are none, the
            // base empty view is swapped for the card-show empty row.
            if (newList.isNotEmpty()) {
                adapter.addHeader(CardShowCommentTitleHeaderItemModel(this, cardShow))
            } else {
                adapter.removeModel(emptyViewItemModel)
                adapter.addModel(CardShowCommentEmptyItemModel())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With request code 6000 and RESULT_OK, the callback held in LoginGuard.pendingCallback is
        // fetched and its onLoginRequired runs. If get() yields null, nothing happens.
        if (requestCode == 6000 && resultCode == Activity.RESULT_OK) {
            if (LoginGuard.pendingCallback != null) {
                val callback: LoginCallback? = LoginGuard.pendingCallback!!.get()
                callback?.onLoginRequired()
            }
        }
        when (requestCode) {
            // Code 1 is a reply to the show. On OK, any stored input for showId is dropped and
            // result_content is posted with showId as the target; a missing result_content throws
            // through !!. On cancel, the returned intent is stored under showId.
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    commentHelper.removeResult(showId)
                    if (data != null) {
                        val content = data.getStringExtra("result_content")
                        presenter.postReply(content!!, showId)
                    }
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    commentHelper.storeResult(showId, data)
                }
            }
            // Code 3 does the same for a reply to a comment, keyed by the commentId of the comment
            // field. If that field is null, both the post and the store are skipped.
            3 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val currentComment = comment
                    if (currentComment != null) {
                        commentHelper.removeResult(currentComment.commentId)
                        val content = data.getStringExtra("result_content")
                        presenter.postReply(content!!, currentComment.commentId)
                    }
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    val currentComment = comment
                    if (currentComment != null) {
                        commentHelper.storeResult(currentComment.commentId, data)
                    }
                }
            }
        }
    }

    /**
     * The comment that a reply targets. It is read when request code 3 returns and is not assigned
     * in this class.
     */
    var comment: Comment? = null

    lateinit var clipId: String
    lateinit var showId: String
    lateinit var cardShow: CardShow
    lateinit var cardPublishUserId: String
    lateinit var cardShowPreviewPresenter: CardShowPreviewPresenter
    lateinit var cardShowImgHeaderItemModel: CardShowImgHeaderItemModel
    lateinit var cardShowUserHeaderItemModel: CardShowUserHeaderItemModel
    /**
     * Keeps the intent from a cancelled input under the show or comment id it was for, and drops
     * it once a reply to that id is posted.
     */
    val commentHelper: IntentResultStore = IntentResultStore()
    var btmListDialog: BtmListDialog? = null

    companion object

}
