package app.comment.detail.action

import app.fusion.api.FusionApi
import app.net.ApiClient
import kotlin.jvm.internal.Lambda

/**
 * Builds the fusion API through ApiClient.create each time it is invoked.
 */
object CommentDetailServiceProvider : Lambda<FusionApi>(0), () -> FusionApi {
    override fun invoke(): FusionApi = ApiClient.create(FusionApi::class.java)
}
