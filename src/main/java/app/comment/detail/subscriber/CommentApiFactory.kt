package app.comment.detail.subscriber

import app.comment.detail.api.CommentApi
import app.net.ApiClient
/**
 * Fetches the CommentApi service anew on every invoke.
 */
object CommentApiFactory : () -> CommentApi {

    override fun invoke(): CommentApi {
        return ApiClient.create(CommentApi::class.java)
    }
}
