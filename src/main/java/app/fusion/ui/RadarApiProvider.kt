package app.fusion.ui

import app.home.api.HomeApi
import com.galravan.radar.core.api.ApiRequests

/**
 * Lazily supplies a HomeApi instance built by ApiRequests from the interface class.
 */
object RadarApiProvider : Function0<HomeApi> {
    override fun invoke(): HomeApi {
        return ApiRequests.createService(
            HomeApi::class.java
        )
    }
}
