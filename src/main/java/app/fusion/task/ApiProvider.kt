package app.fusion.task

import app.home.api.HomeApi
import com.galravan.radar.core.api.RadarLog

import app.net.ApiClient
/**
 * Each call asks RadarLog for a HomeApi instance rather than caching one here.
 */
object ApiProvider : () -> HomeApi {
    override fun invoke(): HomeApi = ApiClient.create(HomeApi::class.java)
}
