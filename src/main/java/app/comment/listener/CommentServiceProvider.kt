package app.comment.listener

import app.comment.detail.api.CommentApi

/**
 * Lets callers get a CommentApi instance by calling the object like a function.
 */
object CommentServiceProvider : () -> CommentApi {
    override fun invoke(): CommentApi = com.galravan.radar.core.api.a_2.a(CommentApi::class.java)
}
