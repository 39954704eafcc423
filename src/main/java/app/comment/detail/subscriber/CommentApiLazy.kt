package app.comment.detail.subscriber

import app.comment.detail.api.CommentApi
import com.galravan.radar.core.api.RadarLog

import app.net.ApiClient
/**
 * Like CommentApiFactory, asks RadarLog for a fresh CommentApi on every invoke despite the name.
 */
object CommentApiLazy : () -> CommentApi {

    override fun invoke(): CommentApi {
        return ApiClient.create(CommentApi::class.java)
    }
}
