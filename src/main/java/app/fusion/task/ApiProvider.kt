package app.fusion.task

import app.home.api.HomeApi
import com.galravan.radar.core.api.RadarLog

/**
 * Each call asks RadarLog for a HomeApi instance rather than caching one here.
 */
object ApiProvider : () -> HomeApi {
    override fun invoke(): HomeApi = RadarLog.create(HomeApi::class.java)
}
