package app.cardpreview.callback

import app.comment.detail.api.CommentApi
import com.galravan.radar.core.api.RadarLog

import app.net.ApiClient
/**
 * Each call returns the CommentApi obtained from RadarLog.get.
 */
object CardDataProvider : () -> CommentApi {
    override fun invoke(): CommentApi = ApiClient.create(CommentApi::class.java)
}
