package app.comment.detail.action

import app.fusion.api.FusionApi
import app.net.ApiClient
import kotlin.jvm.internal.Lambda

object CommentItemServiceProvider : Lambda<FusionApi>(0), () -> FusionApi {
    /**
     * Builds the fusion API through ApiClient.create each time it is invoked.
     */
    override fun invoke(): FusionApi = ApiClient.create(FusionApi::class.java)
}
