package app.cardpreview.callback

import app.clip2.ClipApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
/**
 * Supplies a ClipApi instance from a_2 on each invoke.
 */
object RadarApiProvider: () -> ClipApi {
    operator override fun invoke(): ClipApi {
        return ApiClient.create(ClipApi::class.java)
    }   
}
