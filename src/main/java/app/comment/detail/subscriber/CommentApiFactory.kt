package app.comment.detail.subscriber

import app.comment.detail.api.CommentApi
import com.galravan.radar.core.api.RadarLog

/**
 * Fetches the CommentApi service anew on every invoke.
 */
object CommentApiFactory : () -> CommentApi {

    override fun invoke(): CommentApi {
        return RadarLog.getService(CommentApi::class.java)
    }
}
