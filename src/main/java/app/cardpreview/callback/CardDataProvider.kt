package app.cardpreview.callback

import app.comment.detail.api.CommentApi
import com.galravan.radar.core.api.RadarLog

/**
 * Each call returns the CommentApi obtained from RadarLog.get.
 */
object CardDataProvider : () -> CommentApi {
    override fun invoke(): CommentApi = RadarLog.get(CommentApi::class.java)
}
