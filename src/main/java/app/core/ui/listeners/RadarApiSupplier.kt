package app.core.ui.listeners

import app.clip2.ClipApi
import com.galravan.radar.core.api.RadarLog

object RadarApiSupplier : () -> ClipApi {

    /**
     * Each call creates a new ClipApi instance through RadarLog.
     */
    override fun invoke(): ClipApi {
        return RadarLog.create(ClipApi::class.java)
    }
}
