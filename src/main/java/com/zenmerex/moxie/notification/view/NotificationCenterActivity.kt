/*
 * Runs the notification center screen and handles replies to comments that notification items
 * request. onReply records which clip and comment are being answered and opens
 * CommentInputActivity, passing any draft saved for that comment. onActivityResult then either
 * publishes the reply on an IO coroutine or saves the returned intent as a draft. The two pending
 * ids form a one-at-a-time gate: while pendingCommentId is set, further reply requests are
 * ignored.
 */
package com.zenmerex.moxie.notification.view

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.comment.IntentResultStore
import app.comment.detail.api.CommentApi
import app.notification.ui.NoticeSettingClickListener
import app.notification.ui.PublishCommentCoroutine
import app.notification.ui.ReplyListener
import app.device.AppStorage
import app.net.ApiClient
import com.tellavo.framework.base.BaseToolbarActivity
import com.zenmerex.moxie.R as MoxieR
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.pep.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationCenterActivity : BaseToolbarActivity(), ReplyListener {

    /**
     * Set by onReply and cleared when a REPLY_CODE result arrives with RESULT_OK or
     * RESULT_CANCELED.
     */
    private var pendingClipId: String? = null

    private var pendingCommentId: String? = null

    /**
     * Keeps the intents from cancelled reply screens, keyed by comment id, so reopening a reply
     * restores them.
     */
    private val replyManager = IntentResultStore()

    internal val commentService by lazy { ApiClient.create(CommentApi::class.java) }


    override fun getLayoutRes(): Int {
        return R.layout.activity_notification_center
    }

    override fun initView() {
        initToolbar()

        findViewById<ImageView>(MoxieR.id.moreImg)?.setOnClickListener(NoticeSettingClickListener(this))
        findViewById<ImageView>(MoxieR.id.backImg)?.setOnClickListener { onBackPressed() }
        val item: MenuItem? = getToolbar()?.menu?.findItem(R.id.set_up_notification)
        // The notification settings menu item shows only in debug builds of AppStorage.
        if (!AppStorage.debug) {
            item?.isVisible = false
        }
    }

    override fun onReply(clipId: String, commentId: String, authorNickname: String?) {
        // A reply screen is already open for some comment, so this request is dropped.
        if (pendingCommentId != null) {
            return
        }
        pendingClipId = clipId
        pendingCommentId = commentId
        CommentInputActivity.startFromActivity(this,
                REPLY_CODE,
                getString(R.string.comment_publish_reply_title),
                authorNickname,
                replyManager.getResult(commentId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REPLY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Copied to locals before the fields are cleared, so the publish coroutine still
                // gets the ids.
                val clipId = pendingClipId
                val commentId = pendingCommentId
                pendingClipId = null
                pendingCommentId = null
                if (data != null && clipId != null && commentId != null) {
                    // The draft is dropped because the reply is being sent.
                    replyManager.removeResult(commentId)
                    // A missing "result_content" extra publishes an empty string.
                    val content = data.getStringExtra("result_content") ?: ""
                    lifecycleScope.launch(Dispatchers.IO, block = PublishCommentCoroutine(this, clipId, content, commentId))
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                // The returned intent, which may be null, is kept as this comment's draft.
                pendingCommentId?.let { replyManager.storeResult(it, data) }
                pendingClipId = null
                pendingCommentId = null
            }
        }
    }

    companion object
}

/**
 * Shared by the launch in onReply and the check in onActivityResult.
 */
private const val REPLY_CODE = 153
