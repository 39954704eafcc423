package app.card.preview.subscriber

import app.home.api.HomeApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
/**
 * Each call asks a_2 for the HomeApi implementation; nothing is kept between calls.
 */
object MakeupServiceProvider : () -> HomeApi {
    override fun invoke(): HomeApi = ApiClient.create(HomeApi::class.java)
}
