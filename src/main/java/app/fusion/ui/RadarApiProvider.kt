package app.fusion.ui

import app.home.api.HomeApi
import com.galravan.radar.core.api.a_2

/**
 * Lazily supplies a HomeApi instance built by a_2 from the interface class.
 */
object RadarApiProvider : Function0<HomeApi> {
    override fun invoke(): HomeApi {
        return a_2.a(
            HomeApi::class.java
        )
    }
}
