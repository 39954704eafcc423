/*
 * Builds a new HomeApi through ApiClient.create on each invoke.
 */
package app.comment.detail.subscriber

import app.home.api.HomeApi
import app.net.ApiClient
object LikeApiFactory : () -> HomeApi {

    override fun invoke(): HomeApi {
        return ApiClient.create(HomeApi::class.java)
    }
}
