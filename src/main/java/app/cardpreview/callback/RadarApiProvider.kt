package app.cardpreview.callback

import app.clip2.ClipApi
import com.galravan.radar.core.api.a_2

/**
 * Supplies a ClipApi instance from a_2 on each invoke.
 */
object RadarApiProvider: () -> ClipApi {
    operator override fun invoke(): ClipApi {
        return a_2.a(ClipApi::class.java)
    }   
}
