/*
 * Binds CommentClickable to a CommentDetailActivity without overriding any member.
 */
package app.comment.listener

import app.comment.detail.action.CommentClickable
import com.zenmerex.moxie.comment.view.CommentDetailActivity

class CommentDetailListenerImpl(val activity: CommentDetailActivity) : CommentClickable
