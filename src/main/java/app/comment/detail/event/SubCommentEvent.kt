/*
 * Pairs a new sub-comment Comment with a main comment id string.
 */
package app.comment.detail.event

import com.zenmerex.moxie.home.bean.Comment

class SubCommentEvent(val mainCommentId: String, val newSubComment: Comment)
