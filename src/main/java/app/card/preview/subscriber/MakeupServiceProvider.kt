package app.card.preview.subscriber

import app.home.api.HomeApi

import app.net.ApiClient
/**
 * Each call asks ApiClient for the HomeApi implementation; nothing is kept between calls.
 */
object MakeupServiceProvider : () -> HomeApi {
    override fun invoke(): HomeApi = ApiClient.create(HomeApi::class.java)
}
