/*
 * Supplies a RecommendApi as a function object, calling ApiClient.create on each invoke.
 */
package app.fusion.task

import app.fusion.api.RecommendApi
import app.net.ApiClient
object ApiServiceProvider : () -> RecommendApi {
    override fun invoke(): RecommendApi {
        return ApiClient.create(RecommendApi::class.java)
    }
}
