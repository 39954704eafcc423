package app.comment.detail.action

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.ApiRequests
import app.net.ApiClient
import kotlin.jvm.internal.Lambda

/**
 * Builds the fusion API through a_2.a each time it is invoked.
 */
object CommentDetailServiceProvider : Lambda<FusionApi>(0), () -> FusionApi {
    override fun invoke(): FusionApi = ApiClient.create(FusionApi::class.java)
}
